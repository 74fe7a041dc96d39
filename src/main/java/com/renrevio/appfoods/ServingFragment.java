/*
 * Shows a list of serving entries held by the host activity. On each resume it registers a
 * receiver for the SERVING_DATA action and, when the activity's servingData is null, starts a
 * fetch. On each pause it unregisters the receiver and resets that data. When the broadcast
 * arrives, prepServingData binds the activity's servingData list to the servingList ListView
 * through a ServingAdapter. The activity's servingData field is the state that the fragment, the
 * fetch and the adapter share.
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
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.renrevio.appfoods.data_objects.ServingAdapter;

import java.util.ArrayList;

public class ServingFragment extends Fragment
{
    /**
     * The host activity, cast again from getActivity() in onPause and onResume; prepServingData
     * uses whatever value was last stored here, so it relies on onResume having run first.
     */
    private MainActivity papa;
    /**
     * One receiver instance per fragment, so the object registered in onResume is the same one
     * later passed to unregisterReceiver in onPause.
     */
    private final DataReadyReceiver servingReceiver = new DataReadyReceiver();

    public static ServingFragment newInstance()
    {
        /*-----------------------------------------------------------------------------------------
        Use this method to instantiate the fragment
        -----------------------------------------------------------------------------------------*/
        return new ServingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        /*-----------------------------------------------------------------------------------------
        Inflate the layout for this fragment
        -----------------------------------------------------------------------------------------*/
        return inflater.inflate(R.layout.fragment_serving, container, false);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        papa = (MainActivity) getActivity();
        // Unregistering a receiver that is not currently registered throws
        // IllegalArgumentException; the empty catch lets onPause still reach the servingData
        // reset.
        try {
            papa.unregisterReceiver(this.servingReceiver);
        } catch (Exception e) {}
        // Null here makes the next onResume fetch the data again.
        papa.servingData = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        papa = (MainActivity) getActivity();
        // The receiver is registered before the fetch starts, so it is already listening when a
        // SERVING_DATA broadcast comes back.
        papa.registerReceiver(this.servingReceiver, new IntentFilter("SERVING_DATA"));

        if (papa.servingData == null) {
            // An empty list is set first, so another onResume before the data arrives does
            // not start a second fetch.
            papa.servingData = new ArrayList<>();
            papa.fetchServingData();
        }
    }

    /**
     * Runs from the receiver on the main thread. It wraps the activity's servingData list in a new
     * ServingAdapter, so the list view shows whatever that list holds at that moment.
     */
    public void prepServingData()
    {
        try
        {
            // Any exception from here up to the adapter assignment, a null servingData included,
            // goes to the catch below and is only logged, leaving the list view unchanged.
            Log.d("ApiParserLog", "papa.prepServingData size: " + papa.servingData.size());
            ListView lv = papa.findViewById(R.id.servingList);
            // findViewById gives null when the servingList view is not in the activity's current
            // layout; in that case nothing is bound and no error is logged.
            if (lv != null)
            {
                lv.setAdapter(new ServingAdapter(
                        papa,
                        R.layout.serving_listview_item,
                        papa.servingData));
                Log.d("ApiParserLog", "Assign adapter to todayList done");
            }
        } catch (Exception e) {
            Log.d("ApiParserLog", "trying to assign adapter to todayList failed: " + e.getMessage());
        }
    }

    /**
     * An inner, non-static class, so onReceive can call the enclosing fragment's prepServingData
     * directly.
     */
    class DataReadyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("SERVING_DATA")) {
                Log.d("ApiParserLog", "intent SERVING_DATA received");
                prepServingData();
            }
        }
    }
}
