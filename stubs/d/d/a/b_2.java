/* Stand-in for the app's runtime-permission helper (d.d.a.b_2, library not identified):
 * f(activity).e(permission).g(..).k(callback) asks for the permissions not yet granted through a
 * headless fragment and reports the outcome to the callback on the main thread; d(activity) opens
 * the app's page in the system settings. */
package d.d.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    /** Tag of the headless fragment while a request is open. */
    public static final String FRAGMENT_TAG = "d.d.a.b_2.request";

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private b_2(Activity activity) {
        this.activity = activity;
    }

    public static b_2 f(Activity activity) {
        return new b_2(activity);
    }

    public b_2 e(String permission) {
        permissions.add(permission);
        return this;
    }

    /** Option the app always sets as (true, null); it changes nothing here. */
    public b_2 g(boolean flag, Object option) {
        return this;
    }

    public void k(final d_2.a_2 callback) {
        final List<d.d.a.e.a_2> results = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            results.add(new d.d.a.e.a_2(permission, granted));
            if (!granted) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.a(true, results);
                }
            });
            return;
        }
        RequestFragment fragment = new RequestFragment();
        Bundle args = new Bundle();
        args.putStringArray(RequestFragment.ARG_PERMISSIONS, permissions.toArray(new String[0]));
        fragment.setArguments(args);
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public static void d(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /** Headless fragment that asks for the permissions and hands the answer to the callback. */
    public static class RequestFragment extends Fragment {

        static final String ARG_PERMISSIONS = "permissions";
        private static final int REQUEST_CODE = 42;

        d_2.a_2 callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system after the request's owner went away: nobody to tell.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(getArguments().getStringArray(ARG_PERMISSIONS), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            String[] asked = getArguments().getStringArray(ARG_PERMISSIONS);
            List<d.d.a.e.a_2> results = new ArrayList<>();
            boolean allGranted = asked.length > 0;
            for (String permission : asked) {
                boolean granted = getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (permissions[i].equals(permission)) {
                        granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                results.add(new d.d.a.e.a_2(permission, granted));
                allGranted &= granted;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.a(allGranted, results);
            }
        }
    }
}
