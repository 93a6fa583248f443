/*
 * Shows the frame images taken from WallpaperImageActivity in a swipeable pager and lets the user
 * set the current one as wallpaper, share it or save it to storage. The starting page comes from
 * the shared pageIndex, so setPageIndex must be called before this screen is created. Each button
 * builds the address of the current page's image from framePath plus fileName and loads it with
 * Picasso into a Target held in a field. The actual work happens in that Target's onBitmapLoaded.
 * View lookups go through findCachedView. A banner ad is added only when a network is connected.
 */
package com.draronor.hd.gardenphotoframes.vq2.activities

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdSize
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.resources.Resources
import com.draronor.hd.gardenphotoframes.vq2.custom.NetworkUtil
import com.draronor.hd.gardenphotoframes.vq2.datamodel.FrameModel
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageHelper
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class WallpaperPreviewActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Replaced in onCreate by the list from WallpaperImageActivity.getFrames(). The adapter
     * receives that same reference, so the buttons index the list the pager shows.
     */
    private var images: ArrayList<FrameModel> = arrayListOf()
    private lateinit var adapter: ImagePagerAdapter
    companion object {

        /**
         * Lives in the companion, so one value is shared by every instance and stays set between
         * launches. onCreate reads it once, and it defaults to 0.
         */
        private var pageIndex: Int = 0

        fun setPageIndex(index: Int) {
            pageIndex = index
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_preview)


        // The cast is nullable, so a missing toolbar does not throw here. If no action bar
        // results, the !! on the next lines throws instead.
        setSupportActionBar(findCachedView(Resources.Ids.toolbar) as Toolbar?)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        images = WallpaperImageActivity.getFrames()
        // Uses the application context, so pages are inflated without the activity's theme.
        adapter = ImagePagerAdapter(applicationContext, images)
        (findCachedView(Resources.Ids.pager) as ViewPager).adapter = adapter
        (findCachedView(Resources.Ids.pager) as ViewPager).currentItem = pageIndex
        (findCachedView(Resources.Ids.pager) as ViewPager).offscreenPageLimit = 40

        (findCachedView(Resources.Ids.btn_share) as Button).setOnClickListener(this)
        (findCachedView(Resources.Ids.btn_setWall) as Button).setOnClickListener(this)
        (findCachedView(Resources.Ids.btn_download) as Button).setOnClickListener(this)
        (findCachedView(Resources.Ids.btn_delete) as Button).visibility = View.GONE

        /*****Banner Ads*******/
        val gc = applicationContext as GlobalClass
        // The provider code on the application object picks the banner: 1 shows AdMob at
        // SMART_BANNER size, 2 shows Facebook, and any other value shows nothing.
        if (NetworkUtil.isNetworkConnected(this)) {
            if(gc.bannerAdProvider == 1)
                gc.showAdmobBanner(AdSize.SMART_BANNER, findCachedView(Resources.Ids.banner_ad_container) as RelativeLayout)
            else if(gc.bannerAdProvider == 2)
                gc.showFbBanner(findCachedView(Resources.Ids.banner_ad_container) as RelativeLayout)
        }
        gc.logEvent("gpf_WallpaperPreviewActivity")
    }

    /**
     * Every branch logs an analytics event and then acts on the pager's current item. For example,
     * with currentItem 2, framePath "a/b/" and fileName "c.jpg", the address is "a/b/c.jpg". An
     * empty list makes images[0] throw IndexOutOfBoundsException, which is caught and printed. A
     * null framePath fails its !! with a NullPointerException, which is not caught.
     */
    override fun onClick(v: View?) {
        val gc = applicationContext as GlobalClass

        // A null view throws here because of the !!.
        when (v!!.id) {
            // Buttons are matched by R.id values, while onCreate found them through Resources.Ids.
            // Both must name the same ids for a branch to run.
            R.id.btn_setWall ->
            {
                gc.logEvent("gpf_WallpaperPreviewActivity_btn_setWall")
                try {
                    Log.e("Image", "Wall Url - " + images[(findCachedView(Resources.Ids.pager) as ViewPager).currentItem].framePath!! + images[(findCachedView(Resources.Ids.pager) as ViewPager).currentItem].fileName)
                    setWallpaper(images[(findCachedView(Resources.Ids.pager) as ViewPager).currentItem].framePath!! + images[(findCachedView(Resources.Ids.pager) as ViewPager).currentItem].fileName)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }

            }

            R.id.btn_share ->
            {
                gc.logEvent("gpf_WallpaperPreviewActivity_btn_share")
                try {
                    Log.e("Image", "Wall Url - " + images[(findCachedView(Resources.Ids.pager) as ViewPager).currentItem].framePath!! + images[(findCachedView(Resources.Ids.pager) as ViewPager).currentItem].fileName)
                    shareImage(images[(findCachedView(Resources.Ids.pager) as ViewPager).currentItem].framePath!! + images[(findCachedView(Resources.Ids.pager) as ViewPager).currentItem].fileName)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }

            }

            R.id.btn_download -> {
                gc.logEvent("gpf_WallpaperPreviewActivity_btn_download")
                try {
                    downloadImage(images[(findCachedView(Resources.Ids.pager) as ViewPager).currentItem].framePath!! + images[(findCachedView(Resources.Ids.pager) as ViewPager).currentItem].fileName)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Picasso holds a target only weakly, so the screen keeps each one while it loads.
    private var downloadTarget: Target? = null
    private var wallpaperTarget: Target? = null
    private var shareTarget: Target? = null

    /**
     * Saves the image to a file from ImageHelper.createImageFile as JPEG at quality 100. It then
     * broadcasts a media scan so galleries list the file. Any exception, including a null bitmap,
     * only logs an analytics event with its message, and no toast is shown.
     */
    private fun downloadImage(wall: String) {

        downloadTarget = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                try {
                    val helper = ImageHelper()
                    val f = helper.createImageFile(this@WallpaperPreviewActivity, getString(R.string.app_name))

                    val outputStream = FileOutputStream(f)
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush()
                    outputStream.close()
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)))
                    Toast.makeText(this@WallpaperPreviewActivity, "Downloaded image successfully.", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    val gc = applicationContext as GlobalClass
                    gc.logEvent("gpf_download_Error - " + e.message)
                }

            }

            // A failed load is ignored, so the user gets no feedback.
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        // Each tap replaces the stored target, so only the latest download stays strongly held.
        Picasso.get().load(wall).into(downloadTarget!!)

    }

    /**
     * Hands the loaded bitmap to WallpaperManager. Any exception from setBitmap is logged and
     * reported with a toast instead of crashing.
     */
    private fun setWallpaper(wall: String) {
        wallpaperTarget = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                val manager = WallpaperManager.getInstance(applicationContext)
                try {
                    manager.setBitmap(bitmap)
                    Toast.makeText(this@WallpaperPreviewActivity, "Wallpaper set successfully", Toast.LENGTH_SHORT).show()

                } catch (e: Exception) {
                    Log.e("Wallpaper", "setBitmap failed", e)
                    Toast.makeText(this@WallpaperPreviewActivity, "Wallpaper could not be set", Toast.LENGTH_SHORT).show()
                }

            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        Picasso.get().load(wall).into(wallpaperTarget!!)
    }

    private fun shareImage(path: String) {

        shareTarget = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "image/*"
                share.putExtra(Intent.EXTRA_STREAM, saveShareImage(bitmap!!))
                startActivity(Intent.createChooser(share, "Share Image"))
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        Picasso.get().load(path).into(shareTarget!!)
    }

    /**
     * Pager pages are created on demand, each loading its image by the same framePath plus
     * fileName rule the buttons use.
     */
    inner class ImagePagerAdapter(private val mContext: Context, private var arrayOfFile: ArrayList<FrameModel>) : PagerAdapter() {

        override fun getCount(): Int {
            return arrayOfFile.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(mContext).inflate(R.layout.pager_item, container, false)
            val imageView = view.findViewById<View>(R.id.imageView)

            // Shows noimg_frame until Picasso delivers the image, and keeps it on screen if the
            // load fails.
            Picasso.get().load(arrayOfFile[position].framePath + arrayOfFile[position].fileName).placeholder(R.drawable.noimg_frame).into(imageView as ImageView)
            container.addView(view, 0)

            // The inflated view is itself the page key, so isViewFromObject compares by identity
            // and destroyItem removes it directly.
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page
         * instead of keeping existing ones.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return obj === view
        }
    }

    /**
     * Created lazily on the first findCachedView call and never cleared. The cached views belong
     * to this activity's content view.
     */
    private var viewCache: HashMap<Int, View>? = null
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow closes the screen. The item is still passed to super.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun saveShareImage(bmp: Bitmap): Uri? {
        var bmpUri: Uri? = null
        try {
            val file = File(
                this.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "share_image_" + System.currentTimeMillis() + ".png"
            )
            val out = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()

            bmpUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    this,
                    "com.draronor.hd.gardenphotoframes.vq2.provider",
                    file
                )
            } else
                Uri.fromFile(file)

        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bmpUri
    }

    /**
     * Returns the view for id, calling findViewById only when the map has no non-null entry. For
     * example, the first pager lookup in onCreate stores the ViewPager, and the next two calls
     * read it from the map. A null result is stored too, but it reads back as null, so that id is
     * looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

}
