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

import com.renrevio.appfoods.data_objects.OptionItem;
import com.renrevio.appfoods.data_objects.PrikazObjekt;
import com.renrevio.appfoods.data_objects.SelectionAdapter;
import com.renrevio.appfoods.data_objects.SelectionItem;

import java.util.ArrayList;

/**
 * Shows every option in MainActivity.selectionOptions as a row, marked from selectionSelected. The
 * lists live on the activity; this fragment only rebuilds them and binds them to the list view.
 */
public class SelectionFragment extends Fragment
{

    private MainActivity papa;
    private final DataReadyReceiver selectionReceiver = new DataReadyReceiver();

    public static SelectionFragment newInstance()
    {
        /* Use this method to instantiate the fragment */
        return new SelectionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        /*--- inflate the layout for this fragment ---*/
        return inflater.inflate(R.layout.fragment_selection, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The activity is looked up again here rather than relying on the field set in
        // onViewCreated.
        papa = (MainActivity) getActivity();
        try {
            // unregisterReceiver throws if the receiver is not registered. The exception is
            // swallowed so the rest of onDestroyView still runs.
            papa.unregisterReceiver(this.selectionReceiver);
        } catch (Exception e) {}

        // A null selectionViewItems makes the next onViewCreated start a new fetch, so the data is
        // loaded again each time the fragment comes back.
        papa.selectionViewItems = null;
        papa.selectionOptions.clear();
        papa.selectionSelected.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        papa = (MainActivity) getActivity();
        // Registered before the fetch starts, so the SELECTION_DATA broadcast sent when the data
        // arrives reaches this receiver.
        papa.registerReceiver(this.selectionReceiver, new IntentFilter("SELECTION_DATA"));

        // Only a null list triggers a fetch. A non-null list means data for this visit was already
        // requested.
        if (papa.selectionViewItems == null) {
            /*-------------------------------------------------------------------------------------
            //inicijalizacija objekta na prvom nevigate
            -------------------------------------------------------------------------------------*/
            papa.selectionViewItems = new ArrayList<>();
            papa.selectionOptions.clear();
            papa.selectionSelected.clear();
            //-------------------------------------------------------------------------------------
            //pokreni dohvat podataka - kada budu pristigli podaci, pokrece se prepSelectionData() preko BroadcastReceiver-a
            //-------------------------------------------------------------------------------------
            papa.fetchSelectionData();
        }
    }

    /**
     * Rebuilds the row list from scratch: one row per option with everything off, then overlaid
     * with the saved selection for the same option id. A selection whose option id matches no
     * option produces no row.
     */
    public void prepSelectionData()
    {
        /*-----------------------------------------------------------------------------------------
        Mora ovo card da izgradi kompletno, pa onda adapter da se prilepi na listu(ListView)

        Moje ideje za rjesenje:
        1. spomenuta lista - izlistaj sve moguce opcije - za sve postavi selected == false
            -> za svaku opciju postoji setNumber
            ->                       setPersistent(false)
            ->                       setter za ID, koji ce ujedno sluziti kao index polja

        2. proci kroz "spored dana" i ako postoji kljuc u polju z1 - u listi iz tocke 1), setSelected(true)
            -> setNumber(iz z1)
            -> setPersistent(iz z1)

        3. listu prikazi uz pomoc adaptera
        -----------------------------------------------------------------------------------------*/
        papa.selectionViewItems.clear();
        PrikazObjekt viewItem;
        SelectionItem selectedItem;
        for (OptionItem optionItem : papa.selectionOptions)
        {
            selectedItem = null;
            // There is no break, so if two selections share one option id the last one in the list
            // wins.
            for (SelectionItem selitem : papa.selectionSelected)
            {
                if (optionItem.getId() == selitem.getOptionID())
                    selectedItem = selitem;
            }

            viewItem = new PrikazObjekt();
            viewItem.setWorkday(optionItem.getWorkday());
            viewItem.setOptionID(optionItem.getId());
            viewItem.setName(optionItem.getName());
            viewItem.setNumber(0);
            viewItem.setSelected(false);
            viewItem.setPersistent(false);
            viewItem.setAddition(optionItem.getAddition());

            if (selectedItem != null) {
                viewItem.setNumber(selectedItem.getNumber());
                viewItem.setSelected(true);
                viewItem.setPersistent(selectedItem.getPersistent());
            }

            papa.selectionViewItems.add(viewItem);
        }

        // If the list view is not in the current layout, the lookup gives null and the resulting
        // exception is only logged.
        try {
            ListView lv = papa.findViewById(R.id.selectionList);
            lv.setAdapter(new SelectionAdapter(
                    papa,
                    R.layout.selection_listview_item,
                    papa.selectionViewItems));
            Log.d("ApiParserLog", "Assign adapter to selectionList done");
        } catch (Exception e) {
            Log.d("ApiParserLog", "trying to assign adapter to selectionList failed: " + e.getMessage());
        }
    }

    class DataReadyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only "SELECTION_DATA" is handled, the one action the filter registers.
            if (intent.getAction().equals("SELECTION_DATA")) {
                Log.d("ApiParserLog", "intent SELECTION_DATA received");
                prepSelectionData();
            }
        }
    }
}
