/*
 * Shows filter preview bitmaps in a RecyclerView and tracks one selected row in selectedPosition.
 * Binding paints the selected row's frame in the accent color and every other row transparent.
 * Tapping an unselected row moves the selection, rebinds every row and hands that row's Filter to
 * the listener given at construction.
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
import com.zomato.photofilters.utils.ThumbnailItem
import com.zomato.photofilters.imageprocessors.Filter
import java.util.ArrayList

class FilterAdapter(private val context: Context, private val thumbnailItemList: ArrayList<ThumbnailItem>, private val listener: FilterAdapter.OnFilterSelectedListener) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {
    /**
     * Each list keeps its own selection, so a new editor starts on the first item.
     */
    private var selectedPosition: Int = 0

    interface OnFilterSelectedListener {
        fun onFilterSelected(photoFilter: Filter)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterAdapter.FilterViewHolder {
        return FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.filter_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        // The background is set on every bind, so a recycled holder never keeps the highlight from
        // the row it showed before.
        holder.selectedView.setBackgroundResource(if(selectedPosition == holder.adapterPosition) R.color.colorAccent else R.color.transparent)

        val thumbnailItem: ThumbnailItem = thumbnailItemList[position]

        holder.imageView.setImageBitmap(thumbnailItem.image)
        holder.imageView.setOnClickListener{
            // Tapping the row that is already selected does nothing, so the listener fires only
            // when the choice changes.
            if (holder.adapterPosition != selectedPosition) {
                selectedPosition = holder.adapterPosition
                // Only a position is stored, so a full rebind is what clears the old highlight and
                // draws the new one.
                notifyDataSetChanged()

                val photoFilter: Filter = thumbnailItem.filter
                listener.onFilterSelected(photoFilter)
            }
        }
    }

    override fun getItemCount(): Int {
        return thumbnailItemList.size
    }

    class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView
        val selectedView: LinearLayout

        init {
            // The !! throws when the holder is created if filter_list_item lacks either view id.
            imageView = view.findViewById<ImageView>(Resources.Ids.image_item)!!
            selectedView = view.findViewById<LinearLayout>(Resources.Ids.selected_view)!!
        }
    }
}
