/* Stand-in for the Toast helper the app calls as i.a.a.a.c_2 (likely ToastCompat, which extends
 * android.widget.Toast): a(..) makes a plain Toast from text; makeText(Context, int, int) is Toast's own. */
package i.a.a.a;

import android.content.Context;
import android.widget.Toast;

public class c_2 extends Toast {

    private c_2(Context context) {
        super(context);
    }

    public static Toast a(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
