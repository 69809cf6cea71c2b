package zenrivan.mb7;

import d.a.a.b_2;
import d.a.a.f_2;

class TagSendConfirmCallback implements f_2.m_2{
    final TagSendListener outer;
    TagSendConfirmCallback(final TagSendListener outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void a(final f_2 dialog, final b_2 which) {
        // The id is the last path segment minus its final four characters. For example,
        // .../faces/abc.png gives "abc".
        this.outer.activity.watchFaceId = this.outer.url.substring(this.outer.url.lastIndexOf("/") + 1, this.outer.url.length() - 4);
        this.outer.activity.new SendTagsTask(this.outer.activity).execute(this.outer.activity.watchFaceId);
    }
}
