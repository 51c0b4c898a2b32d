/*
 * Runs the training screen. The top area is a two-tab host: tab 0 flips between training-plan
 * cards, and tab 1 shows statistics for one chosen exercise. Below it sits a two-page grid of
 * twelve exercise buttons. onCreate builds every view once, and onResume refreshes the plan card,
 * the statistics and the buttons. When plan progress sits at a unit boundary, onResume reads the
 * "NextUnitStarts" user flag, locks the card behind a break countdown and arms a wake-up alarm.
 * The countdownTimer runnable re-posts itself every second until the break has run out, and then
 * enableTP brings in a fresh card. Clicks are routed by view tag: "TP" starts the current plan
 * module, "TOEX" starts the selected exercise, and any other tag is a module name that either
 * starts that exercise or selects it for statistics, depending on the open tab.
 */
package com.cytevo.readingtrainer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.AppUsage;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.exercises.ExerciseOverlayView;
import com.cytevo.readingtrainer.meta.Exercise;
import com.cytevo.readingtrainer.meta.ExerciseFactory;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.TrainingPlan;
import com.cytevo.readingtrainer.meta.gui.AppRaterDialog;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.HelpOverlay;
import com.cytevo.readingtrainer.meta.gui.ResultChart;
import com.cytevo.readingtrainer.meta.gui.SLMBButton;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;
import com.cytevo.readingtrainer.meta.gui.SLMBExerciseButton;
import com.cytevo.readingtrainer.meta.gui.SLMBStarsView;
import com.cytevo.readingtrainer.meta.gui.SLMBTabHost;
import com.cytevo.readingtrainer.meta.gui.SLMBViewPager;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class TrainingView extends HekuActivity implements View.OnClickListener, SLMBTabHost.SLMBTabHostListener{
	
			public final static int TEXTSIZEBUTTONDEFAULT = 14;
			
			public final static int TEXTSIZEBUTTONES = 12;
			public final static int TEXTSIZEBUTTONIT = 12;
			
		ResultChart chart;
		RelativeLayout graph;
		Notification newUnitNotif;
		/**
		 * Notification id that onResume cancels, so any notification posted under this id is
		 * cleared whenever the screen comes back.
		 */
		public final static int NOTIF_ID_PAUSE_FORCED = 1;
		
		/**
		 * The exercise whose numbers the statistics tab shows. Null means none is chosen, and
		 * updateStats then shows the locked overlay. Only selectExercise sets it, and tabSelected
		 * clears it when tab 0 is opened.
		 */
		Exercise selectedEx;
		
		/**
		 * Pager holding the two pages of exercise buttons. Its current page index is handed to the
		 * buttons' showStars and hideStars calls.
		 */
		private SLMBViewPager botBox;
		private TextView graphBest;
		private TextView statsAvgScore;
		private TextView statsBestScore;
		private TextView statsPlayed;
		private RelativeLayout statsLockedView;
		private SLMBStarsView graphStars;
		private SLMBStarsView statsStars;
		/**
		 * The tp* view fields are reassigned on every createTpBox call, so they always point at
		 * the newest card added to tpPager; setTPBoxContent and tpUpdateCountdownLabel write into
		 * that card.
		 */
		private TextView tpCaption;
		private TextView tpExercise;
		private TextView tpDescription;
		private TextView tpUnit;
		private TextView tpExNumber;
		private TextView tpRepetition;
		private ViewFlipper tpPager;
		private ImageView tpIcon;
		private Button tpButton;
		
		
		RelativeLayout parent;
		
	
		
		/**
		 * Buttons keyed by module name, filled in createExSelectionBox. selectExercise and
		 * tabSelected look buttons up by Exercise.module, so those names must match the keys used
		 * here.
		 */
		public final Map<String, SLMBExerciseButton> exerciseButtons = new HashMap<String, SLMBExerciseButton>();
		/**
		 * Maps a grid position to a module name. x runs across both pager pages (0 to 2 on the
		 * first, 3 to 5 on the second) and y is the row. For example, Point(4,1) is page 1, second
		 * column, second row, which holds "SentencesInput".
		 */
		static final HashMap<Point,String> EXERCISES = new HashMap<Point, String>()
		{
			private static final long serialVersionUID = 1L;
		      {
		        put (new Point(0,0), "WordPairs");
		        put (new Point(0,1), "LetterJumble");
		        
		        put(new Point(1,0), "NumbersInput");
		        put(new Point(1, 1), "WordSearch");
		        
		        put(new Point(2,0), "TextSearch");
		        put(new Point(2, 1), "NumberSearch");
		        
		        put(new Point(3,0), "EvenNumbers");
		        put(new Point(3, 1), "LetterMixup");
		        
		        put(new Point(4,0), "WordsInput");
		        put(new Point(4, 1), "SentencesInput");
		        
		        put(new Point(5,0), "WPMTest");
		        put(new Point(5, 1), "Comprehension");
		      }
		    };

	    
	    /**
	     * Created with the activity on the UI thread; countdownTimer is posted and removed through
	     * this handler only.
	     */
	    private Handler countdownTimerHandler = new Handler();
	    /**
	     * Remaining break time in tenths of a second. A negative value makes the next
	     * countdownTimer run unlock the plan card.
	     */
	    private int deziSecondsToNextExercise = 0;
	    /**
	     * Non-null once the break alarm has been set in this activity instance. Setting it back to
	     * null makes onResume arm the alarm again.
	     */
	    private AlarmManager am;
	    SLMBTabHost tabs;
	    
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// Dsp is set up before anything else, because every size below comes from Dsp.sc and
			// Dsp.scaleTextSize.
			Dsp.tryInit(this);
			super.onCreate(savedInstanceState);
			 parent = (RelativeLayout) Dsp.getActivityLayout(null, this, L10N.loc("ExerciseListController_title"), null);
		     setContentView(parent);
		 
		     // Tab 0 is the plan-card flipper and tab 1 the statistics box. updateStats, onClick
		     // and tabSelected all branch on these indices.
		     tabs = new SLMBTabHost(this, Dsp.sc(60), 0, Dsp.sc(60), Dsp.scaleTextSize(20));
		     tpPager = new ViewFlipper(this);
		     // The flipper starts with a single card. updateTPBox and enableTP append further
		     // cards and slide to them with showNext, using the animations set here.
		     tpPager.addView(createTpBox());
		     tpPager.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
		     tpPager.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
		     
		     tabs.addTab(tpPager, L10N.loc("ExerciseListController_title"));
		     tabs.addTab(createStatBox(),L10N.loc("ExerciseListView_lbl_Statistik"));
		     tabs.setTabHostListener(this);
		     tabs.animateTabchange = true;
		     
		     // The tab host is 336 scaled units tall plus half the gap. The exercise box is placed
		     // at topbar + 348, which leaves 12 units between the two.
		     RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Dsp.getVisibleWidth(),Dsp.sc(336) + Dsp.gapYPx / 2);
		     lp.topMargin = Dsp.sc(Dsp.HEIGHT_TOPBAR2);
		     
		     parent.addView(tabs, lp);
		     
		     RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(Dsp.getVisibleWidth(),LayoutParams.MATCH_PARENT);
		     lp2.topMargin = Dsp.sc(Dsp.HEIGHT_TOPBAR2 + 348) + Dsp.gapYPx / 2;
		     
		     parent.addView(createExSelectionBox(), lp2);
		     
		     SchnellerlesenApp.getAppTracker().sendScreenView("TrainingView");
			
		}
		/**
		 * What the plan card showed at the last updateTPBox call. Before the first call they are
		 * -1 and null, so that call fills the card directly without the slide animation.
		 */
		int oldProgress = -1;
		String oldModule = null;
		
		@Override protected void onResume()
		{
			super.onResume();
			
			NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
			notifManager.cancel(NOTIF_ID_PAUSE_FORCED);
			AppUsageStore.logEvent(AppUsage.ScreenID.TRAINING);
			
			// May pop the rating dialog before the rest of the screen is refreshed.
			checkRater();
						
			// Runs before the break check, so during a break disableTP below overwrites the
			// exercise text this fills in.
			updateTPBox();
			
			updateStats(true);
			
			// The break check applies only when progress is a multiple of the unit size, that is
			// before the first exercise of a unit, including progress 0. A missing or empty flag
			// gives 0, which is never in the future, so no break starts.
			if (UserStore.getCurrentUser().getTrainingPlanProgress() % Constants.TRAININGPLAN_UNITSIZE == 0)
			{
				long now = System.currentTimeMillis();
				User user = UserStore.getCurrentUser();
				long nextUnitStarts;
				String nusString = user.getFlag("NextUnitStarts");
				
				if (nusString == null || nusString.equals(""))
					nextUnitStarts = 0;
				else {
						nextUnitStarts = Long.parseLong(nusString);
				}
				
				if (now < nextUnitStarts)
				{
					
					// A stored break longer than the maximum pause is cut down to one second under
					// that maximum and saved. Clearing am makes the alarm below get armed again
					// with the new time.
					if (nextUnitStarts - now > Constants.TRAININGPLAN_MAXPAUSE * 60 * 1000)
					{
						nextUnitStarts = now + (Constants.TRAININGPLAN_MAXPAUSE*60*1000) - 1000;
						user.setFlag("NextUnitStarts", "" + nextUnitStarts);
						
						am = null;
					}
					
					// Holds the progress value at which the break was last rounded up. Comparing
					// it with the current progress keeps the rounding to once per progress value,
					// instead of pushing the break further out on every resume.
					String untilStr = user.getFlag("BeautifiedUntil");
					int until = 0;
					if (untilStr != null && !untilStr.equals(""))
						until = Integer.parseInt(untilStr);
					
					int beautystep = Constants.TRAININGPLAN_BEAUTIFYTO * 60 * 1000;
					
					// round the remaining break up to the next full step, once per progress value
					if (user.getTrainingPlanProgress() > until)
					{
						user.setFlag("BeautifiedUntil", ""+user.getTrainingPlanProgress());
						long diff = nextUnitStarts - now;
						// Integer division picks the next full step above diff. If the step were 5
						// minutes (300000 ms) and diff were 440000 ms, then 440000/300000 = 1 and
						// the new start is now + 600000 + 1000, that is 10 min 1 s away. A diff
						// that is already an exact multiple still moves up one whole step.
						nextUnitStarts = ((diff/beautystep)+1) * beautystep + now + 1000;
						Log.w("beauti", "" + ((( diff/beautystep)+1) * beautystep + 1000)/1000/60);
						user.setFlag("NextUnitStarts", "" + nextUnitStarts);
					}
					
					// The RTC_WAKEUP alarm fires the countdown-finished broadcast at
					// nextUnitStarts even while the device sleeps. FLAG_ONE_SHOT lets its
					// PendingIntent be sent once.
					if (am == null)
					{
					     am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					     Intent i = new Intent();
					     i.setAction("com.cytevo.readingtrainer.custom.intent.countdown.FINISHED");
					     PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_ONE_SHOT);
					     am.set(AlarmManager.RTC_WAKEUP, nextUnitStarts, pi);
					}
				    
					
					// Milliseconds are turned into tenths of a second; for example, 90500 ms gives
					// 905.
					deziSecondsToNextExercise = (int)((nextUnitStarts - now) / 100);
					// Removing the pending run first keeps repeated resumes from starting a second
					// timer. The first tick comes 100 ms later.
					countdownTimerHandler.removeCallbacks(countdownTimer);
					 countdownTimerHandler.postDelayed(countdownTimer, 100);
					 
					
					disableTP();
				}else
				{
					// The break is over, so am is cleared and the next break arms a fresh alarm.
					if (am != null)
					{
						am = null;
					}
				}
			}
			
			for(Entry<String, SLMBExerciseButton> entry : exerciseButtons.entrySet()) {
			  entry.getValue().update();
			}	
			
			User user = UserStore.getCurrentUser();
			 // The previous overlay is removed first, so resuming again does not stack help
			 // overlays.
			 if (helpOverlay != null)
		    		parent.removeView(helpOverlay);
			 
		    // At progress 0 the begin-training help appears on every resume. From one full unit
		    // onward, the statistics tip appears until the "statTipShown" flag reads "shown",
		    // which tabSelected sets when tab 1 is opened.
		    if (user.getTrainingPlanProgress() == 0)
		    { helpOverlay = new HelpOverlay(this,L10N.loc("HelpOverlay_beginTraining_Title"), L10N.loc("HelpOverlay_beginTraining"), 110, 260, false, null);
		    helpOverlay.showOver(parent, false, false);
		    AppUsageStore.logEvent(53);
		    }
		    else if (user.getTrainingPlanProgress() >= Constants.TRAININGPLAN_UNITSIZE)
		    {
		    	if (!user.getFlag("statTipShown").equals("shown"))
		    	{
		    	  helpOverlay = new HelpOverlay(this,L10N.loc("HelpOverlay_statistics_Title"), L10N.loc("HelpOverlay_statistics"), 360, 80, false, "statTipShown");
		    	  helpOverlay.showOver(parent, false, false);
		    	  AppUsageStore.logEvent(54);
		    	}
		    }
		}
		
		private HelpOverlay helpOverlay;
		
		/**
		 * Fills the statistics views from selectedEx. A TRAINING exercise has its best score
		 * turned into a star percentage with scoreToPercent; any other type goes through
		 * wpmToPercent. When animate is true and tab 1 is open, every exercise button also shows
		 * stars for its own best score. selectExercise passes false, so picking an exercise does
		 * not replay the stars.
		 */
		private void updateStats(boolean animate)
		{
			if (selectedEx != null)
			{
				Exercise ex = selectedEx;
				float[] scores = ex.getResultsForChart();
				
				float best = ex.getBestScore();
				float percent;
				if (ex.exerciseType == Exercise.ExerciseType.TRAINING)
					percent = SLMBStarsView.scoreToPercent(best);
				else
					percent = SLMBStarsView.wpmToPercent(best);
				
				
				chart.setScores(scores);
				statsPlayed.setText(ex.getTotalRuns() + "");
				// Scores are shown cut to whole numbers, so 87.9 is displayed as 87.
				statsBestScore.setText(((int)best) +"");
				statsAvgScore.setText(((int)ex.getAverageScore()) + "");
				graphBest.setText(((int)best) + "");
				graphStars.setPercent(percent);
				statsStars.setPercent(percent);
				
				setStatboxLock(false);
			}else
				setStatboxLock(true);
			
			if (tabs.getSelectedTab() == 1 && animate)
			{
			
				int page = botBox.getPage();
				
				for(Entry<String, SLMBExerciseButton> entry : exerciseButtons.entrySet()) {
				  
					Exercise ex = ExerciseFactory.Instance.getTPExerciseByModulename(entry.getKey());
				  entry.getValue().showStars(ex.getBestScore(),page,ex);
				}
				
					
			}
		}
		/**
		 * The locked view is added to box1 after the pager, so when visible it draws over the
		 * statistics.
		 */
		private void setStatboxLock(boolean lock)
		{
			statsLockedView.setVisibility(lock ? View.VISIBLE : View.GONE);
		}
		
		/**
		 * Builds tab 1: a two-page pager with the chart on page 0 and the number rows on page 1,
		 * covered by the locked overlay. It assigns statsPlayed, statsBestScore, statsAvgScore,
		 * statsStars, chart, graphStars, graphBest and statsLockedView, all of which updateStats
		 * later writes to.
		 */
		private View createStatBox()
		{
			
		      RelativeLayout box1 = new RelativeLayout(this);
		      
		      box1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		      
		      RelativeLayout statsView = new RelativeLayout(this);
		      statsView.setBackgroundColor(SLMBColors.B_GREEN);
		      
		      String[] labels = {L10N.loc("Statistics_lbl_total_runs"),L10N.loc("Statistics_lbl_maxScore"),L10N.loc("Statistics_lbl_avgScore")};
		      TextView[] values = new TextView[3];
		      
		      
		      
		      statsPlayed = new TextView(this);
		      statsBestScore = new TextView(this);
		      statsAvgScore = new TextView(this);
		     
		      values[0] = statsPlayed; values[1] = statsBestScore; values[2] = statsAvgScore;
		      for(int i = 0; i < 3; i++)
		      {
		    	  TextView t = new TextView(this);
		    	  t.setTextColor(Color.WHITE);
		    	  t.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
		    	  t.setText(labels[i]);
		    	  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				  params.leftMargin = Dsp.sc(16);
				  // Rows are 52 units apart: row i's text sits at 12 + 52i and its separator line
				  // at 52(i+1). For i = 1 that is text at 64 and the line at 104.
				  params.topMargin = Dsp.sc(12) + Dsp.sc(i * 52);
				  params.rightMargin = Dsp.sc(52);
				  
		    	  statsView.addView(t, params);
		    	  
		    	  
		    	  
		    	  values[i].setTextColor(Color.WHITE);
			      values[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
			      
			      values[i].setGravity(Gravity.RIGHT);
			      values[i].setTypeface(null, Typeface.BOLD);
			      
			      // Label and value share the same params, so they overlap across the full width.
			      // The left-aligned label and the right-gravity value end up on opposite sides of
			      // one row.
			      statsView.addView(values[i], params);
			      
			      View line = new View(this);
					  line.setBackgroundColor(Color.WHITE);
					  
					  RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(Dsp.scaleTextSize(380), 1);
					  lineLp.leftMargin = Dsp.sc(16);
					  lineLp.topMargin = Dsp.sc(52 * (i+1));
					  statsView.addView(line, lineLp);
		      }
		      
		      
		      statsStars = new SLMBStarsView(this, Dsp.sc(16), Dsp.sc(12), 0,false);
		      RelativeLayout.LayoutParams starLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		      starLp.leftMargin = Dsp.sc(416);
		      starLp.topMargin = Dsp.sc(16);
		      statsView.addView(statsStars, starLp);
		      
		      SLMBButton btnEx = new SLMBButton(this,  SLMBColors.A_BLUE);
		      btnEx.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(25));
		      btnEx.setText(L10N.loc("ExerciseListView_btn_Statistik_zur_\u00dcbung"));
		      // This tag sends the click to the "TOEX" branch in onClick.
		      btnEx.setTag("TOEX");
		      btnEx.setOnClickListener(this);
		      
		      RelativeLayout.LayoutParams exLp = new RelativeLayout.LayoutParams(Dsp.sc(416), Dsp.sc(48));
		      exLp.leftMargin = Dsp.sc(16);
		      exLp.topMargin = Dsp.sc(172);
		      
		      statsView.addView(btnEx, exLp);
		      
		      
		      graph = new RelativeLayout(this);
		      graph.setBackgroundColor(SLMBColors.C_DARK_GREY);
		      chart = new ResultChart(this);
		      
		      chart.showBackground = false;
		      
		      RelativeLayout.LayoutParams chartLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		      chartLp.topMargin = Dsp.sc(32);
		      chartLp.bottomMargin = Dsp.sc(20);
		      graph.addView(chart, chartLp);
		      chart.graphIsAnimated(graph);
		      
		      
		      graphStars = new SLMBStarsView(this, Dsp.sc(16),Dsp.sc(8),0);
		      RelativeLayout.LayoutParams graphStarLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		      graphStarLp.leftMargin = Dsp.sc(16);
		      graphStarLp.topMargin = Dsp.sc(16);
		      graph.addView(graphStars, graphStarLp);
		      
		      graphBest = new TextView(this);
		      graphBest.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
		      graphBest.setGravity(Gravity.CENTER_VERTICAL);
		     
		      graphBest.setTextColor(SLMBColors.F_YELLOW);
		      RelativeLayout.LayoutParams bitLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,Dsp.sc(24));
		      bitLp.topMargin = Dsp.sc(12);
		      bitLp.leftMargin = Dsp.sc(136);
		      graph.addView(graphBest, bitLp);
		      
		      
		      
		      
		      
		      SLMBViewPager statsPager = new SLMBViewPager(this, new View[]{graph, statsView}, new ImageView[]{ImageProvider.getInstance().getBmpImageView("exercise_selection/indicator_left", Dsp.sc(170), Dsp.sc(4)),
                      ImageProvider.getInstance().getBmpImageView("exercise_selection/indicator_right", Dsp.sc(170), Dsp.sc(4))});
		      statsPager.setBackgroundColor(SLMBColors.A_BLUE);
		      
		      RelativeLayout.LayoutParams lp10 = new RelativeLayout.LayoutParams(Dsp.sc(448),Dsp.sc(260));
		      
		      box1.addView(statsPager, lp10);
		      
		      statsLockedView = new RelativeLayout(this);
		      statsLockedView.setBackgroundColor(SLMBColors.C_DARK_GREY);
		      statsLockedView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		      TextView t = new TextView(this);
		      t.setPadding(Dsp.sc(16), 0, Dsp.sc(16), 0);
		      t.setGravity(Gravity.CENTER);
		      t.setTextColor(Color.WHITE);
		      t.setText(L10N.loc("ExerciseListView_lbl_Statistik_keine_\u00dcbung_gew\u00e4hlt"));
		      t.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(25));
		      statsLockedView.addView(t);
		      RelativeLayout.LayoutParams lockLp = new RelativeLayout.LayoutParams(Dsp.sc(448),Dsp.sc(260));
		      // Starts hidden; setStatboxLock shows it only when no exercise is selected.
		      statsLockedView.setVisibility(View.GONE);
		      box1.addView(statsLockedView, lockLp);
		      
		      
		      return box1;
		}
		
		/**
		 * Builds one plan card and points every tp* field at its views. Callers must then fill it
		 * through setTPBoxContent or tpUpdateCountdownLabel. It is called from onCreate,
		 * updateTPBox and enableTP.
		 */
		private View createTpBox()
		{
			RelativeLayout box1 = new RelativeLayout(this);
		      
		      box1.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		      
		      
		      LinearLayout topbox = new LinearLayout(this);
		      topbox.setOrientation(LinearLayout.VERTICAL);

		      
		      RelativeLayout.LayoutParams lp10 = new RelativeLayout.LayoutParams(Dsp.sc(448), LayoutParams.WRAP_CONTENT);
		      box1.addView(topbox,lp10);
		     
		      tpCaption = new TextView(this);
		      tpCaption.setTextColor(Color.WHITE);
			tpCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(25));
			tpCaption.setGravity(Gravity.CENTER_VERTICAL);
			tpCaption.setPadding(Dsp.sc(16), 0, 0, 0);
			tpCaption.setBackgroundColor(SLMBColors.J_DARKGREEN);
			topbox.addView(tpCaption, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Dsp.sc(48)));
			
			RelativeLayout midBox = new RelativeLayout(this);
			midBox.setBackgroundColor(SLMBColors.B_GREEN);
			topbox.addView(midBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Dsp.sc(180)));
			
			Exercise tpex = TrainingPlan.Instance.getCurrentModule();

			
			
			tpRepetition = new TextView(this);
			tpRepetition.setTextColor(Color.WHITE);
			tpRepetition.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(18));
			tpRepetition.setGravity(Gravity.TOP | Gravity.LEFT);
			tpRepetition.setPadding(0, 0, 0, 0);
			tpRepetition.setText(L10N.loc("SLMB_widerholung"));
			// The repetition label appears from the sixth exercise of a unit onward, except for
			// the PowerReader module. With a unit size of 10, progress 17 gives 7, which is at
			// least 5, so the label is visible. Its visibility is decided from the current
			// progress when the card is built.
			if (UserStore.getCurrentUser().getTrainingPlanProgress() % Constants.TRAININGPLAN_UNITSIZE >= 5 && !tpex.module.equals("PowerReader"))
				tpRepetition.setVisibility(View.VISIBLE);
			else
				tpRepetition.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Dsp.sc(24));
			
			rparams.leftMargin = Dsp.sc(152);
			rparams.topMargin = Dsp.sc(18);
			
			midBox.addView(tpRepetition, rparams);
			
			tpExercise = new TextView(this);
			tpExercise.setTextColor(Color.WHITE);
			tpExercise.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(24));
			tpExercise.setGravity(Gravity.TOP | Gravity.LEFT);
			tpExercise.setTypeface(null, Typeface.BOLD);
			tpExercise.setPadding(0, 0, 0, 0);
			tpExercise.setIncludeFontPadding(false);
			
			RelativeLayout.LayoutParams rparams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, Dsp.sc(30));
			rparams1.leftMargin = Dsp.sc(152);
			rparams1.topMargin = Dsp.sc(42);
			
			midBox.addView(tpExercise, rparams1);
			
			tpDescription = new TextView(this);
			tpDescription.setTextColor(Color.WHITE);
			tpDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(18));
			tpDescription.setGravity(Gravity.TOP | Gravity.LEFT);
			tpDescription.setPadding(0, 0, Dsp.sc(16), 0);
			tpDescription.setLines(3);
			
			RelativeLayout.LayoutParams rparams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rparams2.leftMargin = Dsp.sc(152);
			rparams2.topMargin = Dsp.sc(82);
			midBox.addView(tpDescription, rparams2);
			
			
			
			tpIcon = ImageProvider.getInstance().getBmpImageView("exercise_selection/tp_icon", Dsp.sc(90), Dsp.sc(90));
			RelativeLayout.LayoutParams rparams3 = new RelativeLayout.LayoutParams(Dsp.sc(90), Dsp.sc(90));
			rparams3.leftMargin = Dsp.sc(29);
			rparams3.topMargin = Dsp.sc(42);
			tpIcon.setBackgroundColor(Color.TRANSPARENT);
			midBox.addView(tpIcon, rparams3);
			
			// A transparent, full-size button over midBox makes the whole card clickable, and it
			// turns tpmidbox_half while pressed. Its "TP" tag is what onClick matches.
			RelativeLayout.LayoutParams rparams4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			tpButton = new Button(this);
			StateListDrawable states = new StateListDrawable();
			  
		      states.addState(new int[] {android.R.attr.state_pressed},
		            new ColorDrawable(getResources().getColor(R.color.tpmidbox_half)));
		      states.addState(new int[] { },
		            new ColorDrawable(Color.TRANSPARENT));
			tpButton.setBackgroundDrawable(states);
			tpButton.setTag("TP");
			tpButton.setOnClickListener(this);
			midBox.addView(tpButton, rparams4);
			
			// This local botBox shadows the field of the same name; here it is only the card's
			// footer strip.
			RelativeLayout botBox = new RelativeLayout(this);
			botBox.setBackgroundColor(SLMBColors.J_DARKGREEN);
			topbox.addView(botBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Dsp.sc(32)));
			
			tpUnit = new TextView(this);
			tpUnit.setTextColor(Color.WHITE);
			tpUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(18));
			tpUnit.setGravity(Gravity.CENTER_VERTICAL);
			tpUnit.setPadding(Dsp.sc(16), 0, 0, 0);
			botBox.addView(tpUnit, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			tpExNumber = new TextView(this);
			tpExNumber.setTextColor(Color.WHITE);
			tpExNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(18));
			tpExNumber.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			tpExNumber.setPadding(0, 0, Dsp.sc(16), 0);
			botBox.addView(tpExNumber, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
		      
		      return box1;
		}
		
		/**
		 * Builds two pager pages, each with 3 columns and 2 rows of exercise buttons; page i reads
		 * EXERCISES starting at column 0 or 3. Each button is registered in exerciseButtons under
		 * its module name. A button's offset is 5 + 147x from the left and 14 + 136y from the top,
		 * so x = 2, y = 1 lands at 299, 150.
		 */
		private View createExSelectionBox()
		{
			RelativeLayout outerBox = new RelativeLayout(this);
		     
			outerBox.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

			LinearLayout box1 = new LinearLayout(this);
			box1.setOrientation(LinearLayout.VERTICAL);

			
			RelativeLayout.LayoutParams lp10 = new RelativeLayout.LayoutParams(Dsp.sc(448), LayoutParams.WRAP_CONTENT);
			outerBox.addView(box1,lp10);
			
			TextView caption = new TextView(this);
			caption.setTextColor(Color.WHITE);
			caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(25));
			caption.setGravity(Gravity.CENTER_VERTICAL);
			caption.setPadding(Dsp.sc(16), 0, 0, 0);
			caption.setText(L10N.loc("ExerciseListView_lbl_\u00dcbungen"));
			caption.setBackgroundColor(SLMBColors.H_DARKBLUE);
			box1.addView(caption, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Dsp.sc(48)));
			
			
			final Context context = this;
			
			View[] exViews = new View[2];
			for(int i = 0; i < 2; i++)
			{
				RelativeLayout rl = new RelativeLayout(context);
				// The two pages get ids 1000 and 1001.
				rl.setId(1000+i);
				
				int xOffset = i == 0 ? 0 : 3;
			for(int x = 0; x < 3; x++)
			{
				for(int y = 0; y < 2; y++)
				{
					String id = EXERCISES.get(new Point(x + xOffset,y));
					
					SLMBExerciseButton b = new SLMBExerciseButton(context,ExerciseFactory.Instance.getTPExerciseByModulename(id),this);
					exerciseButtons.put(id,b);
					
					RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(Dsp.sc(144), Dsp.sc(136));
					rp.leftMargin = Dsp.sc(5 + x * 147);
					rp.topMargin = Dsp.sc(14 + y * 136);
					rl.addView(b, rp);
					
				}
			}
			exViews[i] = rl;
			}

            botBox = new SLMBViewPager(this, exViews, new ImageView[]{ImageProvider.getInstance().getBmpImageView("exercise_selection/indicator_left", Dsp.sc(170), Dsp.sc(4)),
                                                                           ImageProvider.getInstance().getBmpImageView("exercise_selection/indicator_right", Dsp.sc(170), Dsp.sc(4))});
            botBox.setBackgroundColor(SLMBColors.A_BLUE);
            
           
            box1.addView(botBox, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Dsp.sc(302)));
		     
			
			return outerBox;
		}

		@Override
		public void onClick(View v) {
			
			// Routing depends on each clickable view carrying a String tag: "TP", "TOEX", or a
			// module name from EXERCISES.
			String tag = v.getTag().toString();
			
			if (tag.equals("TP"))
			{
				
				// Logs event 199 for the plan card, 110 for "TOEX", and moduleInt + 200 for
				// exercise buttons.
				AppUsageStore.logEvent(199);
				Intent myIntent = new Intent(this, ExerciseOverlayView.class);
				
				myIntent.putExtra("moduleId", TrainingPlan.Instance.getCurrentModule().module);
				myIntent.putExtra("isTp", true);
				startActivity(myIntent);
			}else if (tag.equals("TOEX"))
			{
				if (selectedEx != null)
				{
					AppUsageStore.logEvent(110);
					Intent myIntent = new Intent(this, ExerciseOverlayView.class);
					myIntent.putExtra("moduleId", selectedEx.module);
					myIntent.putExtra("isTp", false);
					startActivity(myIntent);
				}
			}else
			{
				Exercise ex = ExerciseFactory.Instance.getTPExerciseByModulename(tag);
				AppUsageStore.logEvent(ex.moduleInt + 200);
				
				// On tab 0 a button starts its exercise as a free run (isTp false). On tab 1 it
				// only selects the exercise for statistics.
				if (tabs.getSelectedTab() == 0)
				{
				
					Intent myIntent = new Intent(this, ExerciseOverlayView.class);
					
					myIntent.putExtra("moduleId", ex.module);
					myIntent.putExtra("isTp", false);
					startActivity(myIntent);
				}else
				{
					selectExercise(ex);
				}
					
			}
		}
		
		/**
		 * Deselects the previous button, selects the new one, and refreshes the numbers without
		 * the star animation.
		 */
		private void selectExercise(Exercise ex)
		{
		
			if (this.selectedEx != null)
			{
				
				exerciseButtons.get(selectedEx.module).deselect();
			}
			
			this.exerciseButtons.get(ex.module).select();
				
			selectedEx = ex;
			updateStats(false);
		}

		/**
		 * Opening tab 1 marks the statistics tip as shown and refreshes the stats with stars.
		 * Going back to tab 0 clears the selection and hides the stars on the exercise page
		 * currently shown.
		 */
		@Override
		public void tabSelected(int tab) {
			
			int page = botBox.getPage();
			
			if (tab == 1)
			{
				SchnellerlesenApp.getAppTracker().sendEvent("ScreenElement", "Statistics");
				
				AppUsageStore.logEvent(101);
				
				User user = UserStore.getCurrentUser();
				user.setFlag("statTipShown", "shown");
				
				updateStats(true);
				
			}else{
				AppUsageStore.logEvent(102);
				if (selectedEx != null)
				{
					exerciseButtons.get(selectedEx.module).deselect();
					
				}
				selectedEx = null;
				for(Entry<String, SLMBExerciseButton> entry : exerciseButtons.entrySet()) 
					entry.getValue().hideStars(page);
			}
		}
		
		/**
		 * When progress has changed since the last call, the order of steps matters. First the
		 * current card is refilled with the old content; then createTpBox appends a card and moves
		 * the tp* fields to it; then that new card gets the new content. Seven hundred ms later
		 * the flipper slides to it. Without a change, the current card is simply refilled.
		 */
		private void updateTPBox()
		{
			
			
			User user = UserStore.getCurrentUser();
			Exercise tpex = TrainingPlan.Instance.getCurrentModule();
			
			
			
			if (oldModule != null && oldProgress != user.getTrainingPlanProgress())
			{
				//alter Kasten verschinden
				tpButton.setEnabled(false);
				setTPBoxContent(oldProgress,oldModule);
				tpPager.addView(createTpBox());
				setTPBoxContent(user.getTrainingPlanProgress(),tpex.module);
				Handler handler = new Handler();
				
				
				
				final Runnable r = new Runnable()
				{

					@Override
					public void run() {
						if (!tpIsDisabled)
						tpButton.setEnabled(true);
						tpPager.showNext();
						
					}
					
				};
				
				
				
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						runOnUiThread(r);
					}
				}, 700);
				
			}else
			{
				setTPBoxContent(user.getTrainingPlanProgress(),tpex.module);
			}
			
			
			// Recorded after both branches, so the next call compares against what is now on
			// screen.
			oldProgress = user.getTrainingPlanProgress();
			oldModule = tpex.module;
					
			
		}
		
		// onResume posts the break countdown again.
		@Override protected void onPause()
		{
			super.onPause();
			countdownTimerHandler.removeCallbacks(countdownTimer);
		}
		
		/**
		 * Each run works out the remaining time again from the stored flag instead of counting
		 * down, caps it, refreshes the label and runs again one second later. The negative check
		 * uses the value from the previous tick. If 400 ms remain, the label shows 0 and the next
		 * tick computes -6; the run after that unlocks the card, roughly 2 s after the break ends.
		 */
		private Runnable countdownTimer = new Runnable() {
		    public void run()
		    {
		    	countdownTimerHandler.removeCallbacks( countdownTimer );
		    	
		    	
		    	
		    	if (deziSecondsToNextExercise < 0)
		    	{
		    		enableTP();
		    		
		    		
		    	}else{
		    		User user = UserStore.getCurrentUser();
		    		
		    		long nextUnitStarts;
					String nusString = user.getFlag("NextUnitStarts");
					
					
					long now = System.currentTimeMillis();
					
					if (nusString == null || nusString.equals(""))
						nextUnitStarts = 0;
					else {
							nextUnitStarts = Long.parseLong(nusString);
					}
					
					
					// Here the cap is exactly the maximum pause from now, and no new alarm is
					// armed for the shortened break.
					if ((nextUnitStarts - now) > (Constants.TRAININGPLAN_MAXPAUSE * 60 * 1000))
					{
						// cap the break at 30 minutes
						nextUnitStarts = now + (Constants.TRAININGPLAN_MAXPAUSE*60*1000);
		    			user.setFlag("NextUnitStarts", "" + nextUnitStarts);
					}
						
					
					 deziSecondsToNextExercise = (int)((nextUnitStarts - now) / 100);
					 
					 
					 tpUpdateCountdownLabel();
					 countdownTimerHandler.postDelayed(countdownTimer, 1000);
		    	}
		    	
		    }
		};
		
		
		private Bitmap pause_image;
		
		
		/**
		 * Works out the card text from the progress. The exercise index is progress % unitSize + 1
		 * and the unit number is progress / unitSize + 1. With a unit size of 10 and progress 23,
		 * the card shows exercise 4 of 10 in unit 3.
		 */
		private void setTPBoxContent(int progress, String module)
		{
			Exercise tpex = ExerciseFactory.Instance.getTPExerciseByModulename(module);
			
			
			tpIcon.setImageBitmap(ImageProvider.getInstance().getBitmap("exercise_selection/icons/" + tpex.module, Dsp.sc(90), Dsp.sc(90)));
		    tpCaption.setText(L10N.loc("ExerciseListView_lbl_Trainingsplan"));
		    tpExercise.setText(tpex.getName());
		    int exindex = (progress % Constants.TRAININGPLAN_UNITSIZE) + 1;
		    
		    this.tpExNumber.setText(L10N.loc("trainingplan_exercise_index", new String[]{""+exindex, ""+Constants.TRAININGPLAN_UNITSIZE}));
		    int index = progress / Constants.TRAININGPLAN_UNITSIZE + 1;
		     tpUnit.setText(L10N.loc("ExerciseListView_lbl_Einheit", new Object[]{index}));
		     tpDescription.setText(tpex.getTP_Title());
		}
	    
		 /**
		  * Sets the flag, replaces the card text with the countdown, and dims the icon to 30% at
		  * once. setFillAfter keeps it dimmed after the zero-length animation.
		  */
		 private void disableTP()
		    {
		    	   tpIsDisabled = true;
		    	   tpUpdateCountdownLabel();
		    	   
		    	   // FADE OUT
				      AlphaAnimation alphaChange = new AlphaAnimation(1.0f, 0.3f);
				      alphaChange.setDuration(0);
				      alphaChange.setFillAfter(true);
				      tpIcon.startAnimation(alphaChange);
				      
				      
				      
		    }
		 
		    /**
		     * Read by updateTPBox's delayed runnable, so a slide that finishes during a break
		     * leaves the button disabled.
		     */
		    private boolean tpIsDisabled = false;
		    /**
		     * Appends a fresh card, so the tp* fields, the undimmed icon and the text settings
		     * below all apply to that new card. updateTPBox then fills it and the flipper slides
		     * to it. Progress normally has not changed since onResume recorded it, so that fill is
		     * direct.
		     */
		    private void enableTP()
		    {
		    	tpIsDisabled = false;
		    	
		 	   tpPager.addView(createTpBox());
		 	   tpDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(18));
		 	   tpDescription.setLines(3);
		 	   
		 	   
		 	    // FADE IN
		 	      AlphaAnimation alphaChange = new AlphaAnimation(0.3f, 1.0f);
		 	      alphaChange.setDuration(0);
		 	      alphaChange.setFillAfter(true);
		 	      tpIcon.startAnimation(alphaChange);
		 	      
		 	      
		 	      
		 	      updateTPBox();
		 	      tpButton.setEnabled(true);
		 	      tpPager.showNext();
		    }
		    
		    /**
		     * Splits the tenths into clock parts for the localized break text. For example, 905
		     * tenths is 90 s, which gives hours 0, vm 1 and seconds 30.
		     */
		    private void tpUpdateCountdownLabel()
		    {
		    	int vh = deziSecondsToNextExercise / 10 / 3600;
		    	int vm = (deziSecondsToNextExercise / 10 / 60   );
    			int vs = (deziSecondsToNextExercise / 10) % 60;
    			
		    
    			String content = L10N.loc("Trainingsplan_break_text", new Object[]{vh, vm, vs});
    			tpDescription.setText(content);
    			
    			
    			// The pause bitmap is loaded once and reused on every one-second tick.
    			if (pause_image == null)
    				pause_image = ImageProvider.getInstance().getBitmap("exercise_selection/break_icon", Dsp.sc(80), Dsp.sc(90));
    			
		    	
		    	this.tpIcon.setImageBitmap(pause_image);
		    	
		    	
		    	tpExercise.setText(L10N.loc("Trainingsplan_break_head"));
		    	
		    	// The button is disabled again on every tick, so nothing re-enables it while the
		    	// break lasts.
		    	tpButton.setEnabled(false);
		    	
		    	tpDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(18));
		    	tpDescription.setLines(3);
		    }
			
		    /**
		     * Reads the stored rating status, falling back to APPRATER_FIRSTSHOW when the flag is
		     * empty. A negative value turns the dialog off. Otherwise the dialog appears only when
		     * plan progress equals that number exactly.
		     */
		    private void checkRater()
		    {
		    	String rater_string = AppSettingsStore.getFlag("appraterStatus");
		    	if (rater_string.equals(""))
		    		rater_string = Constants.APPRATER_FIRSTSHOW;
		    	
		    	
				int rater = Integer.parseInt(rater_string);
				
				if (rater >= 0)
					if (UserStore.getCurrentUser().getTrainingPlanProgress() == rater)
				{
					//RATE
					AppUsageStore.logEvent(80);
					AppRaterDialog d = new AppRaterDialog(this);
					d.show();
				}
		    }
}
