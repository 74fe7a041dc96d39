/*
 * Carries one user's id, full name, shift and two boolean flags, and moves them between Android
 * components as a Parcel or toward the server as JSON. Each flag is offered both as a boolean and
 * as the text "True" or "False", and toString uses the text form. The JSON form is a subset of the
 * fields, while the Parcel form carries all five.
 */
package com.renrevio.appfoods.data_objects;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserItem implements Parcelable
{
    private int user_id;
    private String fullname;
    private boolean can_print;
    private int shift;
    private boolean na_odmor;

    public UserItem()
    {

    }

    public UserItem(int user_id, String fullname, int shift, boolean can_print, boolean na_odmor)
    {
        this.user_id = user_id;
        this.fullname = fullname;
        this.shift = shift;
        this.can_print = can_print;
        this.na_odmor = na_odmor;
    }

    public int getUser_id()
    {
        return this.user_id;
    }

    public void setUser_id(int user_id)
    {
        this.user_id = user_id;
    }

    public String getFullname()
    {
        return this.fullname;
    }

    public void setFullname(String fullname)
    {
        this.fullname = fullname;
    }

    public boolean getCan_print()
    {
        return this.can_print;
    }
    /**
     * Gives the literal text "True" or "False", which toString embeds in quotes.
     */
    public String getCanPrintString()
    {
        return this.can_print ? "True" : "False";
    }

    public void setCanPrint(boolean can_print)
    {
        this.can_print = can_print;
    }

    public int getShift()
    {
        return this.shift;
    }
    public void setShift(int shift)
    {
        this.shift = shift;
    }
    public boolean getNaOdmor()
    {
        return this.na_odmor;
    }
    public String getNaOdmorString()
    {
        return this.na_odmor ? "True" : "False";
    }
    public void setNaOdmor(boolean na_odmor)
    {
        this.na_odmor = na_odmor;
    }


    @Override
    public String toString()
    {
        return "UserItem{" +
                "user_id=" + user_id +
                ", fullname='" + fullname + '\'' +
                ", shift=" + shift +
                ", can_print='" + getCanPrintString() + '\'' +
                ", na_odmor='" + getNaOdmorString() + '\'' +
                '}';
    }

    /**
     * Builds JSON with only user_id, shift and na_odmor; fullname and can_print are left out. If a
     * put fails, the error is only logged and the partly filled object is still returned.
     */
    public JSONObject getJSONObject()
    {
        JSONObject jObjekt = new JSONObject();
        try
        {
            jObjekt.put("user_id", this.user_id);
            jObjekt.put("shift", this.shift);
            jObjekt.put("na_odmor", this.na_odmor);
        }catch (JSONException jE)
        {
            Log.d("ApiParserLog","getJSONObject error: " + jE.getMessage());
        }
        return jObjekt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go in the order id, name, can_print, shift, na_odmor, which the Parcel constructor
     * reads back in the same order; each boolean travels as a single byte, 1 for true and 0 for
     * false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.user_id);
        dest.writeString(this.fullname);
        dest.writeByte(this.can_print ? (byte) 1: (byte) 0);
        dest.writeInt(this.shift);
        dest.writeByte(this.na_odmor ? (byte) 1: (byte) 0);
    }

    protected UserItem(Parcel in){
        this.user_id = in.readInt();
        this.fullname = in.readString();
        // Any non-zero byte reads back as true, so the 1 written for true round-trips.
        this.can_print = in.readByte() != 0;
        this.shift = in.readInt();
        this.na_odmor = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UserItem> CREATOR = new Parcelable.Creator<UserItem>(){
        @Override
        public UserItem createFromParcel(Parcel source) {
            return new UserItem(source);
        }

        @Override
        public UserItem[] newArray(int size) {
            return new UserItem[size];
        }
    };
}
