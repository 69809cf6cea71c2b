/*
 * On confirmation, copies the reply text into a new EditText stored as the activity's
 * commentInput. It then runs SendCommentTask with watchFaceId and the id of the comment to attach
 * to, and dismisses the reply dialog.
 */
package zenrivan.mb7;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ReplyConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final ReplySubmitListener submitListener;
    ReplyConfirmCallback(final ReplySubmitListener outer) {
        super();
        this.submitListener = outer;
    }


    @Override
    public void onClick(final MaterialDialog dialog, final DialogAction which) {
        this.submitListener.outer.activity.commentInput = new EditText(this.submitListener.outer.activity);
        this.submitListener.outer.activity.commentInput.setText(this.submitListener.replyInput.getText());
        //se il commento è già una risposta uso il suo padre, altrimenti il commento stesso
        String postId = (WatchFaceActivity.comments.get(this.submitListener.outer.position).getParentId() == 0) ? Integer.toString(WatchFaceActivity.comments.get(this.submitListener.outer.position).getId()) : Integer.toString(WatchFaceActivity.comments.get(this.submitListener.outer.position).getParentId());
        this.submitListener.outer.activity.new SendCommentTask(this.submitListener.outer.activity).execute(this.submitListener.outer.activity.watchFaceId, postId);
        this.submitListener.dialog.dismiss();
    }
}
