/*
 * Drives the editor's more-frames and more-stickers screens under Robolectric against the local
 * backend servers. Every test starts online through startOnline. It then builds the screen, either
 * from the intent the editor started or on its own, taps an item and uses idleUntil to wait while
 * the download runs. Outcomes are read from the screen's result code and filePath extra, the files
 * in the frames folder, and the latest toast or dialog. Failures are set up by editing the cached
 * app_data, stopping the servers, answering on the primary's port with a hand-written server,
 * filling the folder, or putting a plain file where a folder must go.
 */
package com.draronor.hd.gardenphotoframes

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.draronor.hd.gardenphotoframes.EditorTest.Companion.assertColor
import com.draronor.hd.gardenphotoframes.EditorTest.Companion.editor
import com.draronor.hd.gardenphotoframes.EditorTest.Companion.photo
import com.draronor.hd.gardenphotoframes.EditorTest.Companion.stickerView
import com.draronor.hd.gardenphotoframes.TestSupport.context
import com.draronor.hd.gardenphotoframes.TestSupport.prefs
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.vq2.activities.EditorPhotoFrameActivity
import com.draronor.hd.gardenphotoframes.vq2.activities.MoreFramesActivity
import com.draronor.hd.gardenphotoframes.vq2.activities.StickersActivity
import com.draronor.hd.gardenphotoframes.vq2.imaging.ImageLoader
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URI
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MoreTest : DeviceTest() {

    /**
     * Rebuilt on every access from ImageLoader's cache path, the app name and .PhotoFrame. Files
     * placed here count as frames already downloaded, and every download is expected to land here.
     */
    private val folder: File
        get() = File(ImageLoader().getCachePath() + context.getString(R.string.app_name) + "/.PhotoFrame")

    /**
     * JUnit runs DeviceTest's startDevice before this, so storage is mounted and providers exist
     * when homeOnline launches the app and the app caches the backend's answer in prefs as
     * app_data.
     */
    @Before
    fun startOnline() {
        TestSupport.homeOnline()
    }

    private fun moreFrames(): MoreFramesActivity {
        val more = Robolectric.buildActivity(MoreFramesActivity::class.java).setup().get()
        // Waiting for the progress bar to go keeps the taps that follow from reaching a list that
        // is not filled yet.
        TestSupport.idleUntil("the frame list") { more.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        return more
    }

    // The cached backend data names the first frame so instead.
    private fun firstFrameNamed(name: String) {
        // Fails at once if the online start left no app_data behind.
        val data = prefs.getString("app_data", null)!!
        // commit writes synchronously, so the screen built next already reads the renamed frame;
        // only the entry for garden_orange.png changes.
        prefs.edit().putString("app_data", data.replace("\"frame_name\":\"garden_orange.png\"", "\"frame_name\":\"$name\"")).commit()
    }

    private fun tapFrame(more: Activity, position: Int) {
        EditorTest.tapItem(more, R.id.rv_more_frames, position, R.id.appImage)
    }

    @Test
    fun aDownloadedFrameGoesIntoTheEditorAndIsListedNextTime() {
        val editor = editor(photo(Color.RED)).get()
        editor.findViewById<View>(R.id.frame_more).performClick()
        val start = shadowOf(editor).nextStartedActivityForResult
        // The editor starts the list for a result with code 5; the same intent is handed back
        // below together with the list's result.
        assertEquals(5, start.requestCode)
        val more = Robolectric.buildActivity(MoreFramesActivity::class.java, start.intent).setup().get()
        TestSupport.idleUntil("the frame list") { more.findViewById<RecyclerView>(R.id.rv_more_frames).adapter != null }
        // Both files of the backend's frames folder are offered, garden_orange.png first, because
        // the local folder is still empty.
        assertEquals(2, more.findViewById<RecyclerView>(R.id.rv_more_frames).adapter!!.itemCount)

        tapFrame(more, 0)
        // The list finishes itself once the file is saved, so isFinishing marks the end of the
        // download.
        TestSupport.idleUntil("the download") { more.isFinishing }
        val path = shadowOf(more).resultIntent.getStringExtra("filePath")!!
        assertEquals(Activity.RESULT_OK, shadowOf(more).resultCode)
        // The saved file must match the served frame byte for byte.
        assertTrue(File(path).readBytes().contentEquals(File("stubs/backend/data/frames/garden_orange.png").readBytes()))
        // Canonical paths are compared, so two spellings of the same folder still count as equal.
        assertEquals(folder.canonicalPath, File(path).parentFile!!.canonicalPath)

        // Delivers the list's result to the editor as if the list had just closed; the editor then
        // lists three frames and shows the new one.
        shadowOf(editor).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(more).resultIntent)
        assertEquals(3, editor.findViewById<RecyclerView>(R.id.frame_recycler_view).adapter!!.itemCount)
        val frame = (editor.findViewById<ImageView>(R.id.imageFrame).drawable as BitmapDrawable).bitmap
        // Two pixels in from the left edge, at mid-height, the colour must be the frame's and not
        // the red of the photo, within a tolerance of 12.
        assertColor(0xFFEF6C00.toInt(), frame.getPixel(2, frame.height / 2), 12)

        // A fresh editor also lists three, so the download is kept in the folder and found again
        // on start, not only held in memory.
        val later = editor(photo(Color.RED)).get()
        assertEquals(3, later.findViewById<RecyclerView>(R.id.frame_recycler_view).adapter!!.itemCount)
    }

    @Test
    fun offlineTheEditorToastsInsteadOfOpeningMoreFrames() {
        val editor = editor(photo(Color.RED)).get()
        // Going offline only after the editor is built makes the click the first thing to see no
        // network.
        TestSupport.offline()
        // Drops any activity started earlier, so the null below can only mean that the click
        // started nothing.
        shadowOf(editor).clearNextStartedActivities()
        editor.findViewById<View>(R.id.frame_more).performClick()
        assertEquals("No internet connection. Turn on your internet, then try again.", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(editor).nextStartedActivityForResult)
    }

    @Test
    fun framesAlreadyDownloadedAreLeftOut() {
        folder.mkdirs()
        // With garden_orange.png already in the folder, only garden_purple.png is left to offer.
        File("stubs/backend/data/frames/garden_orange.png").copyTo(File(folder, "garden_orange.png"))
        assertEquals(1, moreFrames().findViewById<RecyclerView>(R.id.rv_more_frames).adapter!!.itemCount)

        File("stubs/backend/data/frames/garden_purple.png").copyTo(File(folder, "garden_purple.png"))
        // Once both files are present the list is empty and the no-image text shows instead. Each
        // moreFrames call builds a new screen that reads the folder afresh.
        assertEquals(View.VISIBLE, moreFrames().findViewById<TextView>(R.id.txtnoimage).visibility)
    }

    @Test
    fun aNameThatWouldLandOutsideTheFramesFolderIsRefused() {
        // The name climbs out of .PhotoFrame into a sibling frames folder; the download must be
        // refused rather than written there.
        firstFrameNamed("../frames/garden_orange.png")
        val more = moreFrames()
        tapFrame(more, 0)
        TestSupport.idleUntil("the refusal") { more.isFinishing }
        assertEquals("Download failed, Try again", ShadowToast.getTextOfLatestToast())
        // Nothing may exist where the name would have put the file.
        assertFalse(File(folder.parentFile, "frames/garden_orange.png").exists())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(more).resultCode)
    }

    @Test
    fun tenFramesAskToUnlockAndWithNoVideoTheDownloadGoesAhead() {
        folder.mkdirs()
        // Ten files already in the folder are what make the tap ask to unlock before downloading.
        for (i in 0 until 10) File(folder, "own$i.png").writeText("frame")
        val more = moreFrames()
        tapFrame(more, 0)
        val unlock = ShadowDialog.getLatestDialog() as AlertDialog
        // Confirming the dialog lets the download go ahead, and the frame is saved beside the ten
        // files.
        unlock.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestSupport.idleUntil("the download") { more.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(more).resultCode)
        assertTrue(File(folder, "garden_orange.png").exists())
    }

    @Test
    fun aRequestThatGetsNoFileClosesTheDialogAndSaysSo() {
        // The backend answers 404 for a file it does not hold, so this request gets no file.
        firstFrameNamed("missing.png")
        val more = moreFrames()
        tapFrame(more, 0)
        TestSupport.idleUntil("the error status") { ShadowToast.getTextOfLatestToast() == "Download failed, Try again" }
        // The latest dialog shown must be closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Clears the toast so the wait below can only be met by the second failure.
        ShadowToast.reset()
        TestSupport.stopBackend()
        // The second item keeps its real name, so the failure here comes from the stopped servers
        // alone. Unlike a refused name or a failed write, the screen stays open.
        tapFrame(more, 1)
        TestSupport.idleUntil("the failed request") { ShadowToast.getTextOfLatestToast() == "Download failed, Try again" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(more.isFinishing)
    }

    @Test
    fun aDownloadIsDoneOnlyWhenItsLastByteIsWritten() {
        // The frame file comes in two parts, the first 100 bytes long; anything else is not found.
        TestSupport.stopBackend()
        // Binds the primary's port on loopback, freed by stopBackend. The cached frame URLs carry
        // that address, so this server receives the app's requests.
        val server = ServerSocket(URI(System.getProperty("backend.primary")).port, 50, InetAddress.getLoopbackAddress())
        thread(isDaemon = true) {
            while (true) {
                // Closing the server in the finally block makes accept throw, which ends the loop
                // and the thread.
                val socket = try { server.accept() } catch (e: IOException) { break }
                socket.use {
                    val reader = it.getInputStream().bufferedReader()
                    // Only the request line decides the answer; frame URLs contain
                    // /uploads/frames/.
                    val frame = reader.readLine().contains("/uploads/frames/")
                    // Skips the headers up to the blank line that ends them before answering.
                    while (reader.readLine().isNotEmpty()) continue
                    val head = "HTTP/1.1 " + (if (frame) "200 OK" else "404 Not Found") + "\r\nConnection: close\r\nContent-Length: "
                    // Announces 200 bytes but sends only the first 100, all ones.
                    it.getOutputStream().write((head + (if (frame) "200" else "0") + "\r\n\r\n").toByteArray() + ByteArray(if (frame) 100 else 0) { 1 })
                    if (frame) {
                        // After a half-second pause the last 100 bytes, all twos, follow. A
                        // download that stopped at the bytes on hand would save only 100.
                        Thread.sleep(500)
                        it.getOutputStream().write(ByteArray(100) { 2 })
                    }
                }
            }
        }
        try {
            folder.mkdirs()
            val more = moreFrames()
            tapFrame(more, 0)
            TestSupport.idleUntil("the download") { more.isFinishing }
            // 200 bytes saved proves the file was complete before the screen returned it.
            assertEquals(200L, File(shadowOf(more).resultIntent.getStringExtra("filePath")!!).length())
        } finally {
            server.close()
        }
    }

    @Test
    fun aFileThatCanNotBeWrittenClosesTheScreen() {
        folder.parentFile!!.mkdirs()
        // Only the parent is made; a plain file takes the folder's name, so writing the frame into
        // it fails.
        folder.writeText("not a folder")
        val more = moreFrames()
        tapFrame(more, 0)
        TestSupport.idleUntil("the failure") { more.isFinishing }
        assertEquals("Download failed, Try again", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_CANCELED, shadowOf(more).resultCode)
    }

    private fun stickers(editor: EditorPhotoFrameActivity): StickersActivity {
        editor.findViewById<View>(R.id.sticker_more).performClick()
        val start = shadowOf(editor).nextStartedActivityForResult
        // The editor starts the sticker screen with code 6; its result is later handed back with
        // the same intent.
        assertEquals(6, start.requestCode)
        val stickers = Robolectric.buildActivity(StickersActivity::class.java, start.intent).setup().get()
        // Runs the main looper's pending work so the pager's first fragment has a view before
        // tapSticker reads it.
        shadowOf(Looper.getMainLooper()).idle()
        return stickers
    }

    private fun tapSticker(stickers: StickersActivity) {
        // requireView throws if the fragment has no view yet, which is why stickers() idles the
        // looper first.
        val grid = stickers.supportFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.sticker_recycler_view)
        // The grid shows four stickers per row.
        assertEquals(4, (grid.layoutManager as androidx.recyclerview.widget.GridLayoutManager).spanCount)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    @Test
    fun aPickedStickerComesBackAsAFileAndIsPlaced() {
        val editor = editor(photo(Color.RED)).get()
        val stickers = stickers(editor)
        val tabs = stickers.findViewById<TabLayout>(R.id.tabLayout)
        // Tab titles are the backend's sticker folders, which it lists sorted by name.
        assertEquals(listOf("flowers", "leaves"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Selecting a tab must move the pager to the same index. The first tab is then selected
        // again so that the tap below picks from it.
        tabs.getTabAt(1)!!.select()
        assertEquals(1, stickers.findViewById<ViewPager>(R.id.viewPager).currentItem)
        tabs.getTabAt(0)!!.select()

        // The load goes to the network and lives through a collection, though Picasso holds its
        // target only weakly.
        Picasso.get().invalidate("http://127.0.0.1:18081/files/stickers/flowers/rose.png")
        tapSticker(stickers)
        System.gc()
        TestSupport.idleUntil("the sticker") { stickers.isFinishing }
        val result = shadowOf(stickers).resultIntent
        // The sticker comes back as a non-empty file named in filePath.
        assertTrue(File(result.getStringExtra("filePath")!!).length() > 0)
        shadowOf(editor).receiveResult(stickers.intent, Activity.RESULT_OK, result)
        // One image entity on the editor's sticker view shows that the sticker was placed.
        assertEquals(1, stickerView(editor).getImageEntities().size)
    }

    @Test
    fun aStickerThatCanNotBeWrittenComesBackCancelled() {
        // A plain file named saved_images in external storage makes saving the loaded sticker
        // fail, so the screen ends cancelled.
        File(Environment.getExternalStorageDirectory(), "saved_images").writeText("not a folder")
        val stickers = stickers(editor(photo(Color.RED)).get())
        tapSticker(stickers)
        TestSupport.idleUntil("the sticker") { stickers.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stickers).resultCode)
    }

    @Test
    fun aStickerThatFailsToLoadToastsAndStays() {
        val data = prefs.getString("app_data", null)!!
        // Points every sticker URL at a folder the backend does not have, so each load gets a 404.
        prefs.edit().putString("app_data", data.replace("files/stickers/", "files/missing/")).commit()
        val stickers = stickers(editor(photo(Color.RED)).get())
        tapSticker(stickers)
        TestSupport.idleUntil("the toast") { ShadowToast.getTextOfLatestToast() == "Sticker failed to load" }
        // The screen stays open for another pick.
        assertFalse(stickers.isFinishing)
    }
}
