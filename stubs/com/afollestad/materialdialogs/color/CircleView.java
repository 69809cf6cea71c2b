/* Stand-in for material-dialogs' CircleView colour helper (com.afollestad:material-dialogs). */
package com.afollestad.materialdialogs.color;

import android.graphics.Color;

public class CircleView {

    /** A darker shade of the colour: its HSV value times 0.9. */
    public static int shiftColorDown(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
