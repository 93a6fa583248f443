/*
 * A process-wide store of decoded bitmaps keyed by path. It is reached through getInstance, so
 * every caller shares one budget.
 */
package com.draronor.hd.gardenphotoframes.vq2.imaging

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Decoded photos by path, bounded to an eighth of the memory the app may use; the least recently
 * used ones are dropped first.
 */
class BitmapCache private constructor() {

    /**
     * maxMemory is in bytes and sizeOf returns byteCount, so the budget is in bytes: e.g. 32 MB
     * when the app may use 256 MB.
     */
    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int {
            return value.byteCount
        }
    }

    fun get(key: String): Bitmap? {
        return cache.get(key)
    }

    fun put(key: String, bitmap: Bitmap) {
        cache.put(key, bitmap)
    }

    companion object {
        private val instance = BitmapCache()

        fun getInstance(): BitmapCache {
            return instance
        }
    }
}
