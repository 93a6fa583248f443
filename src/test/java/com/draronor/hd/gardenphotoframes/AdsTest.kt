/*
 * Checks on Robolectric when interstitials are due, and that a tap held back for an interstitial
 * runs once the ad closes, for either network. It also checks how banner and native ads follow the
 * frequency settings and the network state. The tests switch ad fill on, so the After method turns
 * it off for later tests.
 */
package com.draronor.hd.gardenphotoframes

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.draronor.hd.gardenphotoframes.TestSupport.context
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.vq2.activities.PreviewActivity
import com.draronor.hd.gardenphotoframes.vq2.activities.WallpaperImageActivity
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsTest : DeviceTest() {

    /**
     * The test application is the GlobalClass that holds the ad frequencies.
     */
    private val app: GlobalClass
        get() = context as GlobalClass

    @After
    fun emptyTheAdServers() {
        com.google.android.gms.ads.InterstitialAd.fillForTest = false
        com.facebook.ads.InterstitialAd.fillForTest = false
    }

    @Test
    fun anInterstitialIsDueOnceEveryAdCountPlusOneCalls() {
        app.setFrequencies(2, 1, 1, 1)
        // With the first frequency at 2, calls three and six of six return true, i.e. every third
        // call.
        assertEquals(listOf(false, false, true, false, false, true), (0 until 6).map { app.shouldShowAd() })
    }

    /**
     * With an interstitial that loads, the wallpapers tap shows it first and runs once it is dismissed.
     */
    private fun tapIsReplayedAfterTheAd(network: String) {
        // Each pair edits the served backend data, here the ad count and the interstitial network.
        // An ad count of 0 makes an ad due on every call, so the first tap meets one.
        val home = TestSupport.homeOnline(TestSupport.backendData("ad_count=2" to "ad_count=0", "interstitial_ad_provider=1" to network)).get()
        // Clears what the home screen started while loading, so the next started activity is the
        // one the tap leads to.
        shadowOf(home).clearNextStartedActivities()
        home.findViewById<View>(R.id.img_Wallpaper).performClick()
        // Nothing starts yet, because the tap waits behind the ad.
        assertNull(shadowOf(home).peekNextStartedActivity())
        // Running the main looper lets the ad go through its callbacks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WallpaperImageActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun admobInterstitialReplaysTheTapWhenClosed() {
        com.google.android.gms.ads.InterstitialAd.fillForTest = true
        tapIsReplayedAfterTheAd("interstitial_ad_provider=1")
        assertTrue(FirebaseAnalytics.getInstance(context).events.contains("gpf_AdmobInterstitialAd_onAdClosed"))
    }

    @Test
    fun audienceNetworkInterstitialReplaysTheTapWhenDismissed() {
        com.facebook.ads.InterstitialAd.fillForTest = true
        tapIsReplayedAfterTheAd("interstitial_ad_provider=2")
        assertTrue(FirebaseAnalytics.getInstance(context).events.contains("gpf_FbInterstitial_onInterstitialDismissed"))
    }

    @Test
    fun bannersFollowTheSettingOnlineAndNativeFailureHidesTheSpinner() {
        val home = TestSupport.homeOnline().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, home.findViewById<View>(R.id.loadProgressBar).visibility)
        assertTrue(FirebaseAnalytics.getInstance(context).events.contains("gpf_AdmobNative_Failed"))

        val file = Intent().putExtra("file", EditorTest.photo(0).path)
        // Each call builds a new preview, so its banner reflects the settings at that moment.
        fun banner(): View = Robolectric.buildActivity(PreviewActivity::class.java, file).setup().get()
            .findViewById<ViewGroup>(R.id.banner_ad_container).getChildAt(0)
        assertTrue(banner() is com.google.android.gms.ads.AdView)
        // A third frequency of 2 switches the banner to Audience Network.
        app.setFrequencies(2, 1, 2, 1)
        assertTrue(banner() is com.facebook.ads.AdView)
        TestSupport.offline()
        // When offline, the container gets no banner at all.
        assertNull(Robolectric.buildActivity(PreviewActivity::class.java, file).setup().get()
            .findViewById<ViewGroup>(R.id.banner_ad_container).getChildAt(0))
    }
}
