/* Stand-in for material-dialogs' MaterialSimpleListItem (com.afollestad:material-dialogs): one icon + text row. */
package com.afollestad.materialdialogs.simplelist;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MaterialSimpleListItem {

    final CharSequence content;
    final Drawable icon;
    final int backgroundColor;

    private MaterialSimpleListItem(Builder builder) {
        content = builder.content;
        icon = builder.icon;
        backgroundColor = builder.backgroundColor;
    }

    public static class Builder {

        private final Context context;
        private CharSequence content;
        private Drawable icon;
        private int backgroundColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder d(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder c(int contentRes) {
            return d(context.getString(contentRes));
        }

        public Builder e(int iconRes) {
            icon = context.getDrawable(iconRes);
            return this;
        }

        public Builder a(int color) {
            backgroundColor = color;
            return this;
        }

        public MaterialSimpleListItem b() {
            return new MaterialSimpleListItem(this);
        }
    }
}
