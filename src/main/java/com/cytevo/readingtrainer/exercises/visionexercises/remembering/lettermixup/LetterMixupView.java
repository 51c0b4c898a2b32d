/*
 * Shows the letter-mixup word and, after a wrong answer, slides in a panel of three crosses that
 * marks how many attempts on the current word have failed. onCreate builds the panel once inside
 * tokenView. handleItemFeedback reads tokenWrongs from the model to choose which crosses turn red.
 * A right answer goes to the standard RememberingView handling. A wrong one animates the panel in
 * and out, then hides the word and calls afterMFICompleted, except on the third miss, when the
 * correct word is shown with the standard feedback instead.
 */
package com.cytevo.readingtrainer.exercises.visionexercises.remembering.lettermixup;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.exercises.ExerciseController;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionFeedback;
import com.cytevo.readingtrainer.exercises.visionexercises.remembering.RememberingView;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

public class LetterMixupView extends RememberingView{

    /**
     * The panel stays null unless onCreate finds exerciseFieldLayout set, and handleItemFeedback
     * uses it without a null check.
     */
    RelativeLayout crosses;
    /**
     * Each red cross sits on top of the white cross at the same position; after a wrong answer
     * exactly one cross of each pair is visible.
     */
    ImageView[] redCross;
    ImageView[] whiteCross;

    // one word: the words strip, which the cross panel fits, with the letter count as hint
    public LetterMixupView()
    {
        isWordsExercise = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The null check stops a repeated onCreate from adding a second panel.
        if (crosses == null && exerciseFieldLayout != null)
        {
            crosses = new RelativeLayout(this);
            crosses.setVisibility(View.INVISIBLE);
            crosses.setBackgroundColor(SLMBColors.A_BLUE);
            // A width of 180 fits three 50-wide crosses: the last one ends at 7+60*2+50 = 177.
            RelativeLayout.LayoutParams crossesLayout = new RelativeLayout.LayoutParams(Dsp.sc(180), Dsp.sc(64));

            tokenView.addView(crosses, crossesLayout);

            redCross = new ImageView[3];
            whiteCross = new ImageView[3];
            for (int i = 0; i < 3; i++)
            {
                redCross[i] = ImageProvider.getInstance().getBmpImageView("exercise/mfi_cross_red_mixup", Dsp.sc(50), Dsp.sc(50));
                whiteCross[i] = ImageProvider.getInstance().getBmpImageView("exercise/mfi_cross_white", Dsp.sc(50), Dsp.sc(50));
                RelativeLayout.LayoutParams crossParams = new RelativeLayout.LayoutParams(Dsp.sc(50), Dsp.sc(50));
                // Left margins come to 7, 67 and 127 scaled units, leaving a gap of 10 between
                // crosses.
                crossParams.leftMargin = Dsp.sc(7) + Dsp.sc(60) * i;
                crossParams.topMargin = Dsp.sc(7);

                redCross[i].setVisibility(View.INVISIBLE);
                // White is added before red so that the red cross draws over it in the same spot.
                crosses.addView(whiteCross[i], crossParams);
                crosses.addView(redCross[i], crossParams);
            }
        }
    }

    @Override
    protected ExerciseController createController() {
        return new LetterMixupController(this);
    }

    @Override
    public void handleItemFeedback(VisionFeedback feedback)
    {
        boolean right = true;
        // The answer counts as right only if every entry of feedback.right is true.
        for (boolean b : feedback.right)
            right &= b;

        if (right)
        {
            super.handleItemFeedback(feedback);
        }
        else
        {
            // show crosses
            final int wrongs = ((LetterMixupModel)controller.getModel()).tokenWrongs;
            // Example: with 2 wrongs, crosses 0 and 1 show red and cross 2 shows white.
            for (int i = 0; i < 3; i++)
            {
                redCross[i].setVisibility(i < wrongs ? View.VISIBLE : View.INVISIBLE);
                whiteCross[i].setVisibility(i >= wrongs ? View.VISIBLE : View.INVISIBLE);
            }
            // On the third miss the correction replaces the scrambled word and stays visible, and
            // the end-of-animation callback below skips hideContent and afterMFICompleted.
            if (wrongs == 3)
            {
                tokenView.setContent(feedback.correction[0]);
                showStdFeedbackAnimation(feedback);
                tokenView.showContent();
            }
            crosses.setVisibility(View.VISIBLE);

            // The panel slides in from 180 to the left over 250 ms, then after a 1000 ms start
            // offset slides back out. Passing false to AnimationSet lets each part keep its own
            // interpolator.
            TranslateAnimation goin = new TranslateAnimation(-Dsp.sc(180),0 , 0, 0);
            goin.setDuration(250);
            goin.setInterpolator(new DecelerateInterpolator(1.3f));
            AnimationSet set = new AnimationSet(false);
            set.addAnimation(goin);

            TranslateAnimation out = new TranslateAnimation(0, -Dsp.sc(180) , 0, 0);
            out.setStartOffset(1000);
            out.setDuration(250);
            out.setInterpolator(new AccelerateInterpolator(1.3f));
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    crosses.setVisibility(View.INVISIBLE);
                    // wrongs is captured as final, so the callback acts on the count at the time
                    // of the feedback, not at the time the animation ends.
                    if (wrongs != 3)
                    {
                        tokenView.hideContent();
                        afterMFICompleted();
                    }
                }
            });
            set.addAnimation(out);
            crosses.startAnimation(set);
        }
    }

    @Override
    protected void onShown()
    {
        super.onShown();
    }

    @Override
    public void initExerciseField()
    {
        super.initExerciseField();
    }
}
