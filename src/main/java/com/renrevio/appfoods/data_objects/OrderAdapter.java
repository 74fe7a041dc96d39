/*
 * Binds a list of OrderItem objects to a ListView. Each item gets one inflated row showing its
 * name and its vkupno and smena counts. The adapter reads straight from the list it was given, so
 * changes to that list appear on the next redraw. Counts of zero or less show as empty text
 * through OrderItem's string getters.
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

public class OrderAdapter extends ArrayAdapter<OrderItem>
{
    private static final String TAG = "ApiParserLog";

    private Context mContext;
    private int mResource;
    /**
     * The same List reference that was passed in; getCount, getItem and getView all read it
     * directly.
     */
    private List<OrderItem> mOriginalValues;

    public OrderAdapter(Context context, int resource, List<OrderItem> objects)
    {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
        mOriginalValues = objects;
    }

    @Override
    public int getCount() { return mOriginalValues.size(); }

    @Override
    public OrderItem getItem(int position) { return mOriginalValues.get(position); }

    /**
     * The row position serves as the id, so an item's id changes if the list is reordered.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        OrderItem item = mOriginalValues.get(position);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // convertView is not reused, so each call inflates a fresh row from mResource.
        View row = inflater.inflate(mResource, parent, false);

        TextView name = row.findViewById(R.id.item_name);
        TextView vkupno = row.findViewById(R.id.item_vkupno);
        TextView smena = row.findViewById(R.id.item_smena);

        name.setText(item.getName());
        vkupno.setText(item.getVkupnoString());
        smena.setText(item.getSmenaString());

        return row;
    }
}
