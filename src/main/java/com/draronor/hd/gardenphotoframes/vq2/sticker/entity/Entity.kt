/*
 * Holds the placement maths for every sticker; subclasses only report their unscaled size and draw
 * at the origin. draw, contains and zoomAndTurn all work from the one transform that matrix()
 * builds, so what is drawn and what a touch hits agree.
 */
package com.draronor.hd.gardenphotoframes.vq2.sticker.entity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable

/**
 * Something placed on the sticker layer: its top-left corner, its scale, and its turn in degrees
 * about its centre.
 */
abstract class Entity : Parcelable {
    protected var left = 0f
    protected var top = 0f
    protected var scale = 1f
    protected var rotation = 0f

    /**
     * Size before scaling.
     */
    protected abstract fun baseWidth(): Int

    protected abstract fun baseHeight(): Int

    /**
     * Draws the unscaled content at the origin; the canvas is already transformed.
     */
    protected abstract fun drawContent(canvas: Canvas, paint: Paint)

    /**
     * Truncated to whole pixels: e.g. a base of 101 at scale 0.5 gives 50.
     */
    val width: Int
        get() = (baseWidth() * scale).toInt()

    val height: Int
        get() = (baseHeight() * scale).toInt()

    fun getX(): Float {
        return left
    }

    fun getY(): Float {
        return top
    }

    fun setScale(scale: Double) {
        this.scale = scale.toFloat()
    }

    /**
     * Puts the top-left corner at (x, y) and turns the entity by rotation radians.
     */
    fun place(context: Context, x: Int, y: Int, rotation: Float) {
        left = x.toFloat()
        top = y.toFloat()
        // The argument is in radians, but the field holds degrees, as Matrix.postRotate expects.
        this.rotation = Math.toDegrees(rotation.toDouble()).toFloat()
    }

    private fun matrix(): Matrix {
        val matrix = Matrix()
        matrix.postScale(scale, scale)
        // The order is scale at the origin, turn about the scaled box's centre, then move. So left
        // and top stay the corner of the unturned box.
        matrix.postRotate(rotation, baseWidth() * scale / 2, baseHeight() * scale / 2)
        matrix.postTranslate(left, top)
        return matrix
    }

    fun draw(canvas: Canvas, paint: Paint) {
        canvas.save()
        canvas.concat(matrix())
        drawContent(canvas, paint)
        canvas.restore()
    }

    /**
     * True when (x, y) of the layer falls on the entity, turned as it is.
     */
    fun contains(x: Float, y: Float): Boolean {
        val inverse = Matrix()
        // A zero scale makes the matrix singular, and such an entity is never hit.
        if (!matrix().invert(inverse)) {
            return false
        }
        val point = floatArrayOf(x, y)
        inverse.mapPoints(point)
        // The point is brought back to unscaled, unturned content coordinates, so it is compared
        // against the base size.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= baseWidth() && point[1] <= baseHeight()
    }

    fun moveBy(dx: Float, dy: Float) {
        left += dx
        top += dy
    }

    /**
     * Zooms and turns about the entity's centre, which stays where it is.
     */
    fun zoomAndTurn(zoom: Float, degrees: Float) {
        val centreX = left + baseWidth() * scale / 2
        val centreY = top + baseHeight() * scale / 2
        scale *= zoom
        rotation += degrees
        // A 100x50 entity at (0, 0) and scale 1 has its centre at (50, 25). A zoom of 2 gives
        // scale 2 and moves the corner to (-50, -25).
        left = centreX - baseWidth() * scale / 2
        top = centreY - baseHeight() * scale / 2
    }

    protected fun writePlacement(parcel: Parcel) {
        // readPlacement reads these four in this order, so the two methods must change together.
        parcel.writeFloat(left)
        parcel.writeFloat(top)
        parcel.writeFloat(scale)
        parcel.writeFloat(rotation)
    }

    protected fun readPlacement(parcel: Parcel) {
        left = parcel.readFloat()
        top = parcel.readFloat()
        scale = parcel.readFloat()
        rotation = parcel.readFloat()
    }

    override fun describeContents(): Int {
        return 0
    }
}
