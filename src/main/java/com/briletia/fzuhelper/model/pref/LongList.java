/*
 * Lets a list of longs travel in a Parcel as an int count followed by one long per element.
 * CREATOR reads back the same sequence into an ArrayList. The constructor stores the caller's list
 * itself, so getItems exposes that same list.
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
public final class LongList implements Parcelable, TypedList<Long> {
    public static final Parcelable.Creator<LongList> CREATOR = new LongListCreator();
    public final List<Long> items;

    public LongList(List<Long> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
    }

    @Override
    public List<Long> getItems() {
        return this.items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The count is an int even though the values are longs. For example, [5L] is written as
        // int 1, then long 5.
        parcel.writeInt(this.items.size());
        for (Long element : this.items) {
            // Each element is unboxed, so a null element fails here.
            parcel.writeLong(element);
        }
    }

    public static final class LongListCreator implements Parcelable.Creator<LongList> {
        @Override
        public final LongList createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            int size = in.readInt();
            // A negative count throws in the ArrayList constructor, and zero yields an empty list.
            List<Long> items = new ArrayList<>(size);
            while (size != 0) {
                items.add(in.readLong());
                size--;
            }
            return new LongList(items);
        }

        @Override
        public final LongList[] newArray(int size) {
            return new LongList[size];
        }
    }
}
