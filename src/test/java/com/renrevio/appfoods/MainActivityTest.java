package com.renrevio.appfoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startsAtLoginWithMenuHidden() {
        MainActivity activity = start();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
        assertNotNull(activity.findViewById(R.id.email_input));
        Menu menu = activity.navigationView.getMenu();
        assertFalse(menu.findItem(R.id.nav_home).isVisible());
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel(activity.getString(R.string.default_notification_channel_id)));
    }
}
