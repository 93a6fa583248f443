/*
 * Keeps two matrices in step while a gesture runs. onTouchEvent sorts each event; start records a
 * baseline from the fingers down; move turns the change since that baseline into a drag, zoom and
 * turn, which apply adds to both matrices. The baseline is taken again on every finger down or up,
 * so adding or lifting a finger never makes the photo jump. Call setMatrices and setScale before
 * touches arrive, since the scaled matrix stays a scaled copy only while scale matches the factor
 * between the two.
 */
package com.draronor.hd.gardenphotoframes.vq2.custom

import android.graphics.Matrix
import android.view.MotionEvent

/**
 * Turns touches into a transform of the photo: one finger drags it, two fingers pinch-zoom it and,
 * when rotation is on, turn it. matrix is the on-screen transform; scaledMatrix is the same
 * transform at scale times the size, so a render at that size shows what the screen shows.
 */
class TouchTransformState {

    val matrix = Matrix()
    val scaledMatrix = Matrix()
    /**
     * The factor from screen pixels to the scaled render; at 1 both matrices change alike.
     */
    private var scale = 1f
    private var rotationEnabled = false

    /**
     * The number of fingers the gesture uses, capped at 2; at 0, move does nothing.
     */
    private var pointers = 0
    private var lastX = 0f
    private var lastY = 0f
    private var lastDistance = 0f
    private var lastAngle = 0f

    fun setMatrices(screen: Matrix, scaled: Matrix) {
        matrix.set(screen)
        scaledMatrix.set(scaled)
    }

    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun setRotationEnabled(on: Boolean) {
        rotationEnabled = on
    }

    fun onTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> start(event)
            MotionEvent.ACTION_MOVE -> move(event)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pointers = 0
        }
    }

    /**
     * Starts a gesture from the fingers still down: a lifted finger is left out.
     */
    private fun start(event: MotionEvent) {
        // On ACTION_POINTER_UP the lifted finger is still in the event, so its index is dropped
        // here; e.g. lifting index 1 of three fingers leaves indices 0 and 2.
        val lifted = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) event.actionIndex else -1
        val down = (0 until event.pointerCount).filter { it != lifted }
        // Only the first two fingers down steer, and a third one is ignored.
        pointers = Math.min(down.size, 2)
        if (pointers == 0) {
            return
        }
        val first = down[0]
        if (pointers == 1) {
            lastX = event.getX(first)
            lastY = event.getY(first)
        } else {
            val second = down[1]
            lastX = (event.getX(first) + event.getX(second)) / 2
            lastY = (event.getY(first) + event.getY(second)) / 2
            lastDistance = distance(event, first, second)
            lastAngle = angle(event, first, second)
        }
    }

    private fun move(event: MotionEvent) {
        if (pointers == 1) {
            // Move events list only fingers still down, from index 0, so indices 0 and 1 are the
            // ones start recorded.
            apply(event.getX(0) - lastX, event.getY(0) - lastY, 1f, 0f, 0f, 0f)
            lastX = event.getX(0)
            lastY = event.getY(0)
        } else if (pointers == 2 && event.pointerCount >= 2) {
            val x = (event.getX(0) + event.getX(1)) / 2
            val y = (event.getY(0) + event.getY(1)) / 2
            val distance = distance(event, 0, 1)
            val angle = angle(event, 0, 1)
            // If both fingers are on one point the baseline distance is 0, and the zoom stays 1
            // rather than dividing by zero. Fingers going from 100 to 150 apart give 1.5.
            val zoom = if (lastDistance > 0f) distance / lastDistance else 1f
            // e.g. the line between the fingers moving from 10 to 25 degrees turns the photo by
            // 15.
            val turn = if (rotationEnabled) angle - lastAngle else 0f
            apply(x - lastX, y - lastY, zoom, turn, x, y)
            lastX = x
            lastY = y
            lastDistance = distance
            lastAngle = angle
        }
    }

    /**
     * Moves by (dx, dy), then zooms and turns about (px, py), on screen and at scale alike.
     */
    private fun apply(dx: Float, dy: Float, zoom: Float, degrees: Float, px: Float, py: Float) {
        matrix.postTranslate(dx, dy)
        matrix.postScale(zoom, zoom, px, py)
        matrix.postRotate(degrees, px, py)
        // The scaled matrix gets the same zoom and turn, but its offsets and pivot are multiplied
        // by scale. A 10 pixel drag at scale 2 moves it 20, so it stays the screen matrix followed
        // by a scale by scale, as long as it started that way.
        scaledMatrix.postTranslate(dx * scale, dy * scale)
        scaledMatrix.postScale(zoom, zoom, px * scale, py * scale)
        scaledMatrix.postRotate(degrees, px * scale, py * scale)
    }

    companion object {
        /**
         * The distance between two fingers of the event, e.g. for a pinch.
         */
        fun distance(event: MotionEvent, first: Int, second: Int): Float {
            return Math.hypot((event.getX(first) - event.getX(second)).toDouble(), (event.getY(first) - event.getY(second)).toDouble()).toFloat()
        }

        /**
         * The direction from the first finger to the second, in degrees, e.g. for a turn.
         */
        fun angle(event: MotionEvent, first: Int, second: Int): Float {
            return Math.toDegrees(Math.atan2((event.getY(second) - event.getY(first)).toDouble(), (event.getX(second) - event.getX(first)).toDouble())).toFloat()
        }
    }
}
