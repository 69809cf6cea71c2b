/*
 * Drives the list screen through the shared host. Each test opens the list with a saved country
 * index, or with none (-1), and then works the drawer, the toolbar menu, the search bar or the
 * cards. It then checks the listed names, the saved preferences, the toolbar subtitle or the
 * intents sent outside the app. The expected names and orders are those of the local server's
 * catalogue.
 */
package zenrivan.mb7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import com.android.billingclient.api.BillingClient;

import it.beppi.tristatetogglebutton_library.TriStateToggleButton;

import me.jfenn.attribouter.AttribouterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import zenrivan.mb7.watchfaces.R;

/** The list screen: countries, drawer entries, toolbar actions. */
public class CatalogueTest extends AppTest {

    /**
     * The drawer is opened by its toggle's description, and then the entry is tapped by its text.
     * Each tap settles first, so the drawer is open before the entry is searched for.
     */
    private void drawer(int item) {
        tapText(R.string.drawer_toggle_open);
        tapText(item);
    }

    @Test
    public void countryFromTheDrawerLoadsItsFaces() {
        // -1 saves no country, so only the drawer choice decides what is listed.
        openList(-1);

        drawer(R.string.germania);

        assertEquals("wf106 wf105", names());
        // The subtitle gives the number of listed faces in brackets, here the two names checked
        // above.
        assertEquals(" (2)", host.top().getActionBar().getSubtitle());
    }

    @Test
    public void defaultCountryIsSavedAndLoaded() {
        openList(-1);
        drawer(R.string.bandiera_predefinita);

        // Picking a country in the default-country dialog both saves its index and reloads the
        // list.
        tapText(R.string.francia);

        assertEquals(8, prefs.getFlagIndex(host.app));
        assertEquals("wf107", names());
    }

    @Test
    public void twoColumnsPutTwoCardsInARow() {
        openList(1);
        drawer(R.string.numeroWF);

        // "2 WFs" is the label of the two-column option.
        host.tap("2 WFs");

        assertEquals(2, prefs.getVisualizationType(host.app));
        assertEquals(2, ((ViewGroup) card("wf101").getParent()).getChildCount());
    }

    @Test
    public void appChoiceReachesTheBinCopy() {
        openList(-1);
        drawer(R.string.applicazione);
        ((RadioButton) host.find(text(R.string.app_mifit))).setChecked(true);

        // Confirming saves the checked app's index; the second option gives 1.
        tapText(R.string.ok);

        assertEquals(1, prefs.getAppIndex(host.app));
    }

    @Test
    public void themeColourIsAppliedAndKept() {
        openList(-1);
        drawer(R.string.color_palette);
        // The colour is picked by its hex label in the palette dialog.
        host.tap("#D50000");

        tapText(R.string.md_done_label);

        // One opaque value is checked in three places: the static colour, the first saved theme
        // colour and the top activity's navigation bar.
        assertEquals(0xFFD50000, MainActivity.primaryColor);
        assertEquals(0xFFD50000, (int) prefs.getThemeColors(host.app).get(0));
        assertEquals(0xFFD50000, host.top().getWindow().getNavigationBarColor());
    }

    @Test
    public void aboutShowsTheLibraries() {
        openList(-1);

        drawer(R.string.menu_informazioni);

        assertTrue(host.top() instanceof AttribouterActivity);
        // screen() puts each label on its own line, so a library's name is directly followed by
        // its licence.
        assertTrue(host.screen().contains("OkHttp\nApache License 2.0"));
    }

    @Test
    public void privacyOpensTheBrowser() {
        openList(-1);

        drawer(R.string.menu_privacy);

        // The host keeps each intent that no activity of the app answers, and the privacy link is
        // the first of these.
        assertEquals("https://privacy.example/home", host.external.get(0).getDataString());
    }

    @Test
    public void removeAdsEndsUnpaid() {
        openList(-1);

        drawer(R.string.menu_no_pubblicita);

        // The purchase ends unpaid: a toast with a single emoji, and no purchase acknowledged.
        assertEquals("\ud83d\ude2d", ShadowToast.getTextOfLatestToast());
        assertEquals(0, BillingClient.acknowledgementsForTests());
    }

    @Test
    public void searchKeepsMatchingTagsNamesAndAuthors() {
        openList(0);
        // The text field sits somewhere inside the search bar's view tree, so it is found by a
        // depth-first walk.
        EditText search = firstEditText(MainActivity.searchBar);

        search.setText("anime");
        // Filtering runs on a thread named Filter, and settle waits until that thread is idle
        // before the names are read.
        host.settle();
        assertEquals("wf110", names());

        // Capitals still find the face, so matching ignores case.
        search.setText("WEBER");
        host.settle();
        assertEquals("wf105", names());
    }

    /**
     * Depth-first search for the first EditText; it returns null when the group holds none.
     */
    private static EditText firstEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
            // A matching child group is searched twice, once as the test and once for the result,
            // and both searches give the same view.
            if (child instanceof ViewGroup && firstEditText((ViewGroup) child) != null) {
                return firstEditText((ViewGroup) child);
            }
        }
        return null;
    }

    @Test
    public void featureFilterRequiresAndExcludes() {
        openList(0);
        host.tap(text(R.string.menu_filtri));
        // Both toggles are reached from the filter dialog's root, found through the view that
        // shows the digital label.
        TriStateToggleButton digital = (TriStateToggleButton) host.find(text(R.string.digitale)).getRootView().findViewById(R.id.toggle_num1);
        TriStateToggleButton aod = (TriStateToggleButton) digital.getRootView().findViewById(R.id.toggle_num27);
        // Digital is clicked once and AOD twice, so the two toggles end in different states.
        digital.performClick();
        aod.performClick();
        aod.performClick();

        tapText(R.string.ricerca);

        assertEquals("wf107 wf111", names());
        // The saved toggle string is dash-separated; only its first two fields and its last are
        // checked.
        assertTrue(prefs.getToggleBip(host.app).startsWith("2-1-"));
        assertTrue(prefs.getToggleBip(host.app).endsWith("-0"));
    }

    @Test
    public void favouritesAreKeptAndShownAlone() {
        openList(1);
        // Each card's star marks its face as a favourite and saves it.
        card("wf101").findViewById(R.id.preferito).performClick();
        card("wf102").findViewById(R.id.preferito).performClick();
        host.settle();
        assertTrue(prefs.isWatchFaceSaved(host.app, "wf102"));

        tapText(R.string.menu_preferiti);

        // Favourites mode lists only the saved faces, in list order.
        assertEquals("wf101 wf102", names());
        // A tap on a card that left the list as another face was unchecked opens nothing.
        View left = card("wf102");
        card("wf101").findViewById(R.id.preferito).performClick();
        left.performClick();
        assertEquals("wf102", names());
        // Had the tap opened a face, its intent would still be queued here, because no settle
        // follows and only settle moves started intents into the host.
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    @Test
    public void randomOpensOneOfTheListedFaces() {
        openList(1);

        // The menu item is clicked through the activity's shadow rather than tapped on screen.
        shadowOf(host.top()).clickMenuItem(R.id.action_random);
        host.settle();

        assertTrue(host.top() instanceof WatchFaceActivity);
        String url = host.top().getIntent().getStringExtra("WATCHFACE_URL");
        // The detail screen receives the face's image URL; country 1 lists wf101 and wf102, so
        // either one passes.
        assertTrue(url, url.endsWith("wf101.png") || url.endsWith("wf102.png"));
    }

    @Test
    public void sortByDownloads() {
        openList(0);
        shadowOf(host.top()).clickMenuItem(R.id.action_sort);
        host.settle();

        // The first entry of the sort options array is picked by its text.
        host.tap(host.app.getResources().getStringArray(R.array.ordinamento_per)[0]);

        assertEquals("wf103 wf110 wf108 wf101 wf112 wf109 wf102 wf105 wf107 wf104 wf106 wf111", names());
    }
}
