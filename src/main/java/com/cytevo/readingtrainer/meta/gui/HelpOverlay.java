/*
 * Covers the parent with a tinted layer that holds a titled help box and an arrow image pointing
 * at a spot given in unscaled coordinates (listX, listY). With tail_down, the box sits above that
 * spot with the arrow below it; otherwise the box starts below the spot with the arrow on top.
 * showOver adds the overlay to a parent and records it in the static currentOverlay. A tap calls
 * fadeOut, whose end removes the view, clears that record and may store a per-user tooltip flag.
 */
package com.cytevo.readingtrainer.meta.gui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.ImageProvider;

public class HelpOverlay extends RelativeLayout implements View.OnClickListener {
	
	public HelpOverlay(Context context, String title, String text, int listX, int listY, boolean tail_down){
		// Without a tooltip flag, nothing is stored for the user when the overlay fades out.
		this(context, title, text, listX, listY, tail_down, null);
	}
	
	public HelpOverlay(Context context, String title, String text, int listX, int listY, boolean tail_down, String tooltipflag){
		super(context);
		
		this.flagname = tooltipflag;
		this.context = context;
		
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		setBackgroundColor(getResources().getColor(R.color.helpoverlaybg));
		
		LinearLayout wholeBox = new LinearLayout(context);
		wholeBox.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = Dsp.sc(MARGIN_SIDES);
		lp.rightMargin = Dsp.sc(MARGIN_SIDES);
		if (tail_down)
		{
			// The box is bottom-aligned, so this margin is measured from below. In a parent as
			// tall as Dsp.getVisibleHeight(), the box ends at y = sc(listY) + gapY/2, the same
			// line at which the other branch makes it start.
			lp.bottomMargin = Dsp.getVisibleHeight() - Dsp.getGapY()/2 - Dsp.sc(listY);
			lp.addRule(ALIGN_PARENT_BOTTOM);
		}
		else
			lp.topMargin = Dsp.sc(listY) + Dsp.getGapY()/2;
		
		addView(wholeBox, lp);
		
		if (!tail_down) {
			RelativeLayout arrowBox = new RelativeLayout(context);
			float realPadding = Dsp.getGapX()/2f - Dsp.sc(MARGIN_SIDES);
			// The padding lies inside the box, which already starts MARGIN_SIDES in, so that
			// margin is subtracted; half the arrow width is subtracted too, which centers the
			// arrow on sc(listX) + gapX/2. With scale 1 and no gap, listX 100 gives 100 - 32 - 19
			// = 49, so the arrow spans 81 to 119 on screen.
			arrowBox.setPadding((int)(Dsp.scale_f(listX) + realPadding - Dsp.scale_f(ARROW_WIDTH)/2), 0, 0, 0);

			ImageView arrow = ImageProvider.getInstance().getBmpImageView("helpoverlay/arrow-up", Dsp.sc(ARROW_WIDTH), Dsp.sc(24));
			LayoutParams rl = new RelativeLayout.LayoutParams(Dsp.sc(ARROW_WIDTH), Dsp.sc(24));
			arrowBox.addView(arrow, rl);

			wholeBox.addView(arrowBox);
		}
		
		// TextView for title
		TextView headline = new TextView(context);
		LayoutParams lpC = new LayoutParams(LayoutParams.MATCH_PARENT, Dsp.sc(48));
		headline.setBackgroundColor(SLMBColors.B_GREEN);
		headline.setTextColor(Color.WHITE);
		headline.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(27));
		headline.setGravity(Gravity.CENTER);
		headline.setText(title);
		wholeBox.addView(headline, lpC);
		
		TextView textView = new TextView(context);
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
		textView.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		textView.setText(text);
		textView.setPadding(Dsp.sc(16), Dsp.sc(8), Dsp.sc(16), Dsp.sc(8));
		wholeBox.addView(textView, lp2);
		
		if (tail_down)
		{
			RelativeLayout arrowBox = new RelativeLayout(context);
			// Same centering as the up arrow, computed in whole pixels.
			arrowBox.setPadding(Dsp.sc(listX-MARGIN_SIDES) + (Dsp.getGapX() - Dsp.sc(ARROW_WIDTH))/2, 0, 0 ,0);
			ImageView arrow = ImageProvider.getInstance().getBmpImageView("helpoverlay/arrow-down", Dsp.sc(ARROW_WIDTH), Dsp.sc(24));
			LayoutParams rl = new RelativeLayout.LayoutParams(Dsp.sc(ARROW_WIDTH), Dsp.sc(24));
			arrowBox.addView(arrow, rl);
			wholeBox.addView(arrowBox);
		}
		
		setOnClickListener(this);
		
	}

	boolean clickable = true;
	
	public void onClick(View v) {
		// clickable is false while the fade-in runs and stays false from the start of the fade-out
		// onward, so a second tap cannot start another fade-out.
		if (clickable)
		{
			AppUsageStore.logEvent(59);
			fadeOut();
		}
	}
	
	static HelpOverlay currentOverlay;
	/**
	 * Set by showOver and used at the end of fadeOut to remove the view, so fadeOut must be called
	 * only after showOver.
	 */
	RelativeLayout parent;

	/**
	 * Shows the overlay over "parent". If hideIfAnotherOverlayIsShown is set,
	 * has no effect while another overlay is currently open.
	 */
	public void showOver(RelativeLayout parent, boolean longFade, boolean hideIfAnotherOverlayIsShown){
		// When hideIfAnotherOverlayIsShown is false, the new overlay replaces the record without
		// removing the older overlay from its parent.
		if (HelpOverlay.currentOverlay != null && hideIfAnotherOverlayIsShown)
			return;
		HelpOverlay.currentOverlay = this;

		this.parent = parent;
		parent.addView(this);
		
		// Without longFade the overlay appears at once and can be tapped at once; with it, alpha
		// goes from 0.05 to 1 over 300 ms.
		if (longFade) {
			Animation anim = new AlphaAnimation(0.05f, 1f);
			anim.setDuration(300);
			anim.setFillAfter(true);
			anim.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation animation) {
					clickable = false;
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					clickable = true;
				}
			});
			anim.setInterpolator(new DecelerateInterpolator(2.0f));

			startAnimation(anim);
		}
	}
	
	// An overlay that goes with its screen before it faded out no longer counts as shown.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (HelpOverlay.currentOverlay == this)
			HelpOverlay.currentOverlay = null;
	}
	
	public void fadeOut() {
		Animation anim = new AlphaAnimation(1f, 0.0f);
		anim.setDuration(400);
		// Fill-after keeps the view at zero alpha until the end listener removes it.
		anim.setFillAfter(true);
		anim.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				clickable = false;
			}
			
			public void onAnimationRepeat(Animation animation) {
			}
			
			// The reference, if still this overlay's, is cleared and the view removed only after
			// the fade ends. The tooltip flag is stored as "shown" only if one was given.
			public void onAnimationEnd(Animation animation) {
				if (HelpOverlay.currentOverlay == HelpOverlay.this)
					HelpOverlay.currentOverlay = null;
				parent.removeView(HelpOverlay.this);
				if (flagname != null)
					UserStore.getCurrentUser().setFlag(flagname, "shown");
			}
		});
		
		startAnimation(anim);
	}

	String flagname;
	Context context;
	/**
	 * These sizes are unscaled and go through Dsp.sc or Dsp.scale_f wherever they are used.
	 */
	private static final float MARGIN_SIDES = 32;
	private static final float ARROW_WIDTH = 38;
}
