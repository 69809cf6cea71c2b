/*
 * Stand-in for AndroidX core's NotificationCompat (androidx.core:core): its Builder fills a
 * framework Notification.Builder on the given channel.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public class NotificationCompat {

    public static class Builder {

        private final Notification.Builder builder;

        @SuppressWarnings("deprecation")
        public Builder(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        /** build */
        public Notification b() {
            return builder.build();
        }

        /** setAutoCancel */
        public Builder f(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setContentIntent */
        public Builder i(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setContentText */
        public Builder j(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setContentTitle */
        public Builder k(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setSmallIcon */
        public Builder u(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }
    }
}
