/* Stand-in for material-dialogs' DialogUtils (com.afollestad:material-dialogs): button text colour states. */
package com.afollestad.materialdialogs.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

public class DialogUtils {

    /** The colour when enabled, the same colour at 40 % alpha when disabled. */
    public static ColorStateList getActionTextStateList(Context context, int color) {
        int disabled = Color.argb(Math.round(Color.alpha(color) * 0.4f), Color.red(color), Color.green(color), Color.blue(color));
        return new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{}},
                new int[]{disabled, color});
    }
}
