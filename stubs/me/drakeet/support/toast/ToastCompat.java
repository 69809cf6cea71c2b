/* Stand-in for ToastCompat (me.drakeet.support:toastcompat), which extends android.widget.Toast:
 * makeText(Context, CharSequence, int) makes a plain Toast; makeText(Context, int, int) is Toast's own. */
package me.drakeet.support.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastCompat extends Toast {

    private ToastCompat(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
