/*
 * Lets the user place a photo from the "file" intent extra under a decorative frame, then filter
 * it, flip it, add stickers and save the result as a JPEG. The photo is loaded into originalBitmap
 * and a FrameImageView, and the chosen frame is kept in currentBitmap and shown in the imageFrame
 * ImageView. Filters and flips start from originalBitmap and push their result into the
 * FrameImageView, while stickers live in a StickerView. Saving stacks three layers: the rendered
 * photo, the frame scaled to the same size, and the stickers. Save, more-frames and more-stickers
 * can be held back behind an interstitial ad, and clickId replays the held action when the ad
 * closes.
 */
package com.draronor.hd.gardenphotoframes.vq2.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.adapter.FilterAdapter
import com.draronor.hd.gardenphotoframes.adapter.StickerAdapter
import com.draronor.hd.gardenphotoframes.adapter.ThumbnailAdapter
import com.draronor.hd.gardenphotoframes.vq2.sticker.entity.Entity
import com.draronor.hd.gardenphotoframes.vq2.sticker.entity.StickerEntity
import com.draronor.hd.gardenphotoframes.vq2.sticker.view.StickerView
import com.draronor.hd.gardenphotoframes.vq2.sticker.listener.DoubleClickListener
import com.draronor.hd.gardenphotoframes.vq2.custom.FrameImageView
import com.draronor.hd.gardenphotoframes.vq2.custom.NetworkUtil
import com.draronor.hd.gardenphotoframes.vq2.custom.PhotoPickerHelper
import com.draronor.hd.gardenphotoframes.vq2.dialog.OptionsDialog
import com.draronor.hd.gardenphotoframes.vq2.dialog.OptionsDialogItem
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import com.draronor.hd.gardenphotoframes.vq2.datamodel.ImageItem
import com.draronor.hd.gardenphotoframes.vq2.datamodel.ImageModel
import com.draronor.hd.gardenphotoframes.vq2.imaging.AssetFileUtils
import com.draronor.hd.gardenphotoframes.vq2.imaging.BitmapLoader
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageHelper
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageLoader
import com.theartofdev.edmodo.cropper.CropImage
import com.zomato.photofilters.FilterPack
import com.zomato.photofilters.imageprocessors.Filter
import com.zomato.photofilters.utils.ThumbnailItem
import com.zomato.photofilters.utils.ThumbnailsManager

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

/**
 * Acts as the click, filter, frame-thumbnail, sticker, double-click and scale listener for its own
 * views and adapters, so every callback lands here and shares the fields below.
 */
class EditorPhotoFrameActivity : AppCompatActivity(), View.OnClickListener, FilterAdapter.OnFilterSelectedListener, ThumbnailAdapter.OnThumbnailSelectedListener, StickerAdapter.OnStickerClickListener, DoubleClickListener, FrameImageView.ScaleListener {

    /**
     * Set only once loadFrames finishes its background work, so it stays null until then;
     * onActivityResult checks for null before adding a downloaded frame to it.
     */
    private var frameAdapter: ThumbnailAdapter? = null

    /**
     * Id of the last clicked view or menu item, written before any ad is shown. The ad close
     * listeners pass it to handleMenuItem so the held-back action still runs, and it is saved
     * across recreation under "click_id".
     */
    private var clickId: Int = 0

    /**
     * The user's photo as decoded from disk. Filters and flips start from it, so a flip must be
     * applied here as well as on screen for the flip to survive a later filter.
     */
    private var originalBitmap: Bitmap? = null
    /**
     * The frame overlay, not the photo. saveImage draws it over the rendered photo, scaled to the
     * photo's size.
     */
    private var currentBitmap: Bitmap? = null

    private var frameView: FrameImageView? = null
    /**
     * Measured size of the imageFrame view, 0 until the first layout pass. onThumbnailSelected
     * compares the width to decide whether the frame view needs resizing.
     */
    private var frameWidth: Int = 0
    private var frameHeight: Int = 0

    private var stickerView: StickerView? = null
    private var optionsDialog: OptionsDialog? = null
    /**
     * Set by onStickerDoubleClicked and read by the options dialog when Delete is chosen.
     */
    private var selectedSticker: StickerEntity? = null
    /**
     * Created with the activity itself, so its image-source dialog starts requests whose results
     * come back to onActivityResult as codes 104 and 103.
     */
    private val imagePicker = PhotoPickerHelper(this)

    private var filePath = ""

    /*
     * IDs for options dialog items
     */
    private val deleteId = 2
    /**
     * The ids only have to differ from each other, because onItemSelected compares the returned id
     * with deleteId; any other id just dismisses the dialog.
     */
    private val cancelId = 3

    /**
     * Uses the scale reported by FrameImageView directly as the frame overlay's alpha. For
     * example, a reported 0.5 draws the frame half transparent over the photo.
     */
    override fun onScaleChanged(scale: Float) {
        val imgFrame = findViewById<ImageView>(R.id.imageFrame)

        imgFrame.alpha = scale
    }

    fun setBitmap(bitmap: Bitmap?) {
        currentBitmap = bitmap
    }

    fun getBitmap(): Bitmap? {
        return currentBitmap
    }

    protected fun getStickerView(): StickerView? {
        return stickerView
    }

    /**
     * Builds the editor in a fixed order: the native filter library, the layout and toolbar, the
     * sticker view, restored state, the photo, the listeners and recyclers, and the banner ad.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        System.gc()
        // A missing native library is swallowed so the screen still opens; only the filters depend
        // on it.
        try {
            System.loadLibrary("NativeImageProcessor")
        } catch (e: UnsatisfiedLinkError) {
        }

        System.gc()

        setContentView(R.layout.activity_editor_photoframe)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        stickerView = StickerView(this)
        stickerView!!.setOnDoubleClickListener(this)

        // Restores the clicked id, the file name and the placed stickers under the same keys
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            clickId = savedInstanceState.getInt("click_id")
            filePath = savedInstanceState.getString("filename")!!
            val stickerEntities = savedInstanceState.getParcelableArrayList<Parcelable>("mPhotoViewImageEntities")
            if (stickerEntities != null)
                stickerView!!.setImageEntities(stickerEntities)
        }

        filePath = intent.getStringExtra("file")!!
        Log.e("File", filePath)

        // The try covers only loading the photo and building the FrameImageView. The posted
        // runnable runs later on the main thread, outside this try.
        try {

            val bl = BitmapLoader()
            originalBitmap = bl.loadFromPath(filePath)

            frameView = FrameImageView(this, filePath)
            frameView!!.setListener(this)

            // Posting defers this code until after the first layout pass, when imageFrame has real
            // width and height. Before that, both read as 0.
            findViewById<View>(R.id.imageFrame).post(object : Runnable {
                override fun run() {

                    Log.e("Size", "imageFrame - w " + findViewById<ImageView>(R.id.imageFrame).width + " h " + findViewById<ImageView>(R.id.imageFrame).height)
                    frameWidth = findViewById<ImageView>(R.id.imageFrame).width
                    frameHeight = findViewById<ImageView>(R.id.imageFrame).height

                    // With a zero size, no default frame is made and currentBitmap stays null, but
                    // frameView is still added below.
                    if (frameWidth > 0 && frameHeight > 0) {
                        val loader = ImageLoader()
                        // The scale that ImageLoader computes for the measured box goes to
                        // frameView with the size, so the photo is laid out to the frame's pixels.
                        val scale = loader.calculateScale(frameWidth, frameHeight)
                        frameView!!.setSizeAndScale(frameWidth.toFloat(), frameHeight.toFloat(), scale)

                        // Decoded mutable, so scaling it to a box of its own size still gives a new
                        // bitmap and the recycle below leaves currentBitmap intact.
                        val defaultFrame = BitmapFactory.decodeResource(resources, R.drawable.image1, BitmapFactory.Options().apply { inMutable = true })
                        currentBitmap = Bitmap.createScaledBitmap(defaultFrame, frameWidth, frameHeight, true)
                        val c = Canvas(getBitmap()!!)
                        c.drawBitmap(getBitmap()!!, 0f, 0f, Paint(Paint.ANTI_ALIAS_FLAG))
                        defaultFrame!!.recycle()
                        System.gc()
                    } else {
                        Toast.makeText(this@EditorPhotoFrameActivity, "Some Missing, so try again to load image", Toast.LENGTH_SHORT).show()
                    }

                    // Added only after the size is set, so the FrameImageView first appears
                    // already sized to the frame.
                    findViewById<FrameLayout>(R.id.frameLayout1).addView(frameView)

                }
            })

        } catch (e: FileNotFoundException) {
            val global = applicationContext as GlobalClass
            global.logEvent("gpf_EditorPhotoFrameActivity_fileNotFound")
        } catch (e: Throwable) {
            runOnUiThread {
                try {
                    Toast.makeText(this@EditorPhotoFrameActivity, getString(R.string.photo_editor_waring_out_of_memory), Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


        val btnChangePic = findViewById<Button>(R.id.btn_change_pic)
        btnChangePic.setOnClickListener(this)
        findViewById<View>(R.id.btn_frames).setOnClickListener(this)
        findViewById<View>(R.id.btn_effect).setOnClickListener(this)
        findViewById<View>(R.id.btn_sticker).setOnClickListener(this)
        findViewById<View>(R.id.btn_flip).setOnClickListener(this)

        findViewById<View>(R.id.frame_more).setOnClickListener(this)
        findViewById<View>(R.id.sticker_more).setOnClickListener(this)

        setupRecyclers()


        // Frames is the tab shown first, so its button starts green, with the selected icon, and
        // not clickable, matching the styling onClick gives a chosen tab.
        val btnFrame = findViewById<Button>(R.id.btn_frames)
        styleButton(btnFrame, ContextCompat.getColor(this, android.R.color.holo_green_dark), R.drawable.ic_frame_select_24dp, false)

        // The StickerView is added as the last child of its layout, so it draws above anything
        // added to that layout before it.
        findViewById<RelativeLayout>(R.id.stickerViewLayout).removeView(stickerView)
        findViewById<RelativeLayout>(R.id.stickerViewLayout).addView(stickerView)

        val global = applicationContext as GlobalClass
        global.logEvent("gpf_EditorPhotoFrameActivity")

        // Banners are requested only when online. bannerAdProvider 1 selects the banner with a
        // size and 2 selects the other banner. Any other value shows none.
        if (NetworkUtil.isNetworkConnected(this)) {
            if (global.bannerAdProvider == 1) {
                val ad = AdSize.SMART_BANNER
                val view = findViewById<RelativeLayout>(R.id.banner_ad_container)
                global.showAdmobBanner(ad, view)
            } else if (global.bannerAdProvider == 2) {

                val view = findViewById<RelativeLayout>(R.id.banner_ad_container)
                global.showFbBanner(view)
            }
        }
    }

    /**
     * Only logs; no editor state is saved or released here.
     */
    override fun onPause() {
        super.onPause()
        Log.e("Editor", "onPause")
    }

    /**
     * Listeners are attached again on every resume, because the interstitial objects belong to
     * GlobalClass and are shared with other screens that may have set their own listeners.
     */
    override fun onResume() {
        super.onResume()
        setupInterstitialAd()
        Log.e("Editor", "onPause")
    }


    /**
     * Attaches a listener to whichever interstitial the configured network (1 or 2) provides. The
     * close and dismiss callbacks are where an action held back by onClick or
     * onOptionsItemSelected finally runs.
     */
    private fun setupInterstitialAd() {
        val global = applicationContext as GlobalClass

        if (global.adNetwork == 1 && global.admobInterstitial != null) {
            val mInterstitialAd = global.admobInterstitial!!
            mInterstitialAd.setAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    global.logEvent("gpf_AdmobInterstitialAd_onAdFailedToLoad")
                }

                override fun onAdClosed() {
                    // The action held back for the ad runs once it is closed
                    handleMenuItem(clickId)
                    Log.e("AdmobInterstitialAd", "onAdClosed")
                    global.logEvent("gpf_AdmobInterstitialAd_onAdClosed")
                    // Requests the next AdMob interstitial right after one closes, so a later
                    // click can find it loaded.
                    global.loadAdmobInterstitial()
                    super.onAdClosed()
                }

                override fun onAdImpression() {
                    // Code to be executed when an impression is recorded
                    // for an ad.
                    super.onAdImpression()
                    Log.e("AdmobInterstitialAd", "onAdImpression")
                    global.logEvent("gpf_AdmobInterstitialAd_onAdImpression")
                }

                override fun onAdLeftApplication() {
                    // Code to be executed when an ad leaves the app (ie. the
                    // user clicks on an ad that launches a separate app).
                    super.onAdLeftApplication()
                    Log.e("AdmobInterstitialAd", "onAdLeftApplication")
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    Log.e("AdmobInterstitialAd", "onAdClicked")
                    global.logEvent("gpf_AdmobInterstitialAd_onAdClicked")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                    Log.e("AdmobInterstitialAd", "onAdOpened")
                    global.logEvent("gpf_AdmobInterstitialAd_onAdOpened")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Log.e("AdmobInterstitialAd", "onAdLoaded")
                    global.logEvent("gpf_AdmobInterstitialAd_onAdLoaded")
                }


            })
        } else if (global.adNetwork == 2 && global.fbInterstitial != null) {
            val fbInterstitial: InterstitialAd = global.fbInterstitial!!

            fbInterstitial.setAdListener(object : InterstitialAdListener {
                override fun onError(ad: Ad?, adError: AdError?) {
                    Log.e(logTag, "Interstitial ad failed to load: " + adError!!.getErrorMessage())
                    global.logEvent("gpf_FbInterstitial_onError")
                }

                override fun onAdLoaded(ad: Ad) {
                    // Ad loaded callback
                    Log.e(logTag, "onAdLoaded")
                    global.logEvent("gpf_FbInterstitial_onAdLoaded")
                }

                override fun onAdClicked(ad: Ad) {
                    // Ad clicked callback
                    Log.e(logTag, "onAdClicked")
                    global.logEvent("gpf_FbInterstitial_onAdClicked")

                }

                override fun onLoggingImpression(ad: Ad) {
                    // Ad impression callback
                    Log.e(logTag, "onLoggingImpression")
                    global.logEvent("gpf_FbInterstitial_onLoggingImpression")

                }

                override fun onInterstitialDisplayed(ad: Ad) {
                    // Interstitial displayed callback
                    Log.e(logTag, "onInterstitialDisplayed")
                    global.logEvent("gpf_FbInterstitial_onInterstitialDisplayed")
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    // Interstitial dismissed callback
                    handleMenuItem(clickId)
                    Log.e(logTag, "onInterstitialDismissed")
                    global.logEvent("gpf_FbInterstitial_onInterstitialDismissed")
                    // Called after each dismissal, just as onClick and onOptionsItemSelected call
                    // it when no ad is loaded.
                    global.showFbInterstitial()
                }
            })
        }
    }

    /**
     * The entity list from the StickerView is saved so placed stickers come back through
     * setImageEntities in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("click_id", clickId)
        Log.e("ClickId", "" + clickId)
        outState.putString("filename", filePath)
        Log.e("FileName", "" + filePath)
        outState.putParcelableArrayList("mPhotoViewImageEntities", stickerView!!.getImageEntities())
        super.onSaveInstanceState(outState)
    }

    /**
     * The options dialog is built first because sticker double-clicks need it. The filter strip
     * starts with the default thumbnail, and frames and stickers load on background tasks.
     */
    private fun setupRecyclers() {
        setupOptionsDialog()
        setupFilters(null)

        findViewById<RecyclerView>(R.id.frame_recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        loadFrames()

        findViewById<RecyclerView>(R.id.sticker_recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        loadStickers()
    }


    /**
     * The dialog offers Delete and Cancel for a double-clicked sticker. Only Delete changes
     * anything: it removes selectedSticker from the StickerView.
     */
    private fun setupOptionsDialog() {
        val deleteItem = OptionsDialogItem(deleteId, getString(R.string.delete), resources.getDrawable(R.drawable.ic_delete_24dp))
        val cancelItem = OptionsDialogItem(cancelId, getString(R.string.cancel), resources.getDrawable(R.drawable.ic_cancel_black_24dp))
        optionsDialog = OptionsDialog(this, 0)
        optionsDialog!!.addItem(deleteItem)
        optionsDialog!!.addItem(cancelItem)
        optionsDialog!!.listener = object : OptionsDialog.OptionsDialogListener {
            override fun onItemSelected(source: OptionsDialog, position: Int, id: Int) {
                optionsDialog!!.selectedPosition = position
                optionsDialog!!.dismiss()
                if (id == deleteId) {
                    stickerView!!.removeEntity(selectedSticker)
                }
            }
        }
    }



    private fun loadStickers() {
        object : AsyncTask<Void, Void, List<ImageItem>>() {
            override fun doInBackground(vararg voids: Void): List<ImageItem> {
                return listAssets("mixsticker")
            }

            override fun onPostExecute(i: List<ImageItem>) {

                super.onPostExecute(i)

                val list = ArrayList<String>()
                for (item in i) {
                    list.add(item.path)
                }

                val stickerAdapter = StickerAdapter(applicationContext, list, this@EditorPhotoFrameActivity)
                findViewById<RecyclerView>(R.id.sticker_recycler_view).adapter = stickerAdapter

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // Load images from specified folder
    private fun listAssets(assetsFolder: String?): List<ImageItem> {


        val tempImages = ArrayList<ImageItem>()

        if (assetsFolder == null || !(assetsFolder.length > 0)) {
            return tempImages
        }

        val assetManager = assets
        var files: Array<String>?
        try {
            files = assetManager.list(assetsFolder)
            if (files != null) {
                for (filename in files) {
                    val item = ImageItem()
                    item.path = "assets://$assetsFolder/$filename"
                    item.thumbPath = item.path
                    item.isDownloaded = false
                    tempImages.add(item)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return tempImages
    }

    /**
     * Puts the user's downloaded frames first, newest first, followed by the bundled asset frames.
     * customFrames is cleared on the main thread in onPreExecute, replaced in doInBackground and
     * read in onPostExecute, so these steps depend on AsyncTask running them in that order.
     */
    private fun loadFrames() {
        var customFrames = ArrayList<ImageModel>()
        object : AsyncTask<Void, Void, List<ImageItem>>() {
            override fun doInBackground(vararg params: Void): List<ImageItem> {
                customFrames = getCustomFrames()
                return listAssets("frames")
            }

            override fun onPreExecute() {
                super.onPreExecute()
                customFrames.clear()
            }

            override fun onPostExecute(i: List<ImageItem>) {

                super.onPostExecute(i)

                val list = ArrayList<String>()
                for (item in customFrames) {
                    list.add(item.pathFile!!)
                }

                for (item in i) {
                    list.add(item.path)
                }

                Log.e("Array", list.toString())
                frameAdapter = ThumbnailAdapter(applicationContext, list, this@EditorPhotoFrameActivity)
                findViewById<RecyclerView>(R.id.frame_recycler_view).adapter = frameAdapter

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Runs on the loadFrames background thread. It creates the ".PhotoFrame" folder under the
     * storage root and app name if it is missing, and returns one ImageModel per frame file that
     * passes isValidFrameFile. A folder that is empty or cannot be listed gives an empty list.
     */
    fun getCustomFrames(): ArrayList<ImageModel> {
        val frames = ArrayList<ImageModel>()
        val fileFolder = ImageLoader().getStorageRoot() + getString(R.string.app_name) + "/.PhotoFrame"

        Log.e("File path", fileFolder);

        val file = File(fileFolder)
        if (!file.exists()) {
            file.mkdirs()
        }
        if (file.isDirectory) {
            if (file.listFiles() != null) {
                for (path in file.listFiles()!!) {

                    val validFrame = isValidFrameFile(path)
                    // isValidFrameFile returns true for anything that is not a regular file, so
                    // the exists and not-a-directory checks here are what keep only real frame
                    // files.
                    if (path.exists() && !path.isDirectory && validFrame) {

                        Log.e("Download", path.name)

                        val frame = ImageModel(path.name, path.absolutePath, path.absolutePath)
                        frames.add(frame)
                    }
                }
            }

            // Collections.sort is stable, so frames with equal modification times keep the order
            // listFiles returned them in.
            Collections.sort(frames, FrameDateComparator)
        }
        return frames
    }

    // Newest frame files first
    private object FrameDateComparator : Comparator<ImageModel> {
        override fun compare(frame1: ImageModel, frame2: ImageModel): Int {
            return compareByModified(frame1, frame2)
        }

        private fun compareByModified(frame1: ImageModel, frame2: ImageModel): Int {

            val a = File(frame1.pathFolder)
            val b = File(frame2.pathFolder)

            if (a.lastModified() > b.lastModified()) {
                return -1
            } else if (a.lastModified() < b.lastModified()) {
                return 1
            }

            return 0
        }
    }

    /**
     * Builds the filter strip from a 100x100 thumbnail: the given bitmap scaled down, or the
     * "dog.jpg" asset when none is passed. The first entry has no filter, followed by one entry
     * per filter in the pack. The processing runs on a plain thread.
     */
    private fun setupFilters(thumbImage: Bitmap?) {

        val item = ArrayList<ThumbnailItem>()

        val runnable = Runnable {
            val thumbnail = if (thumbImage == null) {
                BitmapLoader().loadScaledFromAssets(this@EditorPhotoFrameActivity, "dog.jpg", 100, 100)
            } else {
                Bitmap.createScaledBitmap(thumbImage, 100, 100, false)
            }
            // If the thumbnail cannot be made, the strip stays empty.
            if (thumbnail == null) {
                return@Runnable
            }

            // ThumbnailsManager holds its thumbnails statically, so it is cleared first to avoid
            // mixing in entries from an earlier run.
            ThumbnailsManager.clearThumbs()
            val noFilter = ThumbnailItem()
            noFilter.image = thumbnail
            noFilter.filterName = getString(R.string.filter)
            ThumbnailsManager.addThumb(noFilter)

            val filters = FilterPack.getFilterPack(this@EditorPhotoFrameActivity)
            for (filter in filters) {
                val details = ThumbnailItem()
                details.image = thumbnail
                details.filter = filter
                details.filterName = filter.name
                ThumbnailsManager.addThumb(details)
            }

            val thumbs = ThumbnailsManager.processThumbs(this@EditorPhotoFrameActivity)
            // The adapter's list changes on the main thread only, and the adapter is told.
            runOnUiThread {
                item.addAll(thumbs)
                findViewById<RecyclerView>(R.id.filter_recycler_view).adapter?.notifyDataSetChanged()
            }
        }

        Thread(runnable).start()

        findViewById<RecyclerView>(R.id.filter_recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.filter_recycler_view).adapter = FilterAdapter(this, item, this)
    }

    /**
     * Only changes the button's look and clickability. The selected tab gets enabled = false, so
     * tapping it again does nothing.
     */
    private fun styleButton(button: Button, textColor: Int, icon: Int, enabled: Boolean) {
        button.setTextColor(textColor)
        button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
        button.isClickable = enabled
    }



    /**
     * Mirrors horizontally. preScale(-1, 1) flips x, and createBitmap with a matrix shifts the
     * result back into place, so the size is unchanged: 800x600 stays 800x600.
     */
    private fun flipImage() {

        val matrix = Matrix()
        matrix.preScale(-1f, 1f)

        // Throws if the frame view has no image yet.
        val bm = frameView!!.image!!

        val img = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
        frameView!!.updateImage(img)

        if (originalBitmap != null) {
            val width = originalBitmap!!.width
            val height = originalBitmap!!.height

            // The source photo is flipped too, because onFilterSelected filters originalBitmap.
            // Without this, picking a filter after a flip would undo the flip.
            originalBitmap = Bitmap.createBitmap(originalBitmap!!, 0, 0, width, height, matrix, true)
        }

        Log.e("Flip", "click")

    }


    /**
     * Shows the chosen frame. The path comes from the frame strip or from a downloaded file, and
     * is passed to BitmapLoader.loadFromAssets unchanged. If decoding fails, a toast is shown and
     * the current frame is kept.
     */
    override fun onThumbnailSelected(filePath: String) {
        val bl = BitmapLoader()
        val bm = bl.loadFromAssets(this, filePath)

        if (bm == null) {
            Toast.makeText(applicationContext, "During process, Something wrong. Please try again.", Toast.LENGTH_SHORT).show()
            return
        }

        currentBitmap = bm

        // A wide frame fills the width and wraps the height; otherwise it fills the height. For
        // example, a 1200x800 frame gets MATCH_PARENT width and WRAP_CONTENT height, while
        // 800x1200 gets the opposite.
        if (currentBitmap!!.width > currentBitmap!!.height) {
            findViewById<View>(R.id.imageFrame).layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        } else {
            findViewById<View>(R.id.imageFrame).layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        }

        findViewById<ImageView>(R.id.imageFrame).setImageBitmap(currentBitmap)
        // Runs after the new layout params take effect. Only a change in width triggers a resize,
        // and then the photo view is sized to the new box and the frame bitmap is rescaled to
        // match.
        findViewById<ImageView>(R.id.imageFrame).post(object : Runnable {
            override fun run() {

                Log.e("Size", "imageFrame - w " + findViewById<ImageView>(R.id.imageFrame).width + " h " + findViewById<ImageView>(R.id.imageFrame).height)
                if (frameView != null
                        && frameWidth != findViewById<ImageView>(R.id.imageFrame).width) {
                    frameWidth = findViewById<ImageView>(R.id.imageFrame).getWidth()
                    frameHeight = findViewById<ImageView>(R.id.imageFrame).getHeight()
                    frameView!!.setSize(frameWidth.toFloat(), frameHeight.toFloat())
                    currentBitmap = Bitmap.createScaledBitmap(bm!!, frameWidth, frameHeight, true)
                    getStickerView()!!.invalidate()
                }
            }
        })

        Log.e("Frame", "Selected")
        val global = applicationContext as GlobalClass
        global.logEvent("gpf_Frame_Select")
    }

    /**
     * Each filter starts from originalBitmap, so effects do not stack; choosing a second filter
     * replaces the first. If the photo was never decoded, it is loaded again from filePath, which
     * is taken from the intent if empty.
     */
    override fun onFilterSelected(filter: Filter) {
        val global = applicationContext as GlobalClass
        global.logEvent("gpf_Effect_Select")

        if (originalBitmap == null) {
            if (filePath == "" && intent != null) {
                filePath = intent.getStringExtra("file")!!
            }
            val bl = BitmapLoader()
            originalBitmap = bl.loadFromPath(filePath)
        }

        // Scaling to a different size always yields a new bitmap, so processFilter works on a copy
        // and originalBitmap stays unfiltered. For example, 1000x800 becomes 998x798.
        val img = Bitmap.createScaledBitmap(originalBitmap!!, originalBitmap!!.width - 2, originalBitmap!!.height - 2, true)

        frameView!!.updateImage(filter.processFilter(img))
    }

    override fun onStickerClick(path: String) {

        val global = applicationContext as GlobalClass
        global.logEvent("gpf_Sticker_Select")

        var drawableFile: File? = null
        if (path.startsWith("assets://")) {
            val fileName = path.substring("assets://".length)
            drawableFile = AssetFileUtils.copyAsset(this, assetsPath, fileName, false)
        } else {
            drawableFile = File(path);
        }

        if (drawableFile == null)
            return


        val rotation = 0.157079632679f
        val drawableUri = Uri.fromFile(drawableFile)
        val imageEntity = StickerEntity(drawableUri, resources)
        imageEntity.setScale(0.5)
        // Centres the sticker in the StickerView at half scale. For example, a view 1000 wide and
        // a sticker 200 wide give x = (1000 - 200) / 2 = 400; y is worked out the same way.
        imageEntity.place(this, (stickerView!!.width - imageEntity.width) / 2, (stickerView!!.height - imageEntity.height) / 2, rotation)
        stickerView!!.addEntity(imageEntity)


    }

    /**
     * Remembers the double-clicked sticker and opens the Delete/Cancel dialog at that sticker's x
     * and y.
     */
    override fun onStickerDoubleClicked(stickerView: StickerView, entity: Entity) {
        selectedSticker = entity as StickerEntity
        if (selectedSticker is StickerEntity) {
            optionsDialog!!.showAt(stickerView, selectedSticker!!.getX().toInt(), selectedSticker!!.getY().toInt())
        }
    }


    /**
     * Tab buttons and flip act at once and never show an ad. The remaining registered views
     * (frame_more and sticker_more) fall to the else branch, where they may be held back behind an
     * interstitial.
     */
    override fun onClick(view: View) {
        val global = applicationContext as GlobalClass
        clickId = view.id

        when (view.id) {
            R.id.btn_change_pic -> {
                global.logEvent("gpf_ChangePic_Select")
                imagePicker.showImageSourceDialog()
            }
            R.id.btn_effect -> {

                global.logEvent("gpf_Effect_Btn_Select")

                val btnEffect = findViewById<Button>(R.id.btn_effect)
                styleButton(btnEffect, ContextCompat.getColor(this, android.R.color.holo_green_dark), R.drawable.ic_filter_select_24dp, false)

                val btnFrame = findViewById<Button>(R.id.btn_frames)
                styleButton(btnFrame, Color.WHITE, R.drawable.ic_frame_24dp, true)

                val btnSticker = findViewById<Button>(R.id.btn_sticker)
                styleButton(btnSticker, Color.WHITE, R.drawable.ic_sticker_24dp, true)

                // Panels are swapped only when the chosen panel is hidden, so a repeat tap leaves
                // the layout alone.
                if (findViewById<View>(R.id.effectLayout).visibility == View.GONE) {
                    findViewById<View>(R.id.effectLayout).visibility = View.VISIBLE
                    findViewById<View>(R.id.frameLayout).visibility = View.GONE
                    findViewById<View>(R.id.stickerLayout).visibility = View.GONE
                }
            }
            R.id.btn_frames -> {
                global.logEvent("gpf_Frame_Btn_Select")
                val btnFrame = findViewById<Button>(R.id.btn_frames)
                styleButton(btnFrame, ContextCompat.getColor(this, android.R.color.holo_green_dark), R.drawable.ic_frame_select_24dp, false)

                val btnEffect = findViewById<Button>(R.id.btn_effect)
                styleButton(btnEffect, Color.WHITE, R.drawable.ic_filter_24dp, true)

                val btnSticker = findViewById<Button>(R.id.btn_sticker)
                styleButton(btnSticker, Color.WHITE, R.drawable.ic_sticker_24dp, true)

                if (findViewById<View>(R.id.frameLayout).visibility == View.GONE) {
                    findViewById<View>(R.id.effectLayout).visibility = View.GONE
                    findViewById<View>(R.id.stickerLayout).visibility = View.GONE
                    findViewById<View>(R.id.frameLayout).visibility = View.VISIBLE
                }
            }
            R.id.btn_sticker -> {
                global.logEvent("gpf_Sticker_Btn_Select")
                val btnSticker = findViewById<Button>(R.id.btn_sticker)
                styleButton(btnSticker, ContextCompat.getColor(this, android.R.color.holo_green_dark), R.drawable.ic_sticker_select_24dp, false)

                val btnEffect = findViewById<Button>(R.id.btn_effect)
                styleButton(btnEffect, Color.WHITE, R.drawable.ic_filter_24dp, true)

                val btnFrame = findViewById<Button>(R.id.btn_frames)
                styleButton(btnFrame, Color.WHITE, R.drawable.ic_frame_24dp, true)

                if (findViewById<View>(R.id.stickerLayout).visibility == View.GONE) {
                    findViewById<View>(R.id.stickerLayout).visibility = View.VISIBLE
                    findViewById<View>(R.id.effectLayout).visibility = View.GONE
                    findViewById<View>(R.id.frameLayout).visibility = View.GONE
                }
            }
            R.id.btn_flip -> {
                global.logEvent("gpf_Flip_Btn_Select")
                flipImage()
            }
            else -> {
                // If an interstitial is ready it is shown, and the return leaves the action to the
                // close listener in setupInterstitialAd. If none is ready, another is requested
                // and the action runs now.
                if (global.shouldShowAd()) {
                    if (global.adNetwork == 1 && global.admobInterstitial != null) {
                        val mInterstitialAd = global.admobInterstitial!!
                        if (mInterstitialAd.isLoaded()) {
                            // the click is handled when the ad is closed
                            global.admobInterstitial!!.show()
                            return
                        }
                        global.loadAdmobInterstitial()
                    } else if (global.adNetwork == 2 && global.fbInterstitial != null) {
                        val fbInterstitial = global.fbInterstitial
                        if (fbInterstitial!!.isAdLoaded && !fbInterstitial.isAdInvalidated) {
                            global.fbInterstitial!!.show()
                            return
                        }
                        global.showFbInterstitial()
                    }
                }
                handleMenuItem(view.id)
            }
        }

    }

    /**
     * Shared by direct clicks, the save menu item and the ad close listeners. The request codes 5
     * and 6 used here are the ones onActivityResult matches.
     */
    private fun handleMenuItem(id: Int) {

        val global = applicationContext as GlobalClass
        if (id == R.id.action_save) {
            saveImage()
        } else if (id == R.id.frame_more) {

            global.logEvent("gpf_More_Frame_Select")

            // The more-frames screen opens only with a connection; the more-stickers screen opens
            // regardless.
            if (NetworkUtil.isNetworkConnected(applicationContext)) {
                val mIntent = Intent(applicationContext, MoreFramesActivity::class.java)
                startActivityForResult(mIntent, 5)
            } else {
                Toast.makeText(applicationContext, "No internet connection. Turn on your internet, then try again.", Toast.LENGTH_SHORT).show()
            }
            global.logEvent("EditorPhotoFrameActivity More Frame")

        } else if (id == R.id.sticker_more) {

            global.logEvent("gpf_More_Sticker_Select")
            val mIntent = Intent(applicationContext, StickersActivity::class.java)
            startActivityForResult(mIntent, 6)
            global.logEvent("EditorPhotoFrameActivity More Sticker")

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        // Results other than RESULT_OK are ignored. 104 and 103 come from PhotoPickerHelper's
        // gallery and camera requests, then the crop result comes back, and 5 and 6 are the
        // more-frames and more-stickers screens.
        if (requestCode == 104 && resultCode == RESULT_OK) {
            // picked from the gallery
            CropImage.activity(result?.getData()).start(this)
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            // taken with the camera
            CropImage.activity(imagePicker.getPhotoUri()).start(this)
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // cropped image

            val resultData = CropImage.getActivityResult(result)
            // The cropped image is copied to a temporary file. The path is then given to the frame
            // view, and originalBitmap is reloaded from it so later filters and flips use the new
            // photo. IO and memory errors are only logged, and the previous photo stays.
            try {
                val imgHelper = ImageHelper()
                val file = imgHelper.copyUriToTempFile(this, resultData.uri)
                if (file != null) {
                    val path = file.path
                    frameView!!.setImagePath(path)

                    val bl = BitmapLoader()
                    originalBitmap = bl.loadFromPath(file.path)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }

        } else if (requestCode == 5 && resultCode == RESULT_OK) {

            Log.e("More Frame", "1")
            if (result != null) {
                // The downloaded frame is shown at once and added to the strip, and the strip is
                // scrolled to position 0 where the user's frames are listed.
                val filename = result.getStringExtra("filePath")!!
                Log.e("Download file to", filename)

                onThumbnailSelected(filename)
                if (frameAdapter != null) {
                    frameAdapter!!.addItem(filename)
                }
                findViewById<RecyclerView>(R.id.frame_recycler_view).scrollToPosition(0)
            } else {
                Log.e("Download file to", "Data null")
            }

        } else if (requestCode == 6 && resultCode == RESULT_OK) {

            Log.e("More Sticker", "1")
            var inputImg: String? = null
            if (result != null) {
                inputImg = result.getStringExtra("filePath")
            }
            Log.e("More Sticker", "Path-> $inputImg")
            onStickerClick(inputImg!!)
        }

    }

    /**
     * Merges three layers into one ARGB_8888 bitmap the size of the rendered photo: the photo, the
     * frame bitmap scaled to that size over it, and the stickers rendered at the frame scale on
     * top. The result is written as a quality-100 JPEG. The media scanner is told about the file,
     * and then PreviewActivity opens while this screen closes. On an Exception, the screen stays
     * open and a toast is shown.
     */
    private fun saveImage() {
        val global = applicationContext as GlobalClass
        global.logEvent("gpf_Save_Select")

        try {

            val bmPreview = frameView!!.renderToBitmap()

            val finalImg = Bitmap.createBitmap(bmPreview.width, bmPreview.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(finalImg)
            canvas.drawBitmap(bmPreview, 0f, 0f, Paint(Paint.ANTI_ALIAS_FLAG))
            bmPreview.recycle()

            // Scaling the frame to the photo's pixel size lines the two up even when the on-screen
            // frame box is a different size.
            val bgphoto = Bitmap.createScaledBitmap(getBitmap()!!, bmPreview.width, bmPreview.height, true)
            canvas.drawBitmap(bgphoto, 0f, 0f, Paint(Paint.ANTI_ALIAS_FLAG))

            val scale = ImageLoader().calculateScale(frameWidth, frameHeight)

            val bmSticker = stickerView!!.renderStickers(scale)
            canvas.drawBitmap(bmSticker, 0f, 0f, Paint(Paint.ANTI_ALIAS_FLAG))

            /* Create Image File */

            val imgHelper = ImageHelper()
            val photoFile = imgHelper.createImageFile(this, getString(R.string.app_name))

            FileOutputStream(photoFile).use { fos ->
                finalImg.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(photoFile)))

            Toast.makeText(this, "Saved image successfully.", Toast.LENGTH_SHORT).show()

            val preview = Intent(this, PreviewActivity::class.java)
            preview.putExtra("file", photoFile!!.absolutePath)
            startActivity(preview)
            finish()

        } catch (e: Exception) {
            global.logEvent("gpf_Save_Error - " + e.message)
            Toast.makeText(this, "Failed to save image. Please try again.", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        val inflater = menuInflater
        inflater.inflate(R.menu.menu_save, menu)
        return true
    }

    /**
     * Home opens the save prompt of onBackPressed. Save follows the same ad gating as onClick: if
     * an ad is shown, true is returned at once and saving runs when the ad closes.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        clickId = item.itemId

        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.action_save -> {
                val global = applicationContext as GlobalClass
                if (global.shouldShowAd()) {
                    if (global.adNetwork == 1 && global.admobInterstitial != null) {
                        val mInterstitialAd = global.admobInterstitial
                        if (mInterstitialAd!!.isLoaded()) {
                            // saving continues when the ad is closed
                            global.admobInterstitial!!.show()
                            return true
                        }
                        global.loadAdmobInterstitial()
                    } else if (global.adNetwork == 2 && global.fbInterstitial != null) {
                        val fbInterstitial = global.fbInterstitial

                        if (fbInterstitial!!.isAdLoaded && !fbInterstitial.isAdInvalidated) {
                            global.fbInterstitial!!.show()
                            return true
                        }
                        global.showFbInterstitial()
                    }
                }
                saveImage()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Frees the photo's pixels when the screen is destroyed; the frame bitmap and filtered copies
     * are not recycled here.
     */
    override fun onDestroy() {

        if (originalBitmap != null) {
            originalBitmap!!.recycle()
            originalBitmap = null
        }

        System.gc()

        super.onDestroy()
    }


    /**
     * Asks before leaving. Save saves and then closes the dialog, Cancel only closes it, and Close
     * leaves without saving. The dialog is not shown if the activity is already finishing.
     */
    override fun onBackPressed() {

        val global = applicationContext as GlobalClass
        global.logEvent("gpf_Open_Dialog")

        val dialog = AlertDialog.Builder(this, R.style.DialogStyle)
        dialog.setTitle("Opps...")
        val v = getLayoutInflater().inflate(R.layout.dialog_conform, null)
        dialog.setMessage("Would you like to save?")
        dialog.setView(v)
        val dialog1 = dialog.create()


        if (!isFinishing) {
            dialog1.show()
        }

        v.findViewById<View>(R.id.btn_save).setOnClickListener { view ->
            saveImage()
            dialog1.dismiss()
        }

        v.findViewById<View>(R.id.btn_cancel).setOnClickListener(DismissClickListener(dialog1))

        v.findViewById<View>(R.id.btn_close).setOnClickListener {
            dialog1.dismiss()
            finish()
        }

    }

    /**
     * Closes the given dialog without any other effect; used for the Cancel button of the save
     * prompt.
     */
    private class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {

        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }

    override fun onDataCleared() {}

    /**
     * Accepts a regular file only if its name does not start with a dot, it has at least one byte,
     * and its name ends in lower-case ".png". For example, "rose.png" passes, while ".rose.png",
     * an empty "rose.png" and "rose.PNG" fail. Anything that is not a regular file returns true
     * and is filtered by the caller.
     */
    private fun isValidFrameFile(frame: File?): Boolean {
        if (frame == null) {
            return false
        }

        if (!frame.isFile) {
            // Valid if the file is a directory
            return true
        }

        val basename = frame.name
        if (basename.startsWith(".") || frame.length() == 0L) {
            // Invalid if the file name starts with '.' or length is 0
            return false
        }

        return basename.endsWith(".png")
    }

    companion object {
        /**
         * Tag for the log lines of the second ad network's interstitial callbacks.
         */
        private var logTag = "FbInterstitial"

        private val appDataPath = Environment.getExternalStorageDirectory().toString() +
                "/Android/data/com.draronor.hd.gardenphotoframes.vq2"
        /**
         * Folder under external storage where AssetFileUtils.copyAsset writes sticker assets, so a
         * StickerEntity can be built from a file Uri.
         */
        private val assetsPath = "$appDataPath/assets"
    }
}
