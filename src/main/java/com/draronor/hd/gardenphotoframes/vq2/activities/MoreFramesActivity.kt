/*
 * Shows a two-column grid of photo frames that are listed in a JSON config but not yet saved in a
 * local frames directory. It downloads the frame the user picks and hands the saved path back to
 * the calling screen. A background scan fills downloadedFrames, and then parseFrameList filters
 * the config against it and binds PhotoFrameAdapter, whose onFrameLoad callback starts each pick.
 * With fewer than ten saved frames a pick goes straight to fetchFrameFile; at ten or more it goes
 * through a rewarded video whose listener starts the download. Retrofit fetches the body,
 * DownloadTask writes it to disk, and the completion signal reaches onDownloadComplete, which sets
 * RESULT_OK and finishes.
 */
package com.draronor.hd.gardenphotoframes.vq2.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.adapter.PhotoFrameAdapter
import com.draronor.hd.gardenphotoframes.vq2.datamodel.ApiService
import com.draronor.hd.gardenphotoframes.vq2.datamodel.FrameModel
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import com.draronor.hd.gardenphotoframes.vq2.datamodel.JsonAssetLoader
import com.draronor.hd.gardenphotoframes.vq2.datamodel.RetrofitProvider
import com.draronor.hd.gardenphotoframes.vq2.custom.NetworkUtil
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MoreFramesActivity : AppCompatActivity(), PhotoFrameAdapter.OnFrameLoadListener {
    private var frameAdapter: PhotoFrameAdapter? = null
    /**
     * The frame the user last tapped, set in onFrameLoad; the rewarded-ad callbacks run later and
     * download whatever frame it holds at that time.
     */
    private var selectedFrame: FrameModel? = null
    /**
     * Set by either onRewarded or onRewardedVideoCompleted and cleared when the ad closes, so a
     * closed ad starts a download only if one of those came first.
     */
    private var rewardEarned: Boolean = false
    /**
     * Holds only the most recent dialog from showProgressDialog; every dismiss path checks this
     * field, so a dialog replaced here is no longer reached by them.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Names of frame files found on disk at startup, written by ScanFramesTask in the background
     * and read on the main thread after onPostExecute; its size drives the ten-frame reward limit
     * and its entries hide frames from the grid.
     */
    private val downloadedFrames: ArrayList<String> = ArrayList()
    private var framesDir: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frames)
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeButtonEnabled(true)
        // The path is fixed here before ScanFramesTask starts, since both the scan and
        // DownloadTask read framesDir.
        framesDir = ImageLoader().getCachePath() + getString(R.string.app_name) + "/.PhotoFrame"
        // onPostExecute runs on the main thread only after onCreate returns, so the layout manager
        // set on the next line is in place before the adapter is bound.
        ScanFramesTask().execute(framesDir)
        findViewById<RecyclerView>(R.id.rv_more_frames).layoutManager = GridLayoutManager(this@MoreFramesActivity, 2, GridLayoutManager.VERTICAL, false)
        val globalClass = applicationContext as GlobalClass
        // Banners are requested only with a network connection; provider 1 uses showAdmobBanner, 2
        // uses showFbBanner, and any other value shows none.
        if (NetworkUtil.isNetworkConnected(this)) {
            if (globalClass.bannerAdProvider == 1) {
                globalClass.showAdmobBanner(AdSize.SMART_BANNER, findViewById<RelativeLayout>(R.id.banner_ad_container))
            } else if (globalClass.bannerAdProvider == 2) {
                globalClass.showFbBanner(findViewById<RelativeLayout>(R.id.banner_ad_container))
            }
        }
        globalClass.logEvent("gpf_MoreFramesActivity")

        // The listener is attached only if the rewarded ad exists when the screen opens; without
        // it, a shown ad never starts a download.
        if (globalClass.rewardedAd != null) {
            globalClass.rewardedAd!!.setRewardedVideoAdListener(object : RewardedVideoAdListener {
                override fun onRewarded(rewardItem: RewardItem) {
                    Log.e("Rewarded Video", "Ad triggered reward.")
                    rewardEarned = true
                }

                // A load event dismisses any progress dialog and shows the ad at once, without
                // waiting for a tap.
                override fun onRewardedVideoAdLoaded() {
                    Log.e("Rewarded Video", "Ad loaded.")
                    if (!this@MoreFramesActivity.isFinishing && progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    if (globalClass.rewardedAd != null) {
                        globalClass.rewardedAd!!.show()
                    }
                }

                override fun onRewardedVideoAdOpened() {
                    Log.e("Rewarded Video", "Ad opened.")
                }

                override fun onRewardedVideoStarted() {
                    Log.e("Rewarded Video", "Ad started.")
                }

                // Clearing the flag first keeps a later ad that closes without a reward from
                // starting a download.
                override fun onRewardedVideoAdClosed() {
                    Log.e("Rewarded Video", "Ad closed.")
                    if (rewardEarned) {
                        rewardEarned = false
                        showProgressDialog("Downloading Frame...")
                        fetchFrameFile(selectedFrame!!)
                    }
                }

                override fun onRewardedVideoAdLeftApplication() {
                    Log.e("Rewarded Video", "Ad left application.")
                    if (!this@MoreFramesActivity.isFinishing && progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                }

                // A failed load still downloads selectedFrame, with no reward required.
                override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                    Log.e("Rewarded Video", "Ad failed to load. $errorCode")
                    if (!this@MoreFramesActivity.isFinishing && progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    showProgressDialog("Downloading Frame...")
                    fetchFrameFile(selectedFrame!!)
                }

                override fun onRewardedVideoCompleted() {
                    Log.e("Rewarded Video", "Ad completed.")
                    rewardEarned = true
                }
            })
        }
    }

    @SuppressLint("StaticFieldLeak")
    private inner class ScanFramesTask : AsyncTask<String, Void, String>() {
        override fun onPreExecute() {
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        }

        /**
         * The returned string carries nothing; the work is the side effect on downloadedFrames.
         * Only files that pass isValidFrameFile are added by name, so "rose.png" is kept while
         * ".nomedia" or an empty "a.png" is not.
         */
        override fun doInBackground(vararg strings: String): String {
            val dir = File(strings[0])
            if (dir.isDirectory) {
                val files = dir.listFiles()!!
                for (file in files) {
                    if (file.exists() && !file.isDirectory && isValidFrameFile(file)) {
                        Log.e("Download", file.name)
                        downloadedFrames.add(file.name)
                    }
                }
            }
            return ""
        }

        override fun onPostExecute(s: String) {
            val sharedPreferences = getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE)
            // Uses the config saved in preferences under "app_data" and falls back to the bundled
            // asset JSON when none is saved.
            parseFrameList(sharedPreferences.getString("app_data", JsonAssetLoader.loadDataJson(this@MoreFramesActivity))!!)
        }

        // Non-hidden, non-empty .png files count as downloaded frames
        private fun isValidFrameFile(file: File?): Boolean {
            if (file == null) {
                return false
            }
            if (!file.isFile) {
                return true
            }
            val fileName = file.name
            return !fileName.startsWith(".") && file.length() != 0L && fileName.endsWith(".png")
        }
    }

    /**
     * Expects an object whose "data" field is itself a JSON string holding "url" with the two base
     * paths and a "Frames" array of objects with "id" and "frame_name".
     */
    private fun parseFrameList(json: String) {
        Log.e("Download", "find 1")
        val frameModels = ArrayList<FrameModel>()
        try {
            val data = JSONObject(json).getString("data")
            val frameNamePath = JSONObject(data).getJSONObject("url").getString("frame_name_path")
            // Thumbnails come from the resize path with "300x300/" appended, so a resize path
            // ending in "thumbs/" becomes "thumbs/300x300/".
            val frameResolutionPath = JSONObject(data).getJSONObject("url").getString("frame_resize_path") + "300x300/"
            val jsonArray = JSONObject(data).getJSONArray("Frames")

            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val obj = jsonArray.getJSONObject(i)
                    // Frames are matched by exact file name, so a config entry is hidden only when
                    // its frame_name equals a name found on disk.
                    if (!downloadedFrames.contains(obj.getString("frame_name"))) {
                        frameModels.add(FrameModel(obj.getInt("id"), frameNamePath, frameResolutionPath, obj.getString("frame_name")))
                    }
                }
            }
        } catch (e: JSONException) {
            val globalClass = applicationContext as GlobalClass
            globalClass.logEvent("gpf_MoreFramesActivity-$json-" + e.message)
        }

        // The spinner hides whether or not parsing succeeded; with no frames left, the empty-state
        // text shows instead of the grid.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        if (frameModels.size > 0) {
            frameAdapter = PhotoFrameAdapter(applicationContext, frameModels)
            frameAdapter!!.setOnFrameLoadListener(this)
            findViewById<RecyclerView>(R.id.rv_more_frames).adapter = frameAdapter
        } else {
            findViewById<TextView>(R.id.txtnoimage).visibility = View.VISIBLE
        }
    }

    /**
     * downloadedFrames is filled only by the startup scan and is never appended after a download,
     * because onDownloadComplete closes the screen.
     */
    override fun onFrameLoad(frameModel: FrameModel) {
        selectedFrame = frameModel
        // Once 10 frames are downloaded, further downloads need a rewarded video
        if (downloadedFrames.size >= 10) {
            showRewardDialog()
        } else {
            showProgressDialog("Downloading Frame...")
            fetchFrameFile(frameModel)
        }
    }

    /**
     * Builds a new non-cancelable dialog on every call and stores it in progressDialog; it is
     * shown only if the activity is not finishing.
     */
    private fun showProgressDialog(message: String) {
        progressDialog = ProgressDialog(this)
        progressDialog!!.setCancelable(false)
        progressDialog!!.setMessage(message)
        Log.e("showProgressingDialog", "Ok")
        if (!isFinishing) {
            progressDialog!!.show()
        }
    }

    private fun showRewardDialog() {
        val builder = AlertDialog.Builder(this, R.style.DialogStyle)
        builder.setTitle("Unlock Frame")
        builder.setMessage("Your FREE download has been expired for unlock frame you have to watch this video.")
        builder.setPositiveButton("YES") { dialog, _ ->
            dialog.dismiss()
            val globalClass = applicationContext as GlobalClass
            globalClass.logEvent("gpf_Reward_video_show")
            // If no ad is ready, a new load is requested and a toast asks the user to try again;
            // this branch starts no download.
            if (globalClass.rewardedAd != null && globalClass.rewardedAd!!.isLoaded) {
                globalClass.rewardedAd!!.show()
            } else {
                globalClass.loadAdmobRewarded()
                Toast.makeText(applicationContext, "Can't load video from the server, please, try again to download the frame.", Toast.LENGTH_SHORT).show()
            }
        }
        builder.setNegativeButton("Cancel", CancelListener)
        builder.create().show()
    }

    /**
     * On Android, Retrofit delivers enqueue callbacks on the main thread, which is where
     * DownloadTask.execute has to be called.
     */
    private fun fetchFrameFile(frameModel: FrameModel) {
        val apiService = RetrofitProvider.getTertiaryService().create(ApiService::class.java)
        val call = apiService.downloadFile(frameModel.fileName!!)
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Only a 2xx response reaches DownloadTask; any other status or a transport error
                // goes to onRequestFailed, which leaves the screen open.
                if (response.isSuccessful) {
                    Log.d("Download", "Got the body for the file")
                    DownloadTask(frameModel.fileName!!).execute(response.body())
                } else {
                    Log.d("Download", "Connection failed " + response.message())
                    onRequestFailed()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                t.printStackTrace()
                onRequestFailed()
            }
        })
    }

    // A request that gets no file closes the dialog and says so; the screen stays for a retry.
    private fun onRequestFailed() {
        if (!isFinishing && progressDialog?.isShowing == true) progressDialog!!.dismiss()
        Toast.makeText(applicationContext, "Download failed, Try again", Toast.LENGTH_SHORT).show()
    }

    @SuppressLint("StaticFieldLeak")
    private inner class DownloadTask(private val fileName: String) : AsyncTask<ResponseBody, Pair<Int, Long>, String>() {
        private var outputFile: File? = null

        /**
         * The outcome travels only through progress pairs, so the String result is always null and
         * unused.
         */
        override fun doInBackground(vararg params: ResponseBody): String? {
            saveResponse(params[0], fileName)
            return null
        }

        override fun onProgressUpdate(vararg values: Pair<Int, Long>) {
            Log.d("API123", values[0].second.toString() + " ")
            // The pair (100, 100) is the completion signal sent after the stream is flushed, and
            // (-1, -1) is the failure signal. Any other pair is (bytes so far, content length);
            // both halves are checked, so 100 bytes read of a longer file is not taken as done.
            if (values[0].first == 100 && values[0].second == 100L) {
                Log.d("Download", "File downloaded successfully")
                onDownloadComplete(outputFile!!)
            }
            // Logs a percent when the length is known: 2048 of 8192 bytes gives 25. A
            // contentLength of -1, meaning unknown, skips this step.
            if (values[0].second > 0) {
                val progress = (values[0].first.toDouble() / values[0].second.toDouble() * 100).toInt()
                Log.d("Download", "Progress $progress%")
            }
            // Unlike onRequestFailed, a failed write dismisses the dialog, shows a toast and
            // closes the screen without setting a result.
            if (values[0].first == -1) {
                Log.d("Download", "Download failed")
                if (!this@MoreFramesActivity.isFinishing && progressDialog != null) {
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                }
                Toast.makeText(applicationContext, "Download failed, Try again", Toast.LENGTH_SHORT).show()
                finish()
            }
        }

        /**
         * Each call posts one pair to onProgressUpdate on the main thread, in the order sent.
         */
        fun reportProgress(progressDetails: Pair<Int, Long>) {
            publishProgress(progressDetails)
        }

        private fun saveResponse(body: ResponseBody?, filename: String) {
            try {
                // Kept in the field so onProgressUpdate can pass it to onDownloadComplete when the
                // completion pair arrives.
                outputFile = File(framesDir, filename)
                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null
                try {
                    // Names that resolve outside framesDir are rejected before any bytes are
                    // written: "../x.png" resolves to the parent folder, fails the prefix test and
                    // takes the failure path.
                    val baseDir = File(framesDir).canonicalFile
                    if (!outputFile!!.canonicalPath.startsWith(baseDir.path + File.separator)) {
                        throw IOException("Invalid frame file name: $filename")
                    }
                    inputStream = body!!.byteStream()
                    // If framesDir does not exist, opening the stream throws an IOException and
                    // the failure pair is sent.
                    outputStream = FileOutputStream(outputFile)
                    val buff = ByteArray(4096)
                    var downloaded = 0
                    var count = 0
                    val filesize = body.contentLength()

                    Log.d("Download", "File Size=$filesize")
                    // Reads the next chunk into buff and keeps its length in count
                    val readChunk = {
                        count = inputStream!!.read(buff)
                        count
                    }
                    // Kotlin assignments are not expressions, so the lambda both stores the length
                    // for the write below and returns it for the -1 end test.
                    while (readChunk() != -1) {
                        outputStream.write(buff, 0, count)
                        downloaded += count
                        reportProgress(Pair(downloaded, filesize))
                        Log.d("Download", "Progress: " + downloaded + "/" + filesize + " >>>> " + downloaded.toFloat() / filesize)
                    }
                    outputStream.flush()
                    Log.d("Download", outputFile!!.parent)
                    // Sent only after the loop ends and the stream is flushed, so
                    // onDownloadComplete gets a fully written file.
                    reportProgress(Pair(100, 100L))
                } catch (e: IOException) {
                    e.printStackTrace()
                    reportProgress(Pair(-1, -1L))
                    Log.d("Download", "Failed to save the file!")
                } finally {
                    // Streams close after the last progress pair; an IOException from close goes
                    // to the outer catch, which only logs, so no failure pair follows a completion
                    // pair.
                    inputStream?.close()
                    outputStream?.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Log.d("Download", "Failed to save the file!")
            }
        }
    }

    /**
     * A stateless singleton, so the dialog's cancel button holds no reference to the activity and
     * leaves selectedFrame undownloaded.
     */
    private object CancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, id: Int) {
            dialog.dismiss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // Leaving through the up button finishes without setResult, so the caller receives
        // RESULT_CANCELED.
        return if (itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns the saved path under "filePath"; a null file gives a null extra while RESULT_OK is
     * still set.
     */
    fun onDownloadComplete(file: File?) {
        if (!this@MoreFramesActivity.isFinishing && progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
        val returnIntent = Intent()
        returnIntent.putExtra("filePath", file?.path)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }
}
