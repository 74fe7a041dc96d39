/*
 * Holds a seat string and a selection string and lets them travel between Android components by
 * writing both into a Parcel and reading them back in the same order through CREATOR.
 */
package com.renrevio.appfoods.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ServingItem implements Parcelable
{
    private String seat;
    private String selection;

    public ServingItem()
    {

    }

    public ServingItem(String seat, String selection)
    {
        this.seat = seat;
        this.selection = selection;
    }

    public String getSeat()
    {
        return this.seat;
    }

    public void setSeat(String seat)
    {
        this.seat = seat;
    }

    public String getSelection()
    {
        return this.selection;
    }

    public void setSelection(String selection){ this.selection = selection; }

    @Override
    public String toString()
    {
        return "ServingItem{" +
                "seat='" + seat + '\'' +
                ", selection=" + selection +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Seat is written before selection, and the Parcel constructor must read them in that same
     * order, since Parcel values carry no names; swapping one side would put the seat into
     * selection.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.seat);
        dest.writeString(this.selection);
    }

    protected ServingItem(Parcel in){
        this.seat = in.readString();
        this.selection = in.readString();
    }

    /**
     * Android finds this static field by its name CREATOR and uses it to rebuild single items and
     * typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<ServingItem> CREATOR = new Parcelable.Creator<ServingItem>(){
        @Override
        public ServingItem createFromParcel(Parcel source) {
            return new ServingItem(source);
        }

        @Override
        public ServingItem[] newArray(int size) {
            return new ServingItem[size];
        }
    };


}
