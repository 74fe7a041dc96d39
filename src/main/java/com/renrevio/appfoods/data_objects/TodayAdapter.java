/*
 * Fills a list view from a list of PrikazObjekt: each row is inflated from the layout resource
 * given to the constructor, then its two text views get the item's name and number string. The
 * count, the item lookup and the row rendering all read the same list object passed in, so later
 * changes to that list change what the adapter reports.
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

public class TodayAdapter extends ArrayAdapter<PrikazObjekt>
{
    private static final String TAG = "ApiParserLog";
    private Context mContext;
    private int mResource;
    private List<PrikazObjekt> mOriginalValues;

    public TodayAdapter(Context context, int resource, List<PrikazObjekt> objects)
    {
        super(context, resource, objects);
        this.mContext = context;
        this.mResource = resource;
        this.mOriginalValues = objects;
    }

    @Override
    public int getCount()
    {
        return mOriginalValues.size();
    }

    @Override
    public PrikazObjekt getItem(int position)
    {
        return mOriginalValues.get(position);
    }

    /**
     * The id is just the row position, so an item's id changes whenever it moves in the list.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PrikazObjekt po = mOriginalValues.get(position);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Each call inflates a fresh row, with attachToRoot false so the caller attaches the
        // returned view to the parent itself.
        convertView = inflater.inflate(mResource, parent, false);

        // The layout must contain item_name and item_number; if either is missing, findViewById
        // gives null and the setText below throws.
        TextView tw_name = convertView.findViewById(R.id.item_name);
        TextView tw_number = convertView.findViewById(R.id.item_number);

        tw_name.setText(po.getName());
        tw_number.setText(po.getNumberString());

        return convertView;
    }


}
