/*
 * Lets a list of ints travel in a Parcel as an int count followed by one int per element. CREATOR
 * reads that layout back into a new ArrayList. The constructor keeps the caller's list by
 * reference, and getItems returns it unchanged.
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
public final class IntList implements Parcelable, TypedList<Integer> {
    public static final Parcelable.Creator<IntList> CREATOR = new IntListCreator();
    public final List<Integer> items;

    public IntList(List<Integer> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
    }

    @Override
    public List<Integer> getItems() {
        return this.items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // Count and values are both ints, so [7, 9] becomes the ints 2, 7, 9. The reader relies on
        // the first one being the count.
        parcel.writeInt(this.items.size());
        for (Integer element : this.items) {
            // Each element is unboxed, so a null element fails here.
            parcel.writeInt(element);
        }
    }

    public static final class IntListCreator implements Parcelable.Creator<IntList> {
        @Override
        public final IntList createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            int size = in.readInt();
            // A negative count throws in the ArrayList constructor, and zero gives an empty list.
            List<Integer> items = new ArrayList<>(size);
            while (size != 0) {
                items.add(in.readInt());
                size--;
            }
            return new IntList(items);
        }

        @Override
        public final IntList[] newArray(int size) {
            return new IntList[size];
        }
    }
}
