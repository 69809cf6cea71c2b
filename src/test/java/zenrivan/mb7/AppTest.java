package zenrivan.mb7;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.android.billingclient.api.BillingClient;
import com.google.android.ump.UserMessagingPlatform;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Each test runs the app on a fresh device with the local server; the app's and the stand-ins'
 * static state is set back to a fresh start first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    Host host;
    final WatchFacePrefs prefs = new WatchFacePrefs();

    @Before
    public void startHost() throws IOException {
        MainActivity.adapter = null;
        MainActivity.adsRemoved = false;
        MainActivity.consentReady = false;
        MainActivity.limitedToFifty = false;
        MainActivity.favoriteMode = false;
        MainActivity.nameFilter = "";
        MainActivity.tagFilter = "";
        MainActivity.sortOrder = 2;
        WatchFaceActivity.comments.clear();
        BillingClient.resetForTests();
        UserMessagingPlatform.setConsentRefusedForTests(false);
        host = new Host();
    }

    @After
    public void stopHost() {
        host.close();
    }

    String text(int id) {
        return host.app.getString(id);
    }

    /** The permissions the start-up prompts ask for, granted, so no prompt covers the screen. */
    void grantPermissions() {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Starts the app from the launcher after the tutorial, with the given saved country. */
    MainActivity openList(int flagIndex) {
        grantPermissions();
        prefs.setTutorialDone(host.app);
        if (flagIndex >= 0) {
            prefs.setFlagIndex(host.app, flagIndex);
        }
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    MainActivity launch(Intent intent) {
        host.start(SplashActivity.class, intent);
        host.run(2100);
        host.settle();
        return (MainActivity) host.top();
    }

    /** Names of the faces the list shows, in order. */
    String names() {
        StringBuilder names = new StringBuilder();
        for (WatchFace face : MainActivity.adapter.getFilteredItems()) {
            names.append(names.length() == 0 ? "" : " ").append(face.getName());
        }
        return names.toString();
    }

    /** The list card showing the given face. */
    View card(String name) {
        View card = host.find(name);
        while (!(card instanceof CardView)) {
            card = (View) card.getParent();
        }
        return card;
    }

    void tapText(int id) {
        host.tap(text(id));
    }
}
