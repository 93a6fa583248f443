/*
 * Decodes bitmaps from app assets, file paths and file URIs, holding memory down with
 * BitmapFactory's inSampleSize. Scaled loads decode twice: a bounds-only pass sets outWidth and
 * outHeight, a power-of-two sample size is picked from them, and a second pass decodes the pixels.
 */
package com.draronor.hd.gardenphotoframes.vq2.imaging

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.Log
import android.widget.Toast

import com.draronor.hd.gardenphotoframes.resources.R

import java.io.IOException

class BitmapLoader {
    /**
     * Size in pixels that path and URI loads sample down toward.
     */
    private val MAX_DIMENSION = 512

    fun loadScaledFromAssets(context: Context, fileName: String, reqWidth: Int,
                                     reqHeight: Int): Bitmap? {
        var bitmap: Bitmap? = null
        val assetManager = context.assets
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            // Each pass opens the asset anew rather than rewinding one stream, and use closes each
            // stream after its decode.
            assetManager.open(fileName).use { BitmapFactory.decodeStream(it, null, options) }
            options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight)
            options.inJustDecodeBounds = false
            bitmap = assetManager.open(fileName).use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: IOException) {
            Log.e("Msg", "Exception: " + e.message)
        }

        return bitmap
    }

    private fun calculateSampleSize(options: BitmapFactory.Options,
                                    reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize > reqHeight
                    && halfWidth / inSampleSize > reqWidth) {
                // Trace for a 2048x1536 image at 500x500: the halves 1024 and 768 both exceed 500
                // at 1, so it becomes 2; at 2, 384 is not above 500, so the loop stops and the
                // image decodes at 1024x768.
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    fun loadFromAssets(context: Context, pathName: String): Bitmap? {
        if (pathName.startsWith("assets://")) {
            val fileName = pathName.substring(9)
            val assetManager = context.assets
            try {
                return assetManager.open(fileName).use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (ex: OutOfMemoryError) {
                ex.printStackTrace()
            }

            // A failed open or an OutOfMemoryError falls back to the bundled image1 drawable
            // instead of null.
            return BitmapFactory.decodeResource(context.resources, R.drawable.image1)
        } else {
            return loadFromPath(pathName)
        }
    }

    fun loadFromPath(pathName: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(pathName, options)
            var scale = 1
            var w = options.outWidth
            var h = options.outHeight
            // Trace for 4000x3000: halves 2000x1500 and 1000x750 pass, 500 is not above 512, so
            // scale is 4 and the decode is about 1000x750.
            while (w / 2 > MAX_DIMENSION &&
                    h / 2 > MAX_DIMENSION) {
                w /= 2
                h /= 2
                scale *= 2
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = scale
            bitmap = BitmapFactory.decodeFile(pathName, options)

        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            // OutOfMemoryError is logged and rethrown, while other exceptions leave the result
            // null.
            throw e
        }

        return bitmap
    }

    fun loadDrawable(context: Context, uri: Uri): BitmapDrawable? {

        try {

            // Only the URI's path is read, so this expects a file-style URI pointing at a readable
            // path.
            val filePath = uri.path
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)
            var scale = 1
            var w = options.outWidth
            var h = options.outHeight
            while (w / 2 > MAX_DIMENSION &&
                    h / 2 > MAX_DIMENSION) {
                w /= 2
                h /= 2
                scale *= 2
            }

            options.inSampleSize = scale
            options.inJustDecodeBounds = false
            val bitmap = BitmapFactory.decodeFile(filePath, options)
            return BitmapDrawable(context.resources, bitmap)

        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            // Unlike loadFromPath, memory exhaustion here shows a short toast and returns null
            // rather than rethrowing.
            Toast.makeText(context, context.getString(R.string.waring_out_of_memory), Toast.LENGTH_SHORT).show()
        }

        return null
    }
}
