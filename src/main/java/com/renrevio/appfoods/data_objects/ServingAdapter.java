/*
 * Binds ServingFragment's list of ServingItem objects to the serving ListView. It inflates one row
 * per item, with the seat in the name field and the selection in the number field. It reads the
 * given list directly, so the rows show that list's contents at each redraw.
 */
package com.renrevio.appfoods.data_objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrevio.appfoods.R;

import java.util.List;

public class ServingAdapter extends ArrayAdapter<ServingItem>
{
    private static final String TAG = "ApiParserLog";

    private Context mContext;
    private int mResource;
    private List<ServingItem> mOriginalValues;


    public ServingAdapter(Context context, int resource, List<ServingItem> objects)
    {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
        mOriginalValues = objects;
    }

    @Override
    public int getCount() { return mOriginalValues.size(); }

    @Override
    public ServingItem getItem(int position) { return mOriginalValues.get(position); }

    /**
     * The position is used as the item id, so ids follow list order and not the items themselves.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ServingItem item = mOriginalValues.get(position);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A new row is inflated on every call; convertView is not reused.
        View row = inflater.inflate(mResource, parent, false);

        TextView name = row.findViewById(R.id.item_name);
        TextView number = row.findViewById(R.id.item_number);

        name.setText(item.getSeat());
        number.setText(item.getSelection());

        return row;
    }
}
