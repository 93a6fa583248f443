/*
 * Gives each RecyclerView item outer margins from one spacing value, only for the vertical layout
 * type.
 */
package com.draronor.hd.gardenphotoframes.vq2.custom

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces list items: the vertical layout type puts the full spacing above and below each item and
 * half of it on either side, so neighbours end up one spacing apart.
 */
class SpacingItemDecoration(private val spacing: Int, private val layoutType: Int) : RecyclerView.ItemDecoration() {

    companion object {
        private const val VERTICAL = 1

        fun getVerticalLayoutType(): Int {
            return VERTICAL
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (layoutType == VERTICAL) {
            // With spacing 10 an item gets 5 at each side and 10 above and below, so items side by
            // side sit 10 apart and stacked ones 20. Integer halving drops a pixel from an odd
            // spacing. Any other layoutType leaves outRect as given.
            outRect.set(spacing / 2, spacing, spacing / 2, spacing)
        }
    }
}
