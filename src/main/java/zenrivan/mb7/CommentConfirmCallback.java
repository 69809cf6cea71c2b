/*
 * On confirmation, puts the typed text into a new EditText stored as the activity's commentInput.
 * It then runs SendCommentTask for watchFaceId with "0" in the slot where ReplyConfirmCallback
 * passes a parent comment id. Finally it dismisses the comment input dialog.
 */
package zenrivan.mb7;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class CommentConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final CommentSubmitListener submitListener;
    CommentConfirmCallback(final CommentSubmitListener outer) {
        super();
        this.submitListener = outer;
    }
    @Override
    public void onClick(final MaterialDialog dialog, final DialogAction which) {
        this.submitListener.outer.activity.commentInput = new EditText(this.submitListener.outer.activity);
        this.submitListener.outer.activity.commentInput.setText(this.submitListener.input.getText());
        this.submitListener.outer.activity.new SendCommentTask(this.submitListener.outer.activity).execute(this.submitListener.outer.activity.watchFaceId, "0");
        this.submitListener.dialog.dismiss();
    }
}
