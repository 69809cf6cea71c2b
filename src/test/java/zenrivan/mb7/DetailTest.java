/*
 * Opens a face from the list with country index 0 and checks its detail screen against the local
 * server. It covers what is shown and logged, and how ratings, proposed tags, comments and replies
 * reach the server. It also covers the comment length limits and the intents sent outside the app
 * to translate and share. Dialogs are answered by tapping their button texts.
 */
package zenrivan.mb7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import zenrivan.mb7.watchfaces.R;

/** A face's own screen: what it shows, rating, tags, comments and sharing. */
public class DetailTest extends AppTest {

    /**
     * The list is opened with country 0 and the card is tapped by its name. The tap settles, so
     * the detail activity is on top.
     */
    private WatchFaceActivity open(String face) {
        openList(0);
        host.tap(face);
        return (WatchFaceActivity) host.top();
    }

    @Test
    public void detailShowsTheFace() {
        // The analytics log is static, so it is cleared first; that makes the view event entry 0.
        FirebaseAnalytics.loggedEventsForTests().clear();
        WatchFaceActivity detail = open("wf101");

        // The heading joins the face name, an artist emoji and the author's name.
        host.find("wf101 \uD83D\uDC68\u200D\uD83C\uDFA8 Luca Bianchi");
        host.find(text(R.string.digitale));
        host.find("AOD");
        host.find("sport");
        // Once loading ends, the progress view is gone and the image view holds a drawable.
        assertEquals(View.GONE, detail.findViewById(R.id.progress).getVisibility());
        assertNotNull(((ImageView) detail.findViewById(R.id.imageview_watchFace)).getDrawable());
        assertEquals("VISTA_WF_mb7", FirebaseAnalytics.loggedEventsForTests().get(0).first);
        assertEquals("wf101", FirebaseAnalytics.loggedEventsForTests().get(0).second.getString("ID"));
    }

    @Test
    public void ratingIsSentAndAChangedVoteReplacesIt() {
        WatchFaceActivity detail = open("wf101");
        RatingBar bar = detail.findViewById(R.id.rating_bar_detail);

        // setRating only moves the bar; the vote is sent by the vote button.
        bar.setRating(4f);
        host.tap(text(R.string.desc_vota));
        // The server already holds votes for wf101: 53 votes summing 225 after this one means 52
        // earlier votes summed 221.
        assertEquals(53, host.server.ratingCount("wf101"));
        assertEquals(225, host.server.ratingSum("wf101"), 0);
        // The vote is also saved locally, as the bar value's string.
        assertEquals("4.0", prefs.getRating(host.app, "wf101"));

        bar.setRating(2.5f);
        host.tap(text(R.string.desc_vota));
        // A changed vote replaces the old one: the count stays 53, and the sum drops by 1.5, from
        // 225 to 223.5, the move from 4 to 2.5.
        assertEquals(53, host.server.ratingCount("wf101"));
        assertEquals(223.5, host.server.ratingSum("wf101"), 0);
        assertEquals("2.5", prefs.getRating(host.app, "wf101"));
    }

    @Test
    public void proposedTagsAreSentAfterConfirming() {
        open("wf101");
        // With no tags typed, the send button only shows a toast.
        host.tap(text(R.string.desc_invia_tag));
        assertEquals(text(R.string.nessunTagDaInviare), ShadowToast.getTextOfLatestToast());
        // Each tag is typed and then confirmed with the keyboard's done action.
        typeTag("notte");
        typeTag("stelle");

        host.tap(text(R.string.desc_invia_tag));
        tapText(R.string.si_esco);

        // Both tags arrive in one submission: one list holding a list of two tags.
        assertEquals(Arrays.asList(Arrays.asList("notte", "stelle")), host.server.proposedTags("wf101"));
        assertEquals(text(R.string.tagInviatiCorrettamente), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The tag editor's text field is found among its touchable views; the last EditText found is
     * the one used.
     */
    private void typeTag(String tag) {
        EditText input = null;
        View editor = host.top().findViewById(R.id.tag_ricerca_editor);
        for (View view : editor.getTouchables()) {
            if (view instanceof EditText) {
                input = (EditText) view;
            }
        }
        input.setText(tag);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Fills a field in the latest shown dialog, then taps the comment send button.
     */
    private void write(int input, String comment) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(input)).setText(comment);
        tapText(R.string.invia_commento);
    }

    @Test
    public void commentsAndRepliesAreSentAndShownOnReopening() {
        WatchFaceActivity detail = open("wf101");
        // The server's existing comment is shown as soon as the face opens.
        assertTrue(host.screen().contains("Bellissimo quadrante, lo uso tutti i giorni!"));

        host.tap(text(R.string.desc_scrivi_commento));
        write(R.id.testo_commento, "Molto elegante, complimenti!");
        // Sending opens a confirmation dialog, and si_esco confirms it.
        tapText(R.string.si_esco);
        assertEquals(text(R.string.commentoInviatoCorrettamente), ShadowToast.getTextOfLatestToast());

        ArrayList<View> replies = new ArrayList<>();
        // Reply buttons are found by their content description; the second match is the one the
        // server records under parent 1.
        detail.getWindow().getDecorView().findViewsWithText(replies, text(R.string.desc_rispondi), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        replies.get(1).performClick();
        host.settle();
        write(R.id.testo_risposta_commento, "Concordo, anche a me piace.");
        tapText(R.string.si_esco);

        List<LocalServer.Comment> sent = host.server.comments("wf101");
        // The new comment is sent with parent 0, and the reply after it with parent 1.
        assertEquals(0, sent.get(sent.size() - 2).parentId);
        assertEquals(1, sent.get(sent.size() - 1).parentId);
        // Closing and reopening the face makes the screen load its comments from the server again.
        detail.finish();
        host.settle();
        host.tap("wf101");
        // Each comment is followed by its replies: the new reply joins the first thread.
        String screen = host.screen();
        assertTrue(screen, screen.indexOf("Grazie mille") < screen.indexOf("Concordo, anche a me piace.")
                && screen.indexOf("Concordo, anche a me piace.") < screen.indexOf("Could you add")
                && screen.indexOf("Could you add") < screen.indexOf("Molto elegante, complimenti!"));
    }

    @Test
    public void commentMustBeElevenToAThousandCharacters() {
        open("wf101");
        host.tap(text(R.string.desc_scrivi_commento));

        // Ten characters is one short of the lower limit and brings the too-short toast.
        write(R.id.testo_commento, "Troppo bre");
        assertEquals(text(R.string.commento_troppo_corto), ShadowToast.getTextOfLatestToast());
        // 1001 copies of 'a' is one past the upper limit.
        write(R.id.testo_commento, new String(new char[1001]).replace('\0', 'a'));
        assertEquals(text(R.string.commento_troppo_lungo), ShadowToast.getTextOfLatestToast());
        // Exactly 1000 characters is accepted, so the confirmation text appears.
        write(R.id.testo_commento, new String(new char[1000]).replace('\0', 'a'));

        host.find(text(R.string.conferma_invio_commento));
    }

    @Test
    public void translateOpensTheCommentInTheBrowser() {
        open("wf101");

        host.tap(text(R.string.desc_traduci));

        // The target language sits between tl= and &text and is not checked.
        assertTrue(host.external.get(0).getDataString().startsWith("https://translate.google.com/#view=home&op=translate&sl=auto&tl="));
        // The first comment's text arrives URL-encoded at the end of the link.
        assertTrue(host.external.get(0).getDataString().endsWith("&text=Bellissimo%20quadrante%2C%20lo%20uso%20tutti%20i%20giorni!"));
    }

    @Test
    public void shareSendsTheLink() {
        open("wf103");

        host.tap(text(R.string.desc_condividi));

        // The share goes out as a chooser, and the send intent rides in EXTRA_INTENT; its text is
        // the face's link by id.
        Intent send = host.external.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://watchfaces.example/watchfaces/id/wf103", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
