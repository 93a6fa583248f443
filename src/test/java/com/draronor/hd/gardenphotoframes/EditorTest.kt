/*
 * Drives the photo editor end to end under Robolectric: a photo is picked from the gallery or
 * camera, cropped and opened in EditorPhotoFrameActivity, then given frames, filters and stickers,
 * saved, and finally shared, set as wallpaper or deleted from PreviewActivity. The companion
 * builds the fixtures every test shares: a two-coloured PNG and an editor controller whose lists
 * are ready. It also holds helpers for list taps, raw touches and colour checks. Results of
 * started activities are handed back by hand through the activity shadow, so each test reads the
 * pending start before answering it. crop is called once a gallery result has made the cropper's
 * start pending.
 */
package com.draronor.hd.gardenphotoframes

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.ContentValues
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.draronor.hd.gardenphotoframes.TestSupport.context
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.vq2.activities.EditorPhotoFrameActivity
import com.draronor.hd.gardenphotoframes.vq2.activities.MainActivity
import com.draronor.hd.gardenphotoframes.vq2.activities.PreviewActivity
import com.draronor.hd.gardenphotoframes.vq2.custom.FrameImageView
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageLoader
import com.draronor.hd.gardenphotoframes.vq2.sticker.view.StickerView
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.zomato.photofilters.utils.ThumbnailsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EditorTest : DeviceTest() {

    companion object {
        /**
         * Expected at the left border of the saved image, a fiftieth of its width in, with a
         * tolerance of 40 per channel.
         */
        private const val FRAME_GREEN = 0xFF2E7D32.toInt()
        /**
         * Expected at the centre of the saved image, where the first sticker is placed, also with
         * a tolerance of 40.
         */
        private const val STICKER_RED = 0xFFE53935.toInt()

        /**
         * A 200x200 photo, left half one colour and right half another.
         */
        fun photo(left: Int, right: Int = left, name: String = "photo.png"): File {
            val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint()
            paint.color = left
            // The left rectangle covers x 0 to 100 and the right one 100 to 200, so a pixel at x
            // 10 reads the left colour and one at x 150 the right.
            canvas.drawRect(0f, 0f, 100f, 200f, paint)
            paint.color = right
            canvas.drawRect(100f, 0f, 200f, 200f, paint)
            // The file is named inside the cache directory, so a second call with the same name
            // overwrites the first; a test that needs two photos at once passes another name.
            val file = File(context.cacheDir, name)
            // PNG keeps colours exact, which lets tests compare with zero tolerance; the quality
            // argument has no effect for PNG.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }

        /**
         * Compares red, green and blue separately and ignores alpha, so a transparent pixel can
         * still match; for example expected (255, 0, 0) and actual (250, 3, 0) pass with tolerance
         * 5 and fail with 4.
         */
        fun assertColor(expected: Int, actual: Int, tolerance: Int = 0) {
            val close = Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance &&
                Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance &&
                Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance
            assertTrue("expected " + Integer.toHexString(expected) + " got " + Integer.toHexString(actual), close)
        }

        fun editor(file: File): ActivityController<EditorPhotoFrameActivity> {
            // setup runs the activity through create, start and resume with the photo path in the
            // file extra, the same extra the gallery and preview flows carry.
            val controller = Robolectric.buildActivity(EditorPhotoFrameActivity::class.java, Intent().putExtra("file", file.path)).setup()
            val editor = controller.get()
            // The frame and sticker lists may not have adapters when setup returns, so the loop
            // waits for both before any test taps them.
            TestSupport.idleUntil("the editor's lists") {
                editor.findViewById<RecyclerView>(R.id.frame_recycler_view).adapter != null &&
                    editor.findViewById<RecyclerView>(R.id.sticker_recycler_view).adapter != null
            }
            return controller
        }

        /**
         * Relies on the FrameImageView being the first child of frameLayout1; any other first
         * child fails the cast.
         */
        fun frameView(editor: Activity): FrameImageView =
            editor.findViewById<FrameLayout>(R.id.frameLayout1).getChildAt(0) as FrameImageView

        fun stickerView(editor: Activity): StickerView =
            editor.findViewById<RelativeLayout>(R.id.stickerViewLayout).getChildAt(0) as StickerView

        /**
         * Taps the image of the list item at the position, after a layout of the list.
         */
        fun tapItem(activity: Activity, list: Int, position: Int, image: Int = R.id.image_item) {
            val recycler = activity.findViewById<RecyclerView>(list)
            // Without a fresh layout and an idle looper the RecyclerView may have no holder bound
            // for the position, and findViewHolderForAdapterPosition then returns null, which the
            // !! turns into an exception.
            recycler.requestLayout()
            shadowOf(Looper.getMainLooper()).idle()
            recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(image).performClick()
            // Idling after the click lets work posted by the click handler finish before the test
            // reads its effect.
            shadowOf(Looper.getMainLooper()).idle()
        }

        fun touch(view: View, action: Int, x: Float, y: Float, time: Long = SystemClock.uptimeMillis()) {
            // Down time and event time are equal, so every event carries its own down time; the
            // sticker test passes explicit times to set the gaps between taps.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
    }

    /**
     * Answers the cropper's start with its own result, as the system would hand it back.
     */
    private fun crop(from: Activity) {
        // Reading the next start both checks that a cropper start is pending and removes it, so
        // each crop call needs a new start.
        val start = shadowOf(from).nextStartedActivityForResult
        assertEquals(203, start.requestCode)
        // The real cropper is built from the started intent and set up, so the result code and
        // intent handed back are the ones it set itself.
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, start.intent).setup().get()
        // Passing the started intent back routes the result to the requesting activity under that
        // start's request code.
        shadowOf(from).receiveResult(start.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
    }

    @Test
    fun galleryPhotoIsCroppedAndOpensTheEditor() {
        val home = TestSupport.homeOnline().get()
        // Storage permissions are granted before the tap so the gallery pick starts at once
        // instead of a permission request.
        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        home.findViewById<View>(R.id.img_gallery).performClick()
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(104, pick.requestCode)
        val picked = photo(Color.RED)
        // The picked URI points at a real file, so the cropper has image data to work on.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        crop(home)

        val open = TestSupport.follow(home, EditorPhotoFrameActivity::class.java)
        val path = open.get().intent.getStringExtra("file")!!
        // A byte-for-byte match shows that the file the editor opens is the picked PNG unchanged.
        assertTrue(File(path).readBytes().contentEquals(picked.readBytes()))
        assertColor(Color.RED, frameView(open.get()).image!!.getPixel(100, 100))
    }

    @Test
    fun cameraPermissionDeniedLeadsToSettingsAndAGrantReplaysTheTap() {
        val home = TestSupport.homeOnline().get()
        home.findViewById<View>(R.id.img_camera).performClick()
        // With no camera permission granted, the tap asks for it under 101 instead of starting the
        // camera.
        assertEquals(101, shadowOf(home).lastRequestedPermission.requestCode)

        // The denial is fed in directly, as the system would report it.
        home.onRequestPermissionsResult(101, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        val denied = ShadowDialog.getLatestDialog() as AlertDialog
        denied.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(home).nextStartedActivityForResult
        assertEquals(222, settings.requestCode)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        // The data is this app's package URI, so Settings opens on the app's own details page.
        assertEquals("package:" + home.packageName, settings.intent.dataString)
        // Coming back from Settings, even cancelled, makes home ask for the permission again, now
        // under 111.
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals(111, shadowOf(home).lastRequestedPermission.requestCode)

        TestSupport.grant(Manifest.permission.CAMERA)
        // After the grant, a result for the first request code 101 replays the camera tap.
        home.onRequestPermissionsResult(101, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val camera = shadowOf(home).nextStartedActivityForResult
        assertEquals(103, camera.requestCode)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The capture target must be a content URI rather than a file URI so the camera app can
        // write into it.
        assertEquals("content", camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.scheme)
    }

    @Test
    fun changePictureReplacesThePhotoAndAFailedCropKeepsIt() {
        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val editor = editor(photo(Color.RED)).get()
        editor.findViewById<View>(R.id.btn_change_pic).performClick()
        val sources = ShadowDialog.getLatestDialog() as AlertDialog
        // The change-picture dialog lists its sources; item 1 is the one that starts the gallery
        // pick, as the 104 check below shows.
        shadowOf(sources.listView).performItemClick(1)
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(104, pick.requestCode)

        // gone.png is never written, so this result points at a missing file, and after the crop
        // the red photo must still be shown.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(context.cacheDir, "gone.png"))))
        crop(editor)
        assertColor(Color.RED, frameView(editor).image!!.getPixel(100, 100))

        // Reusing the same pick intent routes the second result to the same request.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo(Color.GREEN, name = "new.png"))))
        crop(editor)
        assertColor(Color.GREEN, frameView(editor).image!!.getPixel(100, 100))
    }

    @Test
    fun downloadedFramesComeFirstNewestFirstAndATapShowsTheFrame() {
        // Downloaded frames are read from a folder named after the app under the storage root, in
        // its .PhotoFrame subfolder.
        val folder = File(ImageLoader().getStorageRoot() + context.getString(R.string.app_name) + "/.PhotoFrame")
        folder.mkdirs()
        context.assets.open("frames/frame_blue.png").use { input -> File(folder, "old.png").outputStream().use { input.copyTo(it) } }
        context.assets.open("frames/frame_brown.png").use { input -> File(folder, "new.png").outputStream().use { input.copyTo(it) } }
        // old.png is dated far back, so new.png, written just now, is the newer file and must come
        // first.
        File(folder, "old.png").setLastModified(1000000)
        // .hidden.png starts with a dot and notes.txt is not a PNG; neither may appear in the
        // list.
        File(folder, ".hidden.png").writeText("x")
        File(folder, "notes.txt").writeText("x")

        val editor = editor(photo(Color.RED)).get()
        // 4 is the two visible PNGs plus the list's remaining entries, so either skipped file
        // would raise it.
        assertEquals(4, editor.findViewById<RecyclerView>(R.id.frame_recycler_view).adapter!!.itemCount)
        tapItem(editor, R.id.frame_recycler_view, 0)
        val frame = (editor.findViewById<ImageView>(R.id.imageFrame).drawable as BitmapDrawable).bitmap
        // Position 0 shows new.png, copied from frame_brown; its left edge at mid height is
        // sampled with tolerance 12.
        assertColor(0xFF6D4C41.toInt(), frame.getPixel(2, frame.height / 2), 12)
        tapItem(editor, R.id.frame_recycler_view, 1)
        val next = (editor.findViewById<ImageView>(R.id.imageFrame).drawable as BitmapDrawable).bitmap
        // Position 1 is the older old.png, copied from frame_blue.
        assertColor(0xFF1565C0.toInt(), next.getPixel(2, next.height / 2), 12)
    }

    @Test
    fun aFingerMovesThePhotoAndFadesTheFrameWhileDown() {
        val editor = editor(photo(Color.RED)).get()
        val view = frameView(editor)
        val frame = editor.findViewById<ImageView>(R.id.imageFrame)
        // The rendered bitmap is scaled by calculateScale, so view coordinates are multiplied by
        // it to find the same spot; with a scale of 0.5 the centre (200, 300) is read at (100,
        // 150).
        val scale = ImageLoader().calculateScale(view.width, view.height)
        val x = view.width / 2f
        val y = view.height / 2f
        assertColor(Color.RED, view.renderToBitmap().getPixel((x * scale).toInt(), (y * scale).toInt()))

        touch(view, MotionEvent.ACTION_DOWN, x, y)
        // While the finger is down the frame overlay is faded to 0.6 so the photo under it stays
        // visible.
        assertEquals(0.6f, frame.alpha, 0f)
        // Moving one full view width to the right carries the photo clear of the centre.
        touch(view, MotionEvent.ACTION_MOVE, x + view.width, y)
        touch(view, MotionEvent.ACTION_UP, x + view.width, y)
        assertEquals(1f, frame.alpha, 0f)
        // Once moved, nothing of the photo covers the centre, so the rendered pixel there is fully
        // transparent.
        assertEquals(0, Color.alpha(view.renderToBitmap().getPixel((x * scale).toInt(), (y * scale).toInt())))
    }

    @Test
    fun filtersStartFromTheUnfilteredPhotoAndKeepAFlip() {
        // The previews are held back until the open panel has been laid out with none, so they
        // must reach it through the adapter.
        val editor = synchronized(ThumbnailsManager::class.java) {
            // The lock on ThumbnailsManager's class is held while the editor opens and the effect
            // panel is shown, and it is released when the block returns.
            val editor = editor(photo(Color.RED, Color.BLUE)).get()
            editor.findViewById<View>(R.id.btn_effect).performClick()
            // 100 ms of looper time lets the panel open with an empty list while the lock is still
            // held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            editor
        }
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.effectLayout).visibility)
        val filters = editor.findViewById<RecyclerView>(R.id.filter_recycler_view)
        // 7 items and at least one attached child mean the previews have reached the list through
        // the adapter.
        TestSupport.idleUntil("the filter previews") { filters.adapter!!.itemCount == 7 && filters.childCount > 0 }
        val view = frameView(editor)

        tapItem(editor, R.id.filter_recycler_view, 3)
        // (10, 100) lies in the red left half; filter 3 turns it cyan, the channel-wise complement
        // of red.
        assertColor(Color.CYAN, view.image!!.getPixel(10, 100))
        tapItem(editor, R.id.filter_recycler_view, 1)
        // Filter 1 gives grey 76, about 0.299 × 255, the luma weight of pure red; tolerance 1
        // covers rounding.
        assertColor(Color.rgb(76, 76, 76), view.image!!.getPixel(10, 100), 1)

        editor.findViewById<View>(R.id.btn_flip).performClick()
        // The flip brings the blue half to the left and the grey becomes 29, about 0.114 × 255 for
        // pure blue, so the flip is applied beneath the active filter.
        assertColor(Color.rgb(29, 29, 29), view.image!!.getPixel(10, 100), 1)
        tapItem(editor, R.id.filter_recycler_view, 3)
        // Filter 3 now gives yellow, the complement of blue and not of the grey, so a filter
        // starts from the unfiltered photo with the flip kept.
        assertColor(Color.YELLOW, view.image!!.getPixel(10, 100))
    }

    @Test
    fun aStickerIsPlacedKeptOnRecreationAndDeletedFromItsMenu() {
        val controller = editor(photo(Color.RED))
        controller.get().findViewById<View>(R.id.btn_sticker).performClick()
        // single() below fails unless the tap adds exactly one image entity.
        tapItem(controller.get(), R.id.sticker_recycler_view, 0)
        var stickers = stickerView(controller.get())
        val placed = stickers.getImageEntities().single()
        assertEquals(32, placed.width)
        // The sticker is 32 wide and centred horizontally; a 232-wide view, for example, puts its
        // x at 100.
        assertEquals(((stickers.width - 32) / 2).toFloat(), placed.getX(), 0f)

        // The sticker must be rebuilt at the same x after recreation.
        val editor = controller.recreate().get()
        // Idling lets posted restore work finish before the sticker view is read again.
        shadowOf(Looper.getMainLooper()).idle()
        stickers = stickerView(editor)
        val kept = stickers.getImageEntities().single()
        assertEquals(placed.getX(), kept.getX(), 0f)

        val x = stickers.width / 2f
        val y = stickers.height / 2f
        // Two taps at the centre, 50 ms long and 100 ms apart, form a double tap on the centred
        // sticker, which brings up its menu.
        touch(stickers, MotionEvent.ACTION_DOWN, x, y, 1000)
        touch(stickers, MotionEvent.ACTION_UP, x, y, 1050)
        touch(stickers, MotionEvent.ACTION_DOWN, x, y, 1150)
        touch(stickers, MotionEvent.ACTION_UP, x, y, 1200)
        // The menu does not sit in the activity's view tree but in a window of its own, so its
        // views are searched through the window manager's shadow.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(editor.windowManager).views
        // firstNotNullOf throws if no window holds a Delete text view.
        windows.firstNotNullOf { findText(it, "Delete") }.performClick()
        assertTrue(stickers.getImageEntities().isEmpty())
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly, or
     * null if the tree has none.
     */
    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    @Test
    fun saveWritesPhotoFrameAndStickerIntoOneJpegAndOpensThePreview() {
        val controller = editor(photo(Color.BLUE))
        val editor = controller.get()
        editor.findViewById<View>(R.id.btn_sticker).performClick()
        tapItem(editor, R.id.sticker_recycler_view, 0)
        // Save is triggered through the options menu item, as a tap on it would.
        shadowOf(editor).clickMenuItem(R.id.action_save)

        val preview = shadowOf(editor).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, preview.component!!.className)
        // The editor finishes itself once it has started the preview.
        assertTrue(editor.isFinishing)
        val saved = File(preview.getStringExtra("file")!!)
        // The saved JPEG lands in a folder named after the app.
        assertEquals(context.getString(R.string.app_name), saved.parentFile!!.name)
        val image = BitmapFactory.decodeFile(saved.path)
        // The longer side is scaled from the photo's 200 up to 1080.
        assertEquals(1080, Math.max(image.width, image.height))
        // JPEG compression shifts colours, so each sample allows 40 per channel: the centre holds
        // the sticker, a quarter of the width the blue photo, and a fiftieth of the width the
        // frame border.
        assertColor(STICKER_RED, image.getPixel(image.width / 2, image.height / 2), 40)
        assertColor(Color.BLUE, image.getPixel(image.width / 4, image.height / 2), 40)
        assertColor(FRAME_GREEN, image.getPixel(image.width / 50, image.height / 2), 40)
    }

    @Test
    fun aDefaultFrameTheSizeOfItsBoxIsKeptForTheSave() {
        // The screen's height is set so that the frame's box comes out as large as image1.
        RuntimeEnvironment.setQualifiers("w120dp-h600dp")
        // This first editor only measures how tall the frame box comes out at 600dp.
        val probe = editor(photo(Color.RED)).get()
        val box = probe.findViewById<View>(R.id.imageFrame)
        // Cutting the screen height by the box's excess over 120 brings the box to 120 if it
        // shrinks one-for-one; a 300-pixel box gives 420dp. Pixels and dp match at Robolectric's
        // default mdpi density.
        RuntimeEnvironment.setQualifiers("+h" + (600 - box.height + 120) + "dp")
        val editor = editor(photo(Color.BLUE)).get()
        assertEquals(120, editor.findViewById<View>(R.id.imageFrame).height)
        assertEquals(120, editor.findViewById<View>(R.id.imageFrame).width)

        // The editor's bitmap must still be usable when save starts, and the save must go through
        // to the preview.
        assertFalse(editor.getBitmap()!!.isRecycled)
        shadowOf(editor).clickMenuItem(R.id.action_save)
        assertEquals(PreviewActivity::class.java.name, shadowOf(editor).nextStartedActivity.component!!.className)
    }

    @Test
    fun backAsksToSaveCancelOrClose() {
        val editor = editor(photo(Color.RED)).get()
        editor.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog()
        // Cancel only closes the dialog and leaves the editor open.
        dialog.findViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(editor.isFinishing)

        editor.onBackPressed()
        dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_close).performClick()
        assertTrue(editor.isFinishing)
        // Close finishes the editor without starting anything else.
        assertNull(shadowOf(editor).nextStartedActivity)
    }

    @Test
    fun previewSharesSetsAsWallpaperAndDeletesTheImage() {
        // The row the media scanner would have made for the saved photo, and the system's cropper.
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "saved.jpg")
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/")
        val row = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        // The DATA column gives the path tied to the row, so the file written there and the
        // content URI refer to the same image.
        val saved = File(context.contentResolver.query(row, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
            .use { it.moveToFirst(); it.getString(0) })
        saved.parentFile!!.mkdirs()
        photo(Color.RED).copyTo(saved)
        val crop = Intent(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER, row).setPackage("com.android.wallpapercropper")
        val cropper = ResolveInfo()
        cropper.activityInfo = ActivityInfo()
        cropper.activityInfo.packageName = "com.android.wallpapercropper"
        cropper.activityInfo.name = "WallpaperCropActivity"
        // The resolver entry lets the crop-and-set intent resolve to a cropper, so the preview can
        // hand the image to it.
        shadowOf(context.packageManager).addResolveInfoForIntent(crop, cropper)
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, Intent().putExtra("file", saved.path)).setup().get()

        preview.findViewById<View>(R.id.btn_setWall).performClick()
        val handed = shadowOf(preview).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CROP_AND_SET_WALLPAPER, handed.action)
        // The preview passes the MediaStore row, not the file path, to the wallpaper cropper.
        assertEquals(row, handed.data)

        preview.findViewById<View>(R.id.btn_share).performClick()
        // Share goes through a chooser, so the stream is read from the wrapped intent.
        val share = shadowOf(preview).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val stream = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream uses the app's own provider authority and must serve the saved file's exact
        // bytes.
        assertEquals("com.draronor.hd.gardenphotoframes.vq2.provider", stream.authority)
        assertTrue(context.contentResolver.openInputStream(stream)!!.readBytes().contentEquals(saved.readBytes()))

        preview.findViewById<View>(R.id.btn_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the deletion started by the confirm click finish before the file is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(saved.exists())
        assertTrue(preview.isFinishing)
    }
}
