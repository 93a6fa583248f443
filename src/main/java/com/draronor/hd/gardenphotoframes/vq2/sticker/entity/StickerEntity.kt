/*
 * Supplies an image file's bitmap as an Entity's content. The file is decoded once, when the
 * entity is made, and the bitmap's size becomes the base size.
 */
package com.draronor.hd.gardenphotoframes.vq2.sticker.entity

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * An image file placed on the sticker layer. Parcelled as its uri and placement; the image is read
 * again from the uri.
 */
class StickerEntity(private val uri: Uri, resources: Resources) : Entity() {

    /**
     * If the file can't be decoded, the bitmap is null, the base size is 0 by 0, and nothing is
     * drawn.
     */
    private val drawable = BitmapDrawable(resources, BitmapFactory.decodeFile(uri.path))

    override fun baseWidth(): Int {
        return drawable.bitmap?.width ?: 0
    }

    override fun baseHeight(): Int {
        return drawable.bitmap?.height ?: 0
    }

    override fun drawContent(canvas: Canvas, paint: Paint) {
        drawable.bitmap?.let { canvas.drawBitmap(it, 0f, 0f, paint) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The uri is written first and the placement after, the order createFromParcel reads them
        // in.
        parcel.writeParcelable(uri, flags)
        writePlacement(parcel)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<StickerEntity> {
        override fun createFromParcel(parcel: Parcel): StickerEntity {
            // The file is decoded again, so it must still exist; the drawable is built with the
            // system Resources.
            val entity = StickerEntity(parcel.readParcelable(Uri::class.java.classLoader)!!, Resources.getSystem())
            entity.readPlacement(parcel)
            return entity
        }

        override fun newArray(size: Int): Array<StickerEntity?> {
            return arrayOfNulls(size)
        }
    }
}
