/*
 * Holds one order line: a name and two integer counts, vkupno and smena. It is Parcelable, with
 * fields written and read in the order name, vkupno, smena. OrderAdapter displays it through the
 * string getters, which turn a count of zero or less into empty text.
 */
package com.renrevio.appfoods.data_objects;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderItem implements Parcelable
{
    private String name;
    private int vkupno;
    private int smena;

    public OrderItem() {}

    public OrderItem(String name, int vkupno, int smena)
    {
        this.name = name;
        this.vkupno = vkupno;
        this.smena = smena;
    }

    public String getName() { return this.name; }
    public void setName(String name) { this.name = name; }

    public int getVkupno() { return this.vkupno; }

    /**
     * Returns the count as text only when it is above zero. For example, 3 gives "3", while 0 or
     * -1 give "", so a row shows a blank instead of a zero.
     */
    public String getVkupnoString() {
        if (this.vkupno > 0) {
            return String.valueOf(this.vkupno);
        } else {
            return "";
        }
    }

    public void setVkupno(int vkupno) { this.vkupno = vkupno; }

    public int getSmena() { return this.smena; }

    /**
     * Applies the same rule as getVkupnoString to smena: for example, 2 gives "2" and 0 gives "".
     */
    public String getSmenaString() {
        if (this.smena > 0) {
            return String.valueOf(this.smena);
        } else {
            return "";
        }
    }

    public void setSmena(int smena) { this.smena = smena; }

    @Override
    public String toString() {
        return "OrderItem{" +
                "name='" + this.name + '\'' +
                ", vkupno=" + this.vkupno +
                ", smena=" + this.smena +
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
        dest.writeString(this.name);
        dest.writeInt(this.vkupno);
        dest.writeInt(this.smena);
    }

    /**
     * Must read in the same order writeToParcel writes: the string first, then vkupno, then smena.
     */
    protected OrderItem(Parcel in) {
        this.name = in.readString();
        this.vkupno = in.readInt();
        this.smena = in.readInt();
    }

    public static final Parcelable.Creator<OrderItem> CREATOR = new Parcelable.Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };
}
