/*
 * An image view that is always as tall as it is measured wide.
 */
package com.draronor.hd.gardenphotoframes.vq2.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Simple subclass of [AppCompatImageView] that ensures that the height matches the measured
 * width.
 */
class SquareImageView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after the parent's measure so measuredWidth is known; the height spec is ignored,
        // so the view stays square even when its height is constrained.
        setMeasuredDimension(measuredWidth, measuredWidth)
    }
}
