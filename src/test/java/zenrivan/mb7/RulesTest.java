/*
 * Checks the rules the app keeps apart from installing. These are the seven sort orders of the
 * face list and how ad consent is derived from the IAB TCF strings in default shared preferences.
 * They also cover how prefs stores ratings and favourites and which badges a card shows. Last,
 * list entries lacking a usable field are dropped when the load task's result is applied.
 */
package zenrivan.mb7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import zenrivan.mb7.watchfaces.R;

/** The rules the list, the consent and the stored settings rest on. */
public class RulesTest extends AppTest {

    @Test
    public void everySortOrder() {
        openList(0);
        // Row i is the name order expected after sortWatchfaces(i); the list opens in order 2.
        String[] expected = {
                "wf103 wf110 wf108 wf101 wf112 wf109 wf102 wf105 wf107 wf104 wf106 wf111",
                "wf110 wf103 wf101 wf112 wf107 wf108 wf109 wf102 wf105 wf111 wf104 wf106",
                "wf106 wf101 wf110 wf104 wf108 wf112 wf109 wf102 wf105 wf103 wf107 wf111",
                "wf112 wf111 wf110 wf109 wf108 wf107 wf106 wf105 wf104 wf103 wf102 wf101",
                "wf101 wf110 wf108 wf103 wf112 wf111 wf109 wf107 wf106 wf105 wf104 wf102",
                "wf110 wf103 wf108 wf101 wf112 wf109 wf105 wf107 wf102 wf111 wf106 wf104",
                "wf106 wf101 wf110 wf108 wf104 wf112 wf102 wf109 wf105 wf103 wf107 wf111"};
        // By date first; wf111 has no insertion date, so it comes last.
        assertEquals(expected[2], names());
        // Equal keys keep the order before, so the orders run one after the other.
        for (int order : new int[] {1, 0, 3, 4, 5, 6}) {
            MainActivity.sortWatchfaces(order);
            assertEquals("order " + order, expected[order], names());
            // sortWatchfaces is static, and sortOrder keeps the last order applied.
            assertEquals(order, MainActivity.sortOrder);
        }
    }

    @Test
    public void adConsentFollowsTheTcfStrings() {
        MainActivity main = openList(-1);
        // With no IABTCF_gdprApplies stored, GDPR does not apply and hasAdConsent reports false.
        assertFalse(main.isGdprApplies());
        assertFalse(main.hasAdConsent());

        // Only purpose 1 is consented and every other purpose rests on legitimate interest, which
        // passes.
        tcf("1000000000", "0111111111", "");
        assertTrue(main.isGdprApplies());
        assertTrue(main.hasAdConsent());

        // Every purpose consented still fails when the vendor string is 0.
        tcf("1111111111", "", "0");
        assertFalse(main.hasAdConsent());

        // Consents in positions 1, 2, 9 and 10 with legitimate interest only in position 7 pass,
        // while the same consents without that interest fail. So purposes 3 to 6 and 8 are not
        // needed, and purpose 7 may rest on either string.
        tcf("1100000011", "0000001000", "1");
        assertTrue(main.hasAdConsent());

        tcf("1100000011", "", "1");
        assertFalse(main.hasAdConsent());

        // Without consent for purpose 1, full legitimate interest does not help.
        tcf("0111111111", "1111111111", "1");
        assertFalse(main.hasAdConsent());

        // A two-character consent string fails.
        tcf("11", "", "1");
        assertFalse(main.hasAdConsent());
    }

    private void tcf(String consents, String legitimateInterests, String vendors) {
        // commit writes synchronously, so the next hasAdConsent call already sees the new strings;
        // gdprApplies is set to 1 each time.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", consents)
                .putString("IABTCF_PurposeLegitimateInterests", legitimateInterests)
                .putString("IABTCF_VendorConsents", vendors)
                .commit();
    }

    @Test
    public void ratingsKeepOneEntryPerFaceAndFavouritesOnePerAdd() {
        prefs.addRating(host.app, "wf101", "4.0");
        prefs.addRating(host.app, "wf102", "3.0");
        // A second rating for wf101 replaces the first and moves it to the end, so two entries
        // remain and the last is wf101.
        prefs.addRating(host.app, "wf101", "2.5");

        assertEquals("2.5", prefs.getRating(host.app, "wf101"));
        // A face never rated reads as 0.
        assertEquals("0", prefs.getRating(host.app, "wf103"));
        assertEquals(2, prefs.getRatings(host.app).size());
        RatingInfo last = prefs.getRatings(host.app).get(1);
        assertEquals("wf101", last.getWatchFaceId());

        prefs.addWatchFaceId(host.app, "wf101");
        // Favourites are counted per add, so two adds need two removes before the face is no
        // longer saved.
        prefs.addWatchFaceId(host.app, "wf101");
        prefs.removeWatchFaceId(host.app, "wf101");
        assertTrue(prefs.isWatchFaceSaved(host.app, "wf101"));
        prefs.removeWatchFaceId(host.app, "wf101");
        assertFalse(prefs.isWatchFaceSaved(host.app, "wf101"));
    }

    @Test
    public void cardBadgesFollowTheDates() {
        openList(0);

        assertEquals(View.VISIBLE, card("wf101").findViewById(R.id.novita).getVisibility());
        assertEquals(View.INVISIBLE, card("wf102").findViewById(R.id.novita).getVisibility());
        assertEquals(View.VISIBLE, card("wf101").findViewById(R.id.commenti_inseriti).getVisibility());
        assertEquals(View.INVISIBLE, card("wf111").findViewById(R.id.commenti_inseriti).getVisibility());
        assertEquals(View.VISIBLE, card("wf101").findViewById(R.id.aod).getVisibility());
        assertEquals(View.INVISIBLE, card("wf102").findViewById(R.id.aod).getVisibility());
    }


    @Test
    public void entriesMissingAFieldAreSkipped() throws Exception {
        MainActivity main = openList(-1);
        JSONArray reply = new JSONArray()
                .put(face("wfA", "2026-12-01 10:00:00"))
                .put(face("wfB", "2026-12-02 10:00:00").put("dow", "molti"))
                .put(face("wfC", "2026-12-03 10:00:00"));
        // wfB has a non-numeric dow and wfC lacks tags, so only wfA is complete.
        reply.getJSONObject(2).remove("tags");
        // The nested load task is built by reflection and handed a ready reply, so no fetch takes
        // place.
        Object task = ReflectionHelpers.callConstructor(Class.forName(MainActivity.class.getName() + "$LoadWatchfacesTask"),
                ClassParameter.from(MainActivity.class, main), ClassParameter.from(MainActivity.class, main));

        ReflectionHelpers.callInstanceMethod(task, "onPostExecute", ClassParameter.from(JSONArray.class, reply));

        assertEquals("wfA", names());
        // The subtitle counts the entries kept, not the three received.
        assertEquals(" (1)", main.getActionBar().getSubtitle());
    }

    private static JSONObject face(String id, String date) throws JSONException {
        // A complete entry, in which ins and duc both take the given date.
        return new JSONObject().put("id", id).put("dow", 1).put("cds", 0).put("cdm", 0).put("cra", 0).put("sra", 0)
                .put("naz", "IT").put("car", "B").put("att", id).put("aut", "A").put("tags", "t")
                .put("ins", date).put("duc", date);
    }
}
