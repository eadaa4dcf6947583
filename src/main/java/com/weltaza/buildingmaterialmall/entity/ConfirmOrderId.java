/*
 * Carries a list of order ids and implements Android's Parcelable. CREATOR builds instances
 * through the protected Parcel constructor.
 */
package com.weltaza.buildingmaterialmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ConfirmOrderId implements Parcelable {
    private ArrayList<Integer> order_ids;

    public ArrayList<Integer> getOrder_ids() {
        return order_ids;
    }

    public void setOrder_ids(ArrayList<Integer> order_ids) {
        this.order_ids = order_ids;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected ConfirmOrderId(Parcel in) {
    }

    /**
     * The Parcelable machinery looks up this static field by the name CREATOR, so the name and the
     * public static final modifiers must stay.
     */
    public static final Creator<ConfirmOrderId> CREATOR = new Creator<ConfirmOrderId>() {
        @Override
        public ConfirmOrderId createFromParcel(Parcel in) {
            return new ConfirmOrderId(in);
        }

        @Override
        public ConfirmOrderId[] newArray(int size) {
            return new ConfirmOrderId[size];
        }
    };
}
