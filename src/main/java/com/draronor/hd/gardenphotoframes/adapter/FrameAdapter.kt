/*
 * Shows each frame string in a square image cell and reports taps to a sticker listener. Binding
 * hands the string to ImageLoader for the holder's image. A failure there is caught and logged
 * through the application's GlobalClass, so the cell still gets its click listener.
 */
package com.draronor.hd.gardenphotoframes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.vq2.fragment.listener.StickerListener
import com.draronor.hd.gardenphotoframes.vq2.custom.SquareImageView
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageLoader

class FrameAdapter(private val context: Context, private val frames: ArrayList<String>, private val listener: StickerListener) : RecyclerView.Adapter<FrameAdapter.FrameHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameHolder {
        return FrameHolder(LayoutInflater.from(context).inflate(R.layout.square_imageview, parent, false))
    }

    override fun onBindViewHolder(holder: FrameHolder, position: Int) {
        val frame = frames[position]
        try {
            // A new ImageLoader is made for every bind, and the list string is its image source.
            val picasso = ImageLoader()
            picasso.loadImage(context,holder.image!!,frame)
        } catch (e: Exception){
            // This cast requires the application object to be a GlobalClass.
            val globalClass = context.applicationContext as GlobalClass
            globalClass.logEvent("gpf_MoreAppsAdapter-${e.message}")
        }
        // The listener receives the same string that was loaded into this cell.
        holder.image.setOnClickListener{
            listener.onStickerSelected(frame)
        }
    }

    override fun getItemCount(): Int {
        return frames.size
    }

    class FrameHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val image = itemView.findViewById<SquareImageView>(R.id.frameimage)
    }
}
