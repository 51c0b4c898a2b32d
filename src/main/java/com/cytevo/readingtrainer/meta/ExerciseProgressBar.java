/*
 * Draws a horizontal progress bar from a grey background, a red layer, a second colored layer over
 * it and a text label on top. setProgress widens both layers in proportion to progress over
 * maxValue and, once progress passes minBlinkingValue of the way, starts a fade animation on the
 * upper layer so the red below shows through. The fade stops on leaving that zone or on reaching 0
 * or maxValue. In reverse mode the bar starts full, the input is inverted and the threshold
 * becomes one minus the fraction, so the bar shrinks and blinks near empty.
 */
package com.cytevo.readingtrainer.meta;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public class ExerciseProgressBar extends RelativeLayout{
	public static final Point SIZE = new Point(216, 32); //portrait	
	public static final Point SIZE_LANDSCAPE = new Point(454, 32); //landscape
	
	
	/**
	 * Color of the upper layer, the one that fades.
	 */
	private int blue = SLMBColors.B_GREEN;
	private int red = SLMBColors.G_RED;
	private int maxValue;
	
	/**
	 * Fraction of maxValue at which blinking begins; 0.83 with maxValue 100 means progress 83.
	 */
	private float minBlinkingValue=0.83f;
	private boolean isReverse;
	private boolean animationHasStarted;
	private ImageView progressBarRedImgLayer;
	private ImageView progressBarBlueImgLayer;
	private boolean blinkingDisabled=false;
    public boolean isBlinkable=true;

	public Activity activity;
    
    public ExerciseProgressBar(Activity context, int maxValue, boolean isReverse) {
		super(context);
		this.activity = context;
		
		this.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
		
		this.maxValue=maxValue;
		this.animationHasStarted = false;
		this.isReverse=isReverse;
		// 1 - 0.83 gives about 0.17, so in reverse the fade starts once the inverted progress
		// falls to 17 of 100.
		if (isReverse){
			this.minBlinkingValue=1-this.minBlinkingValue;
		}
		
		// activity must already be assigned, since createLayoutParams reads its requested
		// orientation; the red layer is added first so the other layer is drawn above it.
		progressBarRedImgLayer = new ImageView(context);
		progressBarRedImgLayer.setBackgroundColor(red);		
		RelativeLayout.LayoutParams params = createLayoutParams();		
		addView(progressBarRedImgLayer,params);		
			
		progressBarBlueImgLayer = new ImageView(context);
		progressBarBlueImgLayer.setBackgroundColor(blue);
		RelativeLayout.LayoutParams params2 = createLayoutParams();
		addView(progressBarBlueImgLayer,params2);
		
		// Only the forward bar starts empty; the reverse bar keeps the full width from
		// createLayoutParams.
		if (isReverse==false){
			progressBarRedImgLayer.getLayoutParams().width=0;			
			progressBarBlueImgLayer.getLayoutParams().width=0;
		}
		
		
		TextView progressLabel = new TextView(context);
		progressLabel.setText(L10N.loc("Fortschritt"));
		progressLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
		progressLabel.setPadding(Dsp.scaleTextSize(8), 0, 0, 0);
		progressLabel.setGravity(Gravity.CENTER_VERTICAL);
		progressLabel.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);			
		addView(progressLabel,textParams);

	}
    
	/**
	 * Reverse portrait counts as portrait; every other requested orientation, unspecified
	 * included, gets the landscape size.
	 */
	public RelativeLayout.LayoutParams createLayoutParams(){
		
		int orientation = activity.getRequestedOrientation();
		if(orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            return Dsp.newParams(SIZE.x, SIZE.y);
        }else{
            return Dsp.newParams(SIZE_LANDSCAPE.x, SIZE_LANDSCAPE.y);
        }
	}
	
	
	/**
	 * Callers pass the forward fraction; reverse mode stores its complement, as the constructor
	 * does.
	 */
	public void setMinBlinkingValue(float value){
		if (isReverse){
			this.minBlinkingValue=1-value;
		}else{
			this.minBlinkingValue=value;
		}
	}
	
	/**
	 * Stops a running fade and keeps it off for good, since no method here sets blinkingDisabled
	 * back to false.
	 */
	public void disableBlinking(){
		progressBarBlueImgLayer.clearAnimation();
		this.blinkingDisabled=true;
	}
	
	public void setProgress(float progress){	
		
		
		if (isReverse) progress=maxValue-progress; //invert value when isReverse is true
		
		
		if ((((progress<minBlinkingValue*maxValue || progress>=maxValue) && !isReverse) || 
			 
				((progress>minBlinkingValue*maxValue || progress<=0) && isReverse))
				  &&
				this.animationHasStarted ){ //leaving blinking area
			progressBarBlueImgLayer.clearAnimation();
			animationHasStarted=false;
		}		

		// Scales the bar's own layout width, so the bar needs layout params with a pixel width
		// before this runs; width 216, progress 50, maxValue 100 gives 108.
		int currentLength = Math.round(this.getLayoutParams().width*progress/maxValue); //this is the new length of the images
		progressBarRedImgLayer.getLayoutParams().width=currentLength;
		progressBarBlueImgLayer.getLayoutParams().width=currentLength;
		
		if (progress>= minBlinkingValue*maxValue && !isReverse ||
			progress<= minBlinkingValue*maxValue && isReverse	){ //In blinking area:
			progressBarRedImgLayer.getLayoutParams().width=currentLength;
			progressBarRedImgLayer.setBackgroundColor(red);
            if (animationHasStarted==false && blinkingDisabled==false && isBlinkable==true){
                Animation blinkingAnimation ;
                blinkingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_bar_blue_red_fade);
                progressBarBlueImgLayer.startAnimation(blinkingAnimation);
                animationHasStarted=true;
            }	

		}
		// Needed because the block above restarts the fade at exactly 0 or maxValue after the
		// first check cleared it; forward progress 100 of 100 is both at maxValue and above 83.
		if (progress==0 || progress==maxValue){
			progressBarBlueImgLayer.clearAnimation();
			animationHasStarted=false;
		}
	}
	
	
}
