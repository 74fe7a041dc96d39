package com.renrevio.appfoods.data_objects;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrevio.appfoods.R;

import java.util.List;

/**
 * Binds PrikazObjekt rows and writes the user's edits straight back into the shared list. Only one
 * non-addition row can be selected at a time.
 */
public class SelectionAdapter extends ArrayAdapter<PrikazObjekt> implements View.OnClickListener, View.OnKeyListener
{
    private static final String TAG = "ApiParserLog";

    private Context mContext;
    private int mResource;
    private List<PrikazObjekt> mOriginalValues;

    public SelectionAdapter(Context context, int resource, List<PrikazObjekt> objects)
    {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
        mOriginalValues = objects;
    }

    @Override
    public int getCount() { return mOriginalValues.size(); }

    @Override
    public PrikazObjekt getItem(int position) { return mOriginalValues.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PrikazObjekt item = mOriginalValues.get(position);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View row = inflater.inflate(mResource, parent, false);

        TextView name = row.findViewById(R.id.item_name);
        CheckBox selected = row.findViewById(R.id.item_selected);
        TextView number = row.findViewById(R.id.item_number);
        CheckBox persistent = row.findViewById(R.id.item_persistent);

        name.setText(item.getName());
        selected.setChecked(item.getSelected());
        number.setText(""+item.getNumber());
        // The count field and the persistent box are enabled only on a selected row.
        number.setEnabled(item.getSelected());
        persistent.setChecked(item.getPersistent());
        persistent.setEnabled(item.getSelected());

        // The row position is kept in each control's tag so the listeners can find the item.
        selected.setTag(position);
        number.setTag(position);
        persistent.setTag(position);

        selected.setOnClickListener(this);
        number.setOnKeyListener(this);
        persistent.setOnClickListener(this);

        return row;
    }

    /*---------------------------------------------------------------------------------------------
      onKey

      Pomocna metoda, koja se poziva na pritisak tipke u polju broja
    ---------------------------------------------------------------------------------------------*/

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        int position = Integer.parseInt(v.getTag().toString());
        // Handled on key release, when the typed character is already in the field. Returning
        // false lets the field still process the key.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            processEvent(v, position);
        }
        return false;
    }

    /*---------------------------------------------------------------------------------------------
      onClick

      Pomocna metoda, koja se poziva na klik na neki element
    ---------------------------------------------------------------------------------------------*/

    @Override
    public void onClick(View v)
    {
        int position = Integer.parseInt(v.getTag().toString());
        processEvent(v, position);
    }

    /*---------------------------------------------------------------------------------------------
      processEvent

      Ovo se izvrsi na onKey i onClick, pa je ovdje obradjeno sve odjedanput
    ---------------------------------------------------------------------------------------------*/

    private void processEvent(View v, int position)
    {
        //Objekt kojeg radimo
        PrikazObjekt item = mOriginalValues.get(position);

        //control-ui elementi
        View parent = (View) v.getParent();
        // The controls are found through the parent of the clicked view, so all three must share
        // the same direct parent in the row layout.
        CheckBox selected = parent.findViewById(R.id.item_selected);
        TextView number = parent.findViewById(R.id.item_number);
        CheckBox persistent = parent.findViewById(R.id.item_persistent);

        //data
        boolean isSelected = selected.isChecked();
        boolean isPersistent = persistent.isChecked();
        boolean cleared = false;

        if (isSelected)
        {
            //uzmi podatke koje si unio...
            String input = number.getText().toString();
            // Empty or non-digit text counts as 1. "-2" is not digits-only, so it also gives 1.
            int amount = TextUtils.isEmpty(input) || !TextUtils.isDigitsOnly(input) ? 1 : Integer.parseInt(input);

            // An addition cannot have a count of 0, but a non-addition keeps a typed 0.
            if (amount < 1 && item.getAddition()) {
                amount = 1;
            }

            // Upper limit of 7: "12" becomes 7.
            if (amount > 7) {
                amount = 7;
            }

            //... pa postavi u objekt
            item.setSelected(isSelected);
            item.setNumber(amount);
            item.setPersistent(isPersistent);

            //moram osigurati da kada postavljam da ne-dodatak bude selektiran, da svi drugi ne-dodaci --> se setSelected(false)
            if (!item.getAddition()) {

                // Selecting a non-addition clears every other non-addition and leaves additions
                // alone. Rows are compared by option id.
                for (PrikazObjekt iSel : mOriginalValues)
                {
                    if (iSel.getAddition()) continue;           //preskacem sve dodatke
                    if (iSel.getOptionID() == item.getOptionID()) continue;  //preskacem isti taj
                    cleared |= iSel.getSelected();
                    iSel.setSelected(false);
                    iSel.setNumber(0);
                    iSel.setPersistent(false);
                }
            }

        } else {
            // Unchecking a row resets its count to 0 and clears persistent.
            item.setSelected(false);
            item.setNumber(0);
            item.setPersistent(false);
        }

        mOriginalValues.set(position, item);
        // Redraws all rows so that cleared rows and enabled states show the new values. A count typed
        // into the field redraws only when it cleared another row, since a redraw takes the field's
        // focus and the keys that follow are lost.
        if (cleared || v.getId() != R.id.item_number) notifyDataSetChanged();
    }
}
