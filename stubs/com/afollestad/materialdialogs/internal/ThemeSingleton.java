/* Stand-in for material-dialogs' ThemeSingleton (com.afollestad:material-dialogs): shared dialog theme colours. */
package com.afollestad.materialdialogs.internal;

import android.content.res.ColorStateList;

public class ThemeSingleton {

    private static ThemeSingleton instance;

    public ColorStateList positiveColor;
    public ColorStateList neutralColor;
    public ColorStateList negativeColor;
    public int widgetColor;

    public static ThemeSingleton get() {
        if (instance == null) {
            instance = new ThemeSingleton();
        }
        return instance;
    }
}
