/*
 * Lets a list of booleans travel in a Parcel. The count is written first, then one int per
 * element, and CREATOR rebuilds an ArrayList from that same layout. The constructor keeps the
 * caller's list object itself, so getItems returns that same list and any change to it shows up in
 * the next write.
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
public final class BooleanList implements Parcelable, TypedList<Boolean> {
    public static final Parcelable.Creator<BooleanList> CREATOR = new BooleanListCreator();
    public final List<Boolean> items;

    public BooleanList(List<Boolean> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
    }

    @Override
    public List<Boolean> getItems() {
        return this.items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeInt(this.items.size());
        // Booleans are written as 1 / 0
        for (Boolean item : this.items) {
            // Unboxing makes a null element throw here. For example, [true, false] is written as
            // ints 2, 1, 0.
            parcel.writeInt(item ? 1 : 0);
        }
    }

    public static final class BooleanListCreator implements Parcelable.Creator<BooleanList> {
        @Override
        public final BooleanList createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            int size = in.readInt();
            // A negative count from the parcel makes this constructor throw, and a count of zero
            // gives an empty list.
            List<Boolean> items = new ArrayList<>(size);
            while (size != 0) {
                // Any nonzero int reads back as true, not only 1.
                items.add(in.readInt() != 0);
                size--;
            }
            return new BooleanList(items);
        }

        @Override
        public final BooleanList[] newArray(int size) {
            return new BooleanList[size];
        }
    }
}
