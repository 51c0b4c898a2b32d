/*
 * Base screen for vision exercises that flashes each item in a token view. The first showItem
 * fades the token view in; later calls start a timer that ticks every 60000/wpm ms. The view
 * blinks the glow twice, then shows the content for nTokens ticks, hides it and calls onShown so
 * the subclass can take input. onPause cancels pending ticks and, outside warmup on devices
 * without a hardware keyboard, hides the soft keyboard.
 */
package com.cytevo.readingtrainer.exercises.visionexercises;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.exercises.ExerciseView;

public abstract class VisionExerciseView extends ExerciseView {

	
	protected VisionTokenView tokenView;
	
	private Handler blinkTimerHandler = new Handler();
	protected int blinkTime;
	protected int nTokens;
	
	//item waiting to be shown once the fade-in animation has ended
	protected String tmpItem;
	protected int tmpWpm;
	protected int tmpNTokens;
	
	/**
	 * Timer runs for the current item so far, reset to 0 by showItem.
	 */
	int ticked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// the exercise is aborted: no further item is blinked in on the closed screen
		blinkTimerHandler.removeCallbacks(onCountDown);
		
		//hide the soft keyboard
		
		if(!((VisionExerciseModel)controller.getModel()).isWarmup()) {
			if(getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS && tokenView != null) {
		        	
	        	InputMethodManager inputMgr = (InputMethodManager) SchnellerlesenApp.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
	        	inputMgr.hideSoftInputFromWindow(tokenView.getWindowToken(), 0);  
	        }
		}
	}
	
	@Override
	public void initExerciseField() {
		getExerciseProgressBar().disableBlinking();
	}
	
	public void showItem(String item, int wpm, int nTokens) {
		if(tokenView.getVisibility() == View.VISIBLE) {
			this.nTokens = nTokens;
			// Milliseconds per tick: at 250 wpm, 60000 / 250 = 240 ms.
			blinkTime = 60000/wpm;
			ticked = 0;
			tokenView.setContent(item);
			blinkTimerHandler.postDelayed(onCountDown, blinkTime);
		}else {

			// The arguments are parked in fields for the animation listener. It calls showItem
			// again once the 400 ms fade ends, and since the view is visible by then, the first
			// branch runs.
			tmpItem = item;
			tmpWpm = wpm;
			tmpNTokens = nTokens;
			
			//fade in the token view, then show the item
			
			tokenView.setVisibility(View.VISIBLE);
			
			AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
			alpha.setDuration(400);	
			alpha.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					showItem(tmpItem, tmpWpm, tmpNTokens);
				}
			});
			tokenView.startAnimation(alpha);
			
			if(okButtonView != null) {
				okButtonView.setVisibility(View.VISIBLE);
				AlphaAnimation showButton = new AlphaAnimation(0.0F, 1.0F);
				// The button fade starts 200 ms after the token view's fade.
				showButton.setStartOffset(200);
				showButton.setDuration(400);
				okButtonView.startAnimation(showButton);
			}
		}
	}
	
	protected RelativeLayout okButtonView = null;
	
	protected abstract void onShown();
	
	private Runnable onCountDown = new Runnable() {
		
		@Override
		public void run() {
			ticked++;
			
			
			switch(ticked) {
			case 1:
				tokenView.showGlow();
				blinkTimerHandler.postDelayed(onCountDown, blinkTime);
				break;
			case 2:	
				tokenView.hideGlow();
				blinkTimerHandler.postDelayed(onCountDown, blinkTime);
				break;
			case 3:
				tokenView.showGlow();
				blinkTimerHandler.postDelayed(onCountDown, blinkTime);
				break;
			case 4:
				tokenView.hideGlow();
				blinkTimerHandler.postDelayed(onCountDown, blinkTime);
				break;
			case 5:
				tokenView.showContent();
				blinkTimerHandler.postDelayed(onCountDown, blinkTime);
				break;
			default:
				// Content stays up from tick 5 until tick nTokens + 5. With nTokens 3 it is hidden
				// at tick 8, three intervals later, and the timer is not posted again.
				if(ticked == nTokens + 5) {
					tokenView.hideContent();
					tokenView.hideGlow();
					
					onShown();
				}else{
					blinkTimerHandler.postDelayed(onCountDown, blinkTime);
				}
				break;
			}
		}
	};
	
	public abstract void handleItemFeedback(VisionFeedback feedback);
}
