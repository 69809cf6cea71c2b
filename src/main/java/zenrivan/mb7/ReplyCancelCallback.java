package zenrivan.mb7;

import d.a.a.b_2;
import d.a.a.f_2;

class ReplyCancelCallback implements f_2.m_2 {
    final ReplySubmitListener submitListener;
    ReplyCancelCallback(final ReplySubmitListener outer) {
        super();
        this.submitListener = outer;
    }
    /**
     * Does nothing, so the reply dialog stays open for editing.
     */
    @Override
    public void a(final f_2 dialog, final b_2 which) {
    }
}
