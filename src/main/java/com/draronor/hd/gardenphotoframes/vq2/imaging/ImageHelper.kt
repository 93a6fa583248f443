/*
 * Gathers image file chores: choosing a timestamped save path, setting a file as wallpaper,
 * sharing it, running the media scanner, and copying a content URI's data into a local file named
 * after its display name. The copy chains getDisplayName, splitFileName, File.createTempFile,
 * renameFile and copyStream, with the -1 sentinel marking both a missing index and end of stream.
 * The wallpaper path first resolves the file to a MediaStore content URI through findMediaUri. The
 * class holds no state besides two constants.
 */
package com.draronor.hd.gardenphotoframes.vq2.imaging

import android.app.WallpaperManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.core.content.FileProvider

import com.draronor.hd.gardenphotoframes.resources.R

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImageHelper {

    // true if the external storage is mounted
    private val isExternalStorageMounted: Boolean
        get() {
            val sdcard = Environment.getExternalStorageState()
            return sdcard == Environment.MEDIA_MOUNTED
        }

    fun getExternalFolder(folderName: String): File? {
        // The folder sits at the external storage root; null means it was missing and mkdirs
        // failed.
        val folder = File(Environment.getExternalStorageDirectory(), folderName)

        if (!folder.exists() && !folder.mkdirs()) {
            return null
        }

        return folder
    }

    fun createImageFile(context: Context, folderName: String): File? {
        // Names have one-second resolution, so two calls within the same second get the same path.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        val filePath: String
        if (isExternalStorageMounted) {
            // A folder that can't be made leaves the path empty, so null is returned below.
            filePath = getExternalFolder(folderName)?.let { it.toString() + "/" + timeStamp + ".jpg" } ?: ""
        } else {
            // Without mounted external storage the file goes in app-private storage, with no
            // folderName subfolder.
            val filesDir = context.filesDir
            filePath = filesDir.path + "/" + timeStamp + ".jpg"
        }

        if (TextUtils.isEmpty(filePath)) {
            return null
        }

        return File(filePath)
    }

    fun setAsWallpaper(context: Context, filePath: Uri) {
        val wallpaperManager = WallpaperManager.getInstance(context)
        val wallpaperFile = File(filePath.path)
        // From KitKat the system crop-and-set screen is launched for a MediaStore URI, and nothing
        // happens when none is found; older versions decode the file and set it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val mediaUri = findMediaUri(context, wallpaperFile)
            if (mediaUri != null) {
                try {
                    // Exceptions from starting the activity, such as no handler for the intent,
                    // are only logged.
                    context.startActivity(Intent(wallpaperManager.getCropAndSetWallpaperIntent(mediaUri)))
                } catch (e: Exception) {
                    Log.e("Error IllegalArgE", e.message)
                }

            }
        } else {
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            try {
                val setBitmap = BitmapFactory.decodeFile(wallpaperFile.toString(), options)
                wallpaperManager.setBitmap(setBitmap)
                wallpaperManager.suggestDesiredDimensions(setBitmap.width, setBitmap.height)
                Toast.makeText(context, "Wallpaper set successfully", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun shareImage(context: Context, filePath: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        val appName = context.resources.getString(R.string.app_name)
        intent.putExtra(Intent.EXTRA_SUBJECT, appName)
        // The subject is the app name; the text carries a store link built from the package name.
        intent.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry this awesome app '$appName' at\nhttps://play.google.com/store/apps/details?id=" + context.packageName + " \nThis photos Frame has been shared with you..\n")
        var fileUri: Uri? = null
        //Check If SDK >= Android Nougat. Use the new FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider resolves the path only if it falls under a path configured for this
            // authority, otherwise it throws IllegalArgumentException.
            fileUri = FileProvider.getUriForFile(context, "com.draronor.hd.gardenphotoframes.vq2.provider", File(filePath))
        } else {
            //Get the file where the bitmap is stored
            fileUri = Uri.fromFile(File(filePath))
        }
        intent.putExtra(Intent.EXTRA_STREAM, fileUri)
        context.startActivity(Intent.createChooser(intent, "Share Via"))
    }

    fun scanImage(context: Context, imgPathString: String) {
        val singleImage = arrayOf<String>(imgPathString)
        // Scanning runs asynchronously; when the scanner reports a content URI for the path, the
        // callback deletes that row through the content resolver, and a null URI leaves things
        // untouched.
        MediaScannerConnection.scanFile(context, singleImage, null, object : MediaScannerConnection.OnScanCompletedListener {
            override fun onScanCompleted(path: String, uri: Uri?) {
                if (uri != null) {
                    val cr = context.contentResolver
                    cr.delete(uri, null, null)
                }
            }
        })
    }

    private fun findMediaUri(context: Context, file: File): Uri? {
        val targetPath = file.absolutePath
        val contentResolver = context.contentResolver
        val baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projections = arrayOf(MediaStore.Images.Media._ID)
        val selection = MediaStore.Images.ImageColumns.DATA + "=? "
        val selectionArgs = arrayOf(targetPath)
        val cursor = contentResolver.query(baseUri, projections, selection, selectionArgs, null)
        var result: Uri? = null
        if (cursor != null && cursor.moveToFirst()) {
            val idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)
            val imageId = cursor.getInt(idIndex)
            val imagesUri = Uri.parse("content://media/external/images/media")
            result = Uri.withAppendedPath(imagesUri, "" + imageId)
            cursor.close()
        } else {
            cursor?.close()
            if (file.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, targetPath)
                return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            }
        }

        return result
    }

    /**
     * Marks both a not-found indexOf or lastIndexOf result and end of stream from read.
     */
    private val sentinel = -1

    fun copyUriToTempFile(context: Context, uri: Uri): File? {
        var file: File?
        val fileName: String
        var inputStream: InputStream? = null
        // File(...).name keeps only the part of the display name after its last separator.
        fileName = File(getDisplayName(context, uri)).name
        // Example: photo.edit.jpg splits at the first dot into photo and .edit.jpg, the latter
        // used as the temp suffix.
        val names = splitFileName(fileName)

        // createTempFile needs a prefix of three characters or more, so a shorter one, as with
        // "ab.png", is padded; the file is renamed to the display name below.
        file = File.createTempFile(names[0].padEnd(3, '_'), names[1])
        if (file != null) {
            try {
                // The input is opened before renaming, so a FileNotFoundException here returns the
                // empty temp file under its generated name.
                inputStream = context.contentResolver.openInputStream(uri)
                file = renameFile(file, fileName)
                file.deleteOnExit()
                // Both streams are closed whether the copy succeeds or throws.
                inputStream?.use { input -> FileOutputStream(file).use { copyStream(input, it) } }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
        return file
    }

    private fun splitFileName(fileName: String): Array<String> {
        var name = fileName
        var extension = ""
        // The split is at the first dot; a name without a dot yields an empty extension, and a
        // leading dot as in .nomedia gives an empty name part.
        val i = fileName.indexOf(".")
        if (i != sentinel) {
            name = fileName.substring(0, i)
            extension = fileName.substring(i)
        }

        return arrayOf<String>(name, extension)
    }

    fun getDisplayName(context: Context, uri: Uri): String {
        var fileName: String? = null
        val scheme = uri.scheme
        // For content URIs the provider's DISPLAY_NAME column is asked for first; query failures
        // are logged and the cursor is closed either way.
        if (scheme == "content") {
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    fileName = cursor.getString(columnIndex)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor?.close()
            }
        }

        // Other schemes, or no display name, fall back to the text after the last separator of the
        // URI path; a URI with no path throws here.
        if (fileName == null) {
            fileName = uri.path!!
            val cut = fileName.lastIndexOf(File.separator)
            if (cut != sentinel) {
                fileName = fileName.substring(cut + 1)
            }
        }

        return fileName
    }

    private fun renameFile(file: File, newName: String): File {
        // Empty, dot, dot-dot or separator-containing names leave the file where it is and return
        // it unchanged.
        if (newName.isEmpty() || newName == "." || newName == ".." || newName.contains(File.separatorChar)) {
            return file
        }
        val newFile = File(file.parent, newName)
        if (newFile != file) {
            // An existing file with the target name is deleted first so renameTo can take its
            // place.
            if (newFile.exists() && newFile.delete()) {
                Log.d("FileUtil", "Delete old $newName file")
            }

            if (file.renameTo(newFile)) {
                Log.d("FileUtil", "Rename file to $newName")
            }
        }

        return newFile
    }

    private val bufferSize = 4096

    @Throws(IOException::class)
    private fun copyStream(`in`: InputStream, out: FileOutputStream) {
        // Each read may fill less than the buffer, so only len bytes are written per chunk until
        // read returns -1.
        val buffer = ByteArray(bufferSize)
        var len = `in`.read(buffer)
        while (len != sentinel) {
            out.write(buffer, 0, len)
            len = `in`.read(buffer)
        }
    }
}
