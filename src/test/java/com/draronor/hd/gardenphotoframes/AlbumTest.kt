/*
 * Drives the album and wallpaper screens end to end on Robolectric. It covers which saved files
 * the album lists and in what order, how its pager shares and deletes, and when the grid catches
 * up. It also covers how wallpaper frames are ordered from cached backend data, and how one
 * wallpaper is set, shared and saved into the album. Several screens load in the background, so
 * the tests wait with TestSupport.idleUntil instead of asserting right after a click.
 */
package com.draronor.hd.gardenphotoframes

import android.Manifest
import android.app.WallpaperManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.draronor.hd.gardenphotoframes.EditorTest.Companion.assertColor
import com.draronor.hd.gardenphotoframes.EditorTest.Companion.photo
import com.draronor.hd.gardenphotoframes.TestSupport.context
import com.draronor.hd.gardenphotoframes.TestSupport.prefs
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.vq2.activities.AlbumActivity
import com.draronor.hd.gardenphotoframes.vq2.activities.AlbumPreviewActivity
import com.draronor.hd.gardenphotoframes.vq2.activities.WallpaperImageActivity
import com.draronor.hd.gardenphotoframes.vq2.activities.WallpaperPreviewActivity
import com.draronor.hd.gardenphotoframes.vq2.datamodel.AppConfig
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageHelper
import com.squareup.picasso.Picasso
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AlbumTest : DeviceTest() {

    /**
     * The folder named after the app that saved images go to; !! fails the test if none is given.
     */
    private val albumFolder: File
        get() = ImageHelper().getExternalFolder(context.getString(R.string.app_name))!!

    private fun album(): ActivityController<AlbumActivity> {
        val controller = Robolectric.buildActivity(AlbumActivity::class.java).setup()
        // The album loads in the background and hides its spinner when done, so counts are read
        // only after that.
        TestSupport.idleUntil("the album") { controller.get().findViewById<View>(R.id.loadProgressBar).visibility == View.GONE }
        return controller
    }

    private fun gridCount(activity: android.app.Activity, grid: Int) =
        activity.findViewById<RecyclerView>(grid).adapter!!.itemCount

    /**
     * Confirms the delete through the positive button of the newest AlertDialog, then runs the
     * main looper so the deletion lands.
     */
    private fun deleteShown(preview: AlbumPreviewActivity) {
        preview.findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun albumListsSavedImagesNewestFirstAndThePagerSharesAndDeletes() {
        val folder = albumFolder
        // A modified time 1000000 ms after the epoch puts this file last in newest-first order.
        photo(Color.RED).copyTo(File(folder, "old.jpg")).setLastModified(1000000)
        // The upper-case extension still counts as an image.
        photo(Color.BLUE).copyTo(File(folder, "new.PNG"))
        // This file and the next three are decoys: a hidden name, an empty file, a text file and a
        // folder named like an image.
        photo(Color.GREEN).copyTo(File(folder, ".hidden.jpg"))
        File(folder, "empty.jpg").createNewFile()
        File(folder, "notes.txt").writeText("x")
        File(folder, "folder.jpg").mkdirs()

        val home = TestSupport.homeOnline().get()
        // The album needs the read permission, so it is granted before the tap.
        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE)
        home.findViewById<View>(R.id.img_album).performClick()
        assertEquals(AlbumActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        val controller = album()
        val album = controller.get()
        // Only old.jpg and new.PNG are listed, so every decoy was skipped.
        assertEquals(2, gridCount(album, R.id.rv_image_list))

        val grid = album.findViewById<RecyclerView>(R.id.rv_image_list)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The tap hands the album's files, newest first, to AppConfig before the pager opens.
        assertTrue(AppConfig.accessor.getFrames()[0].pathFile!!.endsWith("new.PNG"))
        val previewController = TestSupport.follow(album, AlbumPreviewActivity::class.java)
        val preview = previewController.get()
        assertEquals(0, preview.findViewById<ViewPager>(R.id.pager).currentItem)

        preview.findViewById<View>(R.id.btn_share).performClick()
        // The share starts a chooser, and the send intent inside it carries a uri whose bytes must
        // equal the saved file.
        val stream = shadowOf(preview).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(context.contentResolver.openInputStream(stream)!!.readBytes().contentEquals(File(folder, "new.PNG").readBytes()))

        deleteShown(preview)
        assertFalse(File(folder, "new.PNG").exists())
        // One delete leaves one page and keeps the preview open.
        assertEquals(1, preview.findViewById<ViewPager>(R.id.pager).adapter!!.count)
        assertFalse(preview.isFinishing)

        // The grid's list changes only when the reload lands, together with the grid.
        assertEquals(2, gridCount(album, R.id.rv_image_list))
        // Resuming starts a reload, but the grid still shows 2 until the reload lands.
        controller.pause().resume()
        assertEquals(2, gridCount(album, R.id.rv_image_list))
        TestSupport.idleUntil("the reload") { gridCount(album, R.id.rv_image_list) == 1 }

        deleteShown(preview)
        assertFalse(File(folder, "old.jpg").exists())
        // Deleting the last image closes the preview.
        assertTrue(preview.isFinishing)
        controller.pause().resume()
        // With no images left, the album shows its empty text.
        TestSupport.idleUntil("the empty album") { album.findViewById<View>(R.id.txtnoimage).visibility == View.VISIBLE }
    }

    private fun cacheFrames(frames: String) {
        // A cached backend reply with base urls for full frames and thumbnails and the given frame
        // list, stored under the key the app reads its data from.
        val data = "{\"error\": false, \"data\": {\"url\": {\"frame2_path\": \"http://127.0.0.1:18081/files/frames/\"," +
            " \"frame_resize_path\": \"http://127.0.0.1:18081/files/thumbs/\"}, \"Frames\": [$frames]}}"
        prefs.edit().putString("app_data", data).commit()
    }

    @Test
    fun wallpapersListFrame4ThenFrame3ThenFrame2AndATapOpensThePagerThere() {
        cacheFrames(
            "{\"id\": 1, \"frame2\": \"a2.png\", \"frame3\": \"a3.png\", \"frame4\": \"\"}," +
                " {\"id\": 2, \"frame2\": \"b2.png\", \"frame3\": \"\", \"frame4\": \"b4.png\"}"
        )
        val grid = Robolectric.buildActivity(WallpaperImageActivity::class.java).setup().get()
        // Every frame4 name comes first across items, then frame3, then frame2, and empty names
        // are left out: b4, a3, a2, b2.
        assertEquals(listOf("b4.png", "a3.png", "a2.png", "b2.png"), WallpaperImageActivity.getFrames().map { it.fileName })
        assertEquals(4, gridCount(grid, R.id.rv_more_frames))

        // Index 2 is a2.png, so the pager opens on page 2.
        EditorTest.tapItem(grid, R.id.rv_more_frames, 2, R.id.appImage)
        val preview = TestSupport.follow(grid, WallpaperPreviewActivity::class.java).get()
        assertEquals(2, preview.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    @Test
    fun aWallpaperIsSetSharedAndDownloadedIntoTheAlbum() {
        TestSupport.homeOnline()
        val grid = Robolectric.buildActivity(WallpaperImageActivity::class.java).setup().get()
        // Loading home online caches the served backend data, which lists these two frames.
        assertEquals(listOf("garden_orange.png", "garden_purple.png"), WallpaperImageActivity.getFrames().map { it.fileName })
        EditorTest.tapItem(grid, R.id.rv_more_frames, 0, R.id.appImage)
        val preview = TestSupport.follow(grid, WallpaperPreviewActivity::class.java).get()

        // Each load goes to the network and lives through a collection, though Picasso holds its
        // target only weakly.
        val wall = "http://127.0.0.1:18081/files/frames/garden_orange.png"
        Picasso.get().invalidate(wall)
        preview.findViewById<View>(R.id.btn_setWall).performClick()
        System.gc()
        val wallpaper = shadowOf(WallpaperManager.getInstance(context))
        // Setting the wallpaper finishes in the background, so the test waits until the system
        // bitmap exists.
        TestSupport.idleUntil("the wallpaper") { wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        // The pixel at (1, 60) must match the expected colour within a tolerance of 12.
        assertColor(0xFFEF6C00.toInt(), wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM)!!.getPixel(1, 60), 12)

        Picasso.get().invalidate(wall)
        shadowOf(preview).clearNextStartedActivities()
        preview.findViewById<View>(R.id.btn_share).performClick()
        System.gc()
        TestSupport.idleUntil("the share") { shadowOf(preview).peekNextStartedActivity() != null }
        val stream = shadowOf(preview).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared uri comes from the app's FileProvider, the same authority the camera capture
        // uses.
        assertEquals("com.draronor.hd.gardenphotoframes.vq2.provider", stream.authority)

        Picasso.get().invalidate(wall)
        preview.findViewById<View>(R.id.btn_download).performClick()
        System.gc()
        // The toast text signals that the save has finished.
        TestSupport.idleUntil("the download") { ShadowToast.getTextOfLatestToast() == "Downloaded image successfully." }
        // Exactly one file is saved, a .jpg in the album folder, and a newly opened album lists
        // it.
        val saved = albumFolder.listFiles()!!.single()
        assertTrue(saved.name.endsWith(".jpg"))
        assertEquals(1, gridCount(album().get(), R.id.rv_image_list))
    }
}
