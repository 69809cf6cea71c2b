package zenrivan.mb7;

import android.widget.EditText;

import d.a.a.b_2;
import d.a.a.f_2;

class ReplyConfirmCallback implements f_2.m_2 {
    final ReplySubmitListener submitListener;
    ReplyConfirmCallback(final ReplySubmitListener outer) {
        super();
        this.submitListener = outer;
    }


    @Override
    public void a(final f_2 dialog, final b_2 which) {
        // position must still index the same comment in the static WatchFaceActivity.comments list
        // when this runs. The reply text is handed over through commentInput, like a top-level
        // comment.
        this.submitListener.outer.activity.commentInput = new EditText(this.submitListener.outer.activity);
        this.submitListener.outer.activity.commentInput.setText(this.submitListener.replyInput.getText());
        //se il commento è già una risposta uso il suo padre, altrimenti il commento stesso
        String postId = (WatchFaceActivity.comments.get(this.submitListener.outer.position).getParentId() == 0) ? Integer.toString(WatchFaceActivity.comments.get(this.submitListener.outer.position).getId()) : Integer.toString(WatchFaceActivity.comments.get(this.submitListener.outer.position).getParentId());
        // Because the parent is used for replies to replies, threads are only ever one level deep.
        this.submitListener.outer.activity.new SendCommentTask(this.submitListener.outer.activity).execute(this.submitListener.outer.activity.watchFaceId, postId);
        this.submitListener.dialog.dismiss();
    }
}
