/*
 * Callbacks StickerView makes: one for a sticker tapped twice in quick succession, and one when a
 * removal empties the layer.
 */
package com.draronor.hd.gardenphotoframes.vq2.sticker.listener

import com.draronor.hd.gardenphotoframes.vq2.sticker.entity.Entity
import com.draronor.hd.gardenphotoframes.vq2.sticker.view.StickerView

interface DoubleClickListener {
    fun onStickerDoubleClicked(stickerView: StickerView, entity: Entity)

    /**
     * The last sticker was removed.
     */
    fun onDataCleared()
}
