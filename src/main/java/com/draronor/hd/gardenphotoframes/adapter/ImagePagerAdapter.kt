/*
 * Pages through a list of image sources, creating one ImageView per page and loading it with
 * Picasso behind a placeholder. instantiateItem returns the view itself as the page key. That is
 * why isViewFromObject compares by identity and destroyItem casts the key back to a View to remove
 * it.
 */
package com.draronor.hd.gardenphotoframes.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.draronor.hd.gardenphotoframes.resources.R
import com.squareup.picasso.Picasso

class ImagePagerAdapter(private val context: Context, private val images: ArrayList<String>) : PagerAdapter() {

    override fun getCount(): Int {
        return images.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return obj === view
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        // FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        try {
            Picasso.get().load(images[position]).placeholder(R.drawable.noimg_frame).into(imageView)
        }
        catch (e: Exception) {}
        container.addView(imageView)
        return imageView
    }

}
