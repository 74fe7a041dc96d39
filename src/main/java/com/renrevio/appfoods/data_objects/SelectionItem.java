/*
 * Holds a chosen option for a workday: its option id, a count and a persistent flag. For each
 * OptionItem, SelectionFragment looks up the SelectionItem whose option_id equals the option's id
 * and copies its number and persistent into the row. When several match, the last one in the list
 * wins. It is Parcelable, writing and reading workday, option_id, number and persistent in that
 * order.
 */
package com.renrevio.appfoods.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectionItem implements Parcelable
{
    private int workday;
    /**
     * The key matched against OptionItem.getId(). An option with no SelectionItem of the same id
     * shows as unselected with a count of 0.
     */
    private int option_id;
    private int number;
    private boolean persistent;

    //Ovaj objekt koristi SelectionFragment


    public SelectionItem() {}

    public SelectionItem(int workday, int option_id, int number, boolean persistent)
    {
        this.workday = workday;
        this.option_id = option_id;
        this.number = number;
        this.persistent = persistent;
    }

    public int getWorkday() { return this.workday; }
    public void setWorkday(int workday) { this.workday = workday; }

    public int getOptionID() { return this.option_id; }
    public void setOptionID(int option_id) { this.option_id = option_id; }

    public int getNumber() { return this.number; }
    public void setNumber(int number) { this.number = number; }

    public boolean getPersistent() { return this.persistent; }
    /**
     * Returns "True" or "False" for use in toString.
     */
    public String getPersistentString()
    {
        if (this.persistent) {
            return "True";
        } else {
            return "False";
        }
    }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }

    @Override
    public String toString() {
        return "SelectionItem{" +
                ", workday=" + this.workday +
                ", option_id=" + this.option_id +
                ", number=" + this.number +
                ", persistent='" + getPersistentString() + '\'' +
                '}';
    }

    /*---------------------------------------------------------------------------------------------
    implementation for parcelable
    ---------------------------------------------------------------------------------------------*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.workday);
        dest.writeInt(this.option_id);
        dest.writeInt(this.number);
        dest.writeByte(this.persistent ? (byte) 1 : (byte) 0);
    }

    /**
     * Must mirror writeToParcel's order: three ints, then one byte that is read as true when
     * nonzero.
     */
    protected SelectionItem(Parcel in) {
        this.workday = in.readInt();
        this.option_id = in.readInt();
        this.number = in.readInt();
        this.persistent = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SelectionItem> CREATOR = new Parcelable.Creator<SelectionItem>() {
        @Override
        public SelectionItem createFromParcel(Parcel source) {
            return new SelectionItem(source);
        }

        @Override
        public SelectionItem[] newArray(int size) {
            return new SelectionItem[size];
        }
    };
}
