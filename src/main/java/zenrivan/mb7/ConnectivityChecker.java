/*
 * Reports whether the device is online by asking the system connectivity service for its active
 * network. A missing service, or no active network, counts as offline.
 */
package zenrivan.mb7;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
class ConnectivityChecker {

    private final Context context;

    ConnectivityChecker(Context context) {
        this.context = context;
    }

    boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without this null check, a device that gives no connectivity service would throw here
        // instead of reporting offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
