/*
 * Lists images by id, loads each row through a new ImageLoader and highlights the row at
 * selectedPosition. A tap on an unselected row selects it, rebinds all rows and reports its id to
 * the listener. addItem puts a new id at the front and selects it without notifying the listener.
 */
package com.draronor.hd.gardenphotoframes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.resources.Resources
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageLoader
import java.util.ArrayList

class ThumbnailAdapter(private val context: Context, private var mId: ArrayList<String>, private val listener: ThumbnailAdapter.OnThumbnailSelectedListener) : RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder>() {
    /**
     * Each list keeps its own selection; -1 leaves nothing highlighted until a tap or addItem.
     */
    private var selectedPosition: Int = -1

    interface OnThumbnailSelectedListener {
        fun onThumbnailSelected(id: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbnailViewHolder {
        return ThumbnailViewHolder(LayoutInflater.from(context).inflate(R.layout.thumbnail_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: ThumbnailViewHolder, position: Int) {
        holder.selectedView.setBackgroundResource(if(selectedPosition == holder.adapterPosition) R.color.colorAccent else R.color.transparent)
        ImageLoader().loadImage(context, holder.imageView, mId[position])

        holder.imageView.setOnClickListener{
            if (holder.adapterPosition != selectedPosition) {
                selectedPosition = holder.adapterPosition
                notifyDataSetChanged()

                // The id is read by the position captured at bind time. Each selection change and
                // each addItem call rebinds all rows, which refreshes these captured positions.
                listener.onThumbnailSelected(mId.get(position))
            }
        }
    }

    fun addItem(id: String?) {
        // The !! throws on a null id before the list changes. Inserting at 0 shifts every row
        // down, so the old index would point at a different item: with [a, b, c] and b selected,
        // adding d gives [d, a, b, c], and setting the selection to 0 marks d.
        mId.add(0, id!!)
        selectedPosition = 0
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mId.size
    }

    inner class ThumbnailViewHolder : RecyclerView.ViewHolder {
        val imageView: ImageView
        val selectedView: LinearLayout

        constructor(view: View) : super(view) {
            imageView = view.findViewById<ImageView>(Resources.Ids.image_item)!!
            selectedView = view.findViewById<LinearLayout>(Resources.Ids.selected_view)!!
        }
    }
}
