package zenrivan.mb7;

import d.a.a.b_2;
import d.a.a.f_2;

class CommentCancelCallback implements f_2.m_2 {
    final CommentSubmitListener submitListener;
    CommentCancelCallback(final CommentSubmitListener outer) {
        super();
        this.submitListener = outer;
    }
    /**
     * Does nothing, so the comment dialog stays open for editing.
     */
    @Override
    public void a(final f_2 dialog, final b_2 which) {
    }
}
