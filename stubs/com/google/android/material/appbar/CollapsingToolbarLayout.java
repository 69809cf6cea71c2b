/*
 * Stand-in for Material's CollapsingToolbarLayout (com.google.android.material:material): a
 * FrameLayout hosting the header image and the toolbar. It does not collapse; it keeps the title
 * and scrim colours it is given and applies the collapsed title colour to its toolbar's title.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toolbar;

public class CollapsingToolbarLayout extends FrameLayout {

    private CharSequence title;
    private int expandedTitleColor;
    private int collapsedTitleColor;
    private int statusBarScrimColor;
    private int contentScrimColor;

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setExpandedTitleColor(int color) {
        expandedTitleColor = color;
    }

    public void setCollapsedTitleTextColor(int color) {
        collapsedTitleColor = color;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Toolbar) {
                ((Toolbar) getChildAt(i)).setTitleTextColor(color);
            }
        }
    }

    public void setStatusBarScrimColor(int color) {
        statusBarScrimColor = color;
    }

    public void setContentScrimColor(int color) {
        contentScrimColor = color;
    }
}
