/*
 * Makes a bundled asset available as a real file, so code that needs a path can read it. The copy
 * is made once and then reused.
 */
package com.draronor.hd.gardenphotoframes.vq2.imaging

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object AssetFileUtils {

    /**
     * Copies the asset at assetPath, e.g. "mixsticker/a.png", to the same relative path under
     * destDir and returns that file. An existing copy is kept unless overwrite is set. Null when
     * the asset can't be read or the file can't be written.
     */
    fun copyAsset(context: Context, destDir: String, assetPath: String, overwrite: Boolean): File? {
        val file = File(destDir, assetPath)
        if (file.exists() && !overwrite) {
            return file
        }
        return try {
            // The asset path may hold folders, and these must exist under destDir before
            // FileOutputStream can create the file.
            file.parentFile?.mkdirs()
            // use closes both streams, even when the copy throws.
            context.assets.open(assetPath).use { input ->
                FileOutputStream(file).use { output -> input.copyTo(output) }
            }
            file
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
