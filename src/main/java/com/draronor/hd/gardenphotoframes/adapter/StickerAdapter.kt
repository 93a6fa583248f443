/*
 * Shows a list of sticker image sources, loading each through ImageLoader into the item's
 * ImageView. A tap passes that source string to OnStickerClickListener. The list is nullable, but
 * both counting and binding assert it is non-null, so a list must be supplied before the
 * RecyclerView lays out.
 */
package com.draronor.hd.gardenphotoframes.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageLoader

class StickerAdapter(
    private val context: Context,
    private val stickers: ArrayList<String>?,
    private val listener: OnStickerClickListener
) : RecyclerView.Adapter<StickerAdapter.StickerHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerHolder {
        return StickerHolder(LayoutInflater.from(context).inflate(
            R.layout.sticker_list_item,
            parent,
            false
        ))
    }

    override fun onBindViewHolder(holder: StickerHolder, position: Int) {
        val picasso = ImageLoader()
        picasso.loadImage(context, holder.image, stickers!![position])
        holder.image.setOnClickListener{
            // The tapped source is written to the error log under the HStickers tag before the
            // listener runs.
            Log.e("HStickers", stickers[position])
            listener.onStickerClick(stickers[position])
        }
    }

    override fun getItemCount(): Int {
        return stickers!!.size
    }

    /**
     * The image lookup asserts the view exists, so sticker_list_item must contain image_item, and
     * only the holder can reassign image.
     */
    inner class StickerHolder(v: View) : RecyclerView.ViewHolder(v) {
        var image: ImageView = v.findViewById<ImageView>(R.id.image_item)!!
            private set
    }

    interface OnStickerClickListener {
        fun onStickerClick(sticker: String)
    }
}
