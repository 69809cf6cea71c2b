/*
 * Stand-in for Material's FloatingActionButton (com.google.android.material:material): an
 * ImageButton on a raised round background (tinted by setBackgroundTintList).
 */
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The fill starts white here, whereas Material's button defaults to the theme's secondary
        // colour.
        circle.setColor(Color.WHITE);
        setBackground(circle);
        setElevation(6 * getResources().getDisplayMetrics().density);
    }
}
