/*
 * Builds one multiple-choice question screen as a single RelativeLayout: a numbered header bar,
 * the bold question text, and an area where a grey backdrop and the lettered answer rows slide in,
 * react to a tap, show a right or wrong verdict and slide away. Control runs through a chain of
 * animation callbacks. expandAnswers shows the rows, and a tap in onClick records the index in
 * selected and fades the other rows. moveAnswerTop then slides the chosen row up and reports it
 * through QandaListener.answerSelected, after which showFeedback fades in a verdict and leads to
 * collapseAnswers and QandaListener.questionFinished. showFeedback and collapseAnswers index
 * answer[selected], so they only work after a row has been tapped.
 */
package com.cytevo.readingtrainer.exercises.reader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.contentproviders.TextQuestion;
import com.cytevo.readingtrainer.meta.gui.SLMBButton;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public class QandaView extends RelativeLayout implements View.OnClickListener {

	/**
	 * One row per answer, in the order of tQ's answers; each row and its letter button carry the
	 * same index as tag, so onClick gets that index whichever of the two is hit.
	 */
	RelativeLayout [] answer;
	/**
	 * answers holds the tappable rows; answersBack is the grey box drawn behind them, later used
	 * for the verdict and finally for the chosen row. Both start GONE with the same height, so
	 * they slide together in expandAnswers.
	 */
	RelativeLayout answers,answersBack;
	QandaListener listener;
	/**
	 * Index of the tapped answer, -1 until onClick runs.
	 */
	private int selected =-1;
	
	public QandaView(Context con,TextQuestion tQ,int nr,int nq,QandaListener listener) {
		super(con);
		this.listener=listener;
		// display qanda
		TextView view=new TextView(con);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp.scaleTextSize(25));
		// Header text is the localized label filled with nr.
		view.setText(L10N.loc("PowerReader_lbl_questions",new Object[]{nr}));
		view.setPadding(Dsp.sc(16),0,0,0);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setBackgroundColor(SLMBColors.B_GREEN);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				Dsp.sc(48));
		addView(view,para);
		
		TextView txt=new TextView(con);
		txt.setTextColor(Color.BLACK);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp.scaleTextSize(20));
		txt.setText(tQ.getQuestion());
		txt.setPadding(Dsp.sc(16),Dsp.sc(16), Dsp.sc(16),Dsp.sc(16));
		txt.setBackgroundColor(SLMBColors.E_LIGHT_GREY);
		// Fixed id so that aLayout can be placed BELOW this text.
		txt.setId(114);
		txt.setTypeface(null, Typeface.BOLD);
		para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		para.topMargin=Dsp.sc(48);
		
		addView(txt,para);
		
		RelativeLayout aLayout = new RelativeLayout(con);
		// Fixed-height holder for the answer header and the two sliding boxes; the boxes get a top
		// margin of Dsp.sc(48) so they start beneath the header.
		para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,Dsp.sc(320));
		para.topMargin=Dsp.sc(8);
		para.addRule(RelativeLayout.BELOW,txt.getId());
		addView(aLayout,para);
		
		view=new TextView(con);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp.scaleTextSize(25));
		view.setText(L10N.loc("PowerReader_lbl_answer"));
		view.setPadding(Dsp.sc(16),0,0,0);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setBackgroundColor(SLMBColors.B_GREEN);
		
		answersBack=new RelativeLayout(con);
		answersBack.setBackgroundColor(SLMBColors.E_LIGHT_GREY);
		answersBack.setVisibility(View.GONE);
		// Height grows by 64 per answer plus 16, so three answers give Dsp.sc(3*64+16) =
		// Dsp.sc(208).
		para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,Dsp.sc(tQ.getAnswers().length*64+16));
	
	
		para.topMargin=Dsp.sc(48);
		aLayout.addView(answersBack,para);
		
		answers=new RelativeLayout(con);
		answers.setVisibility(View.GONE);
		para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,Dsp.sc(tQ.getAnswers().length*64+16));
		para.topMargin=Dsp.sc(48);
		aLayout.addView(answers,para);
		
		// The answer header is added last, so RelativeLayout draws it above answers and
		// answersBack while they slide in from above.
		para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,Dsp.sc(48));
		aLayout.addView(view,para);
		
		String[] a=tQ.getAnswers();
		
		answer=new RelativeLayout[a.length];
		for (int i=0;i<a.length;i++) {
			answer[i]=new RelativeLayout(con);
			
			answer[i].setOnClickListener(this);
			answer[i].setTag(i);
			
			// Rows are 80 tall but spaced 64 apart, so neighbouring rows overlap by 16; row i
			// starts at i*Dsp.sc(64).
			para= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Dsp.sc(80));
			para.topMargin=i*Dsp.sc(64);
			answers.addView(answer[i],para);

			SLMBButton btn=new SLMBButton(con, SLMBColors.A_BLUE);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp.scaleTextSize(25));
			btn.setTypeface(null, Typeface.BOLD);
			// The label is the char at a base code point plus i, so with base 0x41 the rows read
			// A, B, C and so on; Russian uses a different base.
			if (L10N.getCurrentLanguageCode().equals("ru")) btn.setText(""+((char)(i+0x0410)));
			else btn.setText(""+((char)(i+0x41)));
			btn.setTag(i);
			// Id 100+i lets moveAnswerTop find this button again through findViewById.
			btn.setId(100+i);
			
			btn.setOnClickListener(this);
			
			para= new RelativeLayout.LayoutParams(Dsp.sc(48),Dsp.sc(48));
			para.addRule(RelativeLayout.CENTER_VERTICAL);
			para.leftMargin=Dsp.sc(16);
			answer[i].addView(btn,para);
			
			TextView tView=new TextView(con);
			tView.setTextColor(Color.BLACK);
			tView.setTextSize(TypedValue.COMPLEX_UNIT_PX,Dsp.scaleTextSize(20));
			tView.setGravity(Gravity.CENTER_VERTICAL);
			tView.setText(a[i]);
			para= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			// The answer text starts to the right of the 48-wide button that sits at left margin
			// 16.
			para.leftMargin=Dsp.sc(80);
			para.rightMargin=Dsp.sc(16);
			answer[i].addView(tView,para);
		}
	}

	/**
	 * Adds a cross or a checkmark image and a localized verdict to answersBack, then fades them
	 * in; the end of the fade starts collapseAnswers. correct only picks which pair is shown, and
	 * scoring is left to the caller.
	 */
	public void showFeedback(boolean correct) {
		ImageView img;
		TextView txt;
		RelativeLayout.LayoutParams para;
		if(!correct){
			img = ImageProvider.getInstance().getBmpImageView(
					"exercise/mfi_cross_red",Dsp.sc(80), Dsp.sc(80));
			para = new RelativeLayout.LayoutParams(Dsp.sc(80), Dsp.sc(80));
			para.topMargin=Dsp.sc(101);
			para.addRule(RelativeLayout.CENTER_HORIZONTAL);
			answersBack.addView(img, para);
			
			txt = new TextView(getContext());
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(40));
			txt.setTypeface(null, Typeface.BOLD);
			txt.setText(L10N.loc("slmb_incorrect"));
			txt.setTextColor(SLMBColors.G_RED);
			para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			para.topMargin=Dsp.sc(200);
			para.addRule(RelativeLayout.CENTER_HORIZONTAL);
			answersBack.addView(txt,para);
		} else {
		img = ImageProvider.getInstance().getBmpImageView(
				"exercise/mfi_checkmark_green", Dsp.sc(80), Dsp.sc(87));
		para = new RelativeLayout.LayoutParams(Dsp.sc(80), Dsp.sc(87));
		para.topMargin=Dsp.sc(98);
		para.addRule(RelativeLayout.CENTER_HORIZONTAL);
		answersBack.addView(img, para);
		
		
		txt = new TextView(getContext());
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(40));
		txt.setTypeface(null, Typeface.BOLD);
		txt.setText(L10N.loc("slmb_correct"));
		txt.setTextColor(SLMBColors.B_GREEN);
		para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		para.topMargin=Dsp.sc(200);
		para.addRule(RelativeLayout.CENTER_HORIZONTAL);
		answersBack.addView(txt,para);
		}
		
		
		//move box and its contents up if there are not 4 answers
		if(answer.length<4){
			
			// With fewer than four answers the box is set to the four-answer height, 4*64+16 =
			// 272, so the verdict at topMargin 200 has room. It then slides down from above by the
			// missing rows; for example, two answers start Dsp.sc(128) higher.
			answersBack.getLayoutParams().height=Dsp.sc(272);
			
			TranslateAnimation translate = new TranslateAnimation(
					0, 0, -Dsp.sc(64*(4-answer.length)), 0);
			translate.setDuration(500);
			translate.setFillAfter(true);
			answersBack.startAnimation(translate);
		}
		
		// One animation instance fades both the image and the text over 1000 ms, and its end
		// listener starts collapseAnswers.
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(1000);
		alpha.setFillAfter(true);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				collapseAnswers();
			}
			 @Override public void onAnimationRepeat(Animation animation) {}
		     @Override public void onAnimationStart(Animation animation) {}
		});
		
		img.setBackgroundColor(Color.TRANSPARENT);
		
		txt.startAnimation(alpha);
		img.startAnimation(alpha);
	}

	
	/**
	 * Fades every row except which to transparent over 500 ms, kept hidden by fillAfter, and
	 * chains to moveAnswerTop when the fade ends.
	 */
	private void animateSelection(int which) {
		
		//fade out all non-selected answers
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(500);
		alpha.setFillAfter(true);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationEnd(Animation animation) {
				moveAnswerTop();
			}
			@Override public void onAnimationRepeat(Animation animation) {}
		    @Override public void onAnimationStart(Animation animation) {}
		});
		
		for (int i=0; i<answer.length; i++){
			if(i!=which)
				answer[i].startAnimation(alpha);
		}
		
	}
	
	/**
	 * Slides the selected row up by selected*Dsp.sc(64), exactly its own top margin, so it ends
	 * where row 0 sits; for example, selected=2 moves it up 2*Dsp.sc(64). Its letter button turns
	 * green first, and when the slide ends the listener, if set, gets answerSelected(selected).
	 */
	private void moveAnswerTop(){

		//move selected answer on top of other answer-boxes
		TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -selected*Dsp.sc(64));
		translate.setDuration(500);
		translate.setFillAfter(true);
		translate.setInterpolator(new DecelerateInterpolator());
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationEnd(Animation animation) {			
				if (listener!=null) listener.answerSelected(selected);
			}
			 @Override public void onAnimationRepeat(Animation animation) {}
		     @Override public void onAnimationStart(Animation animation) {}
		});
		answer[selected].findViewById(100+selected).setBackgroundColor(SLMBColors.B_GREEN);
		answer[selected].startAnimation(translate);
	
	}

	/**
	 * Makes both boxes visible and slides them down into place from one box height above, over 400
	 * ms. The same animation object drives both boxes so they stay aligned. QandaAnimationListener
	 * calls this when its own animation ends.
	 */
	public void expandAnswers(){
		answersBack.setVisibility(View.VISIBLE);
		answers.setVisibility(View.VISIBLE);
		TranslateAnimation translate = new TranslateAnimation(
				0, 0,
				-answers.getLayoutParams().height, 0);
		translate.setInterpolator(new DecelerateInterpolator());
		translate.setDuration(400);
		translate.setFillEnabled(false);
		answers.startAnimation(translate);
		answersBack.startAnimation(translate);
	}
	
	 /**
	  * Moves the chosen row into answersBack, then slides answersBack up by its own height so the
	  * box, verdict and row leave together. fillAfter keeps them out of view, and the end of the
	  * slide reports questionFinished.
	  */
	 private void collapseAnswers(){
		TranslateAnimation translate = new TranslateAnimation(
										0, 0, 
										0, -answersBack.getLayoutParams().height);
		translate.setInterpolator(new DecelerateInterpolator());
		translate.setDuration(400);
		translate.setFillEnabled(false);
		translate.setFillAfter(true);
		translate.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationEnd(Animation animation) {
			
					if (listener!=null) listener.questionFinished();
			
			}
			@Override public void onAnimationRepeat(Animation animation) {}
		    @Override public void onAnimationStart(Animation animation) {}
		});
		RelativeLayout.LayoutParams oldLp = (LayoutParams) answer[selected].getLayoutParams();
		// The fresh params copy only width and height and drop the i*64 top margin, so inside
		// answersBack the row sits at the top, where moveAnswerTop had drawn it.
		RelativeLayout.LayoutParams newLp = new RelativeLayout.LayoutParams(oldLp.width, oldLp.height);
		// A view can have only one parent, so the row must leave answers before addView, which
		// would otherwise throw.
		answers.removeView(answer[selected]);
		answersBack.addView(answer[selected], newLp);
		answersBack.startAnimation(translate);
		
	}

	@Override
	public void onClick(View v) {
		
		// buttons freeze!
		for (int i=0; i<answer.length; i++) {
			// Disabling every row and each of its children stops a second tap from restarting the
			// chain while the animations run.
			answer[i].setEnabled(false);
			for (int c=0; c<answer[i].getChildCount(); c++)
				answer[i].getChildAt(c).setEnabled(false);
		}
		
		// The tag is the answer index set in the constructor, whether v is the row or its button.
		int which=(Integer) v.getTag();

		selected=which;
		
		animateSelection(which);
		
	}
	
	/**
	 * answerSelected fires after the chosen row has slid up; questionFinished fires after the
	 * whole box has slid away.
	 */
	public interface QandaListener {
		public void answerSelected(int which);
		public void questionFinished();
	}
	
	/**
	 * Animation listener that calls expandAnswers on the given view when its animation ends, so
	 * the answers slide in after some other animation. Its start and repeat callbacks do nothing.
	 */
	public static class QandaAnimationListener implements Animation.AnimationListener {
		QandaView view;
		public QandaAnimationListener(QandaView v) {
			view=v;
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			view.expandAnswers();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
}
