/*
 * Shows the result screen after an exercise, with a headline, a short message and an icon. These
 * are chosen from the finished module, the current user's training-plan progress and any
 * difficulty change passed in the starting Intent. For the WPMTest and Comprehension modules, the
 * latest stored statistics item decides pass or fail from its right and wrong answer counts.
 * Training exercises and passed tests also get a score chart built by addChartNScore. The single
 * button logs an event, opens the rank-up screen when the user's rank has grown past the last one
 * shown, and closes the activity.
 */
package com.cytevo.readingtrainer.exercises;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.data.StatisticItem;
import com.cytevo.readingtrainer.data.StatisticsStore;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.Exercise;
import com.cytevo.readingtrainer.meta.ExerciseFactory;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.SizeTest;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.ResultChart;
import com.cytevo.readingtrainer.meta.gui.SLMBButton;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;
import com.cytevo.readingtrainer.meta.gui.SLMBStarsView;

import java.util.Iterator;

public class ExercisePostScreen extends HekuActivity implements View.OnClickListener {

	/**
	 * This is the root layout, shared with addChartNScore, which adds the chart and score rows to
	 * it.
	 */
	RelativeLayout activityLayout;
	/**
	 * Resolved in onCreate from the module extra; addChartNScore reads its type and chart results.
	 */
	Exercise ex;
	/**
	 * Outcome shown in the top banner; it decides which icon is drawn.
	 */
	public enum MFI
	{
		passed, notPassed, levelUp, levelDown
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Dsp is set up before any of the Dsp.sc and scaleTextSize sizing calls below run.
		Dsp.tryInit(this);
        
		super.onCreate(savedInstanceState);
			
		final int m = Dsp.sc(16);
		
		// The extras are the module name, whether the run belonged to the training plan, and two
		// levels that are compared later. Both levels default to 0, so a missing pair counts as no
		// change.
		String module = this.getIntent().getStringExtra("module");
		boolean isTp = this.getIntent().getBooleanExtra("isTp", false);
		int initialLevel = this.getIntent().getIntExtra("initialLevel", 0);
		int initialLevelOld = this.getIntent().getIntExtra("initialLevelOld", 0);
		
		ex = ExerciseFactory.Instance.getTPExerciseByModulename(module);
		ImageView bgimg = ImageProvider.getInstance().getBmpImageView("start_screen/background-logo", Dsp.sc(480), Dsp.sc(450));
		
		activityLayout = (RelativeLayout) Dsp.getActivityLayout(null, this, ex.getName(), null);
		
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(Dsp.sc(480), Dsp.sc(450));
		para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The logo is added first, so the button and panels added later are drawn above it.
		activityLayout.addView(bgimg, para);
				
		
		setContentView(activityLayout);
		
		
        
       
      // This full-width button is pinned to the bottom with a margin on three sides, and its
      // clicks go to onClick.
      SLMBButton finished = new SLMBButton(this, SLMBColors.A_BLUE);     
		finished.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(32));
		finished.setText(L10N.loc("OverlayView_btn_fertig"));
		finished.setOnClickListener(this);
		
		
		RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, Dsp.sc(64));
		params.bottomMargin = m;
		params.rightMargin= m;
		params.leftMargin = m;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		activityLayout.addView(finished, params); 
				
		
		
		
		// Green banner starting 64 scaled pixels from the top; it holds the caption, the message
		// and the outcome icon.
		RelativeLayout topLayout = new RelativeLayout(this);
    	topLayout.setBackgroundColor(SLMBColors.B_GREEN);    	
    	params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, Dsp.sc(110));
    	params.rightMargin = m;
		params.leftMargin = m;
		params.topMargin = Dsp.sc(64);
    	activityLayout.addView(topLayout, params);
    	
    	
    	TextView mfiCaption = new TextView(this);
    	mfiCaption.setTextColor(Color.WHITE);
    	mfiCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp. scaleTextSize(24));
    	mfiCaption.setTypeface(null, Typeface.BOLD);
    	// The text starts 110 scaled pixels in, clear of the icon, which is placed 24 to 29 pixels
    	// in and is at most 60 wide.
    	params = new RelativeLayout.LayoutParams( Dsp.sc(338), ViewGroup.LayoutParams.WRAP_CONTENT);
    	params.leftMargin = Dsp.sc(110);
    	params.topMargin = Dsp.sc(10);
    	topLayout.addView(mfiCaption, params);
    	mfiCaption.setText(L10N.loc("iPhone_ex_finished_title"));

    	TextView mfiText = new TextView(this);
    	mfiText.setTextColor(Color.WHITE);
    	mfiText.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp. scaleTextSize(24));
    	mfiText.setLines(2);
    	params = new RelativeLayout.LayoutParams( Dsp.sc(328), ViewGroup.LayoutParams.WRAP_CONTENT);
    	params.leftMargin = Dsp.sc(110);
    	params.topMargin = Dsp.sc(38);
    	topLayout.addView(mfiText, params);
    	
    	mfiText.setText(L10N.loc("iPhone_ex_finished"));    	
		// The default is passed with the generic finished text. The checks below overwrite
		// caption, text and outcome in order, so a later match wins: test result first, then
		// training-plan unit completion, then a level change.
		MFI currentMfi = MFI.passed;
    	if (ex.exerciseType == Exercise.ExerciseType.TRAINING
    			|| module.equals("WPMTest")
    			|| module.equals("Comprehension")
    			) 
		{
			
    		if (module.equals("Comprehension")
					|| module.equals("WPMTest")
					) 
					{
    			
				// last statistics item of this module
				Iterator<StatisticItem> itr = StatisticsStore.dataForModule(ex.module).iterator();
				// The module must have at least one stored item, because next() on an empty
				// iterator throws NoSuchElementException.
				StatisticItem si = itr.next();
				while (itr.hasNext())
					si = itr.next();
				
				// Both keys must be present and numeric, or parseInt throws. With 3 right and 1
				// wrong the result is 75 percent. With both at zero the division gives NaN, which
				// fails the 50 percent test and prints as 0.
				int wrong = Integer.parseInt(si.getSettings().get("wrongAnswers"));
				int right = Integer.parseInt(si.getSettings().get("rightAnswers"));
				double correctInPercent = 100.0d * (double)right / (double) (right + wrong);
				
				// Exactly half counts as a pass, and only a pass shows the chart and score.
				if ( correctInPercent >= 50.0d)
				{
					
					currentMfi = MFI.passed;
					
					mfiCaption.setText(L10N.loc("WPMDETECTION_RESULT_CORRECT_TITLE"));			    	
					// The percentage is truncated toward zero, so 66.7 shows as 66.
					mfiText.setText(L10N.loc("WPMDETECTION_RESULT_CORRECT", new Object[] {""+(int)correctInPercent}));
					addChartNScore(); 
				}
				else
				{
					currentMfi= MFI.notPassed;
					
					mfiCaption.setText(L10N.loc("WPMDETECTION_RESULT_SKIPPED_TITLE"));			    	
					mfiText.setText(L10N.loc("WPMDETECTION_RESULT_SKIPPED", new Object[] {""+(int)correctInPercent}));
					
				}
					
				}
			else
			{
				// Training modules get the chart without any answer check.
				addChartNScore(); 
			}
		}
    	
    	
    	if (isTp)
    	{
			User u = UserStore.getCurrentUser();
			// A remainder of 0 marks a completed unit, and the caption receives the number of
			// completed units. This also turns a failed test result back to passed.
			if ((u.getTrainingPlanProgress() % Constants.TRAININGPLAN_UNITSIZE) == 0)
			{
				currentMfi = MFI.passed;
				mfiCaption.setText(L10N.loc("Trainingsplan_einheit_finished_title", new Object[]{u.getTrainingPlanProgress()/Constants.TRAININGPLAN_UNITSIZE}));
		    	mfiText.setText(L10N.loc("Trainingsplan_einheit_finished_text"));
			}
		}
    	
		
		// This runs after the other checks, so a level change replaces any pass, fail or unit
		// message. The two level conditions exclude each other.
		if (initialLevel > initialLevelOld)
		{
			AppUsageStore.logEvent(130);
			
			currentMfi= MFI.levelUp;
			mfiCaption.setText(L10N.loc("iPhone_difficulty_up_title"));
			mfiText.setText(L10N.loc("iPhone_difficulty_up"));
		}
		if (initialLevel < initialLevelOld)
		{
			AppUsageStore.logEvent(131);
			
			currentMfi= MFI.levelDown;
			mfiCaption.setText(L10N.loc("iPhone_difficulty_down_title"));
			// Only the level-down path resets the message size and hands the caption, with its 338
			// scaled pixel width, to SizeTest.
			mfiText.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp. scaleTextSize(24));
			mfiText.setText(L10N.loc("iPhone_difficulty_down"));    		
			SizeTest.setTextSizeForOneLine( Dsp.sc(338), mfiCaption);
		}

		ImageView img = null;
		
		// Every outcome has a branch, so img and params are always set before the add below. The
		// two level branches log one more event when their icon is chosen.
		if (currentMfi.equals(MFI.passed))
		{
			img= ImageProvider.getInstance().getBmpImageView("post_exercise/mfi_post_ex_checkmark", Dsp.sc(60), Dsp.sc(65));
			params = new RelativeLayout.LayoutParams( Dsp.sc(60), Dsp.sc(65) );
			params.leftMargin = Dsp.sc(24);
			params.topMargin = Dsp.sc(23);
		}
		else if (currentMfi.equals(MFI.notPassed))
		{
			img= ImageProvider.getInstance().getBmpImageView("post_exercise/mfi_post_ex_cross", Dsp.sc(60), Dsp.sc(60));
			params = new RelativeLayout.LayoutParams(Dsp.sc(60), Dsp.sc(60));
			params.leftMargin =  Dsp.sc(24);
			params.topMargin =  Dsp.sc(25);
		}
		else if (currentMfi.equals(MFI.levelUp))
		{
			AppUsageStore.logEvent(132);
			
			img= ImageProvider.getInstance().getBmpImageView("post_exercise/mfi_post_ex_arrow_up", Dsp.sc(50), Dsp.sc(66));
			params = new RelativeLayout.LayoutParams(Dsp.sc(50), Dsp.sc(66));
			params.leftMargin = Dsp.sc(29); 
			params.topMargin = Dsp.sc(22);
		}
		else if (currentMfi.equals(MFI.levelDown))
		{
			AppUsageStore.logEvent(133);
			
			img= ImageProvider.getInstance().getBmpImageView("post_exercise/mfi_post_ex_arrow_down", Dsp.sc(50), Dsp.sc(66));
			params = new RelativeLayout.LayoutParams( Dsp.sc(50), Dsp.sc(66) );
			params.leftMargin = Dsp.sc(29); 
			params.topMargin = Dsp.sc(22);
		}
		topLayout.addView(img, params); 

		
		
		
	}
	
	@Override
	public void onClick(View view)
	{
		AppUsageStore.logEvent(111);
		
		
		// An empty rankupShown flag counts as 0, and a non-numeric one makes parseInt throw. The
		// current rank index is written back before the screen opens, so each rank is announced
		// once.
		int rankShown = 0;
		String rankupShownFlag = UserStore.getCurrentUser().getFlag("rankupShown");
		if (!rankupShownFlag.equals(""))
			rankShown = Integer.parseInt(rankupShownFlag);
		
		if (rankShown < UserStore.getCurrentUser().getRankIndex() )
		{
			UserStore.getCurrentUser().setFlag("rankupShown", ""+UserStore.getCurrentUser().getRankIndex());
			// The rank screen is started before finish(), so it opens while this activity closes.
			this.startActivity(new Intent(this, RankUpView.class).putExtra("rank", UserStore.getCurrentUser().getRankIndex()));
			
		}
		
		finish();
	}
	/**
	 * Adds a dark grey chart panel below the banner and a dark green score row beneath it, then
	 * fills both from the exercise's chart results. Training exercises label the row as score and
	 * rate the stars by score. Any other type relabels the row as words per minute and rates the
	 * stars by that value. The last result is shown truncated to an integer. With no results the
	 * number stays empty and the stars are not updated.
	 */
	private void addChartNScore() {
		final int m = Dsp.sc(16);
		
				
		RelativeLayout graphLayout = new RelativeLayout(this);
    	graphLayout.setBackgroundColor(SLMBColors.C_DARK_GREY);    	
    	// The top offsets stack the panels in scaled pixels: banner 64 to 174, chart 182 to 442,
    	// score row 450 to 498, leaving an 8 pixel gap between each.
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,Dsp. sc(260));
    	params.rightMargin = m;
		params.leftMargin = m;
		params.topMargin =Dsp. sc(182);
    	activityLayout.addView(graphLayout, params);
   
    	//// darkgreen
    	RelativeLayout scoreLayout = new RelativeLayout(this);
    	scoreLayout.setBackgroundColor(SLMBColors.J_DARKGREEN);    	
    	params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, Dsp.sc(48));
    	params.rightMargin = m;
		params.leftMargin = m;
		params.topMargin = Dsp.sc(450);
    	activityLayout.addView(scoreLayout, params);
    	
    	TextView scoreD = new TextView(this);
    	scoreD.setTextColor(Color.WHITE);
    	scoreD.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp. scaleTextSize(24));
    	scoreD.setGravity(Gravity.CENTER_VERTICAL);
    	
    	params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	params.leftMargin = m;
    	scoreD.setText(L10N.loc("SLMB_score"));
    	scoreLayout.addView(scoreD, params);
    	
    	
    	TextView score = new TextView(this);
    	score.setTextColor(Color.WHITE);
    	score.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp. scaleTextSize(30));        	
    	score.setGravity(Gravity.CENTER);
    	score.setPadding(m, 0, m, 0);
    	score.setBackgroundColor(SLMBColors.B_GREEN);
    	// The number is centred in the row on its own green background, padded by m on both sides.
    	params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	
    	scoreLayout.addView(score, params);        	
    	
    	SLMBStarsView stars = new SLMBStarsView(this, m, m / 2, 0.0f);
    	params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	params.rightMargin = m;
    	params.addRule(RelativeLayout.CENTER_VERTICAL);
    	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	scoreLayout.addView(stars, params);
    	
    	ResultChart chart = new ResultChart(this);
    	params = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
    	graphLayout.addView(chart, params);
    	float[] scores = ex.getResultsForChart();
    	if (ex.exerciseType == Exercise.ExerciseType.TRAINING)
    	{
    		if (scores.length > 0)
    		{
    			score.setText(""+(int)scores[scores.length-1]);
    			stars.setPercent(SLMBStarsView.scoreToPercent(scores[scores.length-1]));
    		}
    	}
    	else
    	{
    		scoreD.setText(L10N.loc("SLMB_wpm"));
    		
    		if (scores.length > 0)
    		{
    			score.setText(""+(int)scores[scores.length-1]);
        		stars.setPercent(SLMBStarsView.wpmToPercent(scores[scores.length-1]));
    		}
    	}
    	// The full array goes to the chart, even when it is empty.
    	chart.setScores(scores);
	}
}
