/*
 * Reads the bundled data.json asset whole into a UTF-8 string, returning null if opening or
 * reading throws IOException.
 */
package com.draronor.hd.gardenphotoframes.vq2.datamodel

import android.content.Context

import java.io.IOException
import java.nio.charset.Charset

class JsonAssetLoader {

    companion object {
        fun loadDataJson(mContext: Context): String? {
            val json: String?
            try {
                val inputStream = mContext.assets.open("data.json")
                // The buffer is sized from available() and filled by a single read call, so the
                // string holds whatever that one read returned.
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                val charset = Charset.forName("UTF-8")
                json = String(buffer, charset)        // Convert byte array into charset format
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }

            return json
        }
    }
}
