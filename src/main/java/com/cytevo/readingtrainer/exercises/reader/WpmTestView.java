/*
 * Reading-speed test screen: the text sits in a scroll field above a bar with a finish button and
 * a scroll button, each half the visible width. Every scroll or layout of the field calls
 * onScrollChanged, which enables the finish button only while the end of the text is visible and
 * the scroll button only while it is not. Pressing finish calls textFinished on the controller
 * once, and holding the scroll button scrolls in small steps through a Handler loop. When page 1
 * starts, the bar and the licence caption slide down by the bar's height.
 */
package com.cytevo.readingtrainer.exercises.reader;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.exercises.ExerciseController;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.SLMBButton;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public class WpmTestView extends ReaderView implements
		ObservableScrollView.ScrollViewListener, View.OnClickListener, View.OnTouchListener {
	public static int buttonWidth = 100;
	public static int buttonHeight = 60;
	LinearLayout buttonsLayout;
	SLMBButton finishedbtn;
	SLMBButton scrollbtn;
	ObservableScrollView txtScroll;
	boolean finishedClicked = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hintLayout1.setVisibility(View.GONE);

		buttonsLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Dsp.sc(64));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonsLayout.setVisibility(View.INVISIBLE);
		screenLayout.addView(buttonsLayout, params);

		int w = Dsp.getVisibleWidth() / 2;
		finishedbtn = new SLMBButton(this, SLMBColors.E_LIGHT_GREY);
		finishedbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(20));
		finishedbtn.setOnClickListener(this);
		finishedbtn.setText(L10N.loc("OverlayView_btn_fertig"));
		// Stays disabled until onScrollChanged finds the end of the text visible.
		finishedbtn.setEnabled(false);
		buttonsLayout.addView(finishedbtn, new LinearLayout.LayoutParams(
				w, Dsp.sc(64)));

		RelativeLayout scrollButtonLayout = new RelativeLayout(this);
		scrollbtn = new SLMBButton(this, SLMBColors.A_BLUE);
		scrollbtn.setBackgroundColor(SLMBColors.A_BLUE, SLMBColors.H_DARKBLUE);
		scrollbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(20));
		scrollbtn.setOnClickListener(this);
		scrollbtn.setOnTouchListener(this);
		scrollButtonLayout.addView(scrollbtn, new RelativeLayout.LayoutParams(
				w, Dsp.sc(64)));
		
		ImageView arrow = ImageProvider.getInstance().getBmpImageView(
				"exercise/arrow_down", Dsp.sc(30), Dsp.sc(18));

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(Dsp.sc( 30), Dsp.sc(18));
		// A top margin of 23 centres the 18-pixel-high arrow in the 64-pixel button, since (64 -
		// 18) / 2 = 23.
		params2.topMargin = Dsp.sc(23);
		// Centres the arrow horizontally, e.g. w = 240 with a 30-pixel arrow gives a margin of
		// 105.
		params2.leftMargin = (w - Dsp.sc( 30)) / 2;

		scrollButtonLayout.addView(arrow, params2);

		buttonsLayout.addView(scrollButtonLayout);
		buttonsLayout.setId(111);
		
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) licenseText.getLayoutParams();
		// Lifts the licence caption above the 64-pixel button bar while keeping ReaderView's
		// 16-pixel gap, 64 + 16 = 80.
		params3.bottomMargin = Dsp.sc(80);
	}

	@Override
	public void initExerciseField() {
		super.initExerciseField();
		licenseText.setVisibility(View.VISIBLE);
		if (((WpmTestModel) controller.getModel()).getPage() == 0) {
			buttonsLayout.setVisibility(View.VISIBLE);
		}
		
		if (((WpmTestModel) controller.getModel()).getPage() == 1) {
			licenseText.setVisibility(View.VISIBLE);
			// The slide equals the bar height, and setFillAfter keeps both views at the moved
			// position once the 400 ms animation ends.
			TranslateAnimation botAnimation = new TranslateAnimation(0, 0, 0,
					Dsp.sc(64));
			botAnimation.setFillAfter(true);
			botAnimation.setInterpolator(new AccelerateInterpolator());
			botAnimation.setDuration(400);
			
			buttonsLayout.startAnimation(botAnimation);
			licenseText.startAnimation(botAnimation);
		}
		// Re-checks the button states for the current page; txtScroll already exists because
		// ReaderView.onCreate called getTextField.
		onScrollChanged(txtScroll, 0, 0, 0, 0);
	}

	protected View getTextField() {
		// The field is built once and cached, so both of ReaderView's calls get the same view.
		if (txtScroll == null) {
			String text = ((WpmTestModel) controller.getModel()).getText().getContent();
			txtScroll = new WpmTestField(this, text, this);
		}
		return txtScroll;
	}

	protected ExerciseController createController() {
		return new WpmTestController(this);
	}

	public void onClick(View v) {
		if (v == finishedbtn) {
			AppUsageStore.logEvent(115);
			finishedbtn.setEnabled(false);
			// finishedClicked makes textFinished run only once, even if scrolling enables the
			// button again.
			if (!finishedClicked) {
				finishedClicked = true;
				((ReaderController) controller).textFinished();
			}
		} else {
			AppUsageStore.logEvent(123);
			// Each click of the scroll button moves the text 50 scaled pixels down.
			txtScroll.scrollBy(0, Dsp.sc(50)); 
		}
	}

	protected int getFieldHeight() {
		return Dsp.getWPMTestHeight();
	}

	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		View view = scrollView.getChildAt(0);
		// diff is how far the text's bottom lies below the visible bottom, e.g. child bottom 1200,
		// height 400 and scroll 800 give 0, so the end is visible.
		int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
				.getScrollY()));

		// Checking finishedbtn's current state makes each branch run only when the state flips,
		// not on every scroll event.
		if (diff <= 0 && !finishedbtn.isEnabled()) {
			finishedbtn.setEnabled(true);
			scrollbtn.setEnabled(false);
			// Resetting the state ends a running hold-to-scroll loop once the end is reached.
			scrollBtnState = 0;
			finishedbtn.setBackgroundColor(SLMBColors.A_BLUE, SLMBColors.H_DARKBLUE);
			scrollbtn.setBackgroundColor(SLMBColors.E_LIGHT_GREY);
		} else if (diff > 0 && finishedbtn.isEnabled()) {
			finishedbtn.setEnabled(false);
			scrollbtn.setEnabled(true);
			finishedbtn.setBackgroundColor(SLMBColors.E_LIGHT_GREY);
			scrollbtn.setBackgroundColor(SLMBColors.A_BLUE, SLMBColors.H_DARKBLUE);
		}
	}

	private int scrollBtnState = 0;
	private Handler scrollTimerHandler = new Handler();

	public boolean onTouch(View v, MotionEvent e) {
		final int action = e.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			scrollbtn.setBackgroundColor(SLMBColors.A_BLUE);
			scrollBtnState = 0;
			break;
		case MotionEvent.ACTION_DOWN:
			scrollBtnState = 1;
			scrollbtn.setBackgroundColor(SLMBColors.H_DARKBLUE);
			scroll();
			break;
		}
		// Returning true consumes every touch, so the view's own click handling does not run for
		// scrollbtn; holding works through scroll() instead.
		return true;
	}

	// Keeps scrolling in small steps while the scroll button is held down.
	private void scroll() {
		// The loop runs while scrollBtnState is non-zero: it moves 4 scaled pixels, then posts
		// itself again 15 ms later on the same Handler, and stops after ACTION_UP or reaching the
		// end resets the state to 0.
		if (scrollBtnState != 0) {
			txtScroll.scrollBy(0, Dsp.sc(4)); 
			scrollTimerHandler.postDelayed(new Runnable() {
				public void run() {
					scroll();
				}
			}, 15);
		}
	}
	
}
