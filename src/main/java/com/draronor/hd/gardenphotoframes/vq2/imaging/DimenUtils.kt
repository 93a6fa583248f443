/*
 * Turns a pixel dimension into a whole pixel count.
 */
package com.draronor.hd.gardenphotoframes.vq2.imaging

import android.content.Context
import android.util.TypedValue
import kotlin.math.roundToInt

object DimenUtils {

    /**
     * A dimension already in pixels, as Resources.getDimension gives it, rounded to whole pixels.
     */
    fun toPixels(context: Context, value: Float): Int {
        // COMPLEX_UNIT_PX returns the value unchanged, so only the rounding acts: e.g. 12.5
        // becomes 13.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, value, context.resources.displayMetrics).roundToInt()
    }
}
