/*
 * Builds button backgrounds that change shade while pressed. Each path puts a pressed-state
 * ColorDrawable and then a default ColorDrawable into a StateListDrawable. The pressed entry has
 * to come first: StateListDrawable uses the first state set that matches, and the empty set
 * matches every state.
 */
package com.cytevo.readingtrainer.meta.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

public class SLMBButton extends Button {

    public SLMBButton(Context context, int bgc) {
        super(context);
        this.setBackgroundColor(bgc);
        this.setPadding(0, 0, 0, 0);
        this.setTextColor(Color.WHITE);
    }

    /**
     * The constructor calls this method, so every instance gets a pressed shade. The pressed shade
     * shifts the HSV brightness by 0.2 toward the middle of the range. A brightness of 0.25
     * becomes 0.45, and 0.8 becomes 0.6. A_BLUE is the one exception and gets the fixed
     * H_DARKBLUE.
     */
    public void setBackgroundColor(int bgc) {
        float[] hsv = new float[3];
        Color.colorToHSV(bgc, hsv);
        float f = hsv[2] < 0.3 ? hsv[2] + 0.2f : hsv[2] - 0.2f;
        int pressedColor;
        if (bgc == SLMBColors.A_BLUE) {
            pressedColor = SLMBColors.H_DARKBLUE;
        } else {
            pressedColor = Color.HSVToColor(new float[]{hsv[0], hsv[1], f});
        }

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        states.addState(new int[0], new ColorDrawable(bgc));
        this.setBackgroundDrawable(states);
    }

    public void setBackgroundColor(int bgc, int pressedColor) {

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        states.addState(new int[0], new ColorDrawable(bgc));
        this.setBackgroundDrawable(states);
    }


    /**
     * Returns the drawable without applying it to any view. The shift here is smaller: 0.1 with a
     * threshold of 0.2. For example, 0.15 becomes 0.25 and 0.5 becomes 0.4.
     */
    public static StateListDrawable getButtonColors(int bgc) {
        float[] hsv = new float[3];
        Color.colorToHSV(bgc, hsv);
        float f = (hsv[2] < 0.2 ? hsv[2] + 0.1f : hsv[2] - 0.1f);
        int pressedColor = Color.HSVToColor(new float[] {hsv[0], hsv[1], f} );
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        states.addState(new int[] {}, new ColorDrawable(bgc));

        return states;
    }



}
