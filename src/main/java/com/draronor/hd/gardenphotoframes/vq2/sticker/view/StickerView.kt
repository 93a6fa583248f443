/*
 * Holds the placed entities and draws them, both in onDraw and at any size through renderStickers.
 * As touches come in, it edits the selected entity through moveBy and zoomAndTurn. Each event type
 * resets the last* fields, so the entity moves from where the fingers are now.
 */
package com.draronor.hd.gardenphotoframes.vq2.sticker.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.draronor.hd.gardenphotoframes.vq2.custom.TouchTransformState
import com.draronor.hd.gardenphotoframes.vq2.sticker.entity.Entity
import com.draronor.hd.gardenphotoframes.vq2.sticker.listener.DoubleClickListener

/**
 * The sticker layer. A touch takes the topmost entity under the finger: one finger drags it, two
 * fingers zoom and turn it, and two taps on it in quick succession tell the listener. A touch on
 * no entity is left to the views below.
 */
class StickerView(context: Context) : View(context) {

    /**
     * List order is drawing order: later entities are drawn over earlier ones, and hit tests
     * search from the end.
     */
    private val entities = ArrayList<Entity>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private var listener: DoubleClickListener? = null
    private var selected: Entity? = null
    private var lastTapped: Entity? = null
    private var lastTapTime = 0L
    private var lastX = 0f
    private var lastY = 0f
    private var lastDistance = 0f
    private var lastAngle = 0f

    fun setOnDoubleClickListener(listener: DoubleClickListener) {
        this.listener = listener
    }

    fun addEntity(entity: Entity) {
        entities.add(entity)
        invalidate()
    }

    fun removeEntity(entity: Entity?) {
        // A null or unknown entity changes nothing. onDataCleared fires only when a removal leaves
        // the list empty, never from setImageEntities.
        if (entities.remove(entity)) {
            invalidate()
            if (entities.isEmpty()) {
                listener?.onDataCleared()
            }
        }
    }

    fun getImageEntities(): ArrayList<Entity> {
        // This is the live list, so changes made through it don't call invalidate.
        return entities
    }

    fun setImageEntities(list: List<Parcelable>) {
        entities.clear()
        // Only the Entity instances in the list are kept.
        list.filterIsInstanceTo(entities)
        invalidate()
    }

    /**
     * The layer at scale times this view's size.
     */
    fun renderStickers(scale: Float): Bitmap {
        // createBitmap throws on a zero size, hence the floor of 1. A 540x540 view at scale 2
        // gives a 1080x1080 bitmap, and canvas.scale maps view pixels onto it.
        val bitmap = Bitmap.createBitmap(Math.max(1, (width * scale).toInt()), Math.max(1, (height * scale).toInt()), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(scale, scale)
        for (entity in entities) {
            entity.draw(canvas, paint)
        }
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (entity in entities) {
            entity.draw(canvas, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Returning false for a touch on no entity hands the gesture to the views below,
                // and this view then gets none of its later events.
                val hit = entities.lastOrNull { it.contains(event.x, event.y) } ?: return false
                selected = hit
                // The second down must land on the same entity within the double-tap timeout of
                // the first. Clearing lastTapped makes a third tap start a new pair.
                if (hit === lastTapped && event.eventTime - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapped = null
                    listener?.onStickerDoubleClicked(this, hit)
                } else {
                    lastTapped = hit
                    lastTapTime = event.eventTime
                }
                lastX = event.x
                lastY = event.y
            }
            // Only the second finger sets the pinch baseline; a third finger down leaves it as it
            // is.
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                lastDistance = TouchTransformState.distance(event, 0, 1)
                lastAngle = TouchTransformState.angle(event, 0, 1)
            }
            MotionEvent.ACTION_MOVE -> {
                val entity = selected ?: return true
                if (event.pointerCount >= 2) {
                    val distance = TouchTransformState.distance(event, 0, 1)
                    val angle = TouchTransformState.angle(event, 0, 1)
                    // The baseline is the previous move, so each move applies only its own change;
                    // a zero distance keeps the zoom at 1.
                    entity.zoomAndTurn(if (lastDistance > 0f) distance / lastDistance else 1f, angle - lastAngle)
                    lastDistance = distance
                    lastAngle = angle
                } else {
                    entity.moveBy(event.x - lastX, event.y - lastY)
                    lastX = event.x
                    lastY = event.y
                }
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The drag point is reset to the finger that stays: index 1 if index 0 lifted.
                // One-finger dragging then goes on without a jump.
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(remaining)
                lastY = event.getY(remaining)
            }
            // lastTapped survives the lift, so the next down can complete a double tap.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> selected = null
        }
        return true
    }
}
