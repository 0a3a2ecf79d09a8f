/*
 * Describes one extra feature entry with an id, a url, a title, an icon url, a jwch flag and an
 * optional user agent, and moves it across a Parcel. Gson maps the user agent from the JSON key
 * "user-agent". The Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.briletia.fzuhelper.model.network.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ExtendFeatureDto(
    val id: Int,
    val url: String,
    val title: String,
    val iconUrl: String,
    val jwch: Boolean = false,
    @SerializedName("user-agent") val userAgent: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(iconUrl)
        parcel.writeInt(if (jwch) 1 else 0)
        parcel.writeString(userAgent)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExtendFeatureDto> {
        override fun createFromParcel(parcel: Parcel): ExtendFeatureDto {
            return ExtendFeatureDto(parcel)
        }

        override fun newArray(size: Int): Array<ExtendFeatureDto?> {
            return arrayOfNulls(size)
        }
    }
}
