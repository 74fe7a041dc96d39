/*
 * Shows the day's selected items on the home screen by combining two lists held on MainActivity.
 * onResume registers a receiver for the TODAY_DATA broadcast and, when MainActivity's
 * todayViewItems is null, starts fetchTodayData. When the broadcast arrives, prepTodayData joins
 * todaySelected with todayOptions into PrikazObjekt rows, sets the seat-position image and binds a
 * TodayAdapter to the todayList view. onPause unregisters the receiver and discards the lists, so
 * the next resume fetches again. Every step reads and writes MainActivity's fields directly, so
 * the fragment works only when that activity hosts it.
 */
package com.renrevio.appfoods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.renrevio.appfoods.data_objects.OptionItem;
import com.renrevio.appfoods.data_objects.PrikazObjekt;
import com.renrevio.appfoods.data_objects.SelectionItem;
import com.renrevio.appfoods.data_objects.TodayAdapter;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    /**
     * Host activity, re-read from getActivity() in both onPause and onResume. The cast means any
     * other host fails with a ClassCastException. prepTodayData uses whatever value was last set
     * here.
     */
    private MainActivity papa;
    /**
     * One receiver object for the fragment's whole life, so onPause unregisters exactly the
     * instance that onResume registered.
     */
    private final DataReadyReceiver homeReceiver = new DataReadyReceiver();

    public HomeFragment() {
    }

    /**
     * Factory that takes no arguments and puts nothing in the fragment's arguments bundle.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        papa = (MainActivity) getActivity();
        // Unregistering a receiver that is not currently registered throws an exception. It is
        // swallowed here so that pausing never fails on it.
        try {
            papa.unregisterReceiver(homeReceiver);
        } catch (Exception e) {
        }

        // The list is set to null rather than cleared because onResume checks for null. This
        // way every return to this screen fetches fresh data.
        papa.todayViewItems = null;
        // The options and selections are emptied along with the view list, so all three start
        // empty before the next fetch.
        papa.todayOptions.clear();
        papa.todaySelected.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        papa = (MainActivity) getActivity();
        // The receiver is registered before any fetch starts, so a TODAY_DATA broadcast sent once
        // the data is ready reaches prepTodayData.
        papa.registerReceiver(homeReceiver, new IntentFilter("TODAY_DATA"));

        // A non-null list, even an empty one, skips the fetch entirely.
        if (papa.todayViewItems == null) {
            // A fresh list is in place before fetchTodayData runs, so prepTodayData has a non-null
            // list to clear and fill.
            papa.todayViewItems = new ArrayList<>();
            papa.todayOptions.clear();
            papa.todaySelected.clear();
            papa.fetchTodayData();
        }
    }

    /**
     * Called on TODAY_DATA. It rebuilds the list in place by joining each selection to its option
     * by id, and drops selections with no matching option. It relies on papa, which onResume
     * sets before registering the receiver.
     */
    public void prepTodayData() {

        // Cleared first so that a repeated broadcast rebuilds the rows instead of appending
        // duplicates.
        papa.todayViewItems.clear();
        for (SelectionItem selitem : papa.todaySelected) {
            OptionItem foundItem = null;
            // Scans every option for each selection and does not stop at a match, so if two
            // options share an id the last one wins. Ids are compared with ==. The cost grows as
            // selections times options.
            for (OptionItem opt : papa.todayOptions)
                if (opt.getId() == selitem.getOptionID()) foundItem = opt;

            // Example: a selection with optionID 5 and number 2, plus an option with id 5, gives a
            // row that takes its workday, optionID, number and persistent flag from the selection
            // and its name and addition from the option. With no option 5, nothing is added.
            if (foundItem != null) {
                PrikazObjekt newitem = new PrikazObjekt();
                newitem.setWorkday(selitem.getWorkday());
                newitem.setOptionID(selitem.getOptionID());
                newitem.setName(foundItem.getName());
                newitem.setNumber(selitem.getNumber());
                // Each row built here is marked selected, because it comes from the selection
                // list.
                newitem.setSelected(true);
                newitem.setPersistent(selitem.getPersistent());
                newitem.setAddition(foundItem.getAddition());

                papa.todayViewItems.add(newitem);
            }

            // The seat image is chosen from papa.seatPosition. This runs inside the selection
            // loop, so it is set once per selection and not at all when todaySelected is empty.
            ImageView image = papa.findViewById(R.id.position_image);
            switch (papa.seatPosition) {
                case "A01":
                    image.setImageResource(R.mipmap.a01);
                    break;
                case "A02":
                    image.setImageResource(R.mipmap.a02);
                    break;
                case "A03":
                    image.setImageResource(R.mipmap.a03);
                    break;
                case "A04":
                    image.setImageResource(R.mipmap.a04);
                    break;
                case "A05":
                    image.setImageResource(R.mipmap.a05);
                    break;
                case "A06":
                    image.setImageResource(R.mipmap.a06);
                    break;
                case "A07":
                    image.setImageResource(R.mipmap.a07);
                    break;
                case "A08":
                    image.setImageResource(R.mipmap.a08);
                    break;
                case "A09":
                    image.setImageResource(R.mipmap.a09);
                    break;
                case "A10":
                    image.setImageResource(R.mipmap.a10);
                    break;
                case "A11":
                    image.setImageResource(R.mipmap.a11);
                    break;
                case "A12":
                    image.setImageResource(R.mipmap.a12);
                    break;
                case "A13":
                    image.setImageResource(R.mipmap.a13);
                    break;
                case "A14":
                    image.setImageResource(R.mipmap.a14);
                    break;
                case "A15":
                    image.setImageResource(R.mipmap.a15);
                    break;
                case "A16":
                    image.setImageResource(R.mipmap.a16);
                    break;
                case "A17":
                    image.setImageResource(R.mipmap.a17);
                    break;
                case "A18":
                    image.setImageResource(R.mipmap.a18);
                    break;
                case "A19":
                    image.setImageResource(R.mipmap.a19);
                    break;
                case "A20":
                    image.setImageResource(R.mipmap.a20);
                    break;
                case "A21":
                    image.setImageResource(R.mipmap.a21);
                    break;
                case "A22":
                    image.setImageResource(R.mipmap.a22);
                    break;
                case "A23":
                    image.setImageResource(R.mipmap.a23);
                    break;
                case "A24":
                    image.setImageResource(R.mipmap.a24);
                    break;
                case "A25":
                    image.setImageResource(R.mipmap.a25);
                    break;
                case "A26":
                    image.setImageResource(R.mipmap.a26);
                    break;
                case "A27":
                    image.setImageResource(R.mipmap.a27);
                    break;
                case "A28":
                    image.setImageResource(R.mipmap.a28);
                    break;
                case "B01":
                    image.setImageResource(R.mipmap.b01);
                    break;
                case "B02":
                    image.setImageResource(R.mipmap.b02);
                    break;
                case "B03":
                    image.setImageResource(R.mipmap.b03);
                    break;
                case "B04":
                    image.setImageResource(R.mipmap.b04);
                    break;
                case "B05":
                    image.setImageResource(R.mipmap.b05);
                    break;
                case "B06":
                    image.setImageResource(R.mipmap.b06);
                    break;
                case "B07":
                    image.setImageResource(R.mipmap.b07);
                    break;
                case "B08":
                    image.setImageResource(R.mipmap.b08);
                    break;
                case "B09":
                    image.setImageResource(R.mipmap.b09);
                    break;
                case "B10":
                    image.setImageResource(R.mipmap.b10);
                    break;
                case "B11":
                    image.setImageResource(R.mipmap.b11);
                    break;
                case "B12":
                    image.setImageResource(R.mipmap.b12);
                    break;
                case "B13":
                    image.setImageResource(R.mipmap.b13);
                    break;
                case "B14":
                    image.setImageResource(R.mipmap.b14);
                    break;
                case "B15":
                    image.setImageResource(R.mipmap.b15);
                    break;
                case "B16":
                    image.setImageResource(R.mipmap.b16);
                    break;
                case "B17":
                    image.setImageResource(R.mipmap.b17);
                    break;
                // Any seatPosition outside A01–A28 and B01–B17 falls back to the app's generic
                // drawable.
                default:
                    image.setImageResource(R.drawable.ic_appfoods);
                    break;
            }

        }

        // Binding failures are logged under ApiParserLog rather than thrown back into the
        // receiver.
        try {
            Log.d("ApiParserLog", "papa.todayViewItems size: " + papa.todayViewItems.size());
            ListView lv = papa.findViewById(R.id.todayList);
            // findViewById returns null when todayList is not in the current layout, and then
            // binding is skipped.
            if (lv != null) {
                // A new adapter is created over the same todayViewItems list, which was filled in
                // place above.
                lv.setAdapter(new TodayAdapter(papa, R.layout.today_listview_item, papa.todayViewItems));
                Log.d("ApiParserLog", "Assign adapter to todayList done");
            }
        } catch (Exception e) {
            Log.d("ApiParserLog", "trying to assign adapter to todayList failed: " + e.getMessage());
        }

    }

    /**
     * A non-static inner class, so onReceive can call the enclosing fragment's prepTodayData.
     */
    class DataReadyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onResume only admits TODAY_DATA, and this check repeats
            // that condition.
            if (intent.getAction().equals("TODAY_DATA")) {
                Log.d("ApiParserLog", "intent TODAY_DATA received");
                prepTodayData();
            }
        }

    }

}
