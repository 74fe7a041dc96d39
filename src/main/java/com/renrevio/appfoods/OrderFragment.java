/*
 * Fetches two order lists into MainActivity's orderData1 and orderData2 and binds each one to its
 * own ListView. onResume registers a receiver for ORDER_DATA and, if either list is null, starts
 * fetchOrdersData. The broadcast then triggers prepOrderData, which attaches the adapters. onPause
 * unregisters the receiver.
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

import com.renrevio.appfoods.data_objects.OrderAdapter;

import java.util.ArrayList;

/**
 * Shows two order lists held on MainActivity. They are fetched when the fragment resumes and
 * dropped when it pauses.
 */
public class OrderFragment extends Fragment {

    private MainActivity papa;
    /**
     * A single instance, so the object unregistered in onPause is the same one registered in
     * onResume.
     */
    private final DataReadyReceiver orderReceiver = new DataReadyReceiver();

    public OrderFragment() {
    }

    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        papa = (MainActivity) getActivity();
        try {
            // Unregistering when not registered throws an exception, which is ignored here.
            papa.unregisterReceiver(orderReceiver);
        } catch (Exception e) {
        }

        // Nulling both lists makes the next onResume fetch them again.
        papa.orderData1 = null;
        papa.orderData2 = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        papa = (MainActivity) getActivity();
        papa.registerReceiver(orderReceiver, new IntentFilter("ORDER_DATA"));

        // Both lists are recreated even if only one is null, so neither keeps rows from an earlier
        // fetch.
        if (papa.orderData1 == null || papa.orderData2 == null) {
            papa.orderData1 = new ArrayList<>();
            papa.orderData2 = new ArrayList<>();
            papa.fetchOrdersData();
        }

    }

    /**
     * Binds each list to its view on its own: a missing view (null from findViewById) skips only
     * that list. Any exception is logged under ApiParserLog, not thrown.
     */
    public void prepOrderData() {

        try {
            ListView lv1 = papa.findViewById(R.id.orderList1);
            ListView lv2 = papa.findViewById(R.id.orderList2);
            if (lv1 != null) {
                lv1.setAdapter(new OrderAdapter(papa, R.layout.orders_listview_item, papa.orderData1));
            }
            if (lv2 != null) {
                lv2.setAdapter(new OrderAdapter(papa, R.layout.orders_listview_item, papa.orderData2));
            }
        } catch (Exception e) {
            Log.d("ApiParserLog", "trying to assign adapter to orderList failed: " + e.getMessage());
        }
    }

    /**
     * An inner class so that onReceive can reach the enclosing fragment's prepOrderData.
     */
    class DataReadyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats the IntentFilter's action check before rebuilding the adapters.
            if (intent.getAction().equals("ORDER_DATA")) {
                Log.d("ApiParserLog", "intent ORDER_DATA received");
                prepOrderData();
            }
        }
    }

}
