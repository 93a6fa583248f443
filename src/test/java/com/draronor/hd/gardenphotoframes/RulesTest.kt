/*
 * Checks single rules of the imaging, touch and sticker classes directly on the Robolectric
 * context, without starting any screen. Each test builds the class and feeds it fixed sizes,
 * points or touches. It then compares the mapped points, sizes or objects with values worked out
 * by hand. mapped and pinch are the shared helpers for matrices and for a two-finger gesture.
 */
package com.draronor.hd.gardenphotoframes

import android.graphics.Color
import android.graphics.Matrix
import android.net.Uri
import android.os.Environment
import android.os.Parcel
import android.view.MotionEvent
import com.draronor.hd.gardenphotoframes.TestSupport.context
import com.draronor.hd.gardenphotoframes.vq2.custom.FrameImageView
import com.draronor.hd.gardenphotoframes.vq2.custom.TouchTransformState
import com.draronor.hd.gardenphotoframes.vq2.imaging.BitmapLoader
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageHelper
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageLoader
import com.draronor.hd.gardenphotoframes.vq2.sticker.entity.StickerEntity
import com.draronor.hd.gardenphotoframes.vq2.sticker.view.StickerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /**
     * Maps a copy of the point, so callers get the transformed coordinates without touching the
     * matrix.
     */
    private fun mapped(matrix: Matrix, x: Float, y: Float): FloatArray {
        val point = floatArrayOf(x, y)
        matrix.mapPoints(point)
        return point
    }

    @Test
    fun fitCentresTheImageAndTheSaveScaleReachesTheSavedSize() {
        // Fitting a 200 by 100 image into a 100 by 100 box scales it by 0.5 to 100 by 50 and
        // centres it, leaving 25 above and below. So (0,0) goes to (0,25) and (200,100) to
        // (100,75).
        val fit = ImageLoader().fitMatrix(100f, 100f, 200f, 100f)
        assertArrayEquals(floatArrayOf(0f, 25f), mapped(fit, 0f, 0f), 0.001f)
        assertArrayEquals(floatArrayOf(100f, 75f), mapped(fit, 200f, 100f), 0.001f)
        // The save scale takes the longer side to 1080: 320 by 263 gives 1080/320 = 3.375, and 200
        // by 400 gives 1080/400 = 2.7.
        assertEquals(1080f, ImageLoader().calculateScale(320, 263) * 320, 0.001f)
        assertEquals(1080f, ImageLoader().calculateScale(200, 400) * 400, 0.001f)
    }

    /**
     * Sets up an unturned on-screen matrix and a saved-size matrix at twice the scale, then plays
     * one gesture. A finger rests at (0,0) while a second goes down at (10,0) and moves to (0,20).
     * That doubles their distance and turns the pair a quarter turn about the first finger.
     */
    private fun pinch(rotation: Boolean): TouchTransformState {
        val state = TouchTransformState()
        val scaled = Matrix()
        scaled.setScale(2f, 2f)
        state.setMatrices(Matrix(), scaled)
        state.setScale(2f)
        state.setRotationEnabled(rotation)
        fun event(action: Int, vararg points: Float): MotionEvent {
            val count = points.size / 2
            val ids = Array(count) { MotionEvent.PointerProperties().apply { id = it } }
            val coords = Array(count) { MotionEvent.PointerCoords().apply { x = points[2 * it]; y = points[2 * it + 1] } }
            return MotionEvent.obtain(0, 0, action, count, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        state.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0f, 0f))
        // The pointer index 1 is packed into the action bits, telling the state which pointer went
        // down.
        state.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0f, 0f, 10f, 0f))
        state.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0f, 0f, 0f, 20f))
        return state
    }

    @Test
    fun twoFingersZoomAndTurnThePhotoOnScreenAndAtTheSavedScale() {
        val turning = pinch(rotation = true)
        // With rotation the first finger stays put and (10,0) follows the second finger to (0,20).
        // The saved-size matrix applies the same zoom and turn at its doubled scale, so (10,0)
        // lands at (0,40).
        assertArrayEquals(floatArrayOf(0f, 0f), mapped(turning.matrix, 0f, 0f), 0.001f)
        assertArrayEquals(floatArrayOf(0f, 20f), mapped(turning.matrix, 10f, 0f), 0.001f)
        assertArrayEquals(floatArrayOf(0f, 40f), mapped(turning.scaledMatrix, 10f, 0f), 0.001f)

        val still = pinch(rotation = false)
        // Without rotation only the zoom and the move of the fingers' midpoint apply. The midpoint
        // goes from (5,0) to (0,10) and distances double, so (0,0) maps to (0,10) + 2*(-5,0) =
        // (-10,10), and (10,0) to (10,10).
        assertArrayEquals(floatArrayOf(-10f, 10f), mapped(still.matrix, 0f, 0f), 0.001f)
        assertArrayEquals(floatArrayOf(10f, 10f), mapped(still.matrix, 10f, 0f), 0.001f)
    }

    @Test
    fun photosAreSharedNotRecycledAndAssetsAreDecodedSmall() {
        val path = EditorTest.photo(Color.RED).path
        val first = FrameImageView(context, path)
        val second = FrameImageView(context, path)
        // Two views of one path hold the same bitmap object.
        assertSame(first.image, second.image)
        first.setImagePath(EditorTest.photo(Color.BLUE, name = "other.png").path)
        // Switching the first view to another photo must leave the shared bitmap usable by the
        // second.
        assertFalse(second.image!!.isRecycled)

        assertEquals(60, BitmapLoader().loadScaledFromAssets(context, "frames/frame_blue.png", 50, 50)!!.width)
    }

    @Test
    fun imageFilesNeedTheirFolderAndShortNamesAreCopied() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        File(Environment.getExternalStorageDirectory(), "blocked").writeText("not a folder")
        // A plain file where the album's parent folder should be makes createImageFile give null
        // instead of a file.
        assertNull(ImageHelper().createImageFile(context, "blocked/album"))

        val picked = EditorTest.photo(Color.RED, name = "ab.png")
        val copy = ImageHelper().copyUriToTempFile(context, Uri.fromFile(picked))!!
        // A two-letter stem keeps its name and its bytes in the copy.
        assertEquals("ab.png", copy.name)
        assertTrue(copy.readBytes().contentEquals(picked.readBytes()))
    }

    @Test
    fun stickersAreHitWhereTheyLieAndSurviveAParcel() {
        val sticker = StickerEntity(Uri.fromFile(EditorTest.photo(Color.RED)), context.resources)
        sticker.setScale(0.5)
        sticker.place(context, 100, 50, (Math.PI / 2).toFloat())
        // With this scale and placement the sticker is 100 wide and covers (150,100) but not
        // (99,100).
        assertEquals(100, sticker.width)
        assertTrue(sticker.contains(150f, 100f))
        assertFalse(sticker.contains(99f, 100f))

        val parcel = Parcel.obtain()
        parcel.writeParcelable(sticker, 0)
        // Rewinds the parcel so the read starts at the sticker just written.
        parcel.setDataPosition(0)
        val copy = parcel.readParcelable<StickerEntity>(StickerEntity::class.java.classLoader)!!
        // The unparcelled copy keeps the position, width and hit area of the original.
        assertEquals(sticker.getX(), copy.getX(), 0f)
        assertEquals(sticker.getY(), copy.getY(), 0f)
        assertEquals(sticker.width, copy.width)
        assertTrue(copy.contains(150f, 100f))

        val view = StickerView(context)
        view.layout(0, 0, 400, 400)
        view.addEntity(copy)
        // A touch away from every entity returns false, leaving the event to the views beneath.
        assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300f, 300f, 0)))
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150f, 100f, 0)))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 170f, 110f, 0))
        // Dragging the hit copy from (150,100) to (170,110) moves it by the same (20,10).
        assertEquals(sticker.getX() + 20, copy.getX(), 0.001f)
        assertEquals(sticker.getY() + 10, copy.getY(), 0.001f)
    }
}
