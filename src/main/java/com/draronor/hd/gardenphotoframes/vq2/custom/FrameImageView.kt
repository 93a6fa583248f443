/*
 * Shows one photo inside a frame layout, lets the user move it by touch, and can redraw the same
 * placement at a larger scale into a new bitmap. The bitmap comes from BitmapCache by path, or it
 * is decoded by BitmapLoader and then cached. Two matrices are kept side by side: imageMatrix
 * places the photo in the view at its target size, and frameMatrix places it in a space scale
 * times larger. setSizeAndScale builds both from fitMatrix and creates the TouchTransformState.
 * After that, each touch event feeds the state and copies its two matrices back, onDraw uses
 * imageMatrix, and renderToBitmap uses frameMatrix.
 */
package com.draronor.hd.gardenphotoframes.vq2.custom

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.vq2.imaging.BitmapCache
import com.draronor.hd.gardenphotoframes.vq2.imaging.BitmapLoader
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageLoader

class FrameImageView : AppCompatImageView {

    /**
     * onTouchEvent sends 0.6 when a touch starts and 1 when it ends or is cancelled.
     */
    interface ScaleListener {
        fun onScaleChanged(scale: Float)
    }

    companion object {
        private var TAG = "FrameImageView"

        /**
         * Skips a missing or recycled bitmap, because Canvas throws when asked to draw a recycled
         * one, so callers can pass image without checking it first.
         */
        private fun drawBitmap(body: Canvas, paint: Paint, bitmap: Bitmap?, matrix: Matrix) {
            if (bitmap == null || bitmap.isRecycled) {
                return
            }
            body.drawBitmap(bitmap, matrix, paint)
        }
    }

    /**
     * Created only in setSizeAndScale, and until then touches leave both matrices unchanged.
     */
    private var transform: TouchTransformState? = null
    /**
     * Size the photo is fitted into on screen; renderToBitmap multiplies it by scale to get the
     * output size.
     */
    private var targetWidth: Float = 0f
    private var targetHeight: Float = 0f
    var image: Bitmap? = null
    private var scaleListener: ScaleListener? = null
    private val paint = Paint()
    private val imageMatrix = Matrix()
    private var scale = 1f
    /**
     * Same placement as imageMatrix but in a space scale times larger, and read only by
     * renderToBitmap.
     */
    private val frameMatrix = Matrix()

    /**
     * The cache is tried first, and a missing or recycled cached bitmap leads to a fresh decode;
     * with a null path image stays null and nothing is drawn until updateImage or setImagePath
     * supplies a bitmap.
     */
    constructor(context: Context, imagePath: String?) : super(context) {
        if (imagePath != null) {
            image = BitmapCache.getInstance().get(imagePath)
            if (image == null || image!!.isRecycled) {
                try {
                    val loader = BitmapLoader()
                    image = loader.loadFromPath(imagePath)
                } catch (e: OutOfMemoryError) {
                    if (context is Activity) {
                        val threadRun = Runnable {
                            try {
                                Toast.makeText(
                                    getContext().applicationContext,
                                    context.getString(R.string.photo_editor_waring_out_of_memory),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                            }
                        }
                        context.runOnUiThread(threadRun)
                    }
                }

                // Only a non-null result is stored, so the next view built from this path can
                // reuse it.
                image?.let { BitmapCache.getInstance().put(imagePath, it) }
                Log.d(TAG, "create FrameImageView, decode image")

            } else {
                Log.d(TAG, "create FrameImageView, use decoded image")
            }
        }
        // Filtering and anti-aliasing smooth the bitmap when a matrix scales or rotates it.
        paint.isFilterBitmap = true
        paint.isAntiAlias = true
        scaleType = ImageView.ScaleType.MATRIX
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint)
    }

    /**
     * Has to run before touches and setImagePath. Example: width 300, height 400, scale 2 fits
     * imageMatrix to 300×400 and frameMatrix to 600×800; with no bitmap both matrices keep their
     * old values.
     */
    fun setSizeAndScale(width: Float, height: Float, scale: Float) {
        Log.e("Size", "frameimageView - w $width h $height")
        targetWidth = width
        targetHeight = height
        this.scale = scale
        if (image != null) {
            imageMatrix.set(
                ImageLoader().fitMatrix(
                    width,
                    height,
                    image!!.width.toFloat(),
                    image!!.height.toFloat()
                )
            )
            frameMatrix.set(
                ImageLoader().fitMatrix(
                    width * scale,
                    height * scale,
                    image!!.width.toFloat(),
                    image!!.height.toFloat()
                )
            )
        }
        // A new state is made on each call, starting from the matrices just set.
        transform = TouchTransformState()
        transform!!.setMatrices(imageMatrix, frameMatrix)
        transform!!.setScale(scale)
        transform!!.setRotationEnabled(true)
        invalidate()
    }

    /**
     * Only the stored size changes: the matrices keep their earlier fit until setSizeAndScale or
     * setImagePath runs, while renderToBitmap's output size follows the new values at once.
     */
    fun setSize(width: Float, height: Float) {
        targetWidth = width
        targetHeight = height
        invalidate()
    }

    /**
     * Swaps the bitmap without refitting the matrices or touching the cache, so the new bitmap is
     * drawn with the current placement.
     */
    fun updateImage(mImage: Bitmap) {
        image = mImage
        invalidate()
    }

    fun setListener(listener: ScaleListener) {
        this.scaleListener = listener
    }

    fun setImagePath(imagePath: String) {
        // The old bitmap is let go before decoding; if decoding fails, image stays null and
        // nothing is drawn.
        recycleImage()
        try {
            val loader = BitmapLoader()
            image = loader.loadFromPath(imagePath)
            if (image != null) {
                imageMatrix.set(
                    ImageLoader().fitMatrix(
                        targetWidth,
                        targetHeight,
                        image!!.width.toFloat(),
                        image!!.height.toFloat()
                    )
                )
                frameMatrix.set(
                    ImageLoader().fitMatrix(
                        scale * targetWidth,
                        scale * targetHeight,
                        image!!.width.toFloat(),
                        image!!.height.toFloat()
                    )
                )
                // Needs the transform from an earlier setSizeAndScale, whose targetWidth,
                // targetHeight and scale the matrices above also use.
                transform!!.setMatrices(imageMatrix, frameMatrix)
                invalidate()
                BitmapCache.getInstance().put(imagePath, image!!)
            }
        } catch (e: OutOfMemoryError) {

            e.printStackTrace()

        } catch (e: Exception) {

            e.printStackTrace()

        }

    }

    private fun recycleImage() {
        // Not recycled: another view built from the same path may still draw this cached bitmap.
        // The collector frees it once no view or cache holds it.
        image?.let {
            image = null
            System.gc()
        }
    }

    /**
     * Output is targetWidth×scale by targetHeight×scale, and createBitmap throws if either rounds
     * down to 0. With no usable image the result is a blank, transparent bitmap.
     */
    fun renderToBitmap(): Bitmap {
        val outputBitmap =
            Bitmap.createBitmap((targetWidth * scale).toInt(), (targetHeight * scale).toInt(), Bitmap.Config.ARGB_8888)
        val c = Canvas(outputBitmap)
        if (image != null && !image!!.isRecycled) {
            // The view's bounds are scaled by the same factor, so with scale 2 a view at left 50
            // with width 300 covers 100 to 700 of the output.
            val left = (getLeft() * scale).toInt()
            val top = (getTop() * scale).toInt()
            val width = (getWidth() * scale).toInt()
            val height = (getHeight() * scale).toInt()
            // The layer, translate and clip keep the photo inside the view's scaled rectangle, so
            // parts moved outside the view are cut off just as on screen; restore then composites
            // the layer back.
            c.saveLayer(left.toFloat(), top.toFloat(), (left + width).toFloat(), (top + height).toFloat(), Paint(),
                Canvas.ALL_SAVE_FLAG)
            c.translate(left.toFloat(), top.toFloat())
            c.clipRect(0, 0, width, height)
            drawBitmap(c, paint, image, frameMatrix)
            c.restore()
        }
        return outputBitmap
    }

    /**
     * Draws through imageMatrix, which onTouchEvent keeps in step with the touch state.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBitmap(canvas, paint, image, imageMatrix)
    }

    /**
     * Returning true for every event, ACTION_DOWN included, makes Android keep sending this view
     * the rest of the gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (transform != null && image != null && !image!!.isRecycled) {
            transform!!.onTouchEvent(event)
            // Both matrices come from the same state after each event, so the rendered output
            // keeps the placement seen on screen.
            imageMatrix.set(transform!!.matrix)
            frameMatrix.set(transform!!.scaledMatrix)
            invalidate()
        }
        // The listener hears these values whether or not an image is loaded.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> if (scaleListener != null)
                scaleListener!!.onScaleChanged(0.6f)
            MotionEvent.ACTION_UP -> if (scaleListener != null)
                scaleListener!!.onScaleChanged(1f)
            MotionEvent.ACTION_CANCEL -> if (scaleListener != null)
                scaleListener!!.onScaleChanged(1f)
        }
        return true
    }
}
