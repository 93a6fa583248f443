/*
 * Shows one saved image file, whose path comes in the "file" intent extra, and offers share,
 * set-as-wallpaper and delete actions for it. onCreate reads the path, loads the image, routes all
 * three buttons to this activity's onClick and may show a banner ad. onClick tells the buttons
 * apart by view id, logs an event, then hands the path to ImageHelper or to confirmDelete. A
 * delete happens only after the user confirms it in a dialog, and a successful delete closes the
 * screen.
 */
package com.draronor.hd.gardenphotoframes.vq2.activities

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdSize
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.resources.Resources
import com.draronor.hd.gardenphotoframes.vq2.custom.NetworkUtil
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageHelper
import java.io.File

class PreviewActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set once in onCreate from the intent extra, then read by every click branch and by the
     * delete dialog.
     */
    private var filePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        setSupportActionBar(findViewById<Toolbar>(Resources.Ids.toolbar))
        // Enable the Up button
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.app_name)

        filePath = intent.getStringExtra("file")
        // Glide loads the file asynchronously, so onCreate returns before the image appears.
        Glide.with(this).load(File(filePath)).into(findViewById<ImageView>(Resources.Ids.previewImage))

        // All three buttons share this activity as their listener, so onClick must branch on the
        // clicked view's id.
        findViewById<Button>(Resources.Ids.btn_share).setOnClickListener(this)
        findViewById<Button>(Resources.Ids.btn_setWall).setOnClickListener(this)
        findViewById<Button>(Resources.Ids.btn_delete).setOnClickListener(this)


        // This cast works only when the app's Application class is GlobalClass, and the same holds
        // for the casts in onClick and the dialog.
        val gc = applicationContext as GlobalClass
        gc.logEvent("gpf_PreviewActivity")

        // Banners are only requested while online. bannerAdProvider picks the network: 1
        // shows an AdMob banner, 2 a Facebook banner, and any other value shows none.
        if (NetworkUtil.isNetworkConnected(this)) {
            if (gc.bannerAdProvider == 1) {
                gc.showAdmobBanner(AdSize.SMART_BANNER, findViewById<RelativeLayout>(Resources.Ids.banner_ad_container))
            } else if (gc.bannerAdProvider == 2) {
                gc.showFbBanner(findViewById<RelativeLayout>(Resources.Ids.banner_ad_container))
            }
        }
    }

    override fun onClick(v: View?) {
        val gc = this.applicationContext as GlobalClass

        // A click whose id matches none of the three branches does nothing.
        when (v!!.id) {
            R.id.btn_share -> {
                gc.logEvent("gpf_PreviewActivity_btn_share")
                ImageHelper().shareImage(this, filePath!!)
            }
            R.id.btn_setWall -> {
                gc.logEvent("gpf_PreviewActivity_btn_setWall")
                // Share receives the raw path string, while the wallpaper helper receives a Uri
                // parsed from that same string.
                ImageHelper().setAsWallpaper(this, Uri.parse(filePath))
            }
            R.id.btn_delete -> {
                gc.logEvent("gpf_PreviewActivity_btn_delete")
                confirmDelete(this, filePath)
            }
        }
    }

    /**
     * Builds a YES/No dialog. Only YES touches the file, and No simply dismisses the dialog.
     */
    private fun confirmDelete(context : Context, path:String?) {
        val builder = AlertDialog.Builder(context, R.style.DialogStyle)
        builder.setTitle("Delete")
        builder.setMessage("Are you sure want to delete photo?")
        builder.setPositiveButton("YES", object : DialogInterface.OnClickListener{
            override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                val gc = applicationContext as GlobalClass
                gc.logEvent("gpf_PreviewActivity_delete_yes")
                val file = File(path)
                // If delete() returns false, the dialog closes and the activity stays open without
                // any message.
                if (file.delete()) {
                    ImageHelper().scanImage(context, path!!)
                    Toast.makeText(context, "Image deleted successfully.", Toast.LENGTH_SHORT).show()
                    // Closes the preview after a successful delete, so the screen no longer shows
                    // a removed file.
                    finish()
                }
                // Runs whether or not the delete succeeded.
                dialogInterface!!.dismiss()
            }

        })
        builder.setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's Up button closes this screen. The item is still passed to super, and
        // super's result is returned.
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }
}
