/*
 * Holds named ARGB colour constants, built from RGB triples, that the GUI classes share.
 */
package com.cytevo.readingtrainer.meta.gui;

import android.graphics.Color;

/**
 * Contains pre-defined colors for the SLMB Design
 */
public class SLMBColors {

    public static final int M_ICON_LIGHT = Color.rgb(177, 207, 210);
    public static final int BLUE_70 = Color.rgb(132, 146, 157);
    /**
     * SLMBButton.setBackgroundColor uses this as the fixed pressed shade for A_BLUE, in place of
     * the computed one.
     */
    public static final int H_DARKBLUE = Color.rgb(49, 74, 86);
    public static final int A_BLUE = Color.rgb(79, 100, 115);
    public static final int B_GREEN = Color.rgb(88, 127, 133);
    public static final int J_DARKGREEN = Color.rgb(63, 97, 102);
    public static final int L_LIGHTGREEN = Color.rgb(121, 149, 150);
    public static final int C_DARK_GREY = Color.rgb(58, 58, 58);
    public static final int D_MEDIUM_GREY = Color.rgb(153, 153, 153);
    public static final int E_LIGHT_GREY = Color.rgb(217, 217, 217);
    public static final int F_YELLOW = Color.rgb(251, 220, 4);
    public static final int G_RED = Color.rgb(156, 41, 55);
    public static final int N_LIGHTRED = Color.rgb(205, 148, 155);
    /**
     * SLMBNumberPicker uses this as the colour of its thin dividers.
     */
    public static final int K_BACKGROUND = Color.rgb(235, 235, 235);
    public static final int I_ACTIONBAR = Color.rgb(45, 44, 46);

}
