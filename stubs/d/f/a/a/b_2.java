/* Stand-in for the app's rate prompt (d.f.a.a.b_2, an "AppRater"-style library not identified):
 * a() counts this launch in SharedPreferences and, once enough launches and days have passed since
 * the first launch (or since "later"), shows a dialog with rate / later / never; "rate" opens the
 * store page market://details?id=<package>. Which setter holds which threshold is read from the
 * call site (m days, j launches before the first prompt; k days, c launches after "later"). */
package d.f.a.a;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Each setter stores one setting and returns this, so the settings are chained before a() is
 * called; a() keeps its launch count and start time in private SharedPreferences across runs, and
 * the dialog's buttons write the done or later flags that later calls of a() read back. Without
 * n(), a() still counts launches but never shows the dialog.
 */
public class b_2 {

    private static final String PREFS = "d.f.a.a.b_2.rate_prompt";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_SINCE = "since";
    private static final String KEY_LATER = "later";
    private static final String KEY_DONE = "done";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Activity activity;
    private final String packageName;
    private boolean showDialog;
    private int daysUntilPrompt;
    private int launchesUntilPrompt;
    private int daysAfterLater;
    private int launchesAfterLater;
    private String message;
    private String neverLabel;
    private String laterLabel;
    private String rateLabel;
    private String title;

    public b_2(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    /** Use the built-in dialog. */
    public b_2 n() {
        showDialog = true;
        return this;
    }

    public b_2 m(int days) {
        daysUntilPrompt = days;
        return this;
    }

    public b_2 j(int launches) {
        launchesUntilPrompt = launches;
        return this;
    }

    public b_2 k(int days) {
        daysAfterLater = days;
        return this;
    }

    public b_2 c(int launches) {
        launchesAfterLater = launches;
        return this;
    }

    public b_2 d(String message) {
        this.message = message;
        return this;
    }

    public b_2 e(String label) {
        neverLabel = label;
        return this;
    }

    public b_2 f(String label) {
        laterLabel = label;
        return this;
    }

    public b_2 g(String label) {
        rateLabel = label;
        return this;
    }

    public b_2 l(String title) {
        this.title = title;
        return this;
    }

    /** Counts this launch and shows the prompt when it is due. */
    public void a() {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONE, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        int launches = prefs.getInt(KEY_LAUNCHES, 0) + 1;
        long since = prefs.getLong(KEY_SINCE, now);
        prefs.edit().putInt(KEY_LAUNCHES, launches).putLong(KEY_SINCE, since).apply();

        boolean later = prefs.getBoolean(KEY_LATER, false);
        int neededLaunches = later ? launchesAfterLater : launchesUntilPrompt;
        int neededDays = later ? daysAfterLater : daysUntilPrompt;
        if (!showDialog || launches < neededLaunches || now - since < neededDays * DAY_MS) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(rateLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONE, true).apply();
                        openStore();
                    }
                })
                .setNeutralButton(laterLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Start counting again from now.
                        prefs.edit().putBoolean(KEY_LATER, true).putInt(KEY_LAUNCHES, 0)
                                .putLong(KEY_SINCE, System.currentTimeMillis()).apply();
                    }
                })
                .setNegativeButton(neverLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(KEY_DONE, true).apply();
                    }
                })
                .show();
    }

    private void openStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
