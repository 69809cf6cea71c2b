/*
 * Follows the app from launch. On first start the splash screen leads to the tutorial, and the
 * saved country's list loads with its images. Offline, a country change keeps the old list, and a
 * face link opens only that face under each consent state. Help from the drawer returns to the
 * same list. The start-up location and Bluetooth prompts appear, and back asks before leaving.
 */
package zenrivan.mb7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ImageView;

import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import zenrivan.mb7.watchfaces.R;

/** Launch, tutorial, links, the start-up prompts and exit. */
public class StartTest extends AppTest {

    @Test
    public void firstLaunchShowsTheTutorialWhichLeadsToTheList() {
        host.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // 2100 ms of run time let the splash screen move on; with no tutorial done yet it opens
        // the tutorial.
        host.run(2100);
        assertTrue(host.top() instanceof zenrivan.mb7.tutorial.MainActivity);

        tapText(R.string.tutorial_fine);

        assertTrue(host.top() instanceof MainActivity);
        // Finishing the tutorial stores S as its state.
        assertEquals("S", prefs.getTutorial(host.app));
    }

    @Test
    public void savedCountryIsLoadedAtStart() {
        openList(1);

        assertEquals("wf101 wf102", names());
        assertEquals(" (2)", host.top().getActionBar().getSubtitle());
        assertNotNull(((ImageView) host.find("wf101").getRootView().findViewById(R.id.imageview_watchFace)).getDrawable());
    }

    @Test
    public void offlineTheListStaysAndTheAppSaysSo() {
        openList(1);
        // A null active network makes the country change below end in the no-internet toast,
        // leaving the old list.
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        tapText(R.string.drawer_toggle_open);
        tapText(R.string.germania);

        assertEquals(text(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals("wf101 wf102", names());
    }

    @Test
    public void linkOpensThatFaceOnly() {
        grantPermissions();
        prefs.setTutorialDone(host.app);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://watchfaces.example/watchfaces/id/wf108"));

        // The link limits the list to wf108 under each consent state: the default, after
        // setFlagIndex(1) with consent ready, and with consent refused once the warning is
        // dismissed.
        launch(link);
        assertEquals("wf108", names());

        prefs.setFlagIndex(host.app, 1);
        launch(link);
        assertTrue(MainActivity.consentReady);
        assertEquals("wf108", names());

        UserMessagingPlatform.setConsentRefusedForTests(true);
        launch(link);
        tapText(R.string.ok);
        assertEquals("wf108", names());
    }

    @Test
    public void helpFromTheDrawerShowsTheTutorialAndGoesBack() {
        MainActivity main = openList(-1);
        tapText(R.string.drawer_toggle_open);
        tapText(R.string.menu_guida);
        assertTrue(host.top() instanceof zenrivan.mb7.tutorial.MainActivity);
        // Marked as not the task root, and finishing it must then return to the same list
        // instance.
        shadowOf(host.top()).setIsTaskRoot(false);

        tapText(R.string.tutorial_fine);

        assertEquals(main, host.top());
    }

    @Test
    public void startUpAsksForLocationAndBluetooth() {
        prefs.setTutorialDone(host.app);
        // With the tutorial done, the launch goes on to the location and Bluetooth prompts.
        launch(new Intent(Intent.ACTION_MAIN));

        host.find(text(R.string.location_message));
        host.find(text(R.string.attenzione_android11));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = openList(-1);
        // Back only asks; the activity finishes once the exit is confirmed.
        main.onBackPressed();
        host.settle();

        tapText(R.string.si_esco);

        assertTrue(main.isFinishing());
    }
}
