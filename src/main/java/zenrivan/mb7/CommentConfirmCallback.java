package zenrivan.mb7;

import android.widget.EditText;

import d.a.a.b_2;
import d.a.a.f_2;

class CommentConfirmCallback implements f_2.m_2 {
    final CommentSubmitListener submitListener;
    CommentConfirmCallback(final CommentSubmitListener outer) {
        super();
        this.submitListener = outer;
    }
    @Override
    public void a(final f_2 dialog, final b_2 which) {
        // The text reaches the send task through the activity's commentInput field. The parent id
        // "0" is the value ReplyConfirmCallback treats as "no parent".
        this.submitListener.outer.activity.commentInput = new EditText(this.submitListener.outer.activity);
        this.submitListener.outer.activity.commentInput.setText(this.submitListener.input.getText());
        this.submitListener.outer.activity.new SendCommentTask(this.submitListener.outer.activity).execute(this.submitListener.outer.activity.watchFaceId, "0");
        this.submitListener.dialog.dismiss();
    }
}
