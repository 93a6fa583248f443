/*
 * Loads the app's configuration JSON at startup, copies it into GlobalClass and shared
 * preferences, then opens MainActivity. When online, loadData asks the primary server first. A
 * transport failure moves on to the secondary server. A null body, an unparsable reply or a
 * secondary failure falls back to the cached "app_data" string, or to the bundled asset JSON when
 * nothing is cached. When offline, the same cache/asset fallback runs after a one-second delay.
 * Any non-empty JSON ends in parseAndStore, which always launches MainActivity. An "error": true
 * reply or empty JSON leaves the user on the splash screen with the try-again button.
 */
package com.draronor.hd.gardenphotoframes.vq2.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.resources.Resources
import com.draronor.hd.gardenphotoframes.vq2.custom.NetworkUtil
import com.draronor.hd.gardenphotoframes.vq2.datamodel.ApiService
import com.draronor.hd.gardenphotoframes.vq2.datamodel.AppItem
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import com.draronor.hd.gardenphotoframes.vq2.datamodel.JsonAssetLoader
import com.draronor.hd.gardenphotoframes.vq2.datamodel.RetrofitProvider
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before the first loadData call; every later use dereferences it with
     * !!.
     */
    var prefs: SharedPreferences? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // "app_data" holds the last response whose "error" flag was false.
        prefs = getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE)
        loadData()
        (applicationContext as GlobalClass).logEvent("gpf_SplashActivity")
        // A retry runs the whole selection again, so it starts at the primary server whenever the
        // device is online.
        findViewById<Button>(Resources.Ids.btn_tryAgain).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                loadData()
            }
        })
    }

    private fun loadData() {

        if (NetworkUtil.isNetworkConnected(this)) {
            val mPackage = packageName
            Log.e("Package", mPackage)
            fetchDataPrimary()
        } else {
            // The default argument is evaluated eagerly, so the asset JSON is read on every call.
            // A cached server reply wins whenever one exists.
            val jsonStr = prefs!!.getString("app_data", JsonAssetLoader.loadDataJson(applicationContext))
            // This is reached only when nothing is cached and the asset loader yields null or
            // empty text.
            if (jsonStr.isNullOrEmpty()) {
                Toast.makeText(this, "No internet or Data not found, please try again...", Toast.LENGTH_LONG).show()
            } else {
                // The no-argument Handler posts to the looper of the current thread, here the main
                // thread. Parsing starts after 1000 ms.
                Handler().postDelayed({ parseAndStore(jsonStr) }, 1000)
            }
        }
    }

    private fun fetchDataPrimary() {
        // The bar is hidden only on the error paths. On success it stays visible until the
        // activity finishes.
        val loadProgressBar = findViewById<ProgressBar>(Resources.Ids.loadProgressBar)
        loadProgressBar.visibility = View.VISIBLE
        val gc = applicationContext as GlobalClass
        val apiService: ApiService = RetrofitProvider.getPrimaryService().create(ApiService::class.java)
        val packageName = this.packageName
        val packageKey = "API_KEY_PLACEHOLDER"
        // The key string and the package name are passed to fetchIndex. The body type is Any, so
        // Gson hands back generic maps and lists.
        val call: Call<Any> = apiService.fetchIndex(packageKey, packageName)

        call.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // A null body, for example from an unsuccessful HTTP status, skips the server data
                // and uses the cache or asset instead.
                if (response.body() != null) {
                    try {
                        val gson = Gson()
                        // The generic body is re-serialized to JSON text so org.json can read it
                        // and the exact text can be cached.
                        val json = gson.toJson(response.body())
                        val responseObject = JSONObject(json)
                        // A missing or non-boolean "error" key throws JSONException, which leads
                        // to the cache fallback below.
                        val errorOccurred = responseObject.getBoolean("error")
                        // A server-reported error does not fall back to cached data. The user has
                        // to press try again.
                        if (errorOccurred) {
                            val loadProgressBar = findViewById<ProgressBar>(Resources.Ids.loadProgressBar)
                            loadProgressBar.visibility = View.GONE
                            Log.e("onFailure", "true")
                            gc.logEvent("gpf_SplashActivity_Server-onFailure-1")
                            Toast.makeText(this@SplashActivity, "Data not found, please try again...", Toast.LENGTH_SHORT).show()
                        } else {
                            // The reply is cached before parsing, so a reply whose later fields
                            // fail to parse is still stored and reused offline.
                            prefs!!.edit().putString("app_data", json).apply()
                            parseAndStore(json)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        gc.logEvent("gpf_SplashActivity_JSONException-1")
                        parseAndStore(prefs!!.getString("app_data", JsonAssetLoader.loadDataJson(this@SplashActivity.applicationContext)))
                    }
                } else {
                    parseAndStore(prefs!!.getString("app_data", JsonAssetLoader.loadDataJson(this@SplashActivity.applicationContext)))
                }
            }

            // Only failures with no HTTP response reach the secondary server. HTTP errors arrive
            // in onResponse with a null body.
            override fun onFailure(call: Call<Any>, t: Throwable) {
                gc.logEvent("gpf_SplashActivity_API_2")
                fetchDataSecondary()
            }
        })
    }

    /**
     * Mirrors fetchDataPrimary against the secondary service, with its own event names. Its
     * failure path ends in the cache fallback, with no further retry.
     */
    private fun fetchDataSecondary() {
        val loadProgressBar = findViewById<ProgressBar>(Resources.Ids.loadProgressBar)
        loadProgressBar.visibility = View.VISIBLE
        val gc = applicationContext as GlobalClass
        val apiService: ApiService = RetrofitProvider.getSecondaryService().create(ApiService::class.java)
        val packageName = this.packageName
        val packageKey = "API_KEY_PLACEHOLDER"
        val call: Call<Any> = apiService.fetchIndex(packageKey, packageName)

        call.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                if (response.body() != null) {
                    try {
                        val gson = Gson()
                        val json = gson.toJson(response.body())
                        val responseObject = JSONObject(json)
                        val errorOccurred = responseObject.getBoolean("error")
                        if (errorOccurred) {
                            val loadProgressBar = findViewById<ProgressBar>(Resources.Ids.loadProgressBar)
                            loadProgressBar.visibility = View.GONE
                            Log.e("onFailure", "true")
                            gc.logEvent("gpf_SplashActivity_Server-onFailure-2")
                            Toast.makeText(this@SplashActivity, "Data not found, please try again...", Toast.LENGTH_SHORT).show()
                        } else {
                            prefs!!.edit().putString("app_data", json).apply()
                            parseAndStore(json)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        gc.logEvent("gpf_SplashActivity_JSONException-2")
                        parseAndStore(prefs!!.getString("app_data", JsonAssetLoader.loadDataJson(this@SplashActivity.applicationContext)))
                    }
                } else {
                    parseAndStore(prefs!!.getString("app_data", JsonAssetLoader.loadDataJson(this@SplashActivity.applicationContext)))
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                // This is the last fallback. If the cache and the asset are both empty,
                // parseAndStore shows the "not found" toast.
                parseAndStore(prefs!!.getString("app_data", JsonAssetLoader.loadDataJson(this@SplashActivity.applicationContext)))
            }
        })
    }

    /**
     * Parse the JSON string and store the data in the app's state.
     * If the JSON string is empty, show an error message and return.
     * If there is an error parsing the JSON, the error is logged.
     * Afterwards, start the MainActivity and finish this activity.
     * @param jsonStr The JSON string to parse.
     */
    private fun parseAndStore(jsonStr: String?) {
        // The empty case returns before navigation, so this is the only way parseAndStore stays on
        // the splash screen.
        if (jsonStr.isNullOrEmpty()) {
            val loadProgressBar = findViewById<ProgressBar>(Resources.Ids.loadProgressBar)
            loadProgressBar.visibility = View.GONE
            Toast.makeText(this, "Data not found, please try again...", Toast.LENGTH_SHORT).show()
            return
        }

        Log.e("Data ", jsonStr)
        val gc = applicationContext as GlobalClass
        try {
            val dataObject = JSONObject(jsonStr)

            // getString also returns a nested object's text, so "data" may be an object or an
            // encoded string. Each section below parses it again.
            val jsonData = dataObject.getString("data")
            val urlObject = JSONObject(jsonData).getJSONObject("url")
            val sliderImgPath = urlObject.getString("slider_img_path")

            //Slider array
            val sliderArray = JSONObject(jsonData).getJSONArray("Slider")
            // Cleared unconditionally, so an empty Slider array leaves names empty.
            gc.names.clear()
            if (sliderArray.length() > 0) {
                for (i in 0 until sliderArray.length()) {
                    //get json object and its fields values
                    val sliderObject = sliderArray.getJSONObject(i)
                    // Each entry is the shared path prefix joined to the item's name, for example
                    // "slider/" + "a.jpg" gives "slider/a.jpg".
                    gc.names.add(sliderImgPath + sliderObject.getString("slider"))
                }
                Log.e("Slider Array", "" + gc.names)
            }


            //Related Apps array
            val appLogoUrl = JSONObject(jsonData).getJSONObject("url").getString("related_app_path")
            val appsArray = JSONObject(jsonData).getJSONArray("RelatedApp")
            // Unlike names, items is cleared only when the new array is non-empty, so an empty
            // RelatedApp array keeps the previous list.
            if (appsArray.length() > 0) {
                //Clear the items if not clear will duplicate every time on refresh...
                gc.items.clear()
                for (i in 0 until appsArray.length()) {
                    //get json object and its fields values
                    val appObject = appsArray.getJSONObject(i)
                    // Each AppItem takes the name, the related_app_path prefix joined to the logo
                    // file, and the store url, in that order.
                    gc.items.add(AppItem(appObject.getString("name"), appLogoUrl + appObject.getString("logo"), appObject.getString("url")))
                }
                Log.e("RelApps Array", gc.items.toString())
            }


            //AppSettings object
            val settingsObject = JSONObject(jsonData).getJSONObject("AppSettings")
            // The argument order is ad_count, then the interstitial, banner and native providers.
            // Any missing key throws and skips every later step in this try block.
            gc.setFrequencies(settingsObject.getInt("ad_count"), settingsObject.getInt("interstitial_ad_provider"),
                    settingsObject.getInt("banner_ad_provider"), settingsObject.getInt("native_ad_provider"))
            Log.e("interstitialAd_provider", settingsObject.getString("interstitial_ad_provider"))
            Log.e("banner_ad_provider", settingsObject.getString("banner_ad_provider"))
            Log.e("native_ad_provider", settingsObject.getString("native_ad_provider"))


            Log.e("admob_banner_id", settingsObject.getString("admob_banner_id"))
            Log.e("admob_native_advance_id", settingsObject.getString("native_advance_id"))
            Log.e("admob_interstitial_id", settingsObject.getString("admob_interstitial_id"))
            // The native id comes from the key "native_advance_id", which lacks the "admob_"
            // prefix that the other two keys have.
            gc.initAdmob(settingsObject.getString("admob_banner_id"), settingsObject.getString("native_advance_id"), settingsObject.getString("admob_interstitial_id"))

            Log.e("fb_banner_id", settingsObject.getString("fb_banner_id"))
            Log.e("fb_native_id", settingsObject.getString("fb_native_id"))
            Log.e("fb_interstitial_id", settingsObject.getString("fb_interstitial_id"))
            gc.initFacebook(settingsObject.getString("fb_banner_id"), settingsObject.getString("fb_native_id"), settingsObject.getString("fb_interstitial_id"))

            //More button url link
            prefs!!.edit().putString("app_more_url", settingsObject.getString("app_more_link")).apply()


            //Version of app and update
            val appObject = JSONObject(jsonData).getJSONObject("Applications")
            Log.e("appObject", appObject.toString())
            prefs!!.edit().putString("app_version", appObject.getString("version")).apply()
        } catch (e: JSONException) {
            Log.e("JSONException", e.message)
            gc.logEvent("JSONException  " + e.message)
        }

        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are cleared and the
        // existing instance is reused instead of a new one being created.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }
}
