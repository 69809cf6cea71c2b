/*
 * Stand-in for AppCompat's ActionBar (androidx.appcompat:appcompat): a wrapper over the framework
 * action bar that Activity.setActionBar made from the toolbar. The flag goes into the toolbar's
 * logo slot, next to (not instead of) the navigation button.
 */
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

public class ActionBar {

    private final android.app.ActionBar bar;
    private final Toolbar toolbar;

    ActionBar(android.app.ActionBar bar, Toolbar toolbar) {
        this.bar = bar;
        this.toolbar = toolbar;
    }

    public void setBackgroundDrawable(Drawable background) {
        bar.setBackgroundDrawable(background);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setDisplayShowTitleEnabled */
    public void t(boolean showTitle) {
        bar.setDisplayShowTitleEnabled(showTitle);
    }

    /** setHomeButtonEnabled */
    public void w(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    /** Shows the drawable (the country flag) in the bar's logo slot. */
    public void x(int resId) {
        toolbar.setLogo(resId);
    }

    public void setSubtitle(CharSequence subtitle) {
        bar.setSubtitle(subtitle);
    }
}
