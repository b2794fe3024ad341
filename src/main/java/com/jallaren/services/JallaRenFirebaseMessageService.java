/*
 * Handles Firebase Cloud Messaging callbacks. For a message with a notification part, it logs the
 * content, creates the notification channel on Android 8.0+, and posts a local notification whose
 * tap starts the stored main Activity's class. Data-only messages are just logged. New
 * registration tokens are logged and passed to the superclass.
 */
package com.jallaren.services;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jallaren.model.JallaRenStatus;

public class JallaRenFirebaseMessageService extends FirebaseMessagingService {
    private final String TAG = "FirebasePushLog";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // The data payload is only logged; nothing below reads it.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Log.d(TAG, "Message Notification Title: " + remoteMessage.getNotification().getTitle());

            // Notification channels are required from Android O
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);

                // channel id
                String channelId = "channel_id";

                // createNotificationChannel with an id that already exists does not add a second
                // channel, so running this on every message still leaves a single channel.
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        "channel_name",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("channel_description");

              
                notificationManager.createNotificationChannel(channel);
            }

            // The small icon is the app's own launcher icon resource.
            int resourceId = getApplicationContext().getApplicationInfo().icon;
            // The literal "channel_id" must match channelId above. On Android 8.0+ a notification
            // on a channel that was never created is not shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"channel_id");
            builder.setSmallIcon(resourceId);
            builder.setContentTitle(remoteMessage.getNotification().getTitle());
            builder.setContentText(remoteMessage.getNotification().getBody());
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

            
            // A tap launches the main Activity's class. JallaRenStatus.mainActivity must be set
            // before this point.
            Intent intent = new Intent(getApplicationContext(),JallaRenStatus.instance().mainActivity.getClass());
            // Request code 0 is the same every time, so equal intents map to the same
            // PendingIntent. FLAG_IMMUTABLE gives the mutability flag that newer Android versions
            // require.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(pendingIntent);

            
            // Without POST_NOTIFICATIONS the method returns after logging, and nothing is posted.
            NotificationManagerCompat manager = NotificationManagerCompat.from(this); if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG,"no push permission");
                return;
            }
            // The fixed id 1 means each new message replaces the notification already shown
            // instead of adding another.
            manager.notify(1, builder.build());
        }
    }



    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "new Token: " + token);
    }
}
