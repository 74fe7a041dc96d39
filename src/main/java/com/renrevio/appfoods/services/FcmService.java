/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that open
 * MainActivity, and rebroadcasts each new registration token. onMessageReceived takes title and
 * body from the data payload when it has entries, otherwise from the notification payload, and
 * passes them with a random id to sendNotification. Because ids are drawn at random from 0 to
 * 2999, two messages can get the same id, and then the later notification replaces the earlier
 * one.
 */
package com.renrevio.appfoods.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renrevio.appfoods.MainActivity;
import com.renrevio.appfoods.R;

import java.util.Map;
import java.util.Random;

public class FcmService extends FirebaseMessagingService
{
    private static final String TAG = "ApiParserLog";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Log.d(TAG,"From: " + remoteMessage.getFrom());
        Random rnd = new Random();
        int notifId = rnd.nextInt(3000); //Generira nam random broj od 0-2999 za ID notifikacije

        // A data payload wins even when a notification payload is also present; missing title or
        // body keys give null, and a null or empty title is later replaced by the fcm_message
        // string.
        if (remoteMessage.getData().size() > 0)
        {
            Map<String,String> map = remoteMessage.getData();
            sendNotification(notifId,map.get("title"),map.get("body"));
        }
        else
        {
            RemoteMessage.Notification notif = remoteMessage.getNotification();
            sendNotification(notifId,notif.getTitle(),notif.getBody());
        }

        if (remoteMessage.getNotification() != null)
        {
            Log.d(TAG,"Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    @Override
    public void onNewToken(String token)
    {
        Log.d(TAG,"Refreshed token received");

        // The token goes out as an implicit broadcast with action FCM_TOKEN and extra TOKEN, so
        // only receivers registered for that action get it.
        Intent intent = new Intent();
        intent.setAction("FCM_TOKEN");
        intent.putExtra("TOKEN",token);
        sendBroadcast(intent);
    }

    private void sendNotification(int notifId, String title, String body)
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id as request code gives each notification its own PendingIntent, which
        // can fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifId, intent, PendingIntent.FLAG_ONE_SHOT);

        String titleText = TextUtils.isEmpty(title) ? getString(R.string.fcm_message) : title;
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_appfoods)
                        .setContentTitle(titleText)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // From Android 8 (API 26) a notification needs a channel; creating one with an id that
        // already exists leaves the user's settings for that channel in place, which is why this
        // can run on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(notifId, notificationBuilder.build());
    }

}
