/*
 * Starts the camera or gallery picker and the permission requests that come before them. Every
 * start goes through startActivityForResult or requestPermissions on the given activity, so
 * results arrive in that activity's callbacks and never here. The only state is the uri of the
 * last camera file: openCamera sets it before the capture starts, and getPhotoUri reads it back
 * once the capture result comes in.
 */
package com.draronor.hd.gardenphotoframes.vq2.custom

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import java.io.File

/**
 * Starts the camera and the gallery for a photo, and asks for their permissions. The request
 * codes are the ones the screens' onActivityResult and onRequestPermissionsResult read: 103
 * camera, 104 gallery, 101 camera permission, 102 storage permission.
 */
class PhotoPickerHelper(private val activity: Activity) {

    /**
     * Null until openCamera runs; each call replaces it, so only the latest capture can be read
     * back.
     */
    private var photoUri: Uri? = null

    fun getPhotoUri(): Uri? {
        return photoUri
    }

    /**
     * The camera writes into a new file shared through the app's FileProvider; its uri is kept
     * for the crop that follows.
     */
    fun openCamera() {
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        dir!!.mkdirs()
        // The time in milliseconds gives each capture a new file, so an earlier photo is not
        // overwritten.
        val file = File(dir, "camera_" + System.currentTimeMillis() + ".jpg")
        // The authority has to be the one the FileProvider is registered under, or getUriForFile
        // throws.
        photoUri = FileProvider.getUriForFile(activity, "com.draronor.hd.gardenphotoframes.vq2.provider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        // These flags let the camera app write the photo into the uri and read it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, 103)
    }

    fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, 104)
    }

    fun requestCameraPermission() {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 101)
    }

    fun requestStoragePermission() {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            102
        )
    }

    fun buildAppSettingsIntent(packageName: String): Intent {
        // A "package" uri with the package name opens that app's details page in system settings.
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
    }

    /**
     * Offers the camera or the gallery, each behind the permission check the home screen uses:
     * the camera permission for the camera, and read or write storage for the gallery.
     */
    fun showImageSourceDialog() {
        AlertDialog.Builder(activity)
            .setItems(arrayOf("Camera", "Gallery")) { dialog, which ->
                dialog.dismiss()
                // which is the tapped item's index, so 0 is "Camera".
                if (which == 0) {
                    // After a permission request nothing opens here; the grant comes back to the
                    // activity's onRequestPermissionsResult.
                    if (denied(Manifest.permission.CAMERA)) requestCameraPermission() else openCamera()
                } else {
                    // The storage request is made only when both read and write are refused;
                    // holding either one opens the gallery.
                    if (denied(Manifest.permission.READ_EXTERNAL_STORAGE) && denied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestStoragePermission()
                    } else {
                        openGallery()
                    }
                }
            }
            .show()
    }

    private fun denied(permission: String): Boolean {
        return ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
    }
}
