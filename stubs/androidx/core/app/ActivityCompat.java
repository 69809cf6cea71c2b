/*
 * Stand-in for AndroidX core's ActivityCompat (androidx.core:core): asks the framework for the
 * permissions; checkSelfPermission comes from ContextCompat.
 */
package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
