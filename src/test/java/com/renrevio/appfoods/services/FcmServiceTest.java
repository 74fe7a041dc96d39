/*
 * Feeds RemoteMessage objects straight into FcmService.onMessageReceived and inspects the
 * notifications it posts through Robolectric's NotificationManager shadow, and checks that a boot
 * broadcast starts the service. receive() takes the notifications before and after each message so
 * a test gets only the new one.
 */
package com.renrevio.appfoods.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.renrevio.appfoods.MainActivity;
import com.renrevio.appfoods.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FcmServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Notification receive(RemoteMessage message) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        Robolectric.buildService(FcmService.class).create().get().onMessageReceived(message);
        // The list is copied after the call and the earlier ones removed; if nothing new was
        // posted, get(0) throws.
        List<Notification> posted = new ArrayList<>(shadowOf(manager).getAllNotifications());
        posted.removeAll(shown);
        return posted.get(0);
    }

    @Test
    public void eachDataMessageShowsOneNotificationThatOpensTheApp() throws PendingIntent.CanceledException {
        // A data message with title and body and one with a body only must give two notifications.
        Notification first = receive(new RemoteMessage.Builder("appfoods@fcm.test")
                .addData("title", "Ручек").addData("body", "Менито е готово").build());
        Notification second = receive(new RemoteMessage.Builder("appfoods@fcm.test").addData("body", "Нова порака").build());

        assertEquals(2, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals("Ручек", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Менито е готово", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.default_notification_channel_id), first.getChannelId());
        for (Notification notification : new Notification[] {first, second}) {
            // Sending the content intent is recorded by the shadow as a started activity, which
            // must be MainActivity for both notifications.
            notification.contentIntent.send();
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void messageWithoutTitleIsTitledFcmMessage() {
        Notification notification = receive(new RemoteMessage.Builder("appfoods@fcm.test").addData("body", "Нова порака").build());

        // Without a title field the title falls back to the fcm_message string.
        assertEquals(app.getString(R.string.fcm_message), notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void notificationPayloadShowsWhenThereIsNoData() {
        Bundle payload = new Bundle();
        // "gcm.n.e" set to "1" marks the bundle as a notification message, so title and body come
        // from gcm.n.title and gcm.n.body instead of data.
        payload.putString("gcm.n.e", "1");
        payload.putString("gcm.n.title", "Потсетник");
        payload.putString("gcm.n.body", "Изберете оброк");
        Notification notification = receive(new RemoteMessage(payload));

        assertEquals("Потсетник", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Изберете оброк", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bootStartsFcmService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered on the main looper; idling lets the app's receiver run and
        // start FcmService.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(FcmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
