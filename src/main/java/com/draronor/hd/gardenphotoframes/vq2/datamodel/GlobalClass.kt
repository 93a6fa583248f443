/*
 * Holds process-wide ad and analytics state: onCreate reads AdMob and Audience Network unit IDs
 * from string resources, and initAdmob or initFacebook can later replace them. setFrequencies
 * chooses the interstitial network, where 1 drives the AdMob path and 2 the Audience Network path,
 * so it must run before the init methods, which check adNetwork only once. Banner and native
 * methods each create an ad view, start a load and put it into the caller's container, while their
 * listeners log and report Firebase events through logEvent. shouldShowAd gates calls by a
 * counter, and canShowInterstitial limits Audience Network interstitial loads to one per 31
 * seconds.
 */
package com.draronor.hd.gardenphotoframes.vq2.datamodel

import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.VideoOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.draronor.hd.gardenphotoframes.resources.R

import java.util.ArrayList

class GlobalClass : Application() {

    /**
     * Null until initAdmob creates it, and each initAdmob call replaces it with a fresh instance;
     * loadAdmobInterstitial does nothing while it is null.
     */
    var admobInterstitial: com.google.android.gms.ads.InterstitialAd? = null
        private set
    /**
     * Created only by createFbInterstitial when adNetwork is 2; showFbInterstitial dereferences it
     * with !!, so it must be set before that method is called.
     */
    var fbInterstitial: InterstitialAd? = null
        private set
    var items: ArrayList<AppItem> = ArrayList()
    var names: ArrayList<String> = ArrayList()
    /**
     * Fetched from MobileAds in initAdmob; loadAdmobRewarded skips the request while this is null.
     */
    var rewardedAd: com.google.android.gms.ads.reward.RewardedVideoAd? = null
        private set
    /**
     * Calls to shouldShowAd since it last returned true.
     */
    private var adCounter: Int = 0
    /**
     * Only feeds the log line in showFbInterstitial; it counts load requests, not shown ads.
     */
    private var fbInterstitialCount: Int = 0

    private var analytics: FirebaseAnalytics? = null
    /**
     * Defaults to 1, so without setFrequencies the AdMob interstitial is the one initAdmob
     * preloads.
     */
    var adNetwork: Int = 1
        private set
    /**
     * With the default of 2, shouldShowAd returns true on every third call.
     */
    private var adInterval: Int = 2
    /**
     * Starts at 1 so the logged value is the ordinal of the current request before it is
     * incremented.
     */
    private var admobLoadCount: Int = 1
    /**
     * Set by setFrequencies; nothing in this class reads the two provider values.
     */
    var bannerAdProvider: Int = 1
        private set
    var nativeAdProvider: Int = 1
        private set

    /**
     * Empty until onCreate fills them from resources; initAdmob and initFacebook may overwrite
     * them, and the show methods read whatever is current at call time.
     */
    private var admobBannerId: String = ""
    private var admobNativeId: String = ""
    private var admobInterstitialId: String = ""
    private var admobRewardedId: String = ""

    private var fbBannerId: String = ""
    private var fbNativeId: String = ""
    private var fbInterstitialId: String = ""

    /**
     * Public and mutable; showFbInterstitial clears it on each load request, and a delayed task
     * sets it back after 31 seconds.
     */
    var canShowInterstitial: Boolean = true

    override fun onCreate() {
        super.onCreate()
        // The unit IDs are read before analytics and the Audience Network SDK start, so any show
        // method called after onCreate has resource IDs even if the init methods never run.
        admobBannerId = applicationContext.getString(R.string.admob_banner_id)
        admobNativeId = applicationContext.getString(R.string.admob_native_advc_id)
        admobInterstitialId = applicationContext.getString(R.string.admob_interstitial_id)
        admobRewardedId = applicationContext.getString(R.string.admob_rewarded_video_id)

        fbBannerId = applicationContext.getString(R.string.fb_banner_id)
        fbNativeId = applicationContext.getString(R.string.fb_native_id)
        fbInterstitialId = applicationContext.getString(R.string.fb_interstitial_id)

        // logEvent dereferences analytics with !!, so events can only be logged once this line has
        // run.
        analytics = FirebaseAnalytics.getInstance(this@GlobalClass)
        // Starts the Audience Network SDK once per process, ahead of any Facebook ad object this
        // class creates.
        AudienceNetworkAds.initialize(this@GlobalClass)

    }

    /**
     * Writes the event name to Logcat at error level and sends it to Firebase Analytics with an
     * empty parameter bundle.
     */
    fun logEvent(value: String) {
        val bundle = Bundle()
        Log.e("Firebase_Event", value)
        analytics!!.logEvent(value, bundle)
    }

    /**
     * Must be called before initAdmob and initFacebook, since they read adNetwork only when
     * called; a later change of adNetwork neither starts nor drops a preload.
     */
    fun setFrequencies(
        adInterval: Int, adNetwork: Int, bannerAdProvider: Int,
        nativeAdProvider: Int
    ) {
        this.adInterval = adInterval
        this.adNetwork = adNetwork
        this.bannerAdProvider = bannerAdProvider
        this.nativeAdProvider = nativeAdProvider
    }


    /* AdMob */
    fun initAdmob(admob_banner_id: String,admob_native_advc_id : String,
                  admob_interstitial_id: String) {
        // Initialize AdMob
        this.admobBannerId = admob_banner_id
        this.admobNativeId = admob_native_advc_id
        this.admobInterstitialId=admob_interstitial_id

        admobInterstitial = com.google.android.gms.ads.InterstitialAd(applicationContext)
        admobInterstitial!!.setAdUnitId(admobInterstitialId)
        // Preloads only when AdMob is the chosen interstitial network at this moment.
        if (adNetwork == 1) loadAdmobInterstitial()

        /*Initialize AdMob Rewarded Video */
        rewardedAd = com.google.android.gms.ads.MobileAds.getRewardedVideoAdInstance(applicationContext)
        // The rewarded ad is loaded regardless of adNetwork, using the resource ID, because
        // initAdmob takes no rewarded ID.
        loadAdmobRewarded()

    }

    /**
     * The isLoading and isLoaded guards keep a second request from starting while one is pending
     * or while a loaded ad has not yet been consumed.
     */
    fun loadAdmobInterstitial() {
        if (admobInterstitial != null && !admobInterstitial!!.isLoading() && !admobInterstitial!!.isLoaded()) {
            admobInterstitial!!.loadAd(AdRequest.Builder().build())
            logEvent("gpf_gc_AdmobInterstitialAd_Requested")
            Log.e("Admob load count ", admobLoadCount.toString())
            admobLoadCount = admobLoadCount + 1

        }
    }

    fun loadAdmobRewarded() {
        if (rewardedAd != null) {
            rewardedAd!!.loadAd(admobRewardedId, AdRequest.Builder().build())
        }


    }

    /**
     * Builds a new banner on every call and appends it without clearing adContainer, so repeated
     * calls on one container add more banners.
     */
    fun showAdmobBanner(adSize: com.google.android.gms.ads.AdSize, adContainer: ViewGroup) {

        val adView = com.google.android.gms.ads.AdView(applicationContext)
        adView.setAdSize(adSize)
        adView.setAdUnitId(admobBannerId)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        adView.setAdListener(object : com.google.android.gms.ads.AdListener() {
            override fun onAdClicked() {
                Log.e("AdMobBanner", "onAdClicked")
                logEvent("gpf_AdMobBanner_onAdClicked")
            }

            override fun onAdLoaded() {
                Log.e("AdMobBanner", "onAdLoaded")
                logEvent("gpf_AdMobBanner_onAdLoaded")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.e("AdMobBanner", "onAdFailedToLoad $errorCode")
                logEvent("gpf_AdMobBanner_onAdFailedToLoad")

            }

            override fun onAdOpened() {
                Log.e("AdMobBanner", "Opened")
            }

            override fun onAdLeftApplication() {
                Log.e("AdMobBanner", "onAdLeftApplication")
            }

            override fun onAdClosed() {
                Log.e("AdMobBanner", "onAdClosed")
            }
        })


        adContainer.addView(adView)
    }

    /**
     * The progress view is hidden on both success and failure; the ad view replaces everything in
     * adContainer only once an ad arrives.
     */
    fun showAdmobNative(adContainer: ViewGroup, progress: ProgressBar?) {

        val builder = com.google.android.gms.ads.AdLoader.Builder(applicationContext, admobNativeId)
        builder.forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { unifiedNativeAd ->
            val adView = LayoutInflater.from(applicationContext)
                .inflate(R.layout.ad_admob_native, null) as UnifiedNativeAdView
            // The view was inflated without a parent, so addView gives it the container's default
            // layout params.
            populateNativeAd(unifiedNativeAd, adView)
            adContainer.removeAllViews()
            adContainer.addView(adView)
        })

        val adOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        builder.withNativeAdOptions(
            com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                .setVideoOptions(adOptions)
                .build()
        )

        val adLoader = builder.withAdListener(object : com.google.android.gms.ads.AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                progress?.visibility = View.GONE
                Log.e("AdmobNative", "Failed to load native ad $errorCode")
                logEvent("gpf_AdmobNative_Failed")
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                logEvent("gpf_AdmobNative_onAdLoaded")

                progress?.visibility = View.GONE
            }
        }).build()

        adLoader.loadAd(AdRequest.Builder().build())
        logEvent("gpf_AdmobNative_AdRequest")

    }

    /**
     * The asset views are registered first, and setNativeAd comes last so the SDK sees the
     * finished layout.
     */
    private fun populateNativeAd(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        // Set the media view.
        adView.setMediaView(adView.findViewById<MediaView>(R.id.ad_media))

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline))
        adView.setBodyView(adView.findViewById(R.id.ad_body))
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action))
        adView.setIconView(adView.findViewById(R.id.ad_app_icon))

        (adView.getHeadlineView() as TextView).text = nativeAd.headline
        // A missing body or call to action uses INVISIBLE and keeps its space in the layout, while
        // a missing icon below uses GONE and gives its space up.
        if (nativeAd.body == null) {
            adView.getBodyView().visibility = View.INVISIBLE
        } else {
            adView.getBodyView().visibility = View.VISIBLE
            (adView.getBodyView() as TextView).text = nativeAd.body
        }


        if (nativeAd.callToAction == null) {
            adView.getCallToActionView().visibility = View.INVISIBLE
        } else {
            adView.getCallToActionView().visibility = View.VISIBLE
            (adView.getCallToActionView() as TextView).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.getIconView().visibility = View.GONE
        } else {
            (adView.getIconView() as ImageView).setImageDrawable(
                nativeAd.icon!!
                    .drawable
            )
            adView.getIconView().visibility = View.VISIBLE
        }


        adView.setNativeAd(nativeAd)
    }

    fun initFacebook(fb_banner_id: String, fb_native_id: String, fb_interstitial_id: String) {
        this.fbBannerId = fb_banner_id
        this.fbNativeId = fb_native_id
        this.fbInterstitialId = fb_interstitial_id
        // The Audience Network interstitial is created, and requested at once, only when adNetwork
        // is 2 at the time of this call.
        if (adNetwork == 2) createFbInterstitial()
    }

    /**
     * Each call replaces any previous InterstitialAd; the load request goes through
     * showFbInterstitial so that it also starts the cooldown.
     */
    private fun createFbInterstitial() {
        fbInterstitial = InterstitialAd(applicationContext, fbInterstitialId)
        showFbInterstitial()
    }

    /**
     * Only requests a load; nothing here shows the ad. Example: a call at 0 s loads and clears
     * canShowInterstitial, a call at 10 s just logs, and after 31 s the delayed task allows
     * loading again.
     */
    fun showFbInterstitial() {

        if (canShowInterstitial) {
            fbInterstitialCount = fbInterstitialCount + 1
            Log.e("FbInterstitial", "Requested Count $fbInterstitialCount")
            fbInterstitial!!.loadAd()
            logEvent("gpf_FbInterstitial_Requested")
            canShowInterstitial = false
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    Log.e("FbInterstitial", "" + canShowInterstitial)
                    canShowInterstitial = true
                }
            }, 31000L)
        } else {
            Log.e("FbInterstitial", "less then 30 second")
        }

    }

    /**
     * Uses the fixed 50 dp banner height and, like the AdMob banner, appends to adContainer
     * without removing earlier children.
     */
    fun showFbBanner(adContainer: ViewGroup) {
        val adView: AdView = AdView(applicationContext, fbBannerId, AdSize.BANNER_HEIGHT_50)
        // Set an ad listener to the AdView object.
        val adListener: AdListener = object : AdListener {
            override fun onError(ad: Ad, adError: AdError) {
                Log.e("FbBanner Error ", adError.errorMessage)
                logEvent("gpf_FbBanner_Error")
            }

            override fun onAdLoaded(ad: Ad) {
                Log.e("FbBanner AdLoaded ", "OK")
                logEvent("gpf_FbBanner_AdLoaded")
            }

            override fun onAdClicked(ad: Ad) {

                Log.e("FbBanner AdClick ", "OK")
                logEvent("gpf_FbBanner_AdClick")
            }

            override fun onLoggingImpression(ad: Ad) {
                Log.e("Fb_Banner Impression", "OK")


            }
        }
        adView.setAdListener(adListener)

        // Request an ad
        adView.loadAd()
        adContainer.addView(adView)
    }

    fun showFbNative(adContainer: ViewGroup, progress: ProgressBar?) {
        // A fresh NativeAd per call; the listener's closure refers to this instance.
        val nativeAd = NativeAd(applicationContext, fbNativeId)
        nativeAd.setAdListener(object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {}
            override fun onError(ad: Ad, error: AdError) {
                Log.e("FbNative Error ", error.errorMessage)
                progress?.visibility = View.GONE
                logEvent("gpf_FbNative_Error")
            }

            override fun onAdClicked(ad: Ad) {
                Log.e("FbNative ", "AdClicked")
                logEvent("gpf_FbNative_AdClicked")
            }

            override fun onLoggingImpression(ad: Ad) {
                Log.e("FbNative ", "Impression")
            }

            override fun onAdLoaded(ad: Ad) {
                Log.e("FbNative ", "Loaded")
                logEvent("gpf_FbNative_Loaded")
                progress?.visibility = View.GONE
                // The progress view is already hidden by this point; the identity check ignores
                // callbacks for any ad other than the one this call created.
                if (nativeAd !== ad) return

                // Passing adContainer with attachToRoot false gives the view layout params of the
                // container's type without adding it twice.
                val adView = LayoutInflater.from(applicationContext)
                    .inflate(R.layout.ad_fb_native,adContainer, false)
                adContainer.removeAllViews()
                adContainer.addView(adView)

                val nativeAdLayout = adView.findViewById<NativeAdLayout>(R.id.native_ad_container)
                val adChoicesContainer = adView.findViewById<ViewGroup>(R.id.ad_choices_container)
                // The AdChoices slot is optional in the layout; if its ID is absent, the options
                // view is simply not added.
                if (adChoicesContainer != null) {
                    val adOptionsView =
                        AdOptionsView(applicationContext, nativeAd, nativeAdLayout)
                    adChoicesContainer.removeAllViews()
                    adChoicesContainer.addView(adOptionsView, 0)
                }

                val nativeAdIcon = adView.findViewById<com.facebook.ads.MediaView>(R.id.native_ad_icon)
                val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
                val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
                val sponsoredLabel =
                    adView.findViewById<TextView>(R.id.native_ad_sponsored_label)

                val nativeAdSocialContext =
                    adView.findViewById<TextView>(R.id.native_ad_social_context)
                val nativeAdCallToAction =
                    adView.findViewById<Button>(R.id.native_ad_call_to_action)
                val nativeAdMedia = adView.findViewById<com.facebook.ads.MediaView>(R.id.native_ad_media)

                nativeAdSocialContext.text = nativeAd.adSocialContext
                nativeAdCallToAction.text = nativeAd.adCallToAction
                nativeAdCallToAction.visibility =
                    if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
                nativeAdTitle.text = nativeAd.advertiserName
                nativeAdBody.text = nativeAd.adBodyText
                sponsoredLabel.setText(R.string.sponsored)

                // Only the icon, media and call-to-action views are registered as clickable;
                // title, body and social context stay passive.
                val clickableViews =
                    ArrayList<View>()
                clickableViews.add(nativeAdIcon)
                clickableViews.add(nativeAdMedia)
                clickableViews.add(nativeAdCallToAction)
                // Registers adContainer as the tracked ad view, along with the media and icon
                // views the SDK fills in.
                nativeAd.registerViewForInteraction(
                    adContainer,
                    nativeAdMedia, nativeAdIcon,  clickableViews
                )
                // Tagging each asset view tells the SDK which component it shows.
                NativeAdBase.NativeComponentTag.tagView(
                    nativeAdIcon,
                    NativeAdBase.NativeComponentTag.AD_ICON
                )
                NativeAdBase.NativeComponentTag.tagView(
                    nativeAdTitle,
                    NativeAdBase.NativeComponentTag.AD_TITLE
                )
                NativeAdBase.NativeComponentTag.tagView(
                    nativeAdBody,
                    NativeAdBase.NativeComponentTag.AD_BODY
                )
                NativeAdBase.NativeComponentTag.tagView(
                    nativeAdSocialContext,
                    NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT
                )
                NativeAdBase.NativeComponentTag.tagView(
                    nativeAdCallToAction,
                    NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION
                )
            }


        })
        nativeAd.loadAd()
        logEvent("gpf_FbNative_Request")
    }

    /**
     * Example with adInterval 2: calls one and two return false and raise adCounter to 1 and 2,
     * and call three returns true and resets it to 0, giving one true per adInterval + 1 calls.
     * With adInterval 0 or less, every call returns true.
     */
    fun shouldShowAd(): Boolean {
        if (adCounter >= adInterval) {
            adCounter = 0
            return true
        }
        adCounter += 1
        return false
    }
}
