/*
 * Home screen that sends every user choice through one dispatcher, handleMenuAction. Choices come
 * from the four image buttons, the drawer items and the options menu, and lead to the camera,
 * gallery, album, wallpaper, store, share or exit. Album and wallpaper choices are first passed
 * through showAdIfLoaded. When an app-wide interstitial is shown, the action waits, and the close
 * callback attached in setupInterstitialAd replays it from clickId. A photo from the camera or
 * gallery goes through onActivityResult to the cropper, then to a temp file, then to
 * EditorPhotoFrameActivity. clickId, GlobalClass.items and GlobalClass.names are saved on
 * recreation and restored in onCreate, and a launch counter in shared preferences decides between
 * the rate dialog and the version check.
 */
package com.draronor.hd.gardenphotoframes.vq2.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.material.navigation.NavigationView
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.adapter.ImagePagerAdapter
import com.draronor.hd.gardenphotoframes.adapter.MoreAppsAdapter
import com.draronor.hd.gardenphotoframes.vq2.custom.PhotoPickerHelper
import com.draronor.hd.gardenphotoframes.vq2.custom.SpacingItemDecoration
import com.draronor.hd.gardenphotoframes.vq2.datamodel.AppConfig
import com.draronor.hd.gardenphotoframes.vq2.datamodel.AppItem
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import com.draronor.hd.gardenphotoframes.vq2.imaging.DimenUtils
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageHelper
import com.theartofdev.edmodo.cropper.CropImage

class MainActivity : AppCompatActivity(), View.OnClickListener,
    NavigationView.OnNavigationItemSelectedListener, MoreAppsAdapter.OnMoreAppClickListener {

    /**
     * Assigned in onCreate and read with !! by the "more" handlers, so those handlers depend on
     * onCreate having run first.
     */
    private var preferences: SharedPreferences? = null
    /**
     * One indicator dot per slider page, built by createPageIndicators. It is only assigned when
     * GlobalClass.names is non-empty.
     */
    private var pointViews: ArrayList<ImageView>? = null
    /**
     * View or menu id of the last tap. The interstitial close callbacks and the permission results
     * replay it through handleMenuAction, and it survives recreation under "click_id".
     */
    private var clickId: Int = 0
    /**
     * Holds this activity. It launches the camera, gallery and permission requests, and
     * onActivityResult reads the camera shot's URI back from it.
     */
    private val imageHelper = PhotoPickerHelper(this)
    /**
     * Bundle keys for GlobalClass.items and GlobalClass.names. onSaveInstanceState and onCreate
     * must use the same keys.
     */
    private val relAppKey = "relApp"
    private val sliderKey = "slider"
    private val fbLogTag = "FbInterstitial"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        System.gc()
        setContentView(R.layout.activity_main)
        // for toolbar title
        setSupportActionBar(findViewById(R.id.toolbar))

        // Ties the drawer to the toolbar's home icon. syncState after addDrawerListener sets the
        // icon to match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar),
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )

        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()

        // The same "QuickFrameShared" file is opened again further down for the launch counter, so
        // both handles see the same values.
        preferences = getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE)


        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) { }
            // Every dot is reset, then the one at position is highlighted. ViewPager reports the
            // leftmost visible page here, so while dragging from page 2 toward 3 dot 2 stays lit
            // until page 3 settles. This handler indexes pointViews directly.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                for (j in pointViews!!.indices) {
                    pointViews!![j].setImageResource(R.drawable.pager_point)
                }
                pointViews!![position].setImageResource(R.drawable.pager_point_select)

            }
        })

        savedInstanceState?.let {
            clickId = it.getInt("click_id")
        }


        // The cast requires the application object to be a GlobalClass. Its items and names lists
        // decide below which sections appear.
        val globalClass = applicationContext as GlobalClass

        // After recreation, the Application's lists are refilled from the bundle. The !! requires
        // both keys to be present, and onSaveInstanceState writes both of them every time.
        savedInstanceState?.let {
            val items = savedInstanceState.getParcelableArrayList<AppItem>(
                relAppKey)!!
            globalClass.items = items

            val names = savedInstanceState.getStringArrayList(sliderKey)!!
            globalClass.names = names

            clickId = it.getInt("click_id")
        }


        // The horizontal more-apps strip is built only when there are items. Otherwise its whole
        // container is hidden, so no empty list is left on screen.
        if (globalClass.items.isNotEmpty()) {
            val paddingDecoration =
                resources.getDimensionPixelSize(R.dimen._8sdp)
            val recyclerView = findViewById<RecyclerView>(R.id.rv_more_apps)
            recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    paddingDecoration, SpacingItemDecoration.getVerticalLayoutType()
                )
            )
            recyclerView.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
            recyclerView.setAdapter(
                MoreAppsAdapter(
                    this, globalClass.items, this
                )
            )
        } else {
            findViewById<View>(R.id.more_app_ly).setVisibility(View.GONE)
        }


        // The slider replaces the default image only when there are names. The number of dots is
        // taken from the adapter's count, so dots and pages stay equal.
        if (globalClass.names.isNotEmpty()) {
            findViewById<ImageView>(R.id.defaultImage).setVisibility(View.GONE)
            val imagePagerAdapter =
                ImagePagerAdapter(
                    applicationContext,
                    globalClass.names

                )
            findViewById<ViewPager>(R.id.viewPager).setAdapter(imagePagerAdapter)
            createPageIndicators(imagePagerAdapter.getCount())
        } else {
            findViewById<ImageView>(R.id.defaultImage)
                .setVisibility(View.VISIBLE)
        }

        findViewById<TextView>(R.id.more_text)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    globalClass.logEvent("gpf_MoreClick")
                    // The link comes from the "app_more_url" preference, with an empty default.
                    // openUrl logs and swallows any failure to start it.
                    openUrl(
                        preferences!!.getString("app_more_url", ""))
                }
            })

        val navigationView =
            findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        // All four buttons route to onClick, which records clickId before any ad check.
        findViewById<ImageView>(R.id.img_camera).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_gallery).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_album).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_Wallpaper).setOnClickListener(this)

        requestCameraStoragePermissions()

        globalClass.logEvent("gpf_MainActivity")

        // Every fourth launch asks for a rating; the other launches check for an update
        val sharedPreferences = getSharedPreferences(
            "QuickFrameShared",
            Context.MODE_PRIVATE
        )
        // Trace of the counter, which starts from a default of 1. Launch one reads 1 and stores 2,
        // launch two stores 3, launch three stores 4. Launch four reads 4, resets the counter to 1
        // and shows the rate dialog. Rating launches skip the version check.
        if (sharedPreferences.getInt("rate", 1) % 4 == 0) {
            Log.e("Rate", "true")
            sharedPreferences.edit().putInt("rate", 1).apply()
            showRateDialog()
        } else {
            Log.e("Rate", "false")
            sharedPreferences.edit().putInt("rate", sharedPreferences.getInt("rate", 1) + 1).apply()
            checkAppVersion(this, sharedPreferences.getString("app_version", ""))
        }

        // A nativeAdProvider of 1 or 2 picks the network for the native ad at the top of the
        // screen. Any other value shows no native ad.
        if (globalClass.nativeAdProvider == 1) {
            val adContainer = findViewById<LinearLayout>(R.id.native_ad_container)
            globalClass.showAdmobNative(adContainer, findViewById(R.id.loadProgressBar))
        } else if (globalClass.nativeAdProvider == 2) {
            val adContainer = findViewById<LinearLayout>(R.id.native_ad_container)
            globalClass.showFbNative(adContainer, findViewById(R.id.loadProgressBar))
        }
    }

    /**
     * The interstitials live in GlobalClass, so each return to this screen reattaches listeners
     * that point at this instance and its clickId.
     */
    override fun onResume() {
        super.onResume()
        setupInterstitialAd()

    }

    /**
     * The app-level interstitials outlive this screen, so they drop its listeners when it goes.
     */
    override fun onDestroy() {
        // The AdMob ad gets an empty listener and the Facebook ad gets null. After that, a close
        // no longer calls handleMenuAction on a destroyed screen.
        val globalClass = applicationContext as GlobalClass
        globalClass.admobInterstitial?.setAdListener(object : AdListener() {})
        globalClass.fbInterstitial?.setAdListener(null)
        super.onDestroy()
    }

    /**
     * Only the network chosen by adNetwork gets a listener, and only if its interstitial exists.
     * On close or dismiss, the stored tap is carried out, which is how an album or wallpaper
     * choice proceeds after an ad.
     */
    private fun setupInterstitialAd() {
        val globalClass = applicationContext as GlobalClass
        if (globalClass.adNetwork == 1 &&
            globalClass.admobInterstitial != null
        ) {
            globalClass.admobInterstitial!!
                .setAdListener(object : AdListener() {
                    override fun onAdClosed() {
                        handleMenuAction(clickId)
                        Log.e("AdmobInterstitialAd", "onAdClosed")
                        globalClass.logEvent("gpf_AdmobInterstitialAd_onAdClosed")
                        // Starts loading the next ad after one closes, so a later showAdIfLoaded
                        // can find a loaded ad.
                        globalClass.loadAdmobInterstitial()
                        super.onAdClosed()
                    }

                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        globalClass.logEvent("gpf_AdmobInterstitialAd_onAdFailedToLoad")
                    }

                    override fun onAdOpened() {
                        super.onAdOpened()
                        Log.e("AdmobInterstitialAd", "onAdOpened")
                        globalClass.logEvent("gpf_AdmobInterstitialAd_onAdOpened")
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        Log.e("AdmobInterstitialAd", "onAdLoaded")
                        globalClass.logEvent("gpf_AdmobInterstitialAd_onAdLoaded")
                    }

                    override fun onAdLeftApplication() {
                        super.onAdLeftApplication()
                        Log.e("AdmobInterstitialAd", "onAdLeftApplication")
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        Log.e("AdmobInterstitialAd", "onAdClicked")
                        globalClass.logEvent("gpf_AdmobInterstitialAd_onAdClicked")
                    }

                    override fun onAdImpression() {
                        super.onAdImpression()
                        Log.e("AdmobInterstitialAd", "onAdImpression")
                        globalClass.logEvent("gpf_AdmobInterstitialAd_onAdImpression")
                    }
                })
        } else if (globalClass.adNetwork == 2 && globalClass.fbInterstitial != null
        ) {
            globalClass.fbInterstitial!!
                .setAdListener(object : InterstitialAdListener {
                override fun onError(ad: Ad?, adError: AdError?) {
                    Log.e(
                        fbLogTag, "Interstitial ad failed to load: " + adError!!.getErrorMessage()
                    )
                    globalClass.logEvent("gpf_FbInterstitial_onError")
                }

                override fun onAdLoaded(ad: Ad) {
                    Log.e(fbLogTag, "onAdLoaded")
                    globalClass.logEvent("gpf_FbInterstitial_onAdLoaded")
                }

                override fun onAdClicked(ad: Ad) {
                    Log.e(fbLogTag, "onAdClicked")
                    globalClass.logEvent("gpf_FbInterstitial_onAdClicked")
                }

                override fun onLoggingImpression(ad: Ad) {
                    Log.e(fbLogTag, "onLoggingImpression")
                    globalClass.logEvent("gpf_FbInterstitial_onLoggingImpression")
                }

                override fun onInterstitialDisplayed(ad: Ad) {
                    Log.e(fbLogTag, "onInterstitialDisplayed")
                    globalClass.logEvent("gpf_FbInterstitial_onInterstitialDisplayed")
                }

                override fun onInterstitialDismissed(ad: Ad) {
                    handleMenuAction(
                        clickId
                    )
                    Log.e(fbLogTag, "onInterstitialDismissed")
                    globalClass.logEvent("gpf_FbInterstitial_onInterstitialDismissed")
                    // After a Facebook dismissal, showFbInterstitial is called on GlobalClass, in
                    // the same place where the AdMob branch reloads its ad.
                    globalClass.showFbInterstitial()
                }
            })
        }
    }

    /**
     * "Rate Now" opens the store URL for this package. "Not now" just dismisses the dialog.
     */
    private fun showRateDialog() {
        val builder = AlertDialog.Builder(
            this, R.style.DialogStyle)
        builder.setTitle("Rate Our App")
        builder.setMessage("Now times for rate !!!!!" +
                    " Did you like this app, please give best rate on our app, if already rated us so please ignore this massage. Thank you!!!!!")
        builder.setPositiveButton("Rate Now",
                DialogInterface.OnClickListener { dialogInterface, _ ->
                    openUrl(
                        AppConfig.accessor.playStoreUrl + getPackageName())
                    dialogInterface.dismiss()
                })
        builder.setNegativeButton("Not now", DismissListener)
        val dialog = builder.create()
        dialog.show()
    }


    /**
     * Any difference between the stored "app_version" and the installed versionName shows the
     * update dialog, not only a newer stored value. For example, a stored "2.1" against an
     * installed "2.0" prompts the user.
     */
    private fun checkAppVersion(context: Context, update: String?) {
        val version = getVersionName(context)
        if (!TextUtils.equals(update, version)) {
            val link = AppConfig.accessor.playStoreUrl + getPackageName()
            showUpdateDialog(context, link)
        }
    }

    /**
     * Returns the installed versionName, or the initial empty value when the package lookup throws
     * NameNotFoundException.
     */
    private fun getVersionName(context: Context): String {
        var version = ""
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("Version Error ", e.message)
        }
        return version
    }

    private fun showUpdateDialog(context: Context, url: String) {
        val dialog =
            AlertDialog.Builder(context, R.style.DialogStyle)
                .setTitle("New version available").setMessage("Please, update app to new version to continue reposting.")
                .setPositiveButton("Update",
                    DialogInterface.OnClickListener { _, _ ->
                        openUrl(
                            url)
                    }).setNegativeButton("No, thanks", NoThanksListener)
                .create()
        dialog.setCancelable(true)
        // Showing is skipped when the activity is finishing, because its window may already be
        // going away.
        if (!isFinishing) {
            dialog.show()
        }
    }

    /**
     * Writes exactly the three values that onCreate reads back. Both list keys must always be
     * present because onCreate reads them with !!.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val globalClass = applicationContext as GlobalClass
        outState.putParcelableArrayList(relAppKey, globalClass.items)
        outState.putStringArrayList(sliderKey, globalClass.names)
        outState.putInt("click_id", clickId)

        Log.e("Rel App", "" + globalClass.items)
        Log.e("Slider", "" + globalClass.names)
        Log.e("ClickId", "" + clickId)

        super.onSaveInstanceState(outState)
    }

    /**
     * Clears the container and rebuilds the dots, so calling it again never doubles them. Each dot
     * is 8sdp wide and 4sdp high after DimenUtils.toPixels, and dot 0 starts selected. A count of
     * 0 leaves an empty row.
     */
    private fun createPageIndicators(count: Int) {
        findViewById<LinearLayout>(R.id.layout_point)
            .removeAllViews()
        pointViews = ArrayList<ImageView>()
        val pixels = DimenUtils.toPixels(
            this,
            resources.getDimension(R.dimen._8sdp)
        )
        val pixels2 = DimenUtils.toPixels(
            this,
            resources.getDimension(R.dimen._4sdp)
        )

        for (j in 0 until count) {
            val imageView = ImageView(this)
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            val layoutParams = LinearLayout.LayoutParams(pixels, pixels2)
            if (j == 0) {
                imageView.setImageResource(R.drawable.pager_point_select)
            } else {
                imageView.setImageResource(R.drawable.pager_point)
            }
            findViewById<LinearLayout>(R.id.layout_point)
                .addView(imageView, layoutParams)
            pointViews!!.add(imageView)
        }
    }

    /**
     * Returns true only when an ad was actually shown; the caller then stops and lets the close
     * callback run the action. Otherwise it returns false and the caller acts at once. An AdMob ad
     * that is not loaded starts a load, and an unloaded Facebook ad triggers showFbInterstitial. A
     * loaded but invalidated Facebook ad returns false without reloading.
     */
    private fun showAdIfLoaded(): Boolean {
        val globalClass = applicationContext as GlobalClass
        // shouldShowAd is checked before the ad's load state, so when it says no, this returns
        // false without touching either ad.
        if (globalClass.adNetwork == 1 && globalClass.shouldShowAd()
            && globalClass.admobInterstitial != null
        ) {
            if (globalClass.admobInterstitial
                    !!.isLoaded()
            ) {
                globalClass.admobInterstitial!!
                    .show()
                return true
            }

            globalClass.loadAdmobInterstitial()
        } else if (globalClass.adNetwork == 2 && globalClass.shouldShowAd() && globalClass.fbInterstitial != null) {
            if (globalClass.fbInterstitial
                    !!.isAdLoaded()
            ) {
                if (globalClass.fbInterstitial!!.isAdInvalidated()) {
                    return false
                }
                globalClass.fbInterstitial!!.show()
                return true
            }

            globalClass.showFbInterstitial()

        }
        return false
    }

    private fun requestCameraStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is made only when at least one of the two permissions is missing, and it
            // asks for both together.
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    111
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only grantResults[0] is checked. On a grant, the stored tap is replayed so the user does
        // not need to tap again; on a denial, a dialog names the missing permission.
        if (requestCode == 102) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("Storage Permission", "Granted")
                handleMenuAction(clickId)
            } else {
                Log.e("Storage Permission", "not Granted")
                showPermissionDeniedDialog("storage")
            }
        }
        if (requestCode == 101) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("Camera Permission", "Granted")
                handleMenuAction(clickId)
            } else {
                Log.e("Camera Permission", "not Granted")
                showPermissionDeniedDialog("camera")
            }
        }
    }

    /**
     * Code 104 is a gallery pick and 103 a camera shot; both go to cropping. The cropper's result
     * is copied to a temp file and its path opens the editor. Code 222 is a
     * return from app settings, after which permissions are asked again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                // A gallery result that arrives without an intent is ignored.
                CropImage.activity(intent.data)
                    .start(this)
            }
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            CropImage.activity(
                    imageHelper.getPhotoUri()
                ).start(this)
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                val result = CropImage.getActivityResult(intent)
                // When the copy returns null, the editor is not opened and the user stays on this
                // screen.
                val file = ImageHelper().copyUriToTempFile(this, result.uri)
                if (file != null) {
                    startActivity(
                        Intent(
                            this,
                            EditorPhotoFrameActivity::class.java
                        ).putExtra("file", file.toString())
                    )
                }
            }
        } else if (requestCode == 222) {
            requestCameraStoragePermissions()
        }
    }

    /**
     * Opens the store page of the tapped app's package.
     */
    override fun onMoreAppClick(appItem: AppItem) {
        Log.e("More App Click", appItem.packageName)
        val globalClass = applicationContext as GlobalClass
        globalClass.logEvent("gpf_MoreAppsClick")
        openUrl(AppConfig.accessor.playStoreUrl + appItem.packageName)
    }

    /**
     * clickId is stored before the ad check so an ad's close callback can replay this tap. Only
     * wallpaper and album are gated; camera and gallery act immediately.
     */
    override fun onClick(view: View) {
        Log.e("Click Id", view.id.toString())
        clickId = view.id

        when(view.id) {
            R.id.img_Wallpaper,R.id.img_album -> {
                if (showAdIfLoaded()) {
                    return
                }
            }
        }

        handleMenuAction(view.id)
    }


    /**
     * Drawer ids and button ids share branches, so both kinds of input behave the same. Ids that
     * match no branch do nothing.
     */
    private fun handleMenuAction(itemId: Int) {
        val globalClass = applicationContext as GlobalClass
        when (itemId) {
            R.id.nav_camera,R.id.img_camera -> {
                Log.e("Click", "Camera")
                globalClass.logEvent("gpf_MainActivity_Camera")
                // When the camera permission is missing, the helper requests it and the action
                // stops here. The permission result later replays clickId.
                if (ActivityCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    imageHelper.requestCameraPermission()
                    return
                }
                imageHelper.openCamera()
            }
            R.id.nav_gallery,R.id.img_gallery -> {
                Log.e("Click", "Gallery")
                globalClass.logEvent("gpf_MainActivity_Gallery")
                // Storage is requested only when both READ and WRITE are missing. Either one being
                // granted lets the gallery open.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    imageHelper.requestStoragePermission()
                    return
                }
                imageHelper.openGallery()
            }
            R.id.nav_album,R.id.img_album -> {
                Log.e("Click", "My Album")
                globalClass.logEvent("gpf_MainActivity_Album")
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    imageHelper.requestStoragePermission()
                    return
                }
                startActivity(
                    Intent(
                        this,
                        AlbumActivity::class.java
                    )
                )
            }
            // Wallpaper needs no permission check here, and any ad gating has already happened in
            // onClick or onNavigationItemSelected.
            R.id.nav_wall,R.id.img_Wallpaper -> {
                startActivity(
                    Intent(
                        this,
                        WallpaperImageActivity::class.java
                    )
                )
            }

            R.id.nav_more -> {
                Log.e("Menu", "more")
                globalClass.logEvent("gpf_MainActivity_More")
                openUrl(
                    preferences!!.getString("app_more_url", ""))
            }
             R.id.nav_rate -> {
                 Log.e("Menu", "rate")
                 globalClass.logEvent("gpf_MainActivity_Rate")
                 openUrl(
                        AppConfig.accessor.playStoreUrl + getPackageName())
             }
            R.id.nav_share -> {
                Log.e("Menu", "share")
                globalClass.logEvent("gpf_MainActivity_Share")
                shareApp()
            }
            R.id.nav_exit -> {
                Log.e("Menu", "exit")
                globalClass.logEvent("gpf_MainActivity_Exit")
                showExitDialog()
            }
        }
    }


    /**
     * Any exception from startActivity, such as no app being able to handle the URI, is logged and
     * swallowed, so a bad or missing link only fails silently.
     */
    private fun openUrl(url: String?) {
        Log.e("URL", url)
        try {
            startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                )
        } catch (e: Exception) {
            Log.e("redirectStore", e.message)
        }
    }

    /**
     * Sends a plain-text store link through a chooser. The link is built from the package name, so
     * it follows this app's id.
     */
    private fun shareApp() {
        val message =
            "Hey! Download - " + getString(R.string.app_name) + " - app at \nhttps://play.google.com/store/apps/details?id=" + getPackageName()
        val intent = Intent()
        intent.setType("text/plain")
        intent.setAction(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, message)
        startActivity(Intent.createChooser(intent, "Share App To"))
    }

    /**
     * "yes" dismisses the dialog and finishes this activity. The native ad is loaded into the
     * inflated dialog view before showing, and all of it is skipped when the activity is already
     * finishing.
     */
    private fun showExitDialog() {
        val dialogExit = AlertDialog.Builder(
            this, R.style.DialogStyle).setTitle("Exit ?")
        dialogExit.setMessage("Are you sure you want to exit?")
        dialogExit.setPositiveButton("yes") { dialogInterface, _ ->
            dialogInterface?.dismiss()
            finish()
        }
        dialogExit.setNegativeButton("no",NullSafeDismissListener)
        val dialogView = layoutInflater.inflate(R.layout.dialog_exit, null)
        dialogExit.setView(dialogView)
        val dialog = dialogExit.create()
        dialog.setCancelable(true)
        val globalClass = applicationContext as GlobalClass
        if (!isFinishing) {
            if (globalClass.nativeAdProvider == 1) {
                val adContainer = dialogView.findViewById<ViewGroup>(R.id.native_ad_container)
                globalClass.showAdmobNative(
                    adContainer,
                    dialogView.findViewById(R.id.loadProgressBar)
                )
            } else if (globalClass.nativeAdProvider == 2) {
                val adContainer = dialogView.findViewById<ViewGroup>(R.id.native_ad_container)
                globalClass.showFbNative(
                    adContainer,
                    dialogView.findViewById(R.id.loadProgressBar)
                )
            }
            dialog.show()
        }
    }

    private fun showPermissionDeniedDialog(permissionName: String) {
        val dialogErro = AlertDialog.Builder(this)
        dialogErro.setTitle("Could not load photo")
        dialogErro.setCancelable(true)
        dialogErro.setMessage(
            resources.getString(R.string.app_name) + "  doesn't work without access of " + permissionName + " to your photos. Please turn it on in settings > App permission."
        )
        dialogErro.setPositiveButton("OK", OkDismissListener)
        // Opens the app's settings for a result under code 222. On return, onActivityResult asks
        // for the permissions again.
        dialogErro.setNegativeButton("Give Permission", object : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface, which: Int) {
                val packageName = getPackageName()
                startActivityForResult(imageHelper.buildAppSettingsIntent(packageName), 222)
                dialogInterface.dismiss()
            }
        })
        dialogErro.show()
    }

    /**
     * Back first closes an open drawer. Only a second back asks whether to exit.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(
                GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(
                GravityCompat.START)
        } else {
            showExitDialog()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Menu items go straight to handleMenuAction, without the ad gate and without updating
     * clickId.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        handleMenuAction(item.getItemId())
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sets clickId before the gate so an ad's close callback can replay the item. The drawer is
     * closed in either case, and album and wall are the only gated items.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        clickId = item.itemId
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        if ((item.itemId == R.id.nav_album || item.itemId == R.id.nav_wall) && showAdIfLoaded()
        ) {
            return true
        }

        handleMenuAction(clickId)
        return true
    }

}
