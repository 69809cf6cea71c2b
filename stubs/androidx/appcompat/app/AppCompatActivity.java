/*
 * Stand-in for AppCompat's AppCompatActivity (androidx.appcompat:appcompat): a framework Activity
 * whose support action bar is the framework's toolbar action bar (Activity.setActionBar), so the
 * options menu is created in the toolbar and the up button reaches onOptionsItemSelected as
 * android.R.id.home. The activity's theme must have no window action bar.
 */
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {

    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        supportActionBar = new ActionBar(getActionBar(), toolbar);
    }

    public ActionBar getSupportActionBar() {
        return supportActionBar;
    }
}
