/*
 * Callback given to the comment confirmation dialog by CommentSubmitListener; its click handler is
 * empty, so choosing it sends nothing.
 */
package zenrivan.mb7;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class CommentCancelCallback implements MaterialDialog.SingleButtonCallback {
    final CommentSubmitListener submitListener;
    CommentCancelCallback(final CommentSubmitListener outer) {
        super();
        this.submitListener = outer;
    }
    @Override
    public void onClick(final MaterialDialog dialog, final DialogAction which) {
    }
}
