package com.renrevio.appfoods;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ConcurrentModificationException;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Starts the backend stand-in from stubs/ on a free port (workday 1) and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Backend backend;
    /** The activity the last start() made, to leave the app and come back to it. */
    protected static ActivityController<MainActivity> controller;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend("stubs/backend.json", 1);
        System.setProperty("appfoods.api", "http://127.0.0.1:" + backend.start(0) + "/API");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Types the email and password on the login screen and presses its button. */
    protected static void typeLogin(MainActivity activity, String email, String pass) {
        ((EditText) activity.findViewById(R.id.email_input)).setText(email);
        ((EditText) activity.findViewById(R.id.pass_input)).setText(pass);
        pressButton(activity, R.id.email_input, 2);
    }

    /** Clicks the button that stands at the index in the layout beside the view with this id. */
    protected static void pressButton(MainActivity activity, int besideId, int index) {
        ((ViewGroup) activity.findViewById(besideId).getParent()).getChildAt(index).performClick();
    }

    protected static MainActivity loggedIn(String email, String pass) {
        MainActivity activity = start();
        typeLogin(activity, email, pass);
        waitFor(() -> activity.loggedUser != null && HomeFragment.class.getName().equals(activity.currentFragment));
        // Home's list is filled before a test goes on to another screen.
        waitFor(() -> ((ListView) activity.findViewById(R.id.todayList)).getAdapter() != null);
        return activity;
    }

    /** How many broadcasts with this action the app has sent. */
    protected static long broadcasts(String action) {
        while (true) {
            try {
                return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                        .filter(intent -> intent != null && action.equals(intent.getAction())).count();
            } catch (ConcurrentModificationException e) {
                // the app's network thread sent one while they were counted (a slot may still read empty): count again
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }
}
