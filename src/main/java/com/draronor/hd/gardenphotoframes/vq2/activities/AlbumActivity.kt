/*
 * Shows the photos saved in the app's external folder as a two-column grid, newest first, and
 * opens a paged preview when one is tapped. Each onResume looks up the folder through ImageHelper
 * and starts LoadImagesTask, which scans it off the main thread, keeps files that pass isImageFile
 * and sorts them with NewestFirstComparator. The task then swaps the result into images and calls
 * showResult. The images list is the one PhotoAlbumAdapter renders, so it is only replaced on the
 * main thread, just before the adapter is notified. A tap stores the position and a copy of the
 * list in the static holders that AlbumPreviewActivity reads, and onDestroy empties that shared
 * frames list.
 */
package com.draronor.hd.gardenphotoframes.vq2.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdSize
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.adapter.PhotoAlbumAdapter
import com.draronor.hd.gardenphotoframes.vq2.custom.NetworkUtil
import com.draronor.hd.gardenphotoframes.vq2.datamodel.AppConfig
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import com.draronor.hd.gardenphotoframes.vq2.datamodel.ImageModel
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageHelper
import java.io.File
import java.io.Serializable

class AlbumActivity : AppCompatActivity(), PhotoAlbumAdapter.OnAlbumClickListener {
    /**
     * Same list object PhotoAlbumAdapter renders, so it is changed in place and never reassigned.
     */
    private val images = ArrayList<ImageModel>()
    /**
     * Accepted suffixes; the match in isImageFile is case-sensitive, so "a.JPG" and "a.jpg" pass
     * but "a.Jpg" does not.
     */
    private val formats = ArrayList<String>()
    private lateinit var adapter: PhotoAlbumAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowHomeEnabled(true)
        actionBar.title = getString(R.string.app_name)
        formats.add(".PNG")
        formats.add(".JPEG")
        formats.add(".jpg")
        formats.add(".png")
        formats.add(".jpeg")
        formats.add(".JPG")
        val recyclerView = findViewById<RecyclerView>(R.id.rv_image_list)
        // Two columns, scrolling vertically, not reversed.
        val lm = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = lm
        adapter = PhotoAlbumAdapter(this, images, this)
        findViewById<RecyclerView>(R.id.rv_image_list).adapter = adapter
        val gc = applicationContext as GlobalClass
        gc.logEvent("gpf_AlbumActivity")
        // The banner is shown only when connected. bannerAdProvider 1 picks the AdMob banner
        // and 2 picks showFbBanner; any other value leaves the container visible but empty.
        if (NetworkUtil.isNetworkConnected(this)) {
            findViewById<RelativeLayout>(R.id.banner_ad_container).visibility = View.VISIBLE
            if (gc.bannerAdProvider == 1) gc.showAdmobBanner(
                AdSize.SMART_BANNER,
                findViewById(R.id.banner_ad_container)
            ) else if (gc.bannerAdProvider == 2) gc.showFbBanner(findViewById(R.id.banner_ad_container))
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so photos saved or deleted elsewhere show up on return;
        // onPostExecute replaces the list rather than appending, so repeated scans don't duplicate
        // entries.
        val imgHelper = ImageHelper()
        var file = imgHelper.getExternalFolder(getString(R.string.app_name))
        // A null folder shows the empty message; a path that exists but is not a directory shows
        // neither the list nor the message.
        if (file != null) {
            if (file.isDirectory) {
                Log.e("My Album", "found Directory")
                LoadImagesTask().execute(file.path)
            }
        } else {
            Log.e("My Album", "Not found Directory")
            findViewById<View>(R.id.txtnoimage).visibility = View.VISIBLE
        }
    }

    override fun onAlbumClick(position: Int) {
        val gc = applicationContext as GlobalClass
        gc.logEvent("gpf_AlbumActivity_select_image")
        AlbumPreviewActivity.positionHolder.position = position
        // The preview screen reads its list from AppConfig.accessor.frames and its start page from
        // positionHolder, so both are set before the activity starts. It gets a copy, since it
        // removes deleted photos and clears the list on back while this grid still shows it.
        AppConfig.accessor.setFrames(ArrayList(images))
        val i = Intent(this, AlbumPreviewActivity::class.java)
        // The preview reads its photos from AppConfig, not from this extra.
        i.putExtra("dataList", images as Serializable)
        startActivity(i)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up just finishes this screen, returning to whatever started it.
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true for any non-null entry that is not a regular file, such as a directory, so
     * callers must drop directories themselves, as doInBackground does. Regular files fail if the
     * name starts with a dot or the length is zero, and otherwise pass only when the name ends
     * with one of formats.
     */
    private fun isImageFile(file: File?): Boolean {
        if (file == null) return false
        if (!file.isFile) return true
        val fileName = file.name
        if (fileName.startsWith(".") || file.length() == 0L) return false
        for (i in formats) {
            if (fileName.endsWith(i)) return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties whatever list AppConfig currently holds as frames, so it doesn't outlive this
        // screen.
        AppConfig.accessor.getFrames().clear()
    }

    private fun showResult(result: String) {
        findViewById<View>(R.id.loadProgressBar).visibility = View.GONE
        // The empty message is shown when the scan finds nothing; nothing in this class hides it
        // again.
        if (adapter.itemCount <= 0) findViewById<View>(R.id.txtnoimage).visibility = View.VISIBLE
        adapter.notifyDataSetChanged()
    }

    /**
     * doInBackground fills its own list; onPostExecute swaps it into images on the main thread and
     * tells the adapter in the same step, so the grid never sees the list change behind it.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class LoadImagesTask : AsyncTask<String, Void, String>() {
        private val found = ArrayList<ImageModel>()

        protected override fun doInBackground(vararg params: String): String {
            val file = File(params[0])
            if (file.isDirectory) {
                // exists() skips entries removed between the listing and this check.
                for (i in file.listFiles()) {
                    if (!i.exists()) continue
                    val isImage = isImageFile(i)
                    if (!i.isDirectory && isImage) found.add(
                        ImageModel(
                            i.name,
                            i.absolutePath,
                            i.absolutePath
                        )
                    )
                }
                // Sorting here keeps the comparator's repeated lastModified calls off the main
                // thread.
                found.sortWith(NewestFirstComparator)
            }
            return ""
        }

        override fun onPreExecute() {
            // Runs on the main thread before doInBackground, so the spinner stays up for the whole
            // scan until showResult hides it.
            findViewById<View>(R.id.loadProgressBar).visibility = View.VISIBLE
        }

        override fun onPostExecute(result: String) {
            images.clear()
            images.addAll(found)
            showResult(result)
        }
    }

    private object NewestFirstComparator : Comparator<ImageModel> {
        override fun compare(object1: ImageModel, object2: ImageModel): Int {
            return compareByModified(object1, object2)
        }

        /**
         * Orders by descending modification time of the file at pathFolder, which LoadImagesTask
         * sets to the file's own path. Example: times 2000 and 1000 give -1, so the first model
         * sorts ahead. A missing file reads as 0 and sorts last.
         */
        fun compareByModified(f1: ImageModel, f2: ImageModel): Int {
            val file1 = File(f1.pathFolder)
            val file2 = File(f2.pathFolder)
            return if (file1.lastModified() > file2.lastModified()) {
                -1
            } else if (file1.lastModified() < file2.lastModified()) {
                1
            } else {
                0
            }
        }
    }
}
