/*
 * Shows a grid of images from local files, reporting taps by position to an OnAlbumClickListener.
 * Glide loads each cell from its model's pathFile. The layout's name label is hidden on every
 * bind, so each cell shows only the image. Clicks carry a position rather than the model, so the
 * receiver needs the same list to resolve it.
 */
package com.draronor.hd.gardenphotoframes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.vq2.custom.SquareImageView
import com.draronor.hd.gardenphotoframes.vq2.datamodel.ImageModel
import java.io.File

class PhotoAlbumAdapter(private val context: Context, private val albums: ArrayList<ImageModel>, private val listener: OnAlbumClickListener) : RecyclerView.Adapter<PhotoAlbumAdapter.AlbumHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder {
        return AlbumHolder(LayoutInflater.from(context).inflate(R.layout.photo_album_item, parent, false))
    }

    override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
        val album = albums[position]
        // Wrapping pathFile in a File makes Glide read it as a local file rather than as a URL
        // string.
        Glide.with(context)
            .load(File(album.pathFile))
            .into(holder.image)
        holder.name.visibility = View.GONE
        holder.layout.setOnClickListener{
            // The captured position is the one this holder was bound with.
            listener.onAlbumClick(position)
        }
    }

    override fun getItemCount(): Int {
        return albums.size
    }

    class AlbumHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val image: SquareImageView = itemView.findViewById(R.id.appImage)
        val name: TextView = itemView.findViewById(R.id.appName)
        val layout: RelativeLayout = itemView.findViewById(R.id.photoFrameItemLayout)
    }

    /**
     * The position passed here indexes the albums list given to the adapter.
     */
    interface OnAlbumClickListener{
        fun onAlbumClick(position: Int)
    }
}
