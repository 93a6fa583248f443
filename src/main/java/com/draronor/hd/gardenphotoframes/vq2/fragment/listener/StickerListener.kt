/*
 * Callback that receives the string of the sticker a user picked.
 */
package com.draronor.hd.gardenphotoframes.vq2.fragment.listener

interface StickerListener {
    fun onStickerSelected(stickerUrl: String)
}
