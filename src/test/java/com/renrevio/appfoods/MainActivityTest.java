/*
 * Drives MainActivity under Robolectric against the Backend that AppTestBase starts for each test,
 * checking login, which drawer items each user sees, the credentials kept in the AppFoodsSettings
 * preferences, receiver release on pause, drawer toggling and the path of a new FCM token. Each
 * test builds its activity through start() or loggedIn(), and waitFor() keeps running the main
 * looper while the app's network answers arrive from another thread. Some tests change the
 * preferences or stop the backend before start(), because the activity acts on them while it is
 * being set up.
 */
package com.renrevio.appfoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.renrevio.appfoods.services.FcmService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

public class MainActivityTest extends AppTestBase {

    /**
     * Must name the same preferences file the app writes its saved login and token to, or every
     * read here gives the default empty string.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppFoodsSettings", Context.MODE_PRIVATE);
    }

    /**
     * With no saved user the activity must open LoginFragment, hide the member items of the
     * drawer, and have the channel named by default_notification_channel_id created during setup.
     */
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

    @Test
    public void loginOpensHomeShowsNameAndPrintMenuAndSavesUser() {
        // loggedIn already waited for both loggedUser and Home, so the drawer header, the menu
        // items and the saved preferences can be checked at once.
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");

        Menu menu = activity.navigationView.getMenu();
        // Ana is expected to have can_print, which LoginUser returns, so the selection, print and
        // serving items all show.
        assertTrue(menu.findItem(R.id.nav_selection).isVisible());
        assertTrue(menu.findItem(R.id.nav_print).isVisible());
        assertTrue(menu.findItem(R.id.nav_serving).isVisible());
        TextView name = activity.navigationView.getHeaderView(0).findViewById(R.id.user_name);
        assertEquals("Ана Петрова", name.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals("ana@appfoods.test", settings().getString("user_mail", ""));
        assertEquals("ana123", settings().getString("user_pass", ""));
    }

    @Test
    public void wrongPasswordKeepsLoginScreen() {
        MainActivity activity = start();
        typeLogin(activity, "ana@appfoods.test", "wrong");
        // A 401 answer (Backend's handle on a wrong pass) gives no Home to wait for, so the first
        // MENU_SIGNAL broadcast is taken as the sign that the answer was handled before checking
        // that nothing changed.
        waitFor(() -> broadcasts("MENU_SIGNAL") > 0);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
        assertFalse(activity.navigationView.getMenu().findItem(R.id.nav_home).isVisible());
        assertEquals(null, activity.loggedUser);
        assertEquals("", settings().getString("user_mail", ""));
    }

    @Test
    public void loginWithoutNetworkShowsNoNetwork() {
        MainActivity activity = start();
        // With no active network NetworkHelper.hasNetworkAccess is false, so the toast is expected
        // right after the click, before any request and without waiting.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        typeLogin(activity, "ana@appfoods.test", "ana123");

        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedUserLogsInOnStartWithoutPrintMenu() {
        // commit() writes synchronously, so the credentials are there when start() builds the
        // activity, which is expected to log in without the form.
        settings().edit().putString("user_mail", "boris@appfoods.test").putString("user_pass", "boris123").commit();
        MainActivity activity = start();

        waitFor(() -> HomeFragment.class.getName().equals(activity.currentFragment));
        assertEquals("Борис Стојанов", activity.loggedUser.getFullname());
        Menu menu = activity.navigationView.getMenu();
        assertTrue(menu.findItem(R.id.nav_home).isVisible());
        // Boris is expected to lack can_print, so Home shows while the print and serving items
        // stay hidden.
        assertFalse(menu.findItem(R.id.nav_print).isVisible());
        assertFalse(menu.findItem(R.id.nav_serving).isVisible());
    }

    @Test
    public void savedUserWithServerDownGetsLoginScreen() {
        settings().edit().putString("user_mail", "boris@appfoods.test").putString("user_pass", "boris123").commit();
        // With the server stopped the automatic login fails; the form appears only after that
        // failure comes back from the network thread, hence the wait.
        backend.stop();
        MainActivity activity = start();

        waitFor(() -> activity.findViewById(R.id.email_input) != null);
        assertFalse(activity.navigationView.getMenu().findItem(R.id.nav_home).isVisible());
    }

    @Test
    public void pauseReleasesEveryReceiverTheStartRegistered() {
        start();
        controller.pause();

        // After pause no receiver for MENU_SIGNAL or FCM_TOKEN may remain registered on the
        // application, so the count must be zero.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("MENU_SIGNAL") || r.intentFilter.hasAction("FCM_TOKEN")).count());
    }

    /** Waits for the drawer's animation, which moves only when the drawer is drawn. */
    private static void settle(DrawerLayout drawer, BooleanSupplier done) {
        // Without a drawn frame nothing advances the drawer's scroller, so each poll calls
        // computeScroll before testing the condition.
        waitFor(() -> {
            drawer.computeScroll();
            return done.getAsBoolean();
        });
    }

    @Test
    public void homeButtonTogglesDrawerAndMenuItemOpensScreen() {
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // android.R.id.home is the toolbar's navigation button; the first click opens the drawer
        // and the second closes it.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawer, drawer::isOpen);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawer, () -> !drawer.isOpen());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawer, drawer::isOpen);
        // Choosing a drawer item must both close the drawer and put ProfilFragment into the
        // container.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        settle(drawer, () -> !drawer.isOpen());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProfilFragment);
    }

    @Test
    public void newTokenIsSavedAndSentToServer() throws Exception {
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");

        // The service is built on its own, as the system would; its onNewToken must reach the
        // running activity, the preferences and, through UpdateUserToken, the user's token on the
        // backend.
        Robolectric.buildService(FcmService.class).create().get().onNewToken("token-42");

        waitFor(() -> "token-42".equals(activity.user_fb_token));
        assertEquals("token-42", settings().getString("user_fb_token", ""));
        // user() returns the live object the backend keeps, so polling it sees the token as soon
        // as the request has been handled.
        JSONObject ana = backend.user("ana@appfoods.test");
        waitFor(() -> "token-42".equals(ana.optString("token")));
    }
}
