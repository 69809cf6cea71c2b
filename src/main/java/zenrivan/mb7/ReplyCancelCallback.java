/*
 * Callback given to the reply confirmation dialog by ReplySubmitListener; its click handler is
 * empty, so choosing it sends nothing.
 */
package zenrivan.mb7;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ReplyCancelCallback implements MaterialDialog.SingleButtonCallback {
    final ReplySubmitListener submitListener;
    ReplyCancelCallback(final ReplySubmitListener outer) {
        super();
        this.submitListener = outer;
    }
    @Override
    public void onClick(final MaterialDialog dialog, final DialogAction which) {
    }
}
