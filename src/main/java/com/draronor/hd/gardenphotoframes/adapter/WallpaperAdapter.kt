/*
 * Shows wallpaper thumbnails in a list and reports which position was tapped. Each thumbnail URL
 * is built from the model's thumbPath and fileName and loaded through Picasso with a placeholder.
 * The click listener is optional and set after construction, so taps before
 * setOnWallpaperClickListener do nothing.
 */
package com.draronor.hd.gardenphotoframes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.vq2.datamodel.FrameModel
import com.squareup.picasso.Picasso

class WallpaperAdapter(private val context: Context, private var wallpapers: ArrayList<FrameModel>) : RecyclerView.Adapter<WallpaperAdapter.WallpaperHolder>() {

    private var listener: OnWallpaperClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WallpaperHolder {
        return WallpaperHolder(
            LayoutInflater.from(context).inflate(
                R.layout.wallpaper_image_item,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: WallpaperHolder, position: Int) {
        // The strings are joined with no separator: thumbPath "a/thumbs/" plus fileName "x.jpg"
        // gives "a/thumbs/x.jpg". So thumbPath must carry its own trailing slash.
        Picasso.get().load(wallpapers[position].thumbPath + wallpapers[position].fileName)
            .placeholder(R.drawable.noimg_frame).into(holder.image)
        holder.image.setOnClickListener{
            // The safe call skips the tap when no listener has been set.
            listener?.onWallpaperClick(position)
        }
    }

    override fun getItemCount(): Int {
        return wallpapers.size
    }

    /**
     * Each call replaces any earlier listener, and only one is kept.
     */
    fun setOnWallpaperClickListener(onFrameLoad: OnWallpaperClickListener) {
        listener = onFrameLoad
    }

    class WallpaperHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val image: ImageView = itemView.findViewById(R.id.appImage)
    }

    interface OnWallpaperClickListener{
        fun onWallpaperClick(position: Int)
    }
}
