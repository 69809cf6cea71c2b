/* Stand-in for material-dialogs' ThemeSingleton (com.afollestad:material-dialogs): shared dialog theme colours. */
package com.afollestad.materialdialogs.internal;

import android.content.res.ColorStateList;

public class ThemeSingleton {

    private static ThemeSingleton instance;

    public ColorStateList e;
    public ColorStateList f;
    public ColorStateList g;
    public int h;

    public static ThemeSingleton a() {
        if (instance == null) {
            instance = new ThemeSingleton();
        }
        return instance;
    }
}
