/*
 * Lets a list of arbitrary Parcelable objects travel in a Parcel. The count is written first, then
 * each element through writeParcelable. CREATOR rebuilds the list by reading that many elements
 * with ParcelableList's class loader. The caller's list is kept by reference rather than copied.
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
public final class ParcelableList implements Parcelable, TypedList<Parcelable> {
    public static final Parcelable.Creator<ParcelableList> CREATOR = new ParcelableListCreator();
    public final List<Parcelable> items;

    public ParcelableList(List<? extends Parcelable> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // The unchecked cast lets a list of any Parcelable subtype be stored. It is still the
        // caller's list object, so getItems returns it as List<Parcelable>.
        this.items = (List<Parcelable>) list;
    }

    @Override
    public List<Parcelable> getItems() {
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
        for (Parcelable element : this.items) {
            // writeParcelable records each element's class name before its data. A null element is
            // written as a null marker and reads back as null.
            parcel.writeParcelable(element, flags);
        }
    }

    public static final class ParcelableListCreator implements Parcelable.Creator<ParcelableList> {
        @Override
        public final ParcelableList createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            int size = in.readInt();
            List<Parcelable> items = new ArrayList<>(size);
            while (size != 0) {
                // Element classes are resolved through ParcelableList's class loader, so every
                // element type must be loadable by it.
                items.add(in.readParcelable(ParcelableList.class.getClassLoader()));
                size--;
            }
            return new ParcelableList(items);
        }

        @Override
        public final ParcelableList[] newArray(int size) {
            return new ParcelableList[size];
        }
    }
}
