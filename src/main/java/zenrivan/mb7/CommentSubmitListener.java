/*
 * Validates the new-comment text when the input dialog's positive button is pressed, and asks for
 * confirmation before anything is sent. Confirming goes to CommentConfirmCallback, declining to
 * CommentCancelCallback. The input dialog stays open here, so a rejected or declined comment can
 * still be edited.
 */
package zenrivan.mb7;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import me.drakeet.support.toast.ToastCompat;

import zenrivan.mb7.watchfaces.R;

class CommentSubmitListener implements View.OnClickListener
{
    final NewCommentClickListener outer;
    final EditText input;
    final MaterialDialog dialog;
    CommentSubmitListener(final NewCommentClickListener outer, final EditText input, final MaterialDialog dialog) {
        super();
        this.outer = outer;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Accepted lengths are 11 to 1000 characters. For example, 10 characters is too short,
        // 1000 passes, and 1001 is too long. Each rejection shows a short message.
        if (this.input.getText().length() <= 10) {
            ToastCompat.makeText(this.outer.activity.getApplicationContext(), R.string.commento_troppo_corto, Toast.LENGTH_SHORT).show();
        }
        else if (this.input.getText().length() > 1000) {
            ToastCompat.makeText(this.outer.activity.getApplicationContext(), R.string.commento_troppo_lungo, Toast.LENGTH_SHORT).show();
        }
        else {
            // The confirmation is a second dialog on top of the input dialog; only
            // CommentConfirmCallback closes the input.
            new MaterialDialog.Builder(outer.activity)
                    .L(R.string.attenzione)
                    .g(R.string.conferma_invio_commento)
                    .G(R.string.si_esco)
                    .x(R.string.no_esco)
                    .D(new CommentConfirmCallback(this))
                    .B(new CommentCancelCallback(this)).I();
        }
    }
}
