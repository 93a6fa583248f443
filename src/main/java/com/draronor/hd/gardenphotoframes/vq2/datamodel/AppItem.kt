/*
 * Carries an app entry's title, image path and package name between Android components as a
 * Parcelable, writing the three nullable strings in one fixed order and rebuilding the object
 * through the CREATOR companion.
 */
package com.draronor.hd.gardenphotoframes.vq2.datamodel

import android.os.Parcel
import android.os.Parcelable

class AppItem(val title: String?, val imgPath: String?, val packageName: String?) : Parcelable {

    override fun toString(): String {
        return "Title : $title Img Path: $imgPath Package: $packageName"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(imgPath)
        parcel.writeString(packageName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the fields in the order writeToParcel writes them, so reordering either side swaps the
     * values.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    companion object CREATOR : Parcelable.Creator<AppItem> {
        override fun createFromParcel(parcel: Parcel): AppItem {
            return AppItem(parcel)
        }

        override fun newArray(size: Int): Array<AppItem?> {
            return arrayOfNulls(size)
        }
    }
}
