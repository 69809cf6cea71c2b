/*
 * Handles the send-tags button. When tagGroup has no tags it only shows a message. Otherwise it
 * asks for confirmation, and TagSendConfirmCallback does the sending.
 */
package zenrivan.mb7;

import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import me.drakeet.support.toast.ToastCompat;

import zenrivan.mb7.watchfaces.R;

class TagSendListener implements View.OnClickListener
{
    final WatchFaceActivity activity;
    final String url;

    TagSendListener(final WatchFaceActivity activity, final String url) {
        super();
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(final View v) {
        // With zero tags there is no dialog and nothing is sent.
        if (this.activity.tagGroup.getTags().length == 0) {
            ToastCompat.makeText(this.activity.getApplicationContext(), R.string.nessunTagDaInviare, Toast.LENGTH_SHORT).show();
        }
        else {
            new MaterialDialog.Builder(this.activity)
                    .L(R.string.attenzione)
                    .g(R.string.inviaTag)
                    .G(R.string.si_esco)
                    .x(R.string.no_esco)
                    .D(new TagSendConfirmCallback(this))
                    .B(new TagSendCancelCallback(this))
                    .I();
        }

    }
}
