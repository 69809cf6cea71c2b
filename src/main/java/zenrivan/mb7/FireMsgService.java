/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification. Its text is the
 * message's notification body, and tapping it opens MainActivity. The notification id is a
 * constant, so a new message replaces the previous notification instead of adding another.
 */
package zenrivan.mb7;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import zenrivan.mb7.watchfaces.R;

/**
 * Servizio Firebase Messaging: mostra una notifica per ogni messaggio ricevuto
 */
public class FireMsgService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        //Estrai Payload
        String notBody = remoteMessage.getNotification().getBody();

        //Vari
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same request code and intent yield the same PendingIntent each time. A mutability
        // flag such as FLAG_IMMUTABLE is required when targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,1410,intent,PendingIntent.FLAG_IMMUTABLE);

        //Builder: from Android 8 a notification shows only on a channel
        String channelId = "watchfaces";
        // Channels exist only from API 26. Creating a channel whose id already exists changes
        // nothing, so doing it for each message is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder notBuild = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.icon)

                //Messaggio
                .setContentTitle("Mi Band 7 WatchFaces")
                .setContentText(notBody)

                //Opzioni
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        //Manager Alert
        NotificationManager notManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final int notID = 1410;

        notManager.notify(notID,notBuild.build());

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
