/*
 * Base view that frames item content. A dark glow view is added first, so it lies beneath a
 * content layout that fills the view minus an inset. Subclasses decide how content is set, shown
 * and hidden. The frame and content background colours are switched together and restored to light
 * grey.
 */
package com.cytevo.readingtrainer.exercises.visionexercises;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public abstract class VisionTokenView extends RelativeLayout {

	protected View glowView;
	
	protected RelativeLayout contentView;
	public boolean isInputEnabled = false;
	private int backgroundColor = SLMBColors.E_LIGHT_GREY;
	
	public VisionTokenView(Context context) {
		super(context);
		
		setBackgroundColor(backgroundColor);
		
		glowView = new View(context);
		glowView.setBackgroundColor(SLMBColors.C_DARK_GREY);
		
		addView(glowView);
		
		contentView = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		int sc = Dsp.sc(4.0F);
		// The same inset on all four sides leaves a margin where the frame and the glow view
		// beneath the content can show.
		params.bottomMargin = params.topMargin = params.rightMargin = params.leftMargin = sc;

		contentView.setBackgroundColor(backgroundColor);
		addView(contentView, params);
		
		glowView.setVisibility(INVISIBLE);
	}
	
	public void showGlow() {
		glowView.setVisibility(VISIBLE);
	}
	
	public void hideGlow() {
		glowView.setVisibility(INVISIBLE);
	}
	
	public abstract void setContent(CharSequence content);
	
	public abstract void showContent();
	public abstract void hideContent();
	
	public void changeBgColor(int newColor) {
		contentView.setBackgroundColor(newColor);
		setBackgroundColor(newColor);	
	}
	
	
	public void restoreBgColor() {
		contentView.setBackgroundColor(backgroundColor);
		setBackgroundColor(backgroundColor);
	}
	
}
