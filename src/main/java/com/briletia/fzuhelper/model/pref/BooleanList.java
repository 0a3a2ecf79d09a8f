package com.briletia.fzuhelper.model.pref;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlinx.parcelize.Parcelize;
import unnamed.TypedList;
import kotlin.jvm.internal.Intrinsics;

/**
 * Parcel layout is an int count followed by one int per element; the creator reads it back in
 * exactly that order.
 */
@Parcelize
public final class BooleanList implements Parcelable, TypedList<Boolean> {
    public static final Parcelable.Creator CREATOR = new BooleanListCreator();
    public final List<Boolean> items;

    public BooleanList(List<Boolean> list) {
        // Null list is rejected here; the list is kept by reference, so later changes to it show
        // through getItems.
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
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        Collection collection = this.items;
        parcel.writeInt(collection.size());
        // Booleans are written as 1 / 0
        for (Object item : collection) {
            // True is written as 1 and false as 0, so [true, false] becomes count 2 then 1, 0.
            parcel.writeInt(((Boolean) item).booleanValue() ? 1 : 0);
        }
    }

    public static final class BooleanListCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // A count of 0 yields an empty list; the loop stops only when the count reaches zero.
            int size = in.readInt();
            Collection arrayList = new ArrayList(size);
            while (size != 0) {
                // Any nonzero int reads back as true, not just 1.
                arrayList.add(Boolean.valueOf(in.readInt() != 0));
                size--;
            }
            return new BooleanList((List) arrayList);
        }

        @Override
        public final Object[] newArray(int i) {
            return new BooleanList[i];
        }
    }
}
