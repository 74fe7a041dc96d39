/*
 * Checks the editing rules of the selection list by clicking and typing into rows taken from the
 * Selection screen's adapter, then reading back the activity's selectionViewItems. row(), click()
 * and type() are package-visible so ScreensTest reuses them. Each test first reaches a screen with
 * all nine options loaded.
 */
package com.renrevio.appfoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renrevio.appfoods.data_objects.PrikazObjekt;

import org.junit.Test;

/** The editing rules of the selection list, through its rows on the Selection screen. */
public class SelectionAdapterTest extends AppTestBase {

    static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.selectionList);
        // A fresh row from getView with no convertView; its listeners are expected to write to the
        // same items, so edits through it show in selectionViewItems.
        return list.getAdapter().getView(position, null, list);
    }

    static void click(MainActivity activity, int position, int boxId) {
        row(activity, position).findViewById(boxId).performClick();
    }

    /** Types the count into a row's field; the adapter reads it when the key is released. */
    static void type(MainActivity activity, int position, String count) {
        EditText number = row(activity, position).findViewById(R.id.item_number);
        number.setText(count);
        // The text is already set, so the key release only makes the adapter read it.
        number.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
    }

    private static void assertItem(MainActivity activity, int position, boolean selected, int number, boolean persistent) {
        PrikazObjekt item = activity.selectionViewItems.get(position);
        assertEquals(selected, item.getSelected());
        assertEquals(number, item.getNumber());
        assertEquals(persistent, item.getPersistent());
    }

    private static MainActivity selectionScreen() {
        MainActivity activity = loggedIn("ana@appfoods.test", "ana123");
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_selection, 0);
        // Waiting for nine items makes sure the SelectionData answer was applied before any row is
        // touched.
        waitFor(() -> activity.selectionViewItems != null && activity.selectionViewItems.size() == 9);
        return activity;
    }

    @Test
    public void tickingAMealClearsTheOtherMealsButNotAdditions() {
        MainActivity activity = selectionScreen();

        click(activity, 1, R.id.item_selected);

        // Ticking row 1, a meal, unticks rows 0 and 3 with their counts set to 0, while row 2, an
        // addition, keeps its tick and count 2.
        assertItem(activity, 1, true, 0, false);
        assertItem(activity, 0, false, 0, false);
        assertItem(activity, 3, false, 0, false);
        assertItem(activity, 2, true, 2, false);
    }

    @Test
    public void countIsOneWhenEmptyAtMostSevenAndAtLeastOneForAnAddition() {
        MainActivity activity = selectionScreen();

        // An empty field counts as 1, "12" is capped at 7, and 0 stays 0 for a meal but is raised
        // to 1 for the addition in row 2.
        type(activity, 0, "");
        assertItem(activity, 0, true, 1, true);
        type(activity, 0, "12");
        assertItem(activity, 0, true, 7, true);
        type(activity, 0, "0");
        assertItem(activity, 0, true, 0, true);
        type(activity, 2, "0");
        assertItem(activity, 2, true, 1, false);
    }

    @Test
    public void untickingClearsCountAndPersistent() {
        MainActivity activity = selectionScreen();

        // Unticking row 0 clears its count and persistent mark and disables its persistent box,
        // while row 2's count field stays enabled.
        click(activity, 0, R.id.item_selected);

        assertItem(activity, 0, false, 0, false);
        assertFalse(row(activity, 0).findViewById(R.id.item_persistent).isEnabled());
        assertTrue(row(activity, 2).findViewById(R.id.item_number).isEnabled());
    }

    /** The user taps a count field, as on a touch screen, and types two keys into it. */
    @Test
    public void eachKeyPressedInACountFieldReachesIt() {
        // Touch mode is set before the activity starts so focus and key handling behave as on a
        // device.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity activity = selectionScreen();
        ListView list = activity.findViewById(R.id.selectionList);
        // getChildAt gives the laid-out row rather than a fresh one, so focus and key events reach
        // the field on screen.
        EditText number = list.getChildAt(2).findViewById(R.id.item_number);
        number.requestFocus();
        // Selecting all lets the first key replace the old count.
        number.selectAll();

        for (int key : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2}) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            // Idling after each key runs the posted text changes before the next key.
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Keys 1 and 2 give "12", which the cap turns into 7.
        assertItem(activity, 2, true, 7, false);
    }

    @Test
    public void rowsKeepTheirMarksThroughAParcel() {
        MainActivity activity = selectionScreen();

        for (PrikazObjekt item : activity.selectionViewItems) {
            Parcel parcel = Parcel.obtain();
            item.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            // Each item is written, rewound to position 0 and read through CREATOR; equal JSON
            // strings show every field of the JSON form survives.
            assertEquals(item.getJSONObject().toString(), PrikazObjekt.CREATOR.createFromParcel(parcel).getJSONObject().toString());
        }
    }
}
