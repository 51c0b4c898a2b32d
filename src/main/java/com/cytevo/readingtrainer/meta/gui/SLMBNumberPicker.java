/*
 * A vertical number stepper. From top to bottom it has a plus button, a divider, the value
 * display, a divider and a minus button, with plus and minus images laid over the buttons. Each
 * press moves value by step, clamps it to min and max, updates the text and tells the listener.
 * setMin and setMax move a bound and pull value inside it when needed. The constructor does not
 * check initial against the bounds.
 */
package com.cytevo.readingtrainer.meta.gui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.meta.ImageProvider;

/**
 * Simple Number Picker
 */
public class SLMBNumberPicker extends RelativeLayout implements View.OnClickListener {

	/**
	 * After any click or bound change, value lies within min and max. The constructor's initial
	 * value is shown as given.
	 */
	SLMBButton plus;
	SLMBButton minus;
	TextView display;
	int min;
	int max;
	int step;
	int value;

	/**
	 * May be null. Every notification checks for that first.
	 */
	SLMBNumberPickerListener listener;

	public interface SLMBNumberPickerListener {
		void onValueChange(View source, int newValue);
	}

	public SLMBNumberPicker(Context context, int minValue, int maxValue, int stepIn, int initial, SLMBNumberPickerListener l) {
		super(context);
		min = minValue;
		max = maxValue;
		step = stepIn;
		value = initial;
		listener = l;

		// Holds the buttons and the display. The images are added to this layout afterwards, so
		// they are drawn above the column.
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		this.addView(ll);

		plus = new SLMBButton(context, SLMBColors.D_MEDIUM_GREY);
		plus.setOnClickListener(this);
		ll.addView(plus, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dsp.sc(48)));

		View v = new View(context);
		v.setBackgroundColor(SLMBColors.K_BACKGROUND);
		ll.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dsp.sc(2)));

		display = new TextView(context);
		display.setGravity(Gravity.CENTER);
		display.setTextColor(Color.WHITE);
		display.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(24));
		display.setText("" + initial);
		display.setBackgroundColor(SLMBColors.B_GREEN);

		ll.addView(display, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dsp.sc(48)));

		v = new View(context);
		v.setBackgroundColor(SLMBColors.K_BACKGROUND);
		ll.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dsp.sc(2)));

		minus = new SLMBButton(context, SLMBColors.D_MEDIUM_GREY);
		minus.setOnClickListener(this);
		ll.addView(minus, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Dsp.sc(48)));


		ImageView p = ImageProvider.getInstance().getBmpImageView("pre_exercise/pr_settings_plus", Dsp.sc(23), Dsp.sc(23));
		LayoutParams pp = new LayoutParams(Dsp.sc(23), Dsp.sc(23));
		pp.addRule(CENTER_HORIZONTAL);
		// Centres the 23-unit image in the 48-unit plus button: (48 - 23) / 2 = 12.5, rounded to
		// 13.
		pp.topMargin = Dsp.sc(13);
		this.addView(p, pp);

		ImageView m = ImageProvider.getInstance().getBmpImageView("pre_exercise/pr_settings_minus", Dsp.sc(23), Dsp.sc(4));
		LayoutParams mp = new LayoutParams(Dsp.sc(23), Dsp.sc(4));
		mp.addRule(CENTER_HORIZONTAL);
		// The minus button starts at 48 + 2 + 48 + 2 = 100. Centring a 4-unit image in it adds (48
		// - 4) / 2 = 22, which gives 122.
		mp.topMargin = Dsp.sc(122);
		this.addView(m, mp);
	}

	@Override
	public void onClick(View v) {
		// The result stays within the bounds. With min 0, step 5 and value 3, a minus press gives 0.
		if (v == minus && value > min) {
			value = Math.max(min, value - step);
			display.setText("" + value);

			if (listener != null)
				listener.onValueChange(this, value);
		}

		// Clicks are matched by identity, so only the two buttons change value. For example, with
		// max 20, step 5 and value 18, a plus press gives 20.
		if (v == plus && value < max) {
			value = Math.min(max, value + step);
			display.setText("" + value);

			if (listener != null)
				listener.onValueChange(this, value);
		}
	}

	/**
	 * Can only raise value, never lower it. For example, value 3 and setMin(5) give 5 and one
	 * notification. The new min is not checked against max.
	 */
	public void setMin(int min) {
		this.min = min;

		if (value < min) {
			value = min;
			display.setText("" + value);

			if (listener != null)
				listener.onValueChange(this, value);
		}
	}

	/**
	 * Can only lower value. For example, value 30 and setMax(25) give 25 and one notification.
	 */
	public void setMax(int max) {
		this.max = max;

		if (value > max) {
			value = max;
			display.setText("" + value);

			if (listener != null)
				listener.onValueChange(this, value);
		}
	}
}
