/*
 * Opens the new-comment dialog with the nuovo_commento layout. It then replaces the positive
 * button's click listener with a CommentSubmitListener, so pressing send runs validation and a
 * confirmation step instead of the dialog's own button handling. The dialog and the text field are
 * passed along so later steps can read the text and dismiss it.
 */
package zenrivan.mb7;

import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import zenrivan.mb7.watchfaces.R;

class NewCommentClickListener implements View.OnClickListener
{
    final WatchFaceActivity activity;
    NewCommentClickListener(final WatchFaceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final MaterialDialog dialog = new MaterialDialog.Builder(this.activity)
                .L(R.string.label_nuovo_commento)
                .k(R.layout.nuovo_commento, true)
                .G(R.string.invia_commento)
                .x(R.string.cancel)
                .c();
        final View positive = dialog.getActionButton(DialogAction.POSITIVE);
        dialog.show();
        final EditText input = dialog.getCustomView().findViewById(R.id.testo_commento);
        // The button is enabled so a press always reaches CommentSubmitListener, which does the
        // length checks.
        positive.setEnabled(true);
        positive.setOnClickListener(new CommentSubmitListener(this, input, dialog));
    }
}
