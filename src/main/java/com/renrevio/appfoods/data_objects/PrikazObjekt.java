/*
 * One row of the selection list: an option for a workday, with its name, a count, and the
 * selected, persistent and addition flags. SelectionFragment builds one per OptionItem. It fills
 * number, selected and persistent from a matching SelectionItem, or leaves them 0/false when there
 * is none. SelectionAdapter then edits these same objects in place as the user clicks or types.
 * getJSONObject turns an item into JSON, and the Parcelable methods write and read all seven
 * fields in one fixed order.
 */
package com.renrevio.appfoods.data_objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PrikazObjekt implements Parcelable
{
    private int workday;
    private int option_id;
    private String name;
    /**
     * The chosen count. SelectionAdapter sets it to 0 when the row is unselected and caps it at 7
     * when selected. It lifts values below 1 up to 1 only for addition rows, so a typed 0 stays 0
     * on a non-addition row.
     */
    private int number;
    /**
     * Whether the option is chosen. When a non-addition row is selected, SelectionAdapter clears
     * this flag, the count and persistent on every other non-addition row, so that row is then the
     * only selected non-addition one.
     */
    private boolean selected;
    private boolean persistent;
    /**
     * Addition rows skip the mutual clearing that non-addition rows get, so any number of them can
     * be selected together.
     */
    private boolean addition;

    public PrikazObjekt() {}

    public PrikazObjekt(int workday, int option_id, String name, int number, boolean selected, boolean persistent, boolean addition)
    {
        this.workday = workday;
        this.option_id = option_id;
        this.name = name;
        this.number = number;
        this.selected = selected;
        this.persistent = persistent;
        this.addition = addition;
    }

    public int getWorkday() { return this.workday; }
    public void setWorkday(int workday) { this.workday = workday; }

    public int getOptionID() { return this.option_id; }
    public void setOptionID(int option_id) { this.option_id = option_id; }

    public String getName() { return this.name; }
    public void setName(String name) { this.name = name; }

    public int getNumber() { return this.number; }
    /**
     * Returns text even for zero or negative values, unlike OrderItem's count getters, which blank
     * those out.
     */
    public String getNumberString() { return String.valueOf(this.number); }
    public void setNumber(int number) { this.number = number; }

    public boolean getSelected() { return this.selected; }
    public String getSelectedString()
    {
        if (this.selected) {
            return "True";
        } else {
            return "False";
        }
    }
    public void setSelected(boolean selected) { this.selected = selected; }

    public boolean getPersistent() { return this.persistent; }
    public String getPersistentString()
    {
        if (this.persistent) {
            return "True";
        } else {
            return "False";
        }
    }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }

    public boolean getAddition() { return this.addition; }
    public String getAdditionString()
    {
        if (this.addition) {
            return "True";
        } else {
            return "False";
        }
    }
    public void setAddition(boolean addition) { this.addition = addition; }

    @Override
    public String toString() {
        return "ViewItem{" +
                "workday=" + this.workday +
                ", option_id=" + this.option_id +
                ", name='" + this.name + '\'' +
                ", number=" + this.number +
                ", selected='" + getSelectedString() + '\'' +
                ", persistent='" + getPersistentString() + '\'' +
                ", addition='" + getAdditionString() + '\'' +
                '}';
    }

    /**
     * Builds the JSON form with option_id, name, number, selected, persistent and addition;
     * workday is left out. A JSONException from put is logged and the partly filled object is
     * still returned, so callers never receive null.
     */
    public JSONObject getJSONObject()
    {
        JSONObject item = new JSONObject();
        try
        {
            item.put("option_id", this.option_id);
            item.put("name", this.name);
            item.put("number", this.number);
            item.put("selected", getSelected());
            item.put("persistent", getPersistent());
            item.put("addition", getAddition());
        } catch (JSONException je) {
            Log.d("ApiParserLog", "getJSONObject error: " + je.getMessage());
        }
        return item;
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
        dest.writeString(this.name);
        dest.writeInt(this.number);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.persistent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.addition ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order writeToParcel writes: three ints and a string in their fixed places,
     * then three flag bytes, each true when nonzero.
     */
    protected PrikazObjekt(Parcel in) {
        this.workday = in.readInt();
        this.option_id = in.readInt();
        this.name = in.readString();
        this.number = in.readInt();
        this.selected = in.readByte() != 0;
        this.persistent = in.readByte() != 0;
        this.addition = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PrikazObjekt> CREATOR = new Parcelable.Creator<PrikazObjekt>() {
        @Override
        public PrikazObjekt createFromParcel(Parcel source) {
            return new PrikazObjekt(source);
        }

        @Override
        public PrikazObjekt[] newArray(int size) {
            return new PrikazObjekt[size];
        }
    };
}
