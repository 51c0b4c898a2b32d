/*
 * Builds a tab control: a strip of equal-width indicator buttons across the top, with content
 * views stacked below it, of which only the selected one is shown. addTab appends a button, a
 * divider before every tab but the first, and the content view, keeping the two lists
 * index-aligned. A button click goes through onClick to selectTab, which recolours the buttons,
 * switches visibility, may run a slide animation and then notifies the listener. Button widths are
 * recomputed in onMeasure, or at once in addTab if the host already has a positive fixed width.
 */
package com.cytevo.readingtrainer.meta.gui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class SLMBTabHost extends RelativeLayout implements View.OnClickListener{

    private RelativeLayout viewsBox;
    /**
     * Parallel lists: entry i of views and entry i of indicators belong to tab i, and i is also
     * stored as the Integer tag of that button.
     */
    ArrayList<View> views = new ArrayList<View>();
    ArrayList<Button> indicators = new ArrayList<Button>();

    private int colorDivider = SLMBColors.A_BLUE;
    private int colorWidget = SLMBColors.C_DARK_GREY;
    private int colorSelected = SLMBColors.B_GREEN;
    private int colorText = Color.WHITE;

    LinearLayout tabWidget;

    /**
     * The four sizes are pixel values fixed by the constructor; indicatorTextSize is applied with
     * COMPLEX_UNIT_PX.
     */
    int tabWidgetHeight;
    int dividerWidth;
    float indicatorTextSize;
    int indicatorHeight;

    /**
     * Index into views and indicators; it is 0 even before any tab exists, and selectTab uses the
     * old value to find the view to animate out.
     */
    int selectedTab = 0;

    public boolean animateTabchange = false;
    /**
     * Set when a slide starts and cleared only when the incoming animation ends; onClick ignores
     * clicks while it is true, but direct selectTab calls do not check it.
     */
    private boolean animationInProgress = false;

    public interface SLMBTabHostListener {
        public void tabSelected(int page);
    }

    SLMBTabHostListener listener = null;

    public SLMBTabHost(Context context, int tabHeight, int dividerWidth, int indicatorHeight, float indicatorTextSize) {
        super(context);

        RelativeLayout.LayoutParams viewsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
                .MATCH_PARENT);
        // Pushes the content area down by the strip height, so the strip added next sits above the
        // content instead of covering it.
        viewsParams.topMargin = tabHeight;
        viewsBox = new RelativeLayout(context);
        this.addView(viewsBox, viewsParams);

        tabWidget = new LinearLayout(context);
        tabWidget.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT,
                tabHeight);
        this.addView(tabWidget,params);

        tabWidgetHeight = tabHeight;
        this.dividerWidth = dividerWidth;
        this.indicatorTextSize = indicatorTextSize;
        this.indicatorHeight = indicatorHeight;
    }

    public void addTab(View content, String indicator) {
        // A divider goes before every tab except the first, so n tabs get n - 1 dividers, matching
        // the count rearrangeTabs subtracts.
        if(views.size() > 0){
            View divider = new View(getContext());
            divider.setBackgroundColor(colorDivider);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    dividerWidth,
                    LayoutParams.MATCH_PARENT);
            tabWidget.addView(divider, params);
        }

        Button indicatorButton = new Button(getContext());
        indicatorButton.setText(indicator);
        indicatorButton.setPadding(0, 0, 0, 0);
        indicatorButton.setGravity(Gravity.CENTER);
        indicatorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, indicatorTextSize);
        indicatorButton.setTextColor(colorText);
        indicatorButton.setBackgroundColor(colorWidget);

        tabWidget.addView(indicatorButton);
        // The tag is the index this button will have in indicators, since it is read before the
        // add on the next line.
        indicatorButton.setTag(indicators.size());
        indicatorButton.setOnClickListener(this);

        indicators.add(indicatorButton);
        views.add(content);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // New content starts hidden; only selectTab makes a tab's view visible, so tabs added
        // after the first stay hidden until selected.
        content.setVisibility(INVISIBLE);

        viewsBox.addView(content, contentParams);

        // The first tab added is selected at once, which also calls the listener if one is already
        // set.
        if (views.size() == 1){
            selectTab(0);
        }

        // Before layout, the params may be missing or hold a non-positive width (MATCH_PARENT and
        // WRAP_CONTENT are negative). In that case sizing waits for onMeasure.
        ViewGroup.LayoutParams p = this.getLayoutParams();
        if (p != null && p.width > 0){
            rearrangeTabs(p.width);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Widths are written into the buttons' layout params before super.onMeasure, so the
        // LinearLayout strip measures with the new sizes in the same pass.
        rearrangeTabs(MeasureSpec.getSize(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Splits the width left after the dividers evenly and hands the remainder out one pixel at a
     * time from the left, e.g. width 1001, 3 tabs, dividers of 2: space 997, bsize 332, diff 1,
     * giving 333, 332 and 332, which sum back to 1001 with the dividers.
     */
    private void rearrangeTabs(int width) {
        if (views.size() == 0) return;
        int space = width - dividerWidth *  (views.size() - 1);
        int bsize = (space / views.size());
        int diff = space % views.size();

        // spread the remaining pixels over the first tabs
        for(int i=0; i< views.size(); i++){
            indicators.get(i).getLayoutParams().width = bsize + (i < diff ? 1 : 0);
            indicators.get(i).getLayoutParams().height = indicatorHeight;
        }
    }

    @Override
    public void onClick(View view) {
        if (animationInProgress) return;
        // The tag set in addTab is an Integer index, so this unboxing holds for every indicator
        // button.
        int selected = (Integer) view.getTag();
        if (selectedTab != selected){
            selectTab(selected);
        }
    }

    /**
     * Recolours every button and makes only the chosen view VISIBLE and the rest GONE; with
     * animation on and a real change, the old view is made visible again so both can slide, and
     * the listener is called after selectedTab is updated.
     */
    public void selectTab (int index){

        for(int i=0; i<views.size(); i++){
            if (i == index){
                indicators.get(i).setBackgroundColor(colorSelected);
                views.get(i).setVisibility(View.VISIBLE);
            }
            else{
                indicators.get(i).setBackgroundColor(colorWidget);
                views.get(i).setVisibility(View.GONE);
            }
        }

        if (animateTabchange && index != selectedTab){
            animationInProgress = true;

            // Moving to a lower index counts as left; this choice sets which axis each of the two
            // translations uses.
            boolean directionLeft = index < selectedTab;

            final View oldView = views.get(selectedTab);
            final View newView = views.get(index);

            oldView.setVisibility(View.VISIBLE);

            // The incoming view waits 260 ms, just under the 300 ms outgoing slide, so it mostly
            // enters after the old view has left; on the left direction it starts one width to the
            // left, otherwise one height above.
            Animation fadeIn = new TranslateAnimation(directionLeft ? -newView.getWidth() : 0, 0, !directionLeft ? -newView.getHeight() : 0, 0 );
            fadeIn.setDuration(200);
            fadeIn.setStartOffset(260);
            fadeIn.setInterpolator(new DecelerateInterpolator(1.7f));

            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the flag here rather than on the outgoing slide keeps clicks
                    // blocked until the later-ending incoming animation has finished.
                    animationInProgress = false;

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            newView.startAnimation(fadeIn);

            Animation fadeOut = new TranslateAnimation(0, !directionLeft ? -oldView.getWidth() : 0, 0, directionLeft ? -oldView.getHeight() : 0);
            fadeOut.setDuration(300);
            fadeOut.setInterpolator(new AccelerateInterpolator(1.4f));

            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The old view was made visible only so it could slide out; hiding it here
                    // restores the one-visible-view state.
                    oldView.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            oldView.startAnimation(fadeOut);
        }

        selectedTab = index;
        // Called on every selectTab, including repeat selections made directly rather than through
        // onClick.
        if (listener != null) listener.tabSelected(selectedTab);
    }

    public int getSelectedTab(){
        return selectedTab;
    }

    public void setTabHostListener(SLMBTabHostListener listener){
        this.listener = listener;
    }
}
