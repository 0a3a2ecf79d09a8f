/*
 * Lets a list of doubles travel in a Parcel. The element count is written first, then each value
 * as a double, and CREATOR reads them back in the same order. The constructor keeps a reference to
 * the caller's list, so getItems hands back that exact object.
 */
package com.briletia.fzuhelper.model.pref;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlinx.parcelize.Parcelize;
import unnamed.TypedList;
import kotlin.jvm.internal.Intrinsics;

@Parcelize
public final class DoubleList implements Parcelable, TypedList<Double> {
    public static final Parcelable.Creator<DoubleList> CREATOR = new DoubleListCreator();
    public final List<Double> items;

    public DoubleList(List<Double> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
    }

    @Override
    public List<Double> getItems() {
        return this.items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The count lets the creator know how many readDouble calls to make. For example, [1.5,
        // 2.0] is written as int 2, then 1.5 and 2.0.
        parcel.writeInt(this.items.size());
        for (Double element : this.items) {
            // Each element is unboxed, so a null element fails here.
            parcel.writeDouble(element);
        }
    }

    public static final class DoubleListCreator implements Parcelable.Creator<DoubleList> {
        @Override
        public final DoubleList createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            int size = in.readInt();
            // A negative count makes the ArrayList constructor throw. Zero skips the loop and
            // yields an empty list.
            List<Double> items = new ArrayList<>(size);
            while (size != 0) {
                items.add(in.readDouble());
                size--;
            }
            return new DoubleList(items);
        }

        @Override
        public final DoubleList[] newArray(int size) {
            return new DoubleList[size];
        }
    }
}
