/*
 * Validates the reply text when the reply dialog's positive button is pressed, and asks for
 * confirmation before anything is sent. Confirming goes to ReplyConfirmCallback, declining to
 * ReplyCancelCallback. The reply dialog stays open here, so a rejected or declined reply can still
 * be edited.
 */
package zenrivan.mb7;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import me.drakeet.support.toast.ToastCompat;

import zenrivan.mb7.watchfaces.R;

class ReplySubmitListener implements View.OnClickListener
{
    final ReplyClickListener outer;
    final TextView replyInput;
    final MaterialDialog dialog;

    ReplySubmitListener(final ReplyClickListener outer, final TextView text, final MaterialDialog dialog) {
        super();
        this.outer = outer;
        this.replyInput = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Accepted lengths are 11 to 1000 characters. For example, 10 characters is too short, 11
        // passes, and 1001 is too long. Each case shows its own short message and leaves the
        // dialog open.
        if (this.replyInput.getText().length() <= 10) {
            ToastCompat.makeText(this.outer.activity.getApplicationContext(), R.string.commento_troppo_corto, Toast.LENGTH_SHORT).show();
        }
        else if (this.replyInput.getText().length() > 1000) {
            ToastCompat.makeText(this.outer.activity.getApplicationContext(), R.string.commento_troppo_lungo, Toast.LENGTH_SHORT).show();
        }
        else {
            // The confirmation opens on top of the reply dialog; only ReplyConfirmCallback
            // dismisses the reply dialog.
            new MaterialDialog.Builder(this.outer.activity).
                    L(R.string.attenzione)
                    .g(R.string.conferma_invio_commento)
                    .G(R.string.si_esco)
                    .x(R.string.no_esco)
                    .D(new ReplyConfirmCallback(this))
                    .B(new ReplyCancelCallback(this))
                    .I();
        }
    }
}
