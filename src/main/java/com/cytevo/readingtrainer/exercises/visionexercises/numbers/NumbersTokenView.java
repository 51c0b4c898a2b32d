/*
 * Displays a digit token as a row of text cells above a row of underscore bars, and also serves as
 * the answer field. setContent builds one cell and one bar per character, edit writes or erases a
 * digit at a slot, and getContent reads the typed digits back. setContent must run before
 * enableInput, edit, getLength or getContent, because it creates the arrays they use.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.numbers;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionTokenView;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public class NumbersTokenView extends VisionTokenView {
	public LinearLayout underScoreLayout;
	View[] underScores;
	
	public LinearLayout numbersLayout;
	TextView[] numbers;
	
	/**
	 * Typed digits as values 0–9, one per slot; setContent creates it filled with zeros, not with
	 * the shown token.
	 */
	private int[] content;

	public NumbersTokenView(Context context) {
		super(context);
		
		underScoreLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Dsp.sc(2));
		// The bars are 2 units tall and sit 48 units down, under the digits.
		params.topMargin = Dsp.sc(48);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		underScoreLayout.setVisibility(View.INVISIBLE);
		contentView.addView(underScoreLayout, params);
		
		numbersLayout = new LinearLayout(context);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		numbersLayout.setVisibility(View.INVISIBLE);
		contentView.addView(numbersLayout, params);
	}
	
	/**
	 * Blanks every cell and shows every bar so that empty slots appear to fill.
	 */
	public void enableInput() {
		for(TextView view : numbers) {
			view.setText("");
		}
		for(View v : underScores) {
			v.setVisibility(View.VISIBLE);
		}
		
		showContent();
	}
	
	protected void disableInput() {
		hideContent();
	}
	
	public void showContent() {
		underScoreLayout.setVisibility(View.VISIBLE);
		numbersLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideContent() {
		underScoreLayout.setVisibility(View.INVISIBLE);
		numbersLayout.setVisibility(View.INVISIBLE);
	}
	
	public void setContent(CharSequence c) {
		underScoreLayout.removeAllViews();
		numbersLayout.removeAllViews();
		content = new int[c.length()];
		underScores = new View[c.length()];
		numbers = new TextView[c.length()];
		
		for(int i=0; i<c.length(); ++i) {
			View v = new View(getContext());
			v.setBackgroundColor(SLMBColors.C_DARK_GREY);
			underScores[i] = v;
			v.setVisibility(View.INVISIBLE);
			
			// Bar width 30 plus 11 on each side gives 52, the digit cell width, so each bar lines
			// up under its digit.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Dsp.sc(30), LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = params.rightMargin = Dsp.sc(11);
			underScoreLayout.addView(v, params);
			
			TextView n = new TextView(getContext());
			n.setTextColor(SLMBColors.C_DARK_GREY);
			n.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.sc(40));
			n.setGravity(Gravity.CENTER);
			n.setText(""+c.charAt(i));
			numbers[i] = n;
			
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(Dsp.sc(52), LinearLayout.LayoutParams.MATCH_PARENT);
			numbersLayout.addView(n, params1);
		}
	}
	
	/**
	 * A digit fills slot index and returns 1; any other char erases the previous slot and returns
	 * -1, or returns 0 at index 0, and an erased slot keeps its old content value until it is
	 * overwritten.
	 */
	public int edit(int index, char c) {
		if(c>='0' && c<='9') {
			numbers[index].setText(""+c);
			underScores[index].setVisibility(View.INVISIBLE);
			content[index] = c - '0';
			return 1;
		} else {
			if(index > 0) {
				numbers[index - 1].setText("");
				underScores[index - 1].setVisibility(View.VISIBLE);
				return -1;
			} else { return 0; }
		}
	}
	
	public int getLength() {
		return content.length;
	}
	
	/**
	 * Joins the stored ints, e.g. {4,0,7} gives "407".
	 */
	public String getContent() {
		String ret = "";
		for(int i : content) {
			ret += i;
		}
		return ret;
	}
}
