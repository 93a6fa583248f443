/*
 * Holds the geometry and paths that photos and frames need: a fit matrix for a box, the factor to
 * the saved size, storage roots, and a Picasso load that picks its source from the form of the
 * path. It keeps no state, so any instance gives the same results.
 */
package com.draronor.hd.gardenphotoframes.vq2.imaging

import android.content.Context
import android.graphics.Matrix
import android.os.Environment
import android.widget.ImageView
import com.squareup.picasso.Picasso
import java.io.File

class ImageLoader {

    companion object {
        /**
         * The longer side of a saved photo, in pixels.
         */
        private const val SAVED_SIZE = 1080f
        private const val ASSET_PREFIX = "assets://"
    }

    /**
     * Scales an image of imageWidth x imageHeight to fit inside the box and centres it there, e.g.
     * 200x100 in a 100x100 box is halved and moved 25 down.
     */
    fun fitMatrix(boxWidth: Float, boxHeight: Float, imageWidth: Float, imageHeight: Float): Matrix {
        // The smaller ratio is the one that keeps both sides inside the box.
        val scale = Math.min(boxWidth / imageWidth, boxHeight / imageHeight)
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate((boxWidth - imageWidth * scale) / 2, (boxHeight - imageHeight * scale) / 2)
        return matrix
    }

    /**
     * The factor from the on-screen frame box to the saved image, whose longer side is SAVED_SIZE.
     */
    fun calculateScale(width: Int, height: Int): Float {
        // A 540x720 box gives 1080 / 720 = 1.5. The division is done in floats because SAVED_SIZE
        // is a Float.
        return SAVED_SIZE / Math.max(width, height)
    }

    /**
     * The external storage root, ending in a separator.
     */
    fun getStorageRoot(): String {
        return Environment.getExternalStorageDirectory().absolutePath + File.separator
    }

    /**
     * The root the downloaded frames folder sits under. It is the storage root, so the editor
     * lists from the same folder the downloads go to.
     */
    fun getCachePath(): String {
        return getStorageRoot()
    }

    /**
     * Shows an "assets://" path, an http(s) URL or a file path in the view.
     */
    fun loadImage(context: Context, imageView: ImageView, path: String) {
        val picasso = Picasso.get()
        val request = when {
            // The prefix is swapped for Picasso's android_asset file uri, so the rest of the path
            // is read from the app's assets.
            path.startsWith(ASSET_PREFIX) -> picasso.load("file:///android_asset/" + path.substring(ASSET_PREFIX.length))
            path.startsWith("http://") || path.startsWith("https://") -> picasso.load(path)
            else -> picasso.load(File(path))
        }
        // Picasso loads off the main thread and sets the image on the view when it is ready.
        request.into(imageView)
    }
}
