/*
 * Lets a list of floats travel in a Parcel, written as an int count followed by each value.
 * CREATOR reads that count and then exactly that many floats. The list passed to the constructor
 * is stored by reference, so getItems returns the caller's own list.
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
public final class FloatList implements Parcelable, TypedList<Float> {
    public static final Parcelable.Creator<FloatList> CREATOR = new FloatListCreator();
    public final List<Float> items;

    public FloatList(List<Float> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
    }

    @Override
    public List<Float> getItems() {
        return this.items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The writer and the creator must agree on this count-then-values order. For example,
        // [0.5f] becomes int 1, then float 0.5.
        parcel.writeInt(this.items.size());
        for (Float element : this.items) {
            // Each element is unboxed, so a null element fails here.
            parcel.writeFloat(element);
        }
    }

    public static final class FloatListCreator implements Parcelable.Creator<FloatList> {
        @Override
        public final FloatList createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            int size = in.readInt();
            // A negative count throws in the ArrayList constructor, and zero produces an empty
            // list.
            List<Float> items = new ArrayList<>(size);
            while (size != 0) {
                items.add(in.readFloat());
                size--;
            }
            return new FloatList(items);
        }

        @Override
        public final FloatList[] newArray(int size) {
            return new FloatList[size];
        }
    }
}
