/*
 * Holds one selectable option: an id, a workday number, a display name, and two flags, addition
 * and active. SelectionFragment takes each of these and matches its id against SelectionItem
 * entries to build one PrikazObjekt row per option. It is Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order: id, workday, name, addition, active. CREATOR
 * rebuilds instances through that constructor.
 */
package com.renrevio.appfoods.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

public class OptionItem implements Parcelable
{
    /**
     * Compared with SelectionItem.getOptionID() to decide whether this option is chosen;
     * PrikazObjekt copies it into its option_id.
     */
    private int id;
    private int workday;
    private String name;
    private boolean addition;
    private boolean active;

    //Ovaj objekt koristi SelectionFragment

    public OptionItem() {}

    public OptionItem(int id, int workday, String name, boolean addition, boolean active)
    {
        this.id = id;
        this.workday = workday;
        this.name = name;
        this.addition = addition;
        this.active = active;
    }

    public int getId() { return this.id; }
    public void setId(int id) { this.id = id; }

    public int getWorkday() { return this.workday; }
    public void setWorkday(int workday) { this.workday = workday; }

    public String getName() { return this.name; }
    public void setName(String name) { this.name = name; }

    public boolean getAddition() { return this.addition; }
    /**
     * Returns the text "True" or "False" for use in toString; getActiveString does the same for
     * the active flag.
     */
    public String getAdditionString() {
        if (this.addition) {
            return "True";
        } else {
            return "False";
        }
    }
    public void setAddition(boolean addition) { this.addition = addition; }

    public boolean getActive() { return active; }
    public String getActiveString()
    {
        if (this.active) {
            return "True";
        } else {
            return "False";
        }
    }
    public void setActive(boolean active) { this.active = active; }

    @Override
    public String toString() {
        return "OptionItem{" +
                "id=" + this.id +
                ", workday=" + this.workday +
                ", name='" + this.name + '\'' +
                ", addition='" + getAdditionString() + '\'' +
                ", active='" + getActiveString() + '\'' +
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
        dest.writeInt(this.id);
        dest.writeInt(this.workday);
        dest.writeString(this.name);
        // Each flag is written as one byte, 1 for true and 0 for false; the Parcel constructor
        // reads any nonzero byte back as true.
        dest.writeByte(this.addition ? (byte) 1 : (byte) 0);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; swapping any two reads would,
     * for example, load the workday value into id.
     */
    protected OptionItem(Parcel in) {
        this.id = in.readInt();
        this.workday = in.readInt();
        this.name = in.readString();
        this.addition = in.readByte() != 0;
        this.active = in.readByte() != 0;
    }

    /**
     * Lets Parcel-based code rebuild single OptionItem objects and arrays of them.
     */
    public static final Parcelable.Creator<OptionItem> CREATOR = new Parcelable.Creator<OptionItem>() {
        @Override
        public OptionItem createFromParcel(Parcel source) {
            return new OptionItem(source);
        }

        @Override
        public OptionItem[] newArray(int size) {
            return new OptionItem[size];
        }
    };
}
