/*
 * Lets a list of strings travel in a Parcel using Parcel's built-in string list encoding rather
 * than a manual count-and-loop. The constructor stores the caller's list itself, and getItems
 * returns it.
 */
package com.briletia.fzuhelper.model.pref;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlinx.parcelize.Parcelize;
import unnamed.TypedList;
import kotlin.jvm.internal.Intrinsics;

@Parcelize
public final class StringList implements Parcelable, TypedList<String> {
    public static final Parcelable.Creator<StringList> CREATOR = new StringListCreator();
    public final List<String> items;

    public StringList(List<String> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
    }

    @Override
    public List<String> getItems() {
        return this.items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // writeStringList writes the size and then each string, so null elements survive the round
        // trip.
        parcel.writeStringList(this.items);
    }

    public static final class StringListCreator implements Parcelable.Creator<StringList> {
        @Override
        public final StringList createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // createStringArrayList returns null when the parcel holds the null-list marker, and
            // the constructor's null check then rejects it.
            return new StringList(in.createStringArrayList());
        }

        @Override
        public final StringList[] newArray(int size) {
            return new StringList[size];
        }
    }
}
