/*
 * Checks what hangs on consent and purchases. With consent, the list and the detail place banner
 * ads and extra views ask for a video; with consent refused, a warning shows, ads stay off and the
 * list is limited. Under GDPR the drawer's consent entry relaunches through the splash screen.
 * Owning the remove-ads product hides ads and their menu entries, and a purchase is acknowledged
 * once. A push message becomes a notification that opens the list. Consent and ownership are
 * switched by static test setters before the list opens.
 */
package zenrivan.mb7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import zenrivan.mb7.watchfaces.R;

/** Consent, ads, the remove-ads purchase and push messages. */
public class ServicesTest extends AppTest {

    /**
     * Product id whose ownership setOwnedForTests reports; the remove-ads assertions react to it.
     */
    private static final String REMOVE_ADS = "sample.mb7.remove.ads";

    @Test
    public void withConsentTheBannerIsPlacedAndTheDetailTriesItsAds() {
        MainActivity main = openList(1);
        assertTrue(MainActivity.consentReady);
        assertTrue(((ViewGroup) main.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        assertFalse(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.menu_gdpr).isVisible());

        host.tap("wf101");

        WatchFaceActivity detail = (WatchFaceActivity) host.top();
        assertTrue(((ViewGroup) detail.findViewById(R.id.adViewDettaglio)).getChildAt(0) instanceof AdView);
        // The native ad layout stays hidden while the detail shows its banner.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_native).getVisibility());
    }

    @Test
    public void viewsPastTheFreeOnesAskForAVideo() {
        openList(1);
        host.tap("wf101");
        // Opening a detail counts one view in ctrReward.
        assertEquals(1, prefs.getCtrReward(host.app));
        // The detail is closed and settled so the list is on top for the next tap.
        host.top().finish();
        host.settle();
        // A count far beyond the free views, so the next opening asks for a video.
        prefs.setCtrReward(host.app, 5555);

        host.tap("wf101");

        host.find(text(R.string.visualizzazioni_terminate));
        // The video button is on screen but not yet enabled.
        assertFalse(host.find(text(R.string.video_starting_in)).isEnabled());
        tapText(R.string.no_thanks);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void refusedConsentWarnsAndLimitsTheList() {
        // The consent form reports refusal, which brings up a warning dialog dismissed with OK.
        UserMessagingPlatform.setConsentRefusedForTests(true);
        openList(1);

        tapText(R.string.ok);

        assertTrue(MainActivity.limitedToFifty);
        assertFalse(MainActivity.consentReady);
        assertEquals("wf101 wf102", names());
        host.tap("wf101");
        // Without consent the detail's banner container is hidden, not merely empty.
        assertEquals(View.GONE, host.top().findViewById(R.id.adViewDettaglio).getVisibility());
    }

    @Test
    public void underGdprTheDrawerResetsConsentAndRelaunches() {
        // GDPR applies with all purposes and the vendor consented, yet the consent form reports
        // refusal, so the first start shows the warning.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", "1111111111").putString("IABTCF_VendorConsents", "1").commit();
        UserMessagingPlatform.setConsentRefusedForTests(true);
        MainActivity refused = openList(1);
        tapText(R.string.ok);
        tapText(R.string.drawer_toggle_open);

        // The consent entry ends the list activity and restarts from the splash screen.
        tapText(R.string.menu_consenso);

        assertTrue(refused.isDestroyed());
        assertTrue(host.top() instanceof SplashActivity);
        // 2100 ms of run time take the splash screen on to the list, now with consent ready and a
        // banner placed.
        host.run(2100);
        host.settle();
        MainActivity main = (MainActivity) host.top();
        assertTrue(MainActivity.consentReady);
        assertFalse(host.screen().contains(text(R.string.pubblicita)));
        assertTrue(((ViewGroup) main.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        assertEquals("wf101 wf102", names());
    }

    @Test
    public void ownedRemoveAdsHidesTheBannerAndItsEntries() {
        // Ownership is set before the list opens, so it is known from the start.
        BillingClient.setOwnedForTests(REMOVE_ADS);
        MainActivity main = openList(1);

        assertTrue(MainActivity.adsRemoved);
        assertFalse(MainActivity.consentReady);
        assertEquals(View.GONE, main.findViewById(R.id.ad_view_container).getVisibility());
        assertFalse(((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_noads).isVisible());
        assertFalse(((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.menu_stop_ads).isVisible());
        assertEquals("wf101 wf102", names());
    }

    @Test
    public void completedPurchaseIsAcknowledgedOnce() {
        MainActivity main = openList(1);
        BillingClient.setOwnedForTests(REMOVE_ADS);
        // A client of its own, built through the same builder chain, runs the purchase query.
        BillingClient client = BillingClient.c(main).b().c(main).a();

        // The query and its handling run twice, settled each time. One acknowledgement in total
        // means a purchase already acknowledged is not acknowledged again, while the toast and the
        // hidden ad entries still follow.
        for (int i = 0; i < 2; i++) {
            client.e(QueryPurchasesParams.a().b("inapp").a(), (result, purchases) -> main.a(result, purchases));
            host.settle();
        }

        assertEquals(1, BillingClient.acknowledgementsForTests());
        assertEquals("\u2764\ufe0f \u2764\ufe0f \u2764\ufe0f", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.ad_view_container).getVisibility());
        assertFalse(((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_noads).isVisible());
    }

    @Test
    public void pushMessageIsNotified() {
        Bundle data = new Bundle();
        data.putString("gcm.notification.body", "Nuove watchface in arrivo");

        Robolectric.buildService(FireMsgService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = host.app.getSystemService(NotificationManager.class);
        // Looked up under id 1410, so the service must post with that id.
        Notification notification = shadowOf(manager).getNotification(1410);
        // Posted on a channel the app made, as Android 8 and later require.
        assertNotNull(notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("Nuove watchface in arrivo", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
