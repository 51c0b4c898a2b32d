/*
 * Draws a white frame around another view and pulses it. highlightView must be called first. It
 * takes the target's layout params, adds this layout to the target's parent, and lines the four
 * edges with 4-unit bars. startHighlighting fades the frame in and out repeatedly.
 * stopHighlighting ends the repeats and hides the frame.
 */
package com.cytevo.readingtrainer.meta.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;

/**
 * Simple Glow Rect, SLMB Replacement
 */
public class SLMBGlowRect extends RelativeLayout {
	AlphaAnimation alpha;

	public SLMBGlowRect(Context context) {
		super(context);
	}

	public void highlightView(View v) {

		// Uses the target's layout params so the frame gets the same position and size inside the
		// same parent.
		this.setLayoutParams(v.getLayoutParams());
		((ViewGroup) v.getParent()).addView(this);

		int h = Dsp.sc(4);
		View l = new View(getContext());
		l.setBackgroundColor(Color.WHITE);
		// The side bars take the target's height and the top and bottom bars take its width, both
		// read from its layout params.
		LayoutParams lp = new RelativeLayout.LayoutParams(h, v.getLayoutParams().height);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.addView(l, lp);

		View r = new View(getContext());
		r.setBackgroundColor(Color.WHITE);
		LayoutParams rp = new RelativeLayout.LayoutParams(h, v.getLayoutParams().height);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.addView(r, rp);

		View t = new View(getContext());
		t.setBackgroundColor(Color.WHITE);
		LayoutParams tp = new RelativeLayout.LayoutParams(v.getLayoutParams().width, h);
		tp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(t, tp);

		View b = new View(getContext());
		b.setBackgroundColor(Color.WHITE);
		LayoutParams bp = new RelativeLayout.LayoutParams(v.getLayoutParams().width, h);
		bp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(b, bp);

	}

	public void startHighlighting() {
		// Created once and reused by every later start. REVERSE makes each repeat go back from 1
		// to 0, which gives the pulse.
		if (alpha == null) {
			alpha = new AlphaAnimation(.0f, 1.0f);
			alpha.setDuration(1000);
			alpha.setRepeatMode(Animation.REVERSE);
		}

		this.setVisibility(RelativeLayout.VISIBLE);
		alpha.setRepeatCount(Animation.INFINITE);
		this.startAnimation(alpha);
	}

	public void stopHighlighting() {
		// Does nothing if highlighting was never started.
		if (alpha != null) {
			// A repeat count of 0 stops further cycles. The frame is hidden right away.
			alpha.setRepeatCount(0);
			this.setVisibility(RelativeLayout.INVISIBLE);
		}
	}
}
