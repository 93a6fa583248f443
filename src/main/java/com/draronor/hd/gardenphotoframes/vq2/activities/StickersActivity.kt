/*
 * Builds a tabbed sticker picker from the cached app JSON and hands one chosen sticker back to the
 * caller as a saved PNG file. onCreate reads the "Stickers" object and makes one tab per key. Each
 * tab's StickerFragment gets full image URLs built by prefixing the "url.sticker" base path, and
 * the pager adapter is set only after every tab has been added. A tap comes back through
 * onStickerSelected, which downloads the image with Picasso into the target held in stickerTarget.
 * onBitmapLoaded then writes it with writeBitmapToFile and finishes, with RESULT_OK and a
 * "filePath" extra on success or with no result set otherwise.
 */
package com.draronor.hd.gardenphotoframes.vq2.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdSize
import com.google.android.material.tabs.TabLayout
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.resources.Resources
import com.draronor.hd.gardenphotoframes.adapter.FragmentTabAdapter
import com.draronor.hd.gardenphotoframes.vq2.fragment.StickerFragment
import com.draronor.hd.gardenphotoframes.vq2.fragment.listener.StickerListener
import com.draronor.hd.gardenphotoframes.vq2.custom.NetworkUtil
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import com.draronor.hd.gardenphotoframes.vq2.datamodel.JsonAssetLoader
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class StickersActivity : AppCompatActivity(), StickerListener {

    private lateinit var pagerAdapter: FragmentTabAdapter

    private lateinit var preferences: SharedPreferences

    /**
     * Created on first lookup and keyed by view id. A null lookup is stored too, but since only
     * non-null entries skip findViewById, that id is searched again on the next call.
     */
    private var viewCache : HashMap<Int, View?>? = null

    // Looks up a view by id once and caches it
    fun getCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![i]
        if (view == null) {
            view = findViewById(i)
            viewCache!![i] = view
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stickers)
        setSupportActionBar(getCachedView(Resources.Ids.toolbar) as Toolbar?)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        val globalClass = applicationContext as GlobalClass
        globalClass.logEvent("gpf_StickersActivity")
        (getCachedView(Resources.Ids.tabLayout) as TabLayout).setupWithViewPager(getCachedView(Resources.Ids.viewPager) as ViewPager?)

        (getCachedView(Resources.Ids.tabLayout) as TabLayout).addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(getCachedView(Resources.Ids.viewPager) as ViewPager?) {
            override fun onTabSelected(tab: TabLayout.Tab) {
                super.onTabSelected(tab)
                (getCachedView(Resources.Ids.viewPager) as ViewPager).setCurrentItem(tab.position)
                Log.e("TAG", "Selected " + tab.position)

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                super.onTabUnselected(tab)
                Log.e("TAG", "Unselected " + tab!!.position)

            }
        })

        pagerAdapter = FragmentTabAdapter(supportFragmentManager)
        // Same preference file and "app_data" key that WallpaperImageActivity reads.
        preferences = getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE)

        try {
            // The cached "app_data" string wins, and the bundled JSON from JsonAssetLoader is used
            // only when that key is absent. The "data" field is itself a JSON string, so it is
            // parsed a second time.
            val appData = JSONObject(preferences.getString("app_data", JsonAssetLoader.loadDataJson(applicationContext)))
            val jsonObject = JSONObject(appData.getString("data"))
            val jsonUrl = jsonObject.getJSONObject("url")
            val stickerPath = jsonUrl.getString("sticker")
            Log.e("TAG", "imagePath-> $stickerPath")
            // Parses the same "data" string again, so this object has the same content as
            // jsonObject.
            val jsonSticker = JSONObject(appData.getString("data"))
            val jsonStickers = jsonSticker.getJSONObject("Stickers")

            // Tabs appear in the key iteration order of this JSONObject.
            val tabNames = jsonStickers.keys()
            var key: String
            var jsonArray: JSONArray
            var stickerImages: ArrayList<String>
            var stickerFragment: StickerFragment
            while (tabNames.hasNext()) {
                key = tabNames.next()
                jsonArray = jsonStickers.getJSONArray(key)
                stickerImages = ArrayList()
                for (j in 0 until jsonArray.length()) {
                    val stickerObject = jsonArray.getJSONObject(j)
                    // Plain concatenation with no separator added: a base path "p/" and sticker
                    // "a.png" give "p/a.png".
                    stickerImages.add(stickerPath + stickerObject.getString("sticker"))
                }
                // This activity is passed as the StickerListener, so a tap in any tab returns to
                // onStickerSelected.
                stickerFragment = StickerFragment(stickerImages, this)
                pagerAdapter.addFragment(stickerFragment, key)

            }
            (getCachedView(Resources.Ids.viewPager) as ViewPager).adapter = pagerAdapter
        } catch (e: JSONException) {
            // The adapter is only set at the end of the try block, so any missing key or malformed
            // JSON leaves the pager with no adapter, and tabs built before the failure are never
            // shown.
            Log.e("TAG", "JSONException ->" + e.message)
            globalClass.logEvent("JSONException  " + e.message)
        }


        //Load Ads
        val networkAccess = NetworkUtil.isNetworkConnected(this)
        // No banner when offline. Provider 1 shows an AdMob banner, 2 a Facebook banner, any
        // other value none.
        if (networkAccess) {
            if (globalClass.bannerAdProvider == 1) {
                globalClass.showAdmobBanner(AdSize.SMART_BANNER, getCachedView(Resources.Ids.banner_ad_container) as RelativeLayout)
            } else if (globalClass.bannerAdProvider == 2) {
                globalClass.showFbBanner(getCachedView(Resources.Ids.banner_ad_container) as RelativeLayout)
            }
        }
    }

    // Picasso holds a target only weakly, so the screen keeps the one loading.
    private var stickerTarget: Target? = null

    override fun onStickerSelected(stickerUrl: String) {
        Log.e("TAG", "stickerUrl-> $stickerUrl")
        // Each pick replaces the previous target, so an earlier load still in flight loses its
        // strong reference here.
        stickerTarget = object : Target {

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                Log.e("loaded", "onBitmapLoaded: loaded")
                val file : File?
                // Without mounted storage, or when the file can't be written, finish() runs with
                // no result set, so the caller gets RESULT_CANCELED.
                if (isStorageMounted) {

                    file = writeBitmapToFile(bitmap)
                    if (file != null) {
                        val data = Intent()
                        data.putExtra("filePath",file.path)
                        setResult(Activity.RESULT_OK,data)
                    } else {
                        Toast.makeText(applicationContext,"Sticker could not be saved",Toast.LENGTH_SHORT).show()
                    }

                } else {
                    Toast.makeText(applicationContext,"Storage Mounted, please remove unused data or app",Toast.LENGTH_LONG).show()
                }
                // Reached on all three paths; on success it comes after setResult, so the result
                // reaches the caller.
                finish()

            }

            // The screen stays open with no result, so the user can pick another sticker.
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                Log.e("loaded", "onBitmapFailed: load failed")
                Toast.makeText(applicationContext,"Sticker failed to load",Toast.LENGTH_SHORT).show()

            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }
        }
        // With a Target, Picasso passes the launcher-icon error image to onBitmapFailed as
        // errorDrawable, where it is ignored.
        Picasso.get().load(stickerUrl).error(R.mipmap.ic_launcher).into(stickerTarget!!)
    }

    /**
     * Reads the primary external storage state afresh on each access.
     */
    private val isStorageMounted: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /**
     * Always the same file, so each pick replaces the last one; null when it can't be written.
     */
    private fun writeBitmapToFile(bitmap: Bitmap?): File? {

        // Writes to "saved_images/sticker_img.png" under the external storage root. The mkdirs
        // result is ignored, and it is false when the folder already exists.
        val root = Environment.getExternalStorageDirectory().toString()
        val file = File("$root/saved_images")
        file.mkdirs()
        val stickerFile = File(file, "sticker_img.png")
        if (stickerFile.exists())
            // Deleting first means a failed write leaves no earlier sticker behind to be mistaken
            // for this one.
            stickerFile.delete()
        try {
            val out = FileOutputStream(stickerFile)
            // PNG is lossless, so the quality value 100 has no effect. A null bitmap throws here,
            // is caught below and makes the method return null.
            bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return stickerFile
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow finishes without setting a result.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
