/*
 * Lists frame thumbnails and loads each one through Picasso, with a placeholder shown until the
 * image arrives. A tap hands that row's FrameModel to the single optional listener set by
 * setOnFrameLoadListener. There is no selection state, and taps made before a listener is set are
 * ignored.
 */
package com.draronor.hd.gardenphotoframes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.resources.Resources
import com.draronor.hd.gardenphotoframes.vq2.datamodel.FrameModel
import com.squareup.picasso.Picasso
import java.util.ArrayList

class PhotoFrameAdapter(private val context: Context, private var items: ArrayList<FrameModel>) : RecyclerView.Adapter<PhotoFrameAdapter.PhotoFrameViewHolder>() {
    private var frameLoadListener: OnFrameLoadListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoFrameViewHolder {
        return PhotoFrameViewHolder(LayoutInflater.from(context).inflate(R.layout.photo_frame_item, parent, false))
    }

    override fun onBindViewHolder(holder: PhotoFrameViewHolder, position: Int) {
        val frame: FrameModel = items.get(position)

        // The source is a plain concatenation of thumbPath and fileName, so thumbPath must already
        // end with any separator the file name needs.
        Picasso.get().load(frame.thumbPath + frame.fileName).placeholder(R.drawable.noimg_frame).into(holder.imageView)

        holder.imageView.setOnClickListener() {
            // The listener is read at click time, so a listener set after binding still receives
            // taps.
            if (frameLoadListener != null) {
                frameLoadListener!!.onFrameLoad(frame)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces any earlier listener.
     */
    fun setOnFrameLoadListener(onFrameLoad: OnFrameLoadListener) {
        frameLoadListener = onFrameLoad
    }

    interface OnFrameLoadListener {
        fun onFrameLoad(frame: FrameModel)
    }

    class PhotoFrameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView

        init {
            imageView = view.findViewById<ImageView>(Resources.Ids.appImage)!!
        }
    }
}
