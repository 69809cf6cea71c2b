/*
 * Sets the activity's watchFaceId from the last segment of url, minus its final four characters,
 * and starts SendTagsTask with it. Example: "a/b/1234.png" gives "1234".
 */
package zenrivan.mb7;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class TagSendConfirmCallback implements MaterialDialog.SingleButtonCallback{
    final TagSendListener outer;
    TagSendConfirmCallback(final TagSendListener outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onClick(final MaterialDialog dialog, final DialogAction which) {
        this.outer.activity.watchFaceId = this.outer.url.substring(this.outer.url.lastIndexOf("/") + 1, this.outer.url.length() - 4);
        this.outer.activity.new SendTagsTask(this.outer.activity).execute(this.outer.activity.watchFaceId);
    }
}
