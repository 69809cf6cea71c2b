/*
 * Opens the reply dialog for the comment at position, showing quotedText above the reply field. As
 * with new comments, the positive button's click listener is replaced by a ReplySubmitListener,
 * which validates and confirms before sending. position is carried along so ReplyConfirmCallback
 * can find the comment being answered.
 */
package zenrivan.mb7;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import zenrivan.mb7.watchfaces.R;

class ReplyClickListener implements View.OnClickListener
{
    final WatchFaceActivity activity;
    final String quotedText;
    final int position;
    ReplyClickListener(final WatchFaceActivity activity, final String quotedText, final int position) {
        super();
        this.activity = activity;
        this.quotedText = quotedText;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        final MaterialDialog dialog = new MaterialDialog.Builder(this.activity)
                .L(R.string.rispondi_commento)
                .k(R.layout.dialog_risposta_commento, true)
                .G(R.string.invia_commento)
                .x(R.string.cancel)
                .c();
        final View positive = dialog.getActionButton(DialogAction.POSITIVE);
        final TextView quoted = dialog.getCustomView().findViewById(R.id.testo_commento_quotato);
        // quotedText is parsed as HTML, so its tags render as formatting rather than literal text.
        quoted.setText(Html.fromHtml(this.quotedText));
        dialog.show();
        final TextView text = dialog.getCustomView().findViewById(R.id.testo_risposta_commento);
        // The button is enabled so a press always reaches ReplySubmitListener, which does the
        // length checks.
        positive.setEnabled(true);
        positive.setOnClickListener(new ReplySubmitListener(this, text, dialog));
    }
}
