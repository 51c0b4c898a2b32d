/*
 * Draws a settings row: a label and a check-mark image on a background view, wrapped in an
 * SLMBViewButton so the whole row takes clicks and shows pressed feedback. The row is 416 by 64
 * scaled units, placed at the y offset given by the caller. setChecked switches between two
 * stacked images at the same spot, and enableTwoLineText rearranges the label and makes the row
 * taller.
 */
package com.cytevo.readingtrainer.meta.gui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.meta.ImageProvider;

public class SettingsButton extends RelativeLayout {

	private SLMBViewButton button;
	private TextView label;
	private ImageView checkedImage;
	private ImageView uncheckedImage;

	/**
	 * Forwards to the wrapped button, which forwards to its inner Button, so the clicked view seen
	 * by the listener is that inner Button.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		button.setOnClickListener(l);
	}

	public SettingsButton(Context context, String title, int y) {
		// Uses 24 as the unscaled text size.
		this(context, title, y, 24);
	}

	public SettingsButton(Context context, String title, int y, int textsize) {
		super(context);

		RelativeLayout btnView = new RelativeLayout(context);
		btnView.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		btnView.setBackgroundResource(R.drawable.info_listview);

		label = new TextView(context);
		label.setText(title);
		// The size goes through Dsp.scaleTextSize and is applied as pixels, so it is not scaled
		// again by the platform.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX ,Dsp.scaleTextSize(textsize));
		label.setPadding(Dsp.sc(32), Dsp.sc(16), 0, 0);
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		btnView.addView(label);

		button = new SLMBViewButton(context, btnView);

		LayoutParams params = new LayoutParams(Dsp.sc(416), Dsp.sc(64));
		// y is a raw pixel offset, not passed through Dsp.sc like the other sizes.
		params.topMargin = y;

		checkedImage = ImageProvider.getInstance().getBmpImageView(
				"settings/settings_check_mark_on", Dsp.sc(36), Dsp.sc(40));
        checkedImage.setId(23);
		LayoutParams checkedImageParams = new RelativeLayout.LayoutParams(
				Dsp.sc(36), Dsp.sc(40));
		checkedImageParams.leftMargin = Dsp.sc(366);
		checkedImageParams.topMargin = Dsp.sc(12);
		btnView.addView(checkedImage, checkedImageParams);

		uncheckedImage = ImageProvider.getInstance().getBmpImageView(
				"settings/settings_check_mark_off", Dsp.sc(36), Dsp.sc(40));
		LayoutParams uncheckedImageParams = new RelativeLayout.LayoutParams(
				Dsp.sc(36), Dsp.sc(40));
		uncheckedImageParams.leftMargin = Dsp.sc(366);
		uncheckedImageParams.topMargin = Dsp.sc(12);
		// The unchecked image starts hidden, so a new row shows the checked mark until
		// setChecked(false) is called.
		uncheckedImage.setVisibility(View.GONE);
		btnView.addView(uncheckedImage, uncheckedImageParams);

		addView(button, params);
	}

	/**
	 * Left-aligns the label and reserves room for the check mark: right padding 52 on a 416-wide
	 * row ends the text at 364, just before the mark at 366.
	 */
	public void enableTwoLineText() {
		label.setPadding(Dsp.sc(16), Dsp.sc(16), Dsp.sc(52), 0);
		label.setGravity(Gravity.LEFT);

		// These are the params passed to addView in the constructor, so the height change applies
		// to the row already in place, growing it from 64 to 96 scaled units.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) button
				.getLayoutParams();
		param.height = Dsp.sc(96);
	}

	/**
	 * Exactly one of the two images is visible after the call.
	 */
	public void setChecked(boolean checked) {
		uncheckedImage.setVisibility(checked ? View.GONE : View.VISIBLE);

		checkedImage.setVisibility(checked ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled);
	}
}
