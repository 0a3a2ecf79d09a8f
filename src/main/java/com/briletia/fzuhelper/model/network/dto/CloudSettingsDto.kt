/*
 * Holds a set of settings values, each with a default, and moves them across an Android Parcel.
 * writeToParcel writes the fields in a fixed order, putting each list's size before its elements.
 * The Parcel constructor reads them back in exactly that order, so the two must change together.
 * CREATOR lets the platform rebuild instances through that constructor.
 */
package com.briletia.fzuhelper.model.network.dto

import android.os.Parcel
import android.os.Parcelable

data class CloudSettingsDto(
    val accountMistakePlan2: Boolean = false,
    val features: List<Int> = arrayListOf(),
    val extendFeatures: List<ExtendFeatureDto> = arrayListOf(),
    val notice: String = "",
    val exceptionInterceptors: List<String> = arrayListOf(),
    val trustAllCerts: Boolean = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        arrayListOf<Int>().also {
            // Reads the count that writeToParcel wrote first, then that many ints; for example,
            // features [3, 7] is stored as 2, 3, 7 and read back as [3, 7].
            parcel.readInt().also { size ->
                for (i in 0 until size) {
                    it.add(parcel.readInt())
                }
            }
        },
        arrayListOf<ExtendFeatureDto>().also {
            parcel.readInt().also { size ->
                for (i in 0 until size) {
                    // Each element is rebuilt through ExtendFeatureDto's CREATOR, found with this
                    // class's class loader.
                    it.add(parcel.readParcelable<ExtendFeatureDto>(CloudSettingsDto::class.java.classLoader)!!)
                }
            }
        },
        parcel.readString()!!,
        parcel.createStringArrayList()!!,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (accountMistakePlan2) 1 else 0)
        parcel.writeInt(features.size)
        features.forEach {
            parcel.writeInt(it)
        }
        parcel.writeInt(extendFeatures.size)
        extendFeatures.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeString(notice)
        parcel.writeStringList(exceptionInterceptors)
        parcel.writeInt(if (trustAllCerts) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudSettingsDto> {
        override fun createFromParcel(parcel: Parcel): CloudSettingsDto {
            return CloudSettingsDto(parcel)
        }

        override fun newArray(size: Int): Array<CloudSettingsDto?> {
            return arrayOfNulls(size)
        }
    }
}
