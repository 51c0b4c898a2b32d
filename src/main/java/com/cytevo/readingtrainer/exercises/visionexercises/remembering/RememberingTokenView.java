/*
 * Token area with two full-size children laid over each other: the text to remember and an answer
 * field, both hidden at first. The text is driven through setContent, showContent and hideContent.
 * enableInput clears and opens the field. submit closes it and hands the typed text to the
 * controller; it is called from the keyboard action or from elsewhere. The inherited
 * isInputEnabled flag ensures a second submit for the same item does nothing.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionTokenView;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

/**
 * Shows the words or the sentence to remember, then takes the typed answer. Once submitted, the
 * answer is locked and handed to the controller.
 */
public class RememberingTokenView extends VisionTokenView {
	protected TextView tokenText;
	public EditText input;
	private RememberingController controller;

	public RememberingTokenView(Context context, RememberingController controller) {
		super(context);
		this.controller = controller;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		tokenText = new TextView(context);
		tokenText.setTextColor(SLMBColors.C_DARK_GREY);
		tokenText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(28));
		tokenText.setGravity(Gravity.CENTER);
		tokenText.setVisibility(View.INVISIBLE);
		contentView.addView(tokenText, params);

		input = new EditText(context);
		input.setTextColor(SLMBColors.C_DARK_GREY);
		input.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(24));
		input.setGravity(Gravity.CENTER);
		// NO_SUGGESTIONS keeps the keyboard from proposing words, so the answer holds only what
		// was typed.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// a typed sentence wraps in its box instead of scrolling out of sight; Enter still submits
		input.setHorizontallyScrolling(false);
		input.setMaxLines(4);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		input.setVisibility(View.INVISIBLE);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action, not only DONE, submits; returning true marks the action as
				// handled.
				submit();
				return true;
			}
		});
		// Shares the MATCH_PARENT params with the text, so the field covers the same space on top
		// of it.
		contentView.addView(input, params);
	}

	public void enableInput() {
		// Clearing first drops the previous item's answer.
		input.setText("");
		input.setEnabled(true);
		input.setVisibility(View.VISIBLE);
		input.requestFocus();
		// Set last, once the field is ready; submit ignores calls until then.
		isInputEnabled = true;
	}

	/**
	 * Locks the typed answer and hands it on; only the first call per item counts.
	 */
	public void submit() {
		if (!isInputEnabled)
			return;
		// Cleared before the hand-off, so a repeated Enter or OK tap during the controller's
		// handling returns early.
		isInputEnabled = false;
		input.setEnabled(false);
		input.setVisibility(View.INVISIBLE);
		// The raw text goes on as typed, with case and spacing unchanged.
		controller.handleInput(input.getText().toString());
	}

	@Override
	public void setContent(CharSequence content) {
		tokenText.setText(content);
	}

	@Override
	public void showContent() {
		tokenText.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideContent() {
		tokenText.setVisibility(View.INVISIBLE);
	}
}
