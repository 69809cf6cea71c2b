/*
 * Callback given to the tag confirmation dialog by TagSendListener; its click handler is empty, so
 * declining sends no tags.
 */
package zenrivan.mb7;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class TagSendCancelCallback implements MaterialDialog.SingleButtonCallback {
    final TagSendListener outer;
    TagSendCancelCallback(final TagSendListener activity) {
        super();
        this.outer = activity;
    }
    @Override
    public void onClick(final MaterialDialog dialog, final DialogAction which) {
    }
}
