/*
 * Wraps any view in a FrameLayout with a transparent Button stacked over it, so the whole area
 * reacts to touches and shows a dark overlay while pressed.
 */
package com.cytevo.readingtrainer.meta.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class SLMBViewButton extends FrameLayout {

	private Button button;

	public SLMBViewButton(Context context, View view) {
		super(context);
				
		button = new Button(context);
		
		addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                StateListDrawable states = new StateListDrawable();

		//Pressed
                states.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.argb(50,0,0,0)));

                //Normal or default
                states.addState(new int[] {}, new ColorDrawable(Color.argb(0,0,0,0)));
                        
                button.setBackgroundDrawable(states);

                // The button is added after the wrapped view, so it is drawn on top and receives
                // the touches.
                addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Clicks are routed to the inner button, so the listener's View argument is that button, not
	 * this frame.
	 */
	public void setOnClickListener(OnClickListener l)
	{
		button.setOnClickListener(l);
	}
	/**
	 * The tag is stored on the inner button only, so listeners read it from the clicked button
	 * with getTag.
	 */
	@Override
    public void setTag(Object tag)
	{
		button.setTag(tag);
	}
	public Button getButton()
	{
		return button;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		button.setEnabled(enabled);
	}
}
