/*
 * Scroll view holding one black TextView with the test text, scaled to the reader text size, which
 * reports scroll changes to the given listener.
 */
package com.cytevo.readingtrainer.exercises.reader;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;

public class WpmTestField extends ObservableScrollView {
	ScrollViewListener listener;

	public WpmTestField(Context context, String text, ScrollViewListener l) {
		super(context);

		TextView txt = new TextView(context);
		txt.setPadding(0, 0, Dsp.sc(8), 0);
		txt.setText(text);
		txt.setTextColor(Color.BLACK);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(ReaderSettings.READERTEXTSIZE));

		addView(txt);
		setScrollViewListener(l);
		listener = l;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Calling the listener after every layout with zero offsets lets it check the end-of-text
		// state without any scrolling, e.g. when a short text fits on screen at once; the listener
		// must not be null.
		listener.onScrollChanged(this, 0, 0, 0, 0);
	}
}
