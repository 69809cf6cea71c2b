/* Stand-in for MaterialRatingBar (me.zhanghai.android.materialratingbar:library): the framework's
 * star RatingBar, user-editable unless the layout makes it an indicator. */
package me.zhanghai.android.materialratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class MaterialRatingBar extends RatingBar {

    public MaterialRatingBar(Context context) {
        super(context);
    }

    public MaterialRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
