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
 * Parcel layout is an int count followed by one float per element; reading mirrors that order.
 */
@Parcelize
public final class FloatList implements Parcelable, TypedList<Float> {
    public static final Parcelable.Creator CREATOR = new FloatListCreator();
    public final List<Float> items;

    public FloatList(List<Float> list) {
        // Null list is rejected; the list is stored by reference, not copied.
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
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        Collection collection = this.items;
        parcel.writeInt(collection.size());
        for (Object element : collection) {
            // Each element goes through Number.floatValue, so a null element fails here.
            parcel.writeFloat(((Number) element).floatValue());
        }
    }

    public static final class FloatListCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // The count written first sizes the list and bounds the loop; 0 gives an empty list.
            int size = in.readInt();
            Collection arrayList = new ArrayList(size);
            while (size != 0) {
                arrayList.add(Float.valueOf(in.readFloat()));
                size--;
            }
            return new FloatList((List) arrayList);
        }

        @Override
        public final Object[] newArray(int i) {
            return new FloatList[i];
        }
    }
}
