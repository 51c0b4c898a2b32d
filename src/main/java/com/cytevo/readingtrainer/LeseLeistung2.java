/*
 * Shows the current user's reading statistics: a dark box with a score chart, a star rating and
 * the numeric score, and below it a column of labelled rows with rank, unit, averages, completed
 * count, best and worst scores and total time. All values are read once in onCreate from
 * UserStore's current user and from StatisticsStore, so the screen does not change until it is
 * created again. The layout returned by Dsp is kept in a field so that onKeyDown can offer the
 * back key to it first through triggerBack.
 */
package com.cytevo.readingtrainer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytevo.readingtrainer.data.AppUsage;
import com.cytevo.readingtrainer.data.AppUsageStore;
import com.cytevo.readingtrainer.data.StatisticsStore;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.gui.HekuActivity;
import com.cytevo.readingtrainer.meta.gui.ResultChart;
import com.cytevo.readingtrainer.meta.gui.SLMBColors;
import com.cytevo.readingtrainer.meta.gui.SLMBStarsView;

public class LeseLeistung2 extends HekuActivity {

    /**
     * Set in onCreate and read by onKeyDown to route the back key.
     */
    Dsp.ActivityLayout activityLayout;

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a usage event on every resume, while the tracker screen view is sent only from
        // onCreate.
        AppUsageStore.logEvent(AppUsage.ScreenID.LESELEISTUNG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Dsp.tryInit(this);
        super.onCreate(savedInstanceState);

        User currentUser = UserStore.getCurrentUser();

        RelativeLayout content = new RelativeLayout(this);

        // The cast to Dsp.ActivityLayout is needed for triggerBack in onKeyDown. The statistics
        // views are added later to content, which is passed in here.
        activityLayout = (Dsp.ActivityLayout) Dsp.getActivityLayout(content, this,
                L10N.loc("Leseleistung_Stats_Leseleistung"), null, true, true);
        setContentView(activityLayout);

        RelativeLayout statsBox = new RelativeLayout(this);
        RelativeLayout.LayoutParams statsBoxParams = new RelativeLayout.LayoutParams(Dsp.sc(448f), Dsp.sc(258f));
        statsBoxParams.setMargins(Dsp.sc(16f), Dsp.sc(16f), 0, 0);
        statsBox.setBackgroundColor(SLMBColors.C_DARK_GREY);

        ResultChart chart = new ResultChart(this);
        chart.hideHighscoreStern = true;
        chart.graphIsAnimated(statsBox);
        // The chart takes the series from getLeseleistungForChart, while the stars and label below
        // use the single value from getLeseleistung.
        chart.setScores(currentUser.getLeseleistungForChart());
        RelativeLayout.LayoutParams chartParams = new RelativeLayout.LayoutParams(Dsp.sc(416f), Dsp.sc(196f));
        chartParams.setMargins(Dsp.sc(16f), Dsp.sc(48f), 0, 0);
        statsBox.addView(chart, chartParams);

        // The score is turned into a fill percentage for the stars view.
        float percent = SLMBStarsView.scoreToPercent(currentUser.getLeseleistung());
        SLMBStarsView stars = new SLMBStarsView(this, Dsp.sc(16), Dsp.sc(7), percent);
        RelativeLayout.LayoutParams starsParams = new RelativeLayout.LayoutParams(Dsp.sc(107), Dsp.sc(16));
        starsParams.leftMargin = Dsp.sc(16f);
        starsParams.topMargin = Dsp.sc(16f);
        statsBox.addView(stars, starsParams);

        TextView leseleistungLabel = new TextView(this);
        // If the score has a fractional part, the int cast drops it; a score of 87.9 is shown as
        // 87.
        leseleistungLabel.setText("" + (int) currentUser.getLeseleistung());
        leseleistungLabel.setPadding(0, 0, 0, 0);

        leseleistungLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
        leseleistungLabel.setIncludeFontPadding(false);
        leseleistungLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        leseleistungLabel.setTextColor(SLMBColors.F_YELLOW);
        RelativeLayout.LayoutParams leseleistungLabelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, Dsp.sc(20));
        // Places the label to the right of the stars, which start at 16 and are 107 wide. They end
        // at 123, leaving a gap of 13 before 136.
        leseleistungLabelParams.leftMargin = Dsp.sc(136f);
        leseleistungLabelParams.topMargin = Dsp.sc(15f);
        statsBox.addView(leseleistungLabel, leseleistungLabelParams);

        content.addView(statsBox, statsBoxParams);

        RelativeLayout.LayoutParams infoWrapBoxParams = new RelativeLayout.LayoutParams(Dsp.sc(448f), Dsp.sc(416f));
        LinearLayout infoWrapBox = new LinearLayout(this);
        infoWrapBox.setOrientation(LinearLayout.VERTICAL);
        infoWrapBox.setBackgroundColor(SLMBColors.D_MEDIUM_GREY);
        infoWrapBox.setPadding(Dsp.sc(16), 0, Dsp.sc(16), 0);

        infoWrapBox.addView(new InfoBox(LeseLeistung2.this, L10N.loc("Leseleistung_Stats_Rang"), currentUser
                .getRank(), true));
        infoWrapBox.addView(new InfoBox(LeseLeistung2.this, L10N.loc("Leseleistung_Stats_Unit"), ""
                + currentUser.getCurrentUnit(), true));
        infoWrapBox.addView(new InfoBox(LeseLeistung2.this, L10N.loc("Leseleistung_Stats_Average_WpM"), currentUser
                .getAvgWPM(), true));
        infoWrapBox.addView(new InfoBox(LeseLeistung2.this, L10N.loc("Leseleistung_Stats_Average_Merkleistung"),
                currentUser.getAvgMerkleistung(), true));
        // Shows how many entries StatisticsStore holds for the current user.
        infoWrapBox.addView(new InfoBox(LeseLeistung2.this, L10N.loc("Leseleistung_Stats_Completed"), ""
                + StatisticsStore.getDataForCurrentUser().size(), true));
        infoWrapBox.addView(new InfoBox(LeseLeistung2.this, L10N.loc("Leseleistung_Stats_BestScore"), currentUser
                .getBestEx(), true));
        infoWrapBox.addView(new InfoBox(LeseLeistung2.this, L10N.loc("Leseleistung_Stats_WorstScore"), currentUser
                .getWorstEx(), true));
        // The last row passes false so no separator line is drawn below it.
        infoWrapBox.addView(new InfoBox(LeseLeistung2.this, L10N.loc("Leseleistung_Stats_TotalTime"), currentUser
                .getTimeInEx(), false));
        infoWrapBoxParams.leftMargin = Dsp.sc(16f);
        // Starts the rows just below the stats box: its top margin of 16 plus its height of 258
        // gives 274, leaving a gap of 8.
        infoWrapBoxParams.topMargin = Dsp.sc(282f);

        content.addView(infoWrapBox, infoWrapBoxParams);

        SchnellerlesenApp.getAppTracker().sendScreenView("LeseLeistungView");
    }

    /**
     * One fixed-height row: the description sits at the left and the bold value is aligned right.
     * Both span the row height and are centered vertically, with an optional white separator along
     * the bottom edge.
     */
    private class InfoBox extends RelativeLayout {
        public InfoBox(Context context, String desc, String value, boolean showBotLine) {
            super(context);

            setLayoutParams(new RelativeLayout.LayoutParams(Dsp.sc(416f), Dsp.sc(52f)));

            if (showBotLine) {
                View botLine = new View(LeseLeistung2.this);
                botLine.setBackgroundColor(Color.WHITE);

                RelativeLayout.LayoutParams botLineParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, Math.max(Dsp.sc(1), 1));
                botLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                addView(botLine, botLineParams);
            }

            TextView valueLabel = new TextView(context);
            valueLabel.setText(value);
            valueLabel.setPadding(0, 0, 0, 0);

            valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
            valueLabel.setIncludeFontPadding(false);
            valueLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            valueLabel.setTypeface(Typeface.DEFAULT_BOLD);
            valueLabel.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams valueParas = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            valueParas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(valueLabel, valueParas);

            TextView descLabel = new TextView(context);
            descLabel.setText(desc);
            descLabel.setPadding(0, 0, 0, 0);

            descLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dsp.scaleTextSize(20));
            descLabel.setIncludeFontPadding(false);
            descLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            descLabel.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams descParas = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(descLabel, descParas);
        }
    }

    /**
     * The back key goes to activityLayout.triggerBack first. Only if that returns false does the
     * activity's default key handling run; other keys go straight to the default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activityLayout.triggerBack())
                return true;
            else
                return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
