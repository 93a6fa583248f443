/*
 * Pages through the photos the album grid placed in AppConfig.accessor.frames, starting at the
 * page held in the static currentPosition. The user can share the page on screen, set it as
 * wallpaper or delete it. photos, the pager adapter's items and the AppConfig list are one object,
 * so removing a deleted photo from photos also drops it from the adapter before setItems notifies
 * it. currentPosition lives in the companion object and other screens reach it through
 * PositionHolder. It is written by the album on tap, by the delete button, by instantiateItem and
 * by onBackPressed, which also empties the shared list.
 */
package com.draronor.hd.gardenphotoframes.vq2.activities

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.RelativeLayout.LayoutParams
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdSize
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.vq2.custom.NetworkUtil
import com.draronor.hd.gardenphotoframes.vq2.datamodel.AppConfig
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import com.draronor.hd.gardenphotoframes.vq2.datamodel.ImageModel
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageHelper
import java.io.File

class AlbumPreviewActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var pagerAdapter: ImagePagerAdapter
    /**
     * Replaced in onCreate by the shared frames list itself, not a copy.
     */
    private var photos = ArrayList<ImageModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_preview)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.title = getString(R.string.app_name)
        photos = AppConfig.accessor.getFrames()
        pagerAdapter = ImagePagerAdapter(applicationContext, photos)
        findViewById<ViewPager>(R.id.pager).adapter = pagerAdapter
        // Set after the adapter so the page to scroll to exists.
        findViewById<ViewPager>(R.id.pager).currentItem = currentPosition
        findViewById<Button>(R.id.btn_share).setOnClickListener(this)
        findViewById<Button>(R.id.btn_setWall).setOnClickListener(this)
        findViewById<Button>(R.id.btn_delete).setOnClickListener(this)
        findViewById<Button>(R.id.btn_download).visibility = View.GONE
        val gc = applicationContext as GlobalClass
        gc.logEvent("gpf_AlbumPreviewActivity")
        if (NetworkUtil.isNetworkConnected(this)) {
            findViewById<RelativeLayout>(R.id.banner_ad_container).visibility = View.VISIBLE
            if (gc.bannerAdProvider == 1) gc.showAdmobBanner(
                AdSize.SMART_BANNER,
                findViewById(R.id.banner_ad_container)
            ) else if (gc.bannerAdProvider == 2) gc.showFbBanner(findViewById(R.id.banner_ad_container))
        }
    }

    override fun onClick(v: View) {
        val gc = applicationContext as GlobalClass
        // Each branch acts on the pager's current page; with an empty list the index throws
        // IndexOutOfBoundsException, which is caught and printed, so the tap does nothing.
        when (v.id) {
            R.id.btn_share -> {
                gc.logEvent("gpf_AlbumPreviewActivity_btn_share")
                try {
                    ImageHelper().shareImage(this, photos[findViewById<ViewPager>(R.id.pager).currentItem].pathFile!!)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }

            R.id.btn_setWall -> {
                gc.logEvent("gpf_AlbumPreviewActivity_btn_setWall")
                try {
                    ImageHelper().setAsWallpaper(
                        this,
                        Uri.parse(photos[findViewById<ViewPager>(R.id.pager).currentItem].pathFile!!)
                    )
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }

            R.id.btn_delete -> {
                gc.logEvent("gpf_AlbumPreviewActivity_btn_delete")
                try {
                    // Stored before the dialog opens because the YES handler removes by
                    // positionHolder.position, which reads this same value.
                    currentPosition = findViewById<ViewPager>(R.id.pager).currentItem
                    showDeleteDialog(this, photos[currentPosition].pathFile)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun showDeleteDialog(context: Context, filePath: String?) {
        val builder = AlertDialog.Builder(context, R.style.DialogStyle)
        builder.setTitle("Delete")
        builder.setMessage("Are you sure want to delete photo?")
        builder.setPositiveButton("YES") { di, _ ->
            val gc = applicationContext as GlobalClass
            gc.logEvent("gpf_AlbumPreviewActivity_delete_yes")
            val isDeleted = File(filePath).delete()
            // Only a successful delete changes the list; scanImage updates the media index for the
            // removed path. removeAt drops that index from photos and so also from the adapter's
            // items and the AppConfig frames, which are the same list.
            if (isDeleted) {
                ImageHelper().scanImage(context, filePath!!)
                photos.removeAt(positionHolder.position)
                pagerAdapter.setItems(photos)
                pagerAdapter.finishUpdate(findViewById(R.id.pager))
                findViewById<ViewPager>(R.id.pager).destroyDrawingCache()
                // Calls the superclass directly, skipping this class's onBackPressed, so
                // currentPosition keeps its value; the shared list is already empty at this point.
                if (photos.isEmpty()) super.onBackPressed()
                Toast.makeText(context, "Image deleted successfully.", Toast.LENGTH_SHORT).show()
            }
            di.dismiss()
        }
        builder.setNegativeButton("No", DismissClickListener)
        val alert = builder.create()
        alert.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onBackPressed() {
        // Leaves the start page at 0 and empties the list that photos points to, so the next
        // preview starts from whatever its caller sets.
        currentPosition = 0
        AppConfig.accessor.getFrames().clear()
        super.onBackPressed()
    }

    /**
     * Builds one full-screen page per photo; items starts as the same list as photos.
     */
    internal inner class ImagePagerAdapter(
        private val context: Context,
        private var items: ArrayList<ImageModel>
    ) : PagerAdapter() {

        fun setItems(arrayOfFile: ArrayList<ImageModel>) {
            items = arrayOfFile
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return items.size
        }

        /**
         * instantiateItem returns the page view itself as its key, so an identity check is the
         * match.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return obj === view
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val layout = RelativeLayout(context)
            layout.layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            val imageView = ImageView(context)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.CENTER_IN_PARENT)
            imageView.layoutParams = params
            imageView.adjustViewBounds = true
            // setImageURI decodes the image on the main thread while the page is built.
            imageView.setImageURI(Uri.parse(items[position].pathFile))
            layout.addView(imageView)
            container.addView(layout)
            // Writes the shared currentPosition, so it ends up holding the index of the last page
            // the pager built, which can be a neighbour of the page on screen. The delete button
            // overwrites it with currentItem before it is used.
            positionHolder.position = position
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which is
            // how a deleted photo's page disappears.
            return POSITION_NONE
        }
    }

    /**
     * One stateless instance serves the No button of every delete dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    companion object {
        /**
         * A single holder shared by all instances, which the album grid uses to set the start page
         * before launching this screen.
         */
        val positionHolder = PositionHolder()
        /**
         * Static, so it persists across preview instances until onBackPressed sets it back to 0.
         */
        private var currentPosition = 0
    }

    // Reads and writes the pager position shared between album screens.
    class PositionHolder {
        /**
         * A view onto currentPosition with no value of its own, so every PositionHolder reads and
         * writes the same number.
         */
        var position: Int
            get() = currentPosition
            set(position) {
                currentPosition = position
            }
    }
}
