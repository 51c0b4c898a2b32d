/*
 * Shows the number token above an on-screen keypad of nine digit keys in a grid, a wide 0 key and
 * a backspace key. The keys stay disabled until the token has been shown, and then each press
 * edits the token view at a moving cursor. When every slot is filled, the keys lock and the typed
 * string goes to the controller. Its feedback makes this view write out the correct number and
 * blink the token background twice, in a right or wrong colour, before the item finishes.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.numbers;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.exercises.ExerciseController;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseController;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseModel;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;
import com.cytevo.readingtrainer.meta.HapticFeedbackProvider;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

import java.util.HashMap;
import java.util.Map.Entry;

public class NumbersInputView extends NumbersView implements View.OnClickListener {
	ImageView delete;
	
	private int feedbackColor;
	private Handler feedbackHandler = new Handler();
	private HashMap<Button, Character> buttons = new HashMap<Button, Character>();
	
	/**
	 * Cursor into the token's digit slots; it moves by the value edit returns and goes back to 0
	 * when input starts or completes.
	 */
	int inputIndex = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keys 1–9 fill a 3x3 grid of 136x80 cells with 4-unit gaps below the token; e.g. key 5
		// (i=4) lands at x=16+140=156, y=96+84=180 before scaling.
		for(int i=0; i<9; ++i) {
			addButton(""+(i+1), (char) ('1' + i), Dsp.sc(16 + (i % 3) * (136+4)), Dsp.sc(12 + 84 + (i / 3) * (80+4)), Dsp.sc(136), Dsp.sc(80));
		}
		// The 0 key spans two cells plus the gap; the blank key beside it carries char 8, which
		// edit treats as backspace because it is not a digit.
		addButton("0", '0', Dsp.sc(16),  Dsp.sc(348), Dsp.sc(136+4+136), Dsp.sc(80));
		addButton("", (char) 8, Dsp.sc(16+4+136+4+136),  Dsp.sc(348), Dsp.sc(136), Dsp.sc(80));
		
		// The icon sits inside the blank key's area (x 296..432, y 348..428), marking it as
		// backspace.
		delete = ImageProvider.getInstance().getBmpImageView("exercise/backspace_numbers", Dsp.sc(45), Dsp.sc(30));
		delete.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Dsp.sc(45), Dsp.sc(30));
		params.leftMargin = Dsp.sc(339);
		params.topMargin = Dsp.sc(372);
		
		exerciseFieldLayout.addView(delete, params);
	}
	
	@Override
	public void initExerciseField() {
		super.initExerciseField();
		
		// Keys become visible here but stay disabled until onShown enables them.
		for(Entry<Button, Character> b : buttons.entrySet()) {
			b.getKey().setVisibility(View.VISIBLE);
		}
		
		delete.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each key starts hidden and disabled; the map records which character a press on it stands
	 * for.
	 */
	private void addButton(String text, Character c, int x, int y, int w, int h) {
		Button b = new Button(this);
		b.setTextColor(Color.WHITE);
		b.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(40));
		b.setText(text);
		b.setOnClickListener(this);
		b.setVisibility(View.INVISIBLE);
		b.setEnabled(false);
		
		// The pressed state must be added before the empty state set, since StateListDrawable
		// takes the first matching entry and the empty set matches every state.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(SLMBColors.A_BLUE));
		states.addState(new int[] {}, new ColorDrawable(SLMBColors.D_MEDIUM_GREY));
		b.setBackgroundDrawable(states);
		
		buttons.put(b, c);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
		params.topMargin = y;
		params.leftMargin = x;
		exerciseFieldLayout.addView(b, params);
	}
	
	/**
	 * Overwrites the slots with the correct digits and shows them, then starts the blink sequence
	 * on the handler.
	 */
	public void handleItemFeedback(VisionFeedback feedback) {
		// display right answer digit by digit
		char[] correct = feedback.correction[0].toCharArray();
		for(int i=0; i<correct.length; ++i) {
			((NumbersTokenView)tokenView).edit(i, correct[i]);
		}
		tokenView.showContent();
		
		feedbackColor = feedback.right[0] ? SLMBColors.M_ICON_LIGHT : SLMBColors.N_LIGHTRED;
		feedbackHandler.post(onFeedback);
	}
	
	// blinks the token background twice, then finishes the item
	private Runnable onFeedback = new Runnable() {
		private int feedbackCounter = 0;
		@Override
		public void run() {
			// The counter persists across posts: runs 1 to 4 alternate colour and restore, each
			// posting the next run after blinkTime, and run 5 resets it to 0 for the next item.
			++feedbackCounter;  

            switch(feedbackCounter) {
                case 1:
                    tokenView.changeBgColor(feedbackColor);
                    feedbackHandler.postDelayed(onFeedback, blinkTime);
                    break;
                case 2:
                    tokenView.restoreBgColor();
                    feedbackHandler.postDelayed(onFeedback, blinkTime);
                    break;
                case 3:
                	tokenView.changeBgColor(feedbackColor);
                    feedbackHandler.postDelayed(onFeedback, blinkTime);
                    break;
                case 4:
                    tokenView.restoreBgColor();
                    feedbackHandler.postDelayed(onFeedback, blinkTime);
                    break;
                case 5:
                    feedbackCounter = 0;
                    tokenView.hideContent();
                    afterMFICompleted();
                    break;
                default:
                    break;
            }
		}
		
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Removing pending posts stops the blink sequence from running on while the screen is
		// paused.
		feedbackHandler.removeCallbacks(onFeedback);
	}
	
	protected void afterMFICompleted() {
		((VisionExerciseController)controller).onItemFinished();
	}
	
	/**
	 * Runs once the token has been shown: warmup finishes the item at once, otherwise the slots
	 * are blanked, the keys enabled and the cursor reset.
	 */
	protected void onShown() {
		if(((VisionExerciseModel)controller.getModel()).isWarmup()) {
			((VisionExerciseController)controller).onItemFinished();
		} else {
			((NumbersTokenView)tokenView).enableInput();
			for(Entry<Button, Character> b : buttons.entrySet()) {
				b.getKey().setEnabled(true);
			}
			inputIndex = 0;
		}
	}
	
	@Override
	protected ExerciseController createController() {
		return new NumbersInputController(this);
	}

	@Override
	public void onClick(View v) {
		HapticFeedbackProvider.getInstance().giveFeedback(background);
		// Only the keypad buttons register this listener, so the lookup finds a character to
		// unbox.
		char c = buttons.get(v);
		// edit returns +1 for a digit, -1 for backspace past slot 0 and 0 for backspace at slot 0;
		// e.g. backspace at index 2 clears slot 1 and moves the cursor to 1.
		inputIndex += ((NumbersTokenView)tokenView).edit(inputIndex, c);
		// Once the last slot is filled, the keys lock before the answer is sent, so no further
		// press can change it during feedback.
		if(inputIndex >= ((NumbersTokenView)tokenView).getLength()) {
			inputIndex = 0;
			((NumbersTokenView)tokenView).disableInput();
			for(Entry<Button, Character> b : buttons.entrySet()) {
				b.getKey().setEnabled(false);
			}
			((VisionExerciseController)controller).handleInput(((NumbersTokenView)tokenView).getContent());
		}
	}
}
