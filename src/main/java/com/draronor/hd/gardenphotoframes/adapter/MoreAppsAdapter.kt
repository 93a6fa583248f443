/*
 * Lists app entries as cards with a title and an icon, and forwards a tap on a card to the
 * listener given at construction. Icons load through Picasso with a placeholder. An exception
 * while starting the load is logged through the application's GlobalClass instead of ending the
 * bind.
 */
package com.draronor.hd.gardenphotoframes.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.vq2.datamodel.AppItem
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import com.squareup.picasso.Picasso

class MoreAppsAdapter(private val context: Context, private val items: ArrayList<AppItem>, val listener: OnMoreAppClickListener) : RecyclerView.Adapter<MoreAppsAdapter.MoreAppHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreAppHolder {
        return MoreAppHolder(LayoutInflater.from(context).inflate(R.layout.more_app_item, parent, false))
    }

    override fun onBindViewHolder(holder: MoreAppHolder, position: Int) {
        val item = items[position]
        // The title view is nullable, so a layout without appName skips the text and still shows
        // the icon.
        holder.title?.text = item.title
        try {
            Picasso.get().load(item.imgPath).placeholder(R.drawable.noimg_frame).into(holder.image)
        } catch (e: Exception){
            val globalClass = context.applicationContext as GlobalClass
            globalClass.logEvent("gpf_MoreAppsAdapter-${e.message}")
        }
        // The whole card layout is the click target, not only the icon, and the listener gets the
        // AppItem itself.
        holder.layout.setOnClickListener{
            listener.onMoreAppClick(item)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class MoreAppHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val title: TextView? = itemView.findViewById(R.id.appName)
        val image: ImageView = itemView.findViewById(R.id.appImage)
        val layout: RelativeLayout = itemView.findViewById(R.id.moreAppsItemLayout)
    }

    /**
     * Callers implement this to act on the chosen AppItem; the adapter does nothing else with the
     * click.
     */
    interface OnMoreAppClickListener{
        fun onMoreAppClick(appItem: AppItem)
    }
}
