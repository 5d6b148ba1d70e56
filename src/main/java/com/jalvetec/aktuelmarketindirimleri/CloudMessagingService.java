package com.jalvetec.aktuelmarketindirimleri;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class CloudMessagingService extends FirebaseMessagingService {

    public Context context = this;

    private void sendNotification(String title, String message) {

        Intent intent = new Intent(context, Start.class);

        // Clear any activities that sit above an already open Start activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent fire only once, so tapping a second notification
        // that reuses it may do nothing.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 111, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // We have to include a notification channel since it became a mandatory option
        // for later API levels 26 and higher
        String channelId = "MyCloudMessagingService";

        // The channel id must match the one registered below, or on API 26+ the notification is
        // dropped.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId);

        // Set the attributes
        notificationBuilder.setSmallIcon(com.jalvetec.aktuelmarketindirimleri.R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        // Create a notification channel for the devices OS API  26 or later
        // Otherwise the notification would not be displayed
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves it unchanged, so calling this on every
            // message is harmless.
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    "Cloud Messaging", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The fixed id 99 means each new message replaces the previous notification instead of
        // stacking.
        notificationManager.notify(99, notificationBuilder.build());
    }

    // Handle a Messaging message receipt
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if the message contains a notification
        if (remoteMessage.getNotification() != null) {
            // Only the notification part is shown; data-only messages produce nothing here.
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    /*
     * Use to check if there is a token rotation and retrieve the new token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

}
