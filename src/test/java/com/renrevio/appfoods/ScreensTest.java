/*
 * Walks the app's screens (Home, Selection, Profile, orders and serving) against the Backend,
 * reading each ListView through its adapter and checking what the server holds after saves.
 * open(), rows() and openProfile() wrap the navigation and waiting, and SelectionAdapterTest's row
 * helpers are reused to edit choices. Tests that pause and resume the controller check that
 * screens fetch again after the app comes back. Synchronizing on the backend holds back its
 * answers, so a screen can be left while it is still loading.
 */
package com.renrevio.appfoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreensTest extends AppTestBase {

    /** Opens a screen from the drawer menu and waits until the list with this id has its rows. */
    private static void open(MainActivity activity, int menuId, int listId) {
        // performIdentifierAction runs the drawer item as a tap would; the wait needs both the
        // view and its adapter because the fragment appears before its data does.
        activity.navigationView.getMenu().performIdentifierAction(menuId, 0);
        waitFor(() -> activity.findViewById(listId) != null && ((ListView) activity.findViewById(listId)).getAdapter() != null);
    }

    /** The texts of each row of a list, its fields joined by "|". */
    private static List<String> rows(MainActivity activity, int listId, int... fields) {
        ListView list = activity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position, so rows
            // off screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int field : fields) {
                // The separator is added only once text is non-empty, so a header row with two
                // empty fields reads "понеделник||", while an empty first field would lose one
                // "|".
                text.append(text.length() > 0 ? "|" : "").append(((TextView) row.findViewById(field)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static void openProfile(MainActivity activity) {
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        // The na_odmor switch exists only once the profile screen is shown, so its presence marks
        // that screen as open.
        waitFor(() -> activity.findViewById(R.id.na_odmor) != null);
    }

    private static int seatPicture(MainActivity activity) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so the picture is
        // compared by resource id rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(R.id.position_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeShowsTodaysMealsAndSeat() {
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");

        // TodayData lists the options of workday 1 with Ana's counts, and her seat A01 must show
        // the a01 picture.
        assertEquals(Arrays.asList("Мусака|1", "Салата|2"), rows(activity, R.id.todayList, R.id.item_name, R.id.item_number));
        assertEquals(R.mipmap.a01, seatPicture(activity));
    }

    @Test
    public void homeIsFetchedAgainOnReturnToTheApp() throws Exception {
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");
        // Changing the live user object changes the next TodayData answer, so only a fresh fetch
        // after return can show b01.
        backend.user("ana@appfoods.test").put("seat", "B01");

        // Pause, stop, restart and resume imitate leaving the app and coming back.
        controller.pause().stop().restart().resume();

        waitFor(() -> seatPicture(activity) == R.mipmap.b01);
    }

    @Test
    public void unknownSeatShowsAppIcon() throws Exception {
        // The seat is set before login so Home's first fetch already gives C07, for which the app
        // icon is expected.
        backend.user("boris@appfoods.test").put("seat", "C07");
        MainActivity activity = loggedIn("boris@appfoods.test", "boris123");

        assertEquals(R.drawable.ic_appfoods, seatPicture(activity));
    }

    @Test
    public void selectionShowsEveryOptionMarkedFromSavedChoices() {
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");
        open(activity, R.id.nav_selection, R.id.selectionList);

        List<String> rows = rows(activity, R.id.selectionList, R.id.item_name, R.id.item_number);
        // SelectionData uses day 0, so options of every workday that are active come back, nine
        // rows, with all of Ana's choices.
        assertEquals(9, rows.size());
        assertEquals(Arrays.asList("Мусака|1", "Тавче гравче|0", "Салата|2", "Сарма|1"), rows.subList(0, 4));
        View first = SelectionAdapterTest.row(activity, 0);
        View second = SelectionAdapterTest.row(activity, 1);
        assertTrue(((CheckBox) first.findViewById(R.id.item_selected)).isChecked());
        assertTrue(((CheckBox) first.findViewById(R.id.item_persistent)).isChecked());
        assertFalse(((CheckBox) second.findViewById(R.id.item_selected)).isChecked());
        // An unticked row is expected to have its count field disabled.
        assertFalse(second.findViewById(R.id.item_number).isEnabled());
    }

    @Test
    public void savedSelectionReachesServer() {
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");
        open(activity, R.id.nav_selection, R.id.selectionList);
        // Ticking row 1 clears the other meals but not the addition, so after the save Home lists
        // the new meal with Салата unchanged.
        SelectionAdapterTest.click(activity, 1, R.id.item_selected);
        SelectionAdapterTest.type(activity, 1, "2");

        ListView list = activity.findViewById(R.id.selectionList);
        // The screen is expected to load again after a save; waiting for a new adapter makes sure
        // that reload is done before Home is opened.
        Adapter before = list.getAdapter();

        // Child 1 of the list's parent is the save button.
        pressButton(activity, R.id.selectionList, 1);
        waitFor(() -> activity.getString(R.string.saving_done).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> list.getAdapter() != before);
        open(activity, R.id.nav_home, R.id.todayList);

        assertEquals(Arrays.asList("Тавче гравче|2", "Салата|2"), rows(activity, R.id.todayList, R.id.item_name, R.id.item_number));
    }

    /** The option ids the stand-in holds for Ana, asked for without running the app's looper. */
    private static String savedChoices() throws Exception {
        // A plain HttpURLConnection on the test thread asks the backend without running the main
        // looper, so polling does not drive the app.
        HttpURLConnection call = (HttpURLConnection) new URL(System.getProperty("appfoods.api") + "/SelectionData/").openConnection();
        call.setDoOutput(true);
        // Backend's form() parses this body, and an empty token is enough since only the email
        // picks the user.
        call.getOutputStream().write("email=ana%40appfoods.test&token=".getBytes(StandardCharsets.UTF_8));
        // Only option_id is kept, giving a string such as "[2, 3]" in the order SaveSelection
        // stored the rows.
        JSONArray selected = new JSONObject(new String(call.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("selected");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < selected.length(); i++) {
            ids.add(selected.getJSONObject(i).getInt("option_id"));
        }
        return ids.toString();
    }

    @Test
    public void selectionSavedRightOnReturnToTheAppReachesServer() throws Exception {
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");
        open(activity, R.id.nav_selection, R.id.selectionList);
        SelectionAdapterTest.click(activity, 1, R.id.item_selected);

        // The save is pressed right after the return, while the app is logging in again; the tick
        // on row 1 must still be what reaches the server.
        controller.pause().stop().restart().resume();
        pressButton(activity, R.id.selectionList, 1);

        // On return the app logs in again and opens Home, so the stand-in is asked directly.
        for (int i = 0; i < 500 && !savedChoices().equals("[2, 3]"); i++) {
            // Sleeping without idling leaves the looper alone; 500 polls of 20 ms give the save
            // about ten seconds.
            Thread.sleep(20);
        }
        // Reading once more makes a timeout fail with the ids actually saved in its message.
        assertEquals("[2, 3]", savedChoices());
    }

    @Test
    public void profileShowsHolidayAndShift() {
        MainActivity activity = loggedIn("vesna@appfoods.test", "vesna123");
        openProfile(activity);

        // Vesna is expected to be on holiday on the first shift as the backend holds her, so the
        // switch is on and only radio_prva is checked.
        assertTrue(((SwitchCompat) activity.findViewById(R.id.na_odmor)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_prva)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.radio_vtora)).isChecked());
    }

    @Test
    public void savedProfileReachesServer() throws Exception {
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");
        openProfile(activity);
        ((SwitchCompat) activity.findViewById(R.id.na_odmor)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.radio_vtora)).setChecked(true);

        // Child 2 beside the switch is the save button; SaveProfile writes shift and na_odmor into
        // the live user object read back below.
        pressButton(activity, R.id.na_odmor, 2);
        waitFor(() -> activity.getString(R.string.saving_done).equals(ShadowToast.getTextOfLatestToast()));

        JSONObject ana = backend.user("ana@appfoods.test");
        assertEquals(2, ana.getInt("shift"));
        assertTrue(ana.getBoolean("na_odmor"));
    }

    @Test
    public void everySaveIsAnswered() {
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");
        openProfile(activity);

        // Six saves in a row must each give exactly one more toast, so a save left unanswered or
        // answered twice fails the wait.
        for (int saves = 1; saves <= 6; saves++) {
            pressButton(activity, R.id.na_odmor, 2);
            // The lambda needs an effectively final copy of the loop counter.
            int shown = saves;
            waitFor(() -> ShadowToast.shownToastCount() == shown);
        }
    }

    @Test
    public void ordersShowBothDaysTotalsWithoutUsersOnHoliday() {
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");
        // open waits on orderList2, the second list, before both lists are read.
        open(activity, R.id.nav_print, R.id.orderList2);

        // GetOrders gives today (workday 1, named in Macedonian) and the next workday; totals()
        // counts per option and shift and leaves out users on holiday, so Мусака has one row per
        // shift.
        assertEquals(Arrays.asList("понеделник||", "Мусака|1|1", "Мусака|2|2", "Салата|2|1"),
                rows(activity, R.id.orderList1, R.id.item_name, R.id.item_vkupno, R.id.item_smena));
        assertEquals(Arrays.asList("вторник||", "Сарма|1|1", "Пилешко со ориз|1|2"),
                rows(activity, R.id.orderList2, R.id.item_name, R.id.item_vkupno, R.id.item_smena));
    }

    @Test
    public void servingShowsSeatsAndTheirMeals() {
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");
        open(activity, R.id.nav_serving, R.id.servingList);

        // GetServing gives, per user not on holiday with choices for today, the seat and a "name
        // xN" list joined by commas.
        assertEquals(Arrays.asList("A01|Мусака x1, Салата x2", "B03|Мусака x2"),
                rows(activity, R.id.servingList, R.id.item_name, R.id.item_number));
    }

    /**
     * Opens a screen while the stand-in holds its answer, leaves the app before the answer comes,
     * and comes back: the late answer is taken and the screen asks again.
     */
    private void leaveWhileLoadingAndReturn(MainActivity activity, int menuId, String action) {
        // Holding the backend's monitor blocks its synchronized handle(), so the request sent here
        // waits until the activity has been paused and stopped.
        synchronized (backend) {
            activity.navigationView.getMenu().performIdentifierAction(menuId, 0);
            // idle() runs the menu action's posted work so the request goes out before the app is
            // left.
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop();
        }
        // Once the lock is released the held answer arrives while the app is stopped; its one
        // broadcast shows it was handled.
        waitFor(() -> broadcasts(action) == 1);
        controller.restart().resume();
        // A second broadcast shows the screen asked again after the return.
        waitFor(() -> broadcasts(action) == 2);
        // Back in the app the saved user logs in again and Home opens; its list is filled first.
        open(activity, R.id.nav_home, R.id.todayList);
    }

    @Test
    public void printScreensLeftWhileLoadingFetchAgainOnReturn() {
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");

        // Both screens are checked in one test, each starting from Home as the helper leaves it.
        leaveWhileLoadingAndReturn(activity, R.id.nav_print, "ORDER_DATA");
        leaveWhileLoadingAndReturn(activity, R.id.nav_serving, "SERVING_DATA");
    }

    @Test
    public void unreachableServerShowsErrorToast() {
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");
        // With the server stopped the Selection request fails; only the start of the toast text is
        // checked.
        backend.stop();
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_selection, 0);

        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Настана грешка во барањето на податоците за избор"));
    }
}
