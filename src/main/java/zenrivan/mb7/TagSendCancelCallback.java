package zenrivan.mb7;

import d.a.a.b_2;
import d.a.a.f_2;

class TagSendCancelCallback implements f_2.m_2 {
    final TagSendListener outer;
    TagSendCancelCallback(final TagSendListener activity) {
        super();
        this.outer = activity;
    }
    /**
     * Does nothing; no tags are sent.
     */
    @Override
    public void a(final f_2 dialog, final b_2 which) {
    }
}
