/*
 * Parcelable record of one disclosure's text fields, so it can be put in a Bundle or Intent.
 * writeToParcel and the Parcel constructor must keep the same order: name, type, maxAge, domain,
 * purposes.
 */
package com.inmobi.cmp.presentation.components

import android.os.Parcel
import android.os.Parcelable

internal data class DisclosureInfo(
    val name: String = "",
    val type: String = "",
    val maxAge: String = "",
    val domain: String = "",
    val purposes: String = "") : Parcelable {

    /**
     * Reads fields in write order; a null string read back becomes empty, so every field is
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeString(maxAge)
        parcel.writeString(domain)
        parcel.writeString(purposes)
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object through the CREATOR name, so the companion must keep that name.
     */
    companion object CREATOR : Parcelable.Creator<DisclosureInfo> {
        override fun createFromParcel(parcel: Parcel): DisclosureInfo {
            return DisclosureInfo(parcel)
        }

        override fun newArray(size: Int): Array<DisclosureInfo?> {
            return arrayOfNulls(size)
        }
    }
}
