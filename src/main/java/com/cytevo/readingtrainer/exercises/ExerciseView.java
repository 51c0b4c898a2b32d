/*
 * Runs one exercise screen from setup to hand-off. onCreate gets the controller (built lazily
 * through createController), finds the exercise metadata and injects its settings, then builds the
 * hint bars, score labels, progress bar and countdown overlay and places them for portrait or
 * landscape. After controller.initField it starts a chain of animations in countdown(), where each
 * animation's end callback calls the next step until step 5 calls controller.start. The controller
 * then calls back updateProgress, updateScore, the hint setters, exerciseFieldPaging and
 * finishExercise, which can show a time-up overlay before opening ExercisePostScreen and
 * finishing. Pausing aborts the exercise and finishes the screen, and the countdown's last step
 * checks isFinishing before starting anything.
 */
package com.cytevo.readingtrainer.exercises;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cytevo.readingtrainer.Dsp;
import com.cytevo.readingtrainer.R;
import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseController;
import com.cytevo.readingtrainer.exercises.visionexercises.VisionExerciseModel;
import com.cytevo.readingtrainer.meta.Exercise;
import com.cytevo.readingtrainer.meta.ExerciseFactory;
import com.cytevo.readingtrainer.meta.ExerciseProgressBar;
import com.cytevo.readingtrainer.meta.ImageProvider;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.TrainingPlan;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;

/**
 * Abstract class for all visual representations of exercise modules.
 * Every exercise has a controller represented by the {@link ExerciseController} class,
 * which is instantiated at startup on basis of external info (which exercise shall be
 * executed).
 * <p>
 * After creating the controller, the activity behaves mainly as follows:
 * <ul><li> 1. create the visual representation
 *         <li> 2. show a short countdown
 *         <li> 3. call the controller's {@link ExerciseController#start} function
 *         <li> 4. by that, the controller fills/uses this view and interacts with it,
 *             <br>including showing the exercise result, which is the first post-screen at all
 * </ul>
 */
public abstract class ExerciseView extends HekuActivity {

    /**
     * Filled lazily by getController(); onCreate calls that getter before any direct use of this
     * field, so later code reads the field as already set.
     */
    protected ExerciseController controller;
    protected RelativeLayout background, screenLayout;
    protected RelativeLayout mainLayout, countdown, hintLayout1, hintLayout2;
    protected TextView hint1Label, scoreLabel, hint1DescriptionLabel;

    protected TextView hint2Label, hint2DescriptionLabel, scoreDesciptionLabel;
    protected RelativeLayout exerciseFieldLayout;
    protected View exerciseField;

    protected ViewFlipper flipper;
    protected ExerciseProgressBar exerciseProgressBar;


    /**
     * Unscaled left margin of the score description label in portrait; onCreate passes it through
     * Dsp.sc before use.
     */
    public static final int SCOREPOSX = 310;
    /**
     * Evaluates to 630 - 460 - 160 = 10.
     */
    public static final int SCOREPOSXR = 630 - 460 - 160;

    /**
     * Unscaled hint bar size as x = width, y = height: portrait uses both for each hint bar,
     * landscape uses only the height.
     */
    public static final Point HINTBARSIZE = new Point(448, 48);
    public static final Point LAND_HINT1DESCPOS = new Point(370, 15);
    public static final Point LAND_HINT1POS = new Point(480, 15);
    public static final Point LAND_SCOREPOS = new Point(530, 15);
    public static final Point LAND_SCOREPOSR = new Point(10, 15);
    public static final Point LAND_EXERCISEFIELDPOS = new Point(0, 10 + 45);

    /**
     * Invoked only from getController() in this class, and only while the controller field is
     * still null.
     */
    protected abstract ExerciseController createController();

    public abstract void updateHintLabels();

    public abstract void initExerciseField();

    /**
     * Getter for the controller, such that a {@link ExerciseController}
     * is created, if not yet existing.
     */
    public ExerciseController getController() {
        // Lazy creation: the first call stores the new controller and every later call returns
        // that same instance.
        if (controller == null) {
            controller = createController();
        }
        return controller;
    }

    /**
     * Initialize the rendered view by creating all necessary graphical components
     * like labels, rectangles etc.-
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dsp is prepared before any of its scaling helpers (sc, scaleTextSize, getGapY) are used
        // further down.
        Dsp.tryInit(this);
        super.onCreate(savedInstanceState);
        // The whole setup, including the countdown, is skipped when the saved state carries
        // showTurnAnim set to true; in that case no views are built in this method.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("showTurnAnim")) {
            // basic initializing
            Bundle extras = getIntent().getExtras();
            // isTp picks the metadata source: the training plan's current module, or a lookup by
            // the controller's module identifier.
            boolean isTp = extras.getBoolean("isTp");
            // Called for its side effect: it fills the controller field, which the lookups below
            // read through getModuleIdentifier().
            getController();
            if (isTp) {
                Exercise metaInfo = TrainingPlan.Instance.getCurrentModule();
                metaInfo.injectSettings(this);
            } else {
                Exercise metaInfo;
                // Lookup order is the single-exercise map, then the reader map, then the warmup
                // map; the first non-null hit wins.
                metaInfo = ExerciseFactory.Instance.einzeluebungen.get(controller
                        .getModuleIdentifier());
                if (metaInfo == null) {
                    metaInfo = ExerciseFactory.Instance.reader.get(controller.getModuleIdentifier());
                }
                if (metaInfo == null) {
                    metaInfo = ExerciseFactory.Instance.warmup.get(controller.getModuleIdentifier());
                }
                // The found metadata gets this view so it can apply its settings to the exercise
                // before the layout is built.
                metaInfo.injectSettings(this);
            }

            background = new RelativeLayout(this);
            // The inflated layout comes back as a RelativeLayout and becomes the content view;
            // every findViewById below depends on it.
            screenLayout = (RelativeLayout) Dsp.getActivityLayout(R.layout.exercise_view, this, controller.exercise.getName(), background);
            setContentView(screenLayout);

            mainLayout = (RelativeLayout) findViewById(R.id.llActivityRoot);
            hintLayout1 = (RelativeLayout) findViewById(R.id.hintLayout1);
            hintLayout1.setBackgroundColor(SLMBColors.C_DARK_GREY);

            hintLayout2 = (RelativeLayout) findViewById(R.id.hintLayout2);
            // Only hintLayout2 is null-checked here; the other views found below are used
            // directly.
            if (hintLayout2 != null) {
                hintLayout2.setBackgroundColor(SLMBColors.C_DARK_GREY);
            }

            hint1DescriptionLabel = (TextView) findViewById(R.id.tvHint1DescriptionLabel);
            hint1DescriptionLabel.setBackgroundColor(SLMBColors.B_GREEN);

            hint1Label = (TextView) findViewById(R.id.tvHint1Label);

            hint2DescriptionLabel = (TextView) findViewById(R.id.tvHint2DescriptionLabel);
            hint2DescriptionLabel.setBackgroundColor(SLMBColors.B_GREEN);

            hint2Label = (TextView) findViewById(R.id.tvHint2Label);
            scoreLabel = (TextView) findViewById(R.id.tvScoreLabel);
            scoreDesciptionLabel = (TextView) findViewById(R.id.tvScoreDescriptionLabel);

            flipper = (ViewFlipper) findViewById(R.id.exerciseFieldFlipper);
            exerciseFieldLayout = (RelativeLayout) findViewById(R.id.exerciseField);

            // adjust label size
            float textSize = Dsp.scaleTextSize(20);

            // The size is already scaled by Dsp, so COMPLEX_UNIT_PX makes Android take it as raw
            // pixels instead of scaling it a second time.
            hint1Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            hint2Label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            hint1DescriptionLabel
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            hint2DescriptionLabel
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            scoreDesciptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // countdown
            countdown = new RelativeLayout(this);
            // The countdown box is a square of Dsp.sc(260) holding the rotating image and the
            // number on top of it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Dsp.sc(260),
                    Dsp.sc(260));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Half of Dsp.getGapY() is added so the box keeps its place when the scaled layout
            // leaves spare vertical space.
            params.topMargin = Dsp.sc(273) + Dsp.getGapY() / 2;
            screenLayout.addView(countdown, params);

            ImageView rotator = ImageProvider.getInstance().
                    getBmpImageView("exercise/countdown_rotater", Dsp.sc(260), Dsp.sc(260));
            RelativeLayout.LayoutParams rotlp = new RelativeLayout.LayoutParams(
                    Dsp.sc(260), Dsp.sc(260));
            // The ids 3 and 2 (below) are how countdown() finds the rotator and the number again;
            // changing either breaks those lookups.
            rotator.setId(3);
            countdown.addView(rotator, rotlp);

            TextView countdownText = new TextView(this);
            RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            countdownText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(130));
            // Starts at "3", the same number the first rotation step writes (4 - 1).
            countdownText.setText("3");
            countdownText.setTextColor(SLMBColors.A_BLUE);
            countdownText.setId(2);
            countdownText.setIncludeFontPadding(false);
            countdown.addView(countdownText, textparams);
            // Kept invisible until countdown(0) makes it visible and fades it in.
            countdown.setVisibility(View.INVISIBLE);

            // create progress bar
            exerciseProgressBar = new ExerciseProgressBar(this, 100, false);
            exerciseProgressBar.setId(999);
            RelativeLayout.LayoutParams layoutParameter = exerciseProgressBar
                    .createLayoutParams();
            layoutParameter.leftMargin = Dsp.sc(8);
            layoutParameter.addRule(RelativeLayout.CENTER_VERTICAL);
            // The progress bar sits inside the first hint bar, 8 scaled pixels from its left edge
            // and vertically centred.
            hintLayout1.addView(exerciseProgressBar, layoutParameter);

            // reverse portrait is laid out like portrait
            int orientation = getRequestedOrientation();
            // Reverse portrait is folded into portrait so both share one branch below.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }

            // Portrait stacks the two hint bars 16 and 80 scaled pixels from the top and puts the
            // exercise field below hintLayout2.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

                RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) hintLayout1
                        .getLayoutParams();

                p1.leftMargin = Dsp.sc(16);
                p1.topMargin = Dsp.sc(16);
                p1.width = Dsp.sc(HINTBARSIZE.x);
                p1.height = Dsp.sc(HINTBARSIZE.y);

                RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) hintLayout2
                        .getLayoutParams();

                p2.leftMargin = Dsp.sc(16);
                p2.topMargin = Dsp.sc(80);
                p2.width = Dsp.sc(HINTBARSIZE.x);
                p2.height = Dsp.sc(HINTBARSIZE.y);

                RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) scoreLabel
                        .getLayoutParams();
                p3.rightMargin = Dsp.sc(10);
                scoreLabel.setText("0");

                RelativeLayout.LayoutParams p4 = (RelativeLayout.LayoutParams) scoreDesciptionLabel
                        .getLayoutParams();
                p4.leftMargin = Dsp.sc(SCOREPOSX);
                scoreDesciptionLabel.setText(L10N.loc("SLMB_score"));

                RelativeLayout.LayoutParams p5 = (RelativeLayout.LayoutParams) exerciseFieldLayout
                        .getLayoutParams();
                p5.addRule(RelativeLayout.BELOW, hintLayout2.getId());
                p5.leftMargin = Dsp.sc(16);
                p5.topMargin = Dsp.sc(16);
                // The field width comes from Dsp rather than from the layout, so the field matches
                // the width Dsp computes for exercises.
                p5.width = Dsp.getExerciseFieldWidth();
            } else {
                // Landscape stretches the first hint bar across the screen with 16-pixel margins
                // and splits its right part with the divider.
                RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) hintLayout1
                        .getLayoutParams();

                int m1 = Dsp.sc(16);
                p1.rightMargin = m1;
                p1.topMargin = m1;
                p1.leftMargin = m1;
                p1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                p1.height = Dsp.sc(HINTBARSIZE.y);

                View divider = findViewById(R.id.divider);
                // A missing divider means a layout without it was inflated. The early return skips
                // initField and the countdown, so no exercise starts.
                if (divider == null) {
                    // wrong layout rendered, rotation lock discovered
                    Toast.makeText(this,
                            L10N.loc("msg_rotationlock_discovered"), Toast.LENGTH_LONG)
                            .show();
                    finish();
                    return;
                }

                // Example with Dsp.sc returning its input and a width of 1280: fw = 1280 - 32 -
                // 462 = 786.
                int fw = Dsp.displayMetricsWidth - Dsp.sc(32);
                fw -= Dsp.sc(462); // remaining space

                RelativeLayout.LayoutParams divp = (RelativeLayout.LayoutParams) divider
                        .getLayoutParams();
                int gapwidth = divp.width;
                // Centres the divider in the remaining space: with fw = 786 and a divider width of
                // 2, rightMargin = (786 - 2) / 2 = 392.
                divp.rightMargin = (fw - gapwidth) / 2;

                // Left edge of the second half: 462 + 786 / 2 = 855 in the example, so the labels
                // below start at 855 + 16.
                int divOffset = Dsp.sc(462) + fw / 2;
                int width2 = fw / 2;

                RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) hint1DescriptionLabel
                        .getLayoutParams();
                p2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                p2.leftMargin = divOffset + Dsp.sc(16);
                // Hint 1 texts start hidden in landscape; setHint1Text and setHint1DescText show
                // them once they get a non-empty string.
                hint1DescriptionLabel.setVisibility(View.INVISIBLE);

                RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) hint1Label
                        .getLayoutParams();
                p3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                p3.rightMargin = Dsp.sc(16);
                hint1Label.setVisibility(View.INVISIBLE);

                RelativeLayout.LayoutParams p4 = (RelativeLayout.LayoutParams) scoreDesciptionLabel
                        .getLayoutParams();
                p4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                p4.leftMargin = divOffset + Dsp.sc(16);

                RelativeLayout.LayoutParams p5 = (RelativeLayout.LayoutParams) scoreLabel
                        .getLayoutParams();
                p5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                p5.rightMargin = Dsp.sc(16);
                scoreLabel.setText("0");
                scoreDesciptionLabel.setText(L10N.loc("SLMB_score"));

                // p7 is the same params object as p4, so this sets the score description's right
                // margin as well.
                RelativeLayout.LayoutParams p7 = (RelativeLayout.LayoutParams) scoreDesciptionLabel
                        .getLayoutParams();

                p7.rightMargin = Dsp.sc(16);

            }
            // A transparent root lets the background handed to Dsp.getActivityLayout show through.
            mainLayout.setBackgroundColor(Color.TRANSPARENT);
            mainLayout.requestLayout();

            flipper.setDrawingCacheEnabled(true);

            setKeepScreenOn(true);

            // The field is set up before the countdown so it is in place when controller.start()
            // runs at the end of the countdown.
            controller.initField();

            // With the fadeIn flag, a light grey cover fades out over 300 ms and the countdown
            // starts only when that fade ends; otherwise the countdown starts at once.
            if (savedInstanceState != null && savedInstanceState.getBoolean("fadeIn")) {
                final ImageView fadeBg = new ImageView(this);
                RelativeLayout.LayoutParams opaqueBgLayout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                fadeBg.setLayoutParams(opaqueBgLayout);
                fadeBg.setBackgroundColor(SLMBColors.E_LIGHT_GREY);
                screenLayout.addView(fadeBg);

                AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
                fadeOut.setDuration(300);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        // GONE removes the cover from layout and drawing after the fade.
                        fadeBg.setVisibility(View.GONE);

                        // start the countdown
                        countdown(0);
                    }
                });

                fadeBg.startAnimation(fadeOut);
            } else {
                // start the countdown
                countdown(0);
            }

            // Reports the screen name to the app tracker once setup has finished.
            SchnellerlesenApp.getAppTracker().sendScreenView("ExerciseView");
        }
    }

    @Override
    protected void onPause() {
        // Any pause ends the exercise for good: it is aborted and the screen finishes rather than
        // resuming later.
        super.onPause();

        getController().abortExercise();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After a pause, abortExercise has already run in onPause, so it is called a second time
        // here.
        controller.abortExercise();
    }

    /**
     * called from the controller. controller informed the exercise view about
     * a progress update.
     *
     * @param progress progress in the range [0,1]
     */
    public void updateProgress(double progress) {
        // The cast binds to progress before the multiplication: 0.42 becomes 0.42f * 100 = 42, on
        // the bar's 0 to 100 scale.
        exerciseProgressBar.setProgress((float) progress * 100);
    }

    /**
     * Called from the controller. Informs the exercise view about score update.
     *
     * @param score score in arbitrary range
     */
    public void updateScore(double score) {
        // The int cast drops the fraction toward zero: 12.9 shows "12" and -3.7 shows "-3".
        scoreLabel.setText(((int) score) + "");
    }

    /**
     * Signalize the exercise view, that paging of fields is wished.
     */
    public void exerciseFieldPaging() {
        // ViewFlipper's showNext moves to the next child and wraps to the first after the last
        // one.
        flipper.showNext();
    }

    /**
     * Exercises, which want to inject a time-is-up-screen, overwrite
     * this stub.
     *
     * @return <code>True</code>, if showing the time-up-screen is wished.
     */
    protected boolean getShowTimeUp() {
        // Default of false sends finishExercise straight to the post screen.
        return false;
    }

    /**
     * called from the controller. controller tells the exercise view, that the
     * exercise finished. the view shows the post screen, optionally after a
     * time-is-up notice.
     */
    public void finishExercise() {

        // Time-up path: the notice is shown first, and its animation's end callback opens the post
        // screen.
        if (getShowTimeUp()) {
            showTimeUp();
        } else {
            showExercisePostScreen();
        }
    }

    /**
     * Builds a full-screen overlay with a stopwatch image and a localized label, hides the
     * exercise field and, when the label's animation ends, opens the post screen.
     */
    private void showTimeUp() {

        RelativeLayout.LayoutParams fp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout timeIsUp = new RelativeLayout(this);

        // add the stopwatch
        ImageView clock = ImageProvider.getInstance().
                getBmpImageView("exercise/stopwatch_time_up", Dsp.sc(176), Dsp.sc(200));
        RelativeLayout.LayoutParams clockLayout = new RelativeLayout.LayoutParams(
                Dsp.sc(176), Dsp.sc(200));
        // Like the countdown, the image is offset by half of each layout gap so it stays placed
        // when there is spare space.
        clockLayout.topMargin = Dsp.sc(224) + Dsp.getGapY() / 2;
        clockLayout.leftMargin = Dsp.sc(148) + Dsp.getGapX() / 2;
        timeIsUp.addView(clock, clockLayout);

        // add the time-is-up-label
        TextView time = new TextView(this);
        time.setText(L10N.loc("ExerciseTimeUp"));
        time.setTypeface(Typeface.DEFAULT_BOLD);
        time.setGravity(Gravity.CENTER_HORIZONTAL);
        time.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(80));
        time.setTextColor(SLMBColors.A_BLUE);
        time.setIncludeFontPadding(false);

        RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayout.topMargin = Dsp.sc(462) + Dsp.getGapY() / 2;

        timeIsUp.addView(time, textLayout);

        // start animation: hide content, show time-is-up-notice
        AlphaAnimation hideField = new AlphaAnimation(0.3f, 0f);
        hideField.setDuration(100);
        hideField.setFillAfter(true);
        exerciseFieldLayout.startAnimation(hideField);

        // The small 0.8 to 1 alpha change mostly acts as a 2200 ms pause before the end callback
        // opens the post screen.
        AlphaAnimation showText = new AlphaAnimation(0.8f, 1f);
        showText.setFillAfter(true);
        showText.setDuration(2200);
        showText.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                showExercisePostScreen();
            }
        });

        timeIsUp.startAnimation(showText);
        // The overlay is added after its animation is set, and it becomes visible once it is
        // attached.
        screenLayout.addView(timeIsUp, fp);
    }

    /**
     * Opens the post screen with the module, the training-plan flag and the two level values, then
     * finishes this screen.
     */
    private void showExercisePostScreen() {
        Intent action = new Intent(ExerciseView.this,
                ExercisePostScreen.class);

        action.putExtra("module", controller.getModuleIdentifier());
        action.putExtra("isTp", controller.isTPExercise());
        // Only vision exercises supply levels: the current one from their model and the old one
        // from the controller. Every other exercise sends 0 for both.
        if (controller instanceof VisionExerciseController) {
            VisionExerciseController c = (VisionExerciseController) controller;
            action.putExtra("initialLevel",
                    ((VisionExerciseModel) controller.getModel()).initialLevel);
            action.putExtra("initialLevelOld", c.getOldInitialLevel());
        } else {
            action.putExtra("initialLevel", 0);
            action.putExtra("initialLevelOld", 0);
        }
        startActivity(action);
        // Finishing keeps this screen off the back stack, so going back does not return to a
        // finished exercise.
        finish();
    }


    /**
     * Take care of showing a countdown before the exercise is
     * started. Then call controller's start function.
     */
    public void countdown(int param) {
        // Each step's animation end callback calls the next step, so the order is 0 (fade in), 1
        // to 3 (rotations), 4 (fade out), 5 (start).
        switch (param) {
            case 0:
                // Logs one usage event when the countdown begins; step 5 logs another when it
                // ends.
                AppUsageStore.logEvent(116);
                // Fade-in takes 50 ms of offset plus 150 ms, so step 1 begins about 200 ms after
                // step 0.
                Animation fadeIn = new AlphaAnimation(0f, 1f);
                fadeIn.setDuration(150);
                fadeIn.setStartOffset(50);
                fadeIn.setFillAfter(true);
                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        countdown(1);
                    }
                });

                countdown.setVisibility(View.VISIBLE);
                countdown.startAnimation(fadeIn);
                break;
            case 1:
            case 2:
            case 3:
                // Each step turns the image by 240 degrees from where the last one stopped: 0 to
                // 240, 240 to 480, then 480 to 720. The pivot is the centre of the countdown box.
                RotateAnimation rotate = new RotateAnimation(
                        240 * (param - 1), 240 * param,
                        countdown.getWidth() / 2,
                        countdown.getHeight() / 2);
                rotate.setInterpolator(new AccelerateDecelerateInterpolator());
                // 300 ms of offset plus 700 ms of turning make each step 1 s. With the fade-in and
                // fade-out, the countdown takes about 3.5 s.
                rotate.setDuration(700);
                rotate.setStartOffset(300);
                rotate.setFillEnabled(true);
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                        TextView countdownText = (TextView) countdown
                                .findViewById(2);
                        // Writes 3, 2 and 1 for steps 1, 2 and 3.
                        countdownText.setText("" + (4 - param));
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        countdown(param + 1);
                    }
                });
                View rotator = countdown.findViewById(3);
                rotator.startAnimation(rotate);
                break;
            case 4:
                // Fade-out takes 50 ms of offset plus 250 ms; the box is then set to GONE so it no
                // longer covers the field.
                Animation fadeOut = new AlphaAnimation(1f, 0f);
                fadeOut.setDuration(250);
                fadeOut.setStartOffset(50);
                fadeOut.setFillAfter(true);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        countdown.setVisibility(View.GONE);
                        countdown(5);
                    }
                });
                countdown.startAnimation(fadeOut);
                break;
            case 5:
                // The controller is started only here, after the whole animation chain has run.
                AppUsageStore.logEvent(117);
                // A screen left during the countdown (onPause finishes it) starts no exercise.
                if (!isFinishing())
                    controller.start();
                break;
        }
    }

    /**
     * If interested by countdown information,
     * this method can be overwritten.
     *
     * @param counter Countdowns' current state
     */
    public void updateCountdown(int counter) {
    }

    /**
     * Gives subclasses the bar built in onCreate; before onCreate builds it, this returns null.
     */
    protected ExerciseProgressBar getExerciseProgressBar() {
        return exerciseProgressBar;
    }

    /**
     * Uses the window flag, so the screen stays on only while this window is shown; onCreate turns
     * it on for the whole exercise.
     */
    public void setKeepScreenOn(boolean keep) {
        if (keep) {
            ExerciseView.this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ExerciseView.this.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Special exercises might want to inject a customized view before showing
     * the regular GUI. In the first place, this might be an instructional screen.
     */
    public void initView() {
    }

    /**
     * Sets the hint1 description label
     *
     * @param s Hint's description label text
     */
    public void setHint1DescText(String s) {
        // Null or empty text hides the label with INVISIBLE, which keeps its space in the layout.
        // Only INVISIBLE is switched back to VISIBLE here, so a label set to GONE stays hidden.
        if (! (s == null || s.equals(""))) {
            if (hint1DescriptionLabel.getVisibility() == View.INVISIBLE) {
                hint1DescriptionLabel.setVisibility(View.VISIBLE);
            }
            hint1DescriptionLabel.setText(s);
        } else {
            hint1DescriptionLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the hint2 description label
     *
     * @param s hint2 description textcontent
     */
    public void setHint2DescText(String s) {
        // Follows the same rule as setHint1DescText: null or empty text hides the label, and any
        // other text shows it and replaces its content.
        if (!(s == null || s.equals(""))) {
            if (hint2DescriptionLabel.getVisibility() == View.INVISIBLE) {
                hint2DescriptionLabel.setVisibility(View.VISIBLE);
            }
            hint2DescriptionLabel.setText(s);
        } else {
            hint2DescriptionLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the main hint text
     *
     * @param s Content for hint1Label
     */
    public void setHint1Text(String s) {
        // Landscape starts this label hidden, so the first non-empty text here is what makes it
        // appear.
        if (!(s == null || s.equals(""))) {
            if (hint1Label.getVisibility() == View.INVISIBLE) {
                hint1Label.setVisibility(View.VISIBLE);
            }

            hint1Label.setText(s);
        } else {
            hint1Label.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the second hint text
     *
     * @param s hint2Label content
     */
    public void setHint2Text(String s) {
        // Null or empty text hides the label and leaves its old text in place; any other text
        // shows it and sets the text.
        if (!(s == null || s.equals(""))) {
            if (hint2Label.getVisibility() == View.INVISIBLE) {
                hint2Label.setVisibility(View.VISIBLE);
            }
            hint2Label.setText(s);
        } else {
            hint2Label.setVisibility(View.INVISIBLE);
        }
    }

}
