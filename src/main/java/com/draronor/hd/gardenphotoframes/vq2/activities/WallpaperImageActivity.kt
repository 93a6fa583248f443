/*
 * Shows a two-column grid of frame thumbnails from the cached app JSON and opens
 * WallpaperPreviewActivity for a tapped one, putting an interstitial ad in front when one is
 * ready. loadFrames fills the companion list frames, which outlives this activity and is read
 * through getFrames. It then either binds the adapter or shows the empty-state text. onResume
 * attaches listeners to the shared AdMob or Facebook interstitial so that closing the ad opens the
 * preview. onWallpaperClick stores the tapped index first, then either shows the ad, leaving the
 * preview to that close callback, or opens the preview at once.
 */
package com.draronor.hd.gardenphotoframes.vq2.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.resources.Resources
import com.draronor.hd.gardenphotoframes.adapter.WallpaperAdapter
import com.draronor.hd.gardenphotoframes.vq2.custom.NetworkUtil
import com.draronor.hd.gardenphotoframes.vq2.datamodel.FrameModel
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import com.draronor.hd.gardenphotoframes.vq2.datamodel.JsonAssetLoader
import org.json.JSONException
import org.json.JSONObject

class WallpaperImageActivity : AppCompatActivity(), WallpaperAdapter.OnWallpaperClickListener{

    /**
     * Lazily created cache of views by id, with the same behaviour as in the sticker screen.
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

    private lateinit var wallpaperAdapter : WallpaperAdapter

    companion object{
        /**
         * Static list kept for the life of the process and shared by every instance. A parse with
         * a non-empty "Frames" array clears and refills it, while an empty array leaves the
         * earlier contents in place.
         */
        private var frames = ArrayList<FrameModel>()
        /**
         * Returns the live list itself, so callers see any later reload.
         */
        fun getFrames(): ArrayList<FrameModel> {
            return frames
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frames)
        setSupportActionBar(getCachedView(Resources.Ids.toolbar) as Toolbar?)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        (getCachedView(Resources.Ids.rv_more_frames) as RecyclerView).setLayoutManager(GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false))

        // Same preference file and key as the sticker screen, with the bundled JSON used when
        // nothing is cached. Parsing runs on the main thread before the banner request.
        val result = getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE).getString("app_data", JsonAssetLoader.loadDataJson(this))
        loadFrames(result)

        val globalClass = applicationContext as GlobalClass
        globalClass.logEvent("gpf_WallpaperImageActivity")

        //Load Ads
        if (NetworkUtil.isNetworkConnected(this)) {
            if (globalClass.bannerAdProvider == 1) {
                globalClass.showAdmobBanner(AdSize.SMART_BANNER, getCachedView(Resources.Ids.banner_ad_container) as RelativeLayout)
            } else if (globalClass.bannerAdProvider == 2) {
                globalClass.showFbBanner(getCachedView(Resources.Ids.banner_ad_container) as RelativeLayout)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, replacing whatever listener the shared interstitial held, so ad
        // events route to this screen while it is in front.
        setupInterstitialAd()
    }


    private fun loadFrames(result : String?) {
        try {
            // "data" holds a JSON string, so it is parsed a second time.
            val dataObject = JSONObject(result).getString("data")
            val jsonObject = JSONObject(dataObject)

            val url = jsonObject.getJSONObject("url")
            val framePath = url.getString("frame2_path")
            // Thumbnails come from a fixed "300x300/" folder under the resize path: "r/" becomes
            // "r/300x300/".
            val thumbnailPath = url.getString("frame_resize_path") + "300x300" + "/"

            val array = jsonObject.getJSONArray("Frames")
            if (array.length() > 0) {
                frames.clear()

                // frame4 entries first, then frame3, then frame2
                for (i in 0 until array.length()) {
                    // Three passes over the same array, so an entry with all three names set
                    // appears three times with the same id. An empty name is skipped, but a
                    // missing key throws JSONException and ends loading partway.
                    val innerObject = array.getJSONObject(i)
                    val frameName = innerObject.getString("frame4")
                    if (frameName != "") {
                        val frameId = innerObject.getInt("id")
                        frames.add(FrameModel(frameId, framePath, thumbnailPath, frameName))
                    }
                }
                for (i in 0 until array.length()) {
                    val innerObject = array.getJSONObject(i)
                    val frameName = innerObject.getString("frame3")
                    if (frameName != "") {
                        val frameId = innerObject.getInt("id")
                        frames.add(FrameModel(frameId, framePath, thumbnailPath, frameName))
                    }
                }
                for (i in 0 until array.length()) {
                    val innerObject = array.getJSONObject(i)
                    val frameName = innerObject.getString("frame2")
                    if (frameName != "") {
                        val frameId = innerObject.getInt("id")
                        frames.add(FrameModel(frameId, framePath, thumbnailPath, frameName))
                    }
                }


            }

        } catch (e: JSONException) {
            val globalClass = applicationContext as GlobalClass
            // Logs the whole JSON text together with the error message.
            globalClass.logEvent("gpf_WallpaperImageActivity-" + result + "-" + e.message)
        }

        (getCachedView(Resources.Ids.progressBar) as ProgressBar).setVisibility(View.GONE)
        // Runs after the try/catch, so after a failure partway the grid still shows whatever the
        // list already holds.
        if (!frames.isEmpty()) {
            wallpaperAdapter = WallpaperAdapter(applicationContext, frames)
            wallpaperAdapter.setOnWallpaperClickListener(this)
            (getCachedView(Resources.Ids.rv_more_frames) as RecyclerView).setAdapter(wallpaperAdapter)
        } else
            (getCachedView(Resources.Ids.txtnoimage) as TextView).setVisibility(View.VISIBLE)

    }

    private fun setupInterstitialAd(){
        val globalClass = applicationContext as GlobalClass
        // adNetwork selects which shared interstitial gets a listener: 1 for AdMob, 2 for
        // Facebook. Any other value, or a null ad object, attaches nothing.
        if(globalClass.adNetwork == 1 && globalClass.admobInterstitial != null){
            globalClass.admobInterstitial!!.setAdListener(object : AdListener(){
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    globalClass.logEvent("gpf_adMobInterstitialAd-onAdFailedToLoad- " + errorCode)
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    globalClass.logEvent("gpf_adMobInterstitialAd-onAdClosed")
                    // A new ad is requested before the preview opens, so a later click can find
                    // one loaded.
                    globalClass.loadAdmobInterstitial()
                    openPreview()
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    globalClass.logEvent("gpf_adMobInterstitialAd-onAdImpression")
                }

                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                    globalClass.logEvent("gpf_adMobInterstitialAd-onAdLeftApplication")
                }

                override fun onAdClicked() {
                    super.onAdClicked()
                    globalClass.logEvent("gpf_adMobInterstitialAd-onAdClicked")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    globalClass.logEvent("gpf_adMobInterstitialAd-onAdOpened")
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    globalClass.logEvent("gpf_adMobInterstitialAd-onAdLoaded")
                }
            })
        } else if(globalClass.adNetwork == 2 && globalClass.fbInterstitial != null){
            globalClass.fbInterstitial!!.setAdListener(object : InterstitialAdListener{
                override fun onError(ad: Ad?, adError: AdError?) {
                    globalClass.logEvent("gpf_fbInterstitialAd-onError- " + adError!!.errorMessage)
                }

                override fun onAdLoaded(ad: Ad) {
                    globalClass.logEvent("gpf_fbInterstitialAd-onAdLoaded")

                }

                override fun onAdClicked(ad: Ad) {
                    globalClass.logEvent("gpf_fbInterstitialAd-onAdClicked")

                }

                override fun onLoggingImpression(ad: Ad) {
                    globalClass.logEvent("gpf_fbInterstitialAd-onLoggingImpression")
                }

                override fun onInterstitialDisplayed(ad: Ad) {
                    globalClass.logEvent("gpf_fbInterstitialAd-onInterstitialDisplayed")
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    globalClass.logEvent("gpf_fbInterstitialAd-onInterstitialDismissed")
                    globalClass.showFbInterstitial()
                    // Dismissal leads to the preview, matching onAdClosed on the AdMob side.
                    openPreview()
                }

            })
        }
    }

    /**
     * Returns true only when an ad was actually shown, leaving the preview to the listener's close
     * callback. If the ad is not loaded yet, it starts a load and returns false so the caller
     * opens the preview at once. All of this is gated by globalClass.shouldShowAd.
     */
    private fun tryShowInterstitial(): Boolean {
        val globalClass = applicationContext as GlobalClass

        if(globalClass.adNetwork == 1 && globalClass.shouldShowAd() && globalClass.admobInterstitial!=null){
            if(globalClass.admobInterstitial!!.isLoaded()){
                globalClass.admobInterstitial!!.show()
                return true
            } else{
                globalClass.loadAdmobInterstitial()
            }
        } else if (globalClass.adNetwork == 2 && globalClass.shouldShowAd() && globalClass.fbInterstitial!=null){
            if (globalClass.fbInterstitial!!.isAdLoaded) {
                // A loaded but invalidated ad is not shown and no new load is started here; the
                // caller opens the preview directly.
                if (globalClass.fbInterstitial!!.isAdInvalidated)
                    return false
                globalClass.fbInterstitial!!.show()
                return true

            } else {
                globalClass.showFbInterstitial()
            }
        }
        return false
    }

    override fun onWallpaperClick(pos: Int) {
        val globalClass = applicationContext as GlobalClass
        globalClass.logEvent("gpf_WallpaperImage_click")
        // Set before any ad, so the preview reads the right page whether it opens now or after the
        // ad closes.
        WallpaperPreviewActivity.setPageIndex(pos)
        if(tryShowInterstitial())
            return
        else
            openPreview()
    }

    /**
     * Passes no extras, since the preview takes its page from setPageIndex. It is public so the ad
     * listeners above can call it.
     */
    fun openPreview(){
        val openThis = Intent(this, WallpaperPreviewActivity::class.java)
        startActivity(openThis)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow closes this screen.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


}
