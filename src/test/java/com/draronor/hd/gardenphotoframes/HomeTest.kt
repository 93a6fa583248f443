/*
 * Checks the home screen, MainActivity: its slider and dots, the buttons and drawer items that
 * start other activities or intents, back handling, the launch counter that chooses between a
 * rating prompt and a version check, and restoring from saved state. Each test opens home through
 * TestSupport.homeOnline and reads outcomes off the activity shadow. started() removes the next
 * started intent from the queue, so its calls must follow the order of the taps.
 */
package com.draronor.hd.gardenphotoframes

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.draronor.hd.gardenphotoframes.TestSupport.context
import com.draronor.hd.gardenphotoframes.TestSupport.prefs
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.vq2.activities.AlbumActivity
import com.draronor.hd.gardenphotoframes.vq2.activities.MainActivity
import com.draronor.hd.gardenphotoframes.vq2.activities.WallpaperImageActivity
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest : DeviceTest() {

    /**
     * Reads the title view that AppCompat's alert dialog builds, so it works for any AlertDialog
     * from that library.
     */
    private fun title(dialog: Dialog): String =
        dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString()

    private fun started(home: MainActivity): Intent = shadowOf(home).nextStartedActivity

    @Test
    fun homeShowsSliderWithDotsAndRunsEachAction() {
        val home = TestSupport.homeOnline().get()
        val dots = home.findViewById<LinearLayout>(R.id.layout_point)
        // Two dots mean the slider holds two pages.
        assertEquals(2, dots.childCount)
        // Turning to page 1 without animation must move the selected drawable to dot 1 and return
        // dot 0 to the plain one.
        home.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1, false)
        assertEquals(R.drawable.pager_point_select, shadowOf((dots.getChildAt(1) as ImageView).drawable).createdFromResId)
        assertEquals(R.drawable.pager_point, shadowOf((dots.getChildAt(0) as ImageView).drawable).createdFromResId)

        home.findViewById<TextView>(R.id.more_text).performClick()
        // The more link opens whatever URL is stored under app_more_url.
        assertEquals(prefs.getString("app_more_url", null), started(home).dataString)
        home.findViewById<RecyclerView>(R.id.rv_more_apps).getChildAt(0).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.example.flowerframes", started(home).dataString)

        // All permissions are granted first, so the camera and gallery taps start their intents
        // directly.
        TestSupport.grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        home.findViewById<ImageView>(R.id.img_camera).performClick()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).nextStartedActivityForResult.intent.action)
        home.findViewById<ImageView>(R.id.img_gallery).performClick()
        assertEquals(Intent.ACTION_PICK, shadowOf(home).nextStartedActivityForResult.intent.action)
        home.findViewById<ImageView>(R.id.img_album).performClick()
        assertEquals(AlbumActivity::class.java.name, started(home).component!!.className)
        home.findViewById<ImageView>(R.id.img_Wallpaper).performClick()
        assertEquals(WallpaperImageActivity::class.java.name, started(home).component!!.className)

        val drawer = home.findViewById<NavigationView>(R.id.nav_view).menu
        drawer.performIdentifierAction(R.id.nav_rate, 0)
        assertEquals("https://play.google.com/store/apps/details?id=" + home.packageName, started(home).dataString)
        drawer.performIdentifierAction(R.id.nav_more, 0)
        assertEquals(prefs.getString("app_more_url", null), started(home).dataString)
        // Share is reached through the activity's menu-item handler rather than the drawer menu.
        shadowOf(home).clickMenuItem(R.id.nav_share)
        val share = started(home)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        val text = share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text ends with the store link for this package.
        assertTrue(text.endsWith("details?id=" + home.packageName))

        drawer.performIdentifierAction(R.id.nav_exit, 0)
        val exit = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Exit ?", title(exit))
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.isFinishing)
    }

    @Test
    fun backClosesAnOpenDrawerFirstThenAsksToExit() {
        val home = TestSupport.homeOnline().get()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The dialog showing before the drawer opens is kept, to prove that back with an open
        // drawer adds no new dialog.
        val shown = ShadowDialog.getLatestDialog()
        drawer.openDrawer(GravityCompat.START, false)

        home.onBackPressed()
        // Nothing draws here, so the frames that move the closing drawer are run by hand.
        repeat(20) {
            // Twenty steps of 50 ms give the closing drawer a full second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            drawer.computeScroll()
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertTrue(ShadowDialog.getLatestDialog() === shown)

        home.onBackPressed()
        val exit = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Exit ?", title(exit))
        shadowOf(Looper.getMainLooper()).idle()
        // Once idle, the exit dialog's progress bar is hidden.
        assertEquals(View.GONE, exit.findViewById<View>(R.id.loadProgressBar)!!.visibility)
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(exit.isShowing)
        // No only closes the dialog; home keeps running.
        assertFalse(home.isFinishing)
    }

    @Test
    fun everyFourthLaunchAsksForARatingAndOthersCheckTheVersion() {
        // From 3 the next launch counts up to 4 with no dialog, the one after wraps the count to 1
        // and asks for a rating, and the third, counted as 2, checks the version.
        prefs.edit().putInt("rate", 3).commit()
        TestSupport.homeOnline()
        assertEquals(4, prefs.getInt("rate", 0))
        assertNull(ShadowDialog.getLatestDialog())

        TestSupport.homeOnline()
        assertEquals(1, prefs.getInt("rate", 0))
        assertEquals("Rate Our App", title(ShadowDialog.getLatestDialog()))

        // With backend data in which version=1.0 becomes version=2.0, the check finds a newer
        // version and shows its dialog.
        TestSupport.homeOnline(TestSupport.backendData("version=1.0" to "version=2.0"))
        assertEquals(2, prefs.getInt("rate", 0))
        assertEquals("New version available", title(ShadowDialog.getLatestDialog()))
    }

    @Test
    fun recreationKeepsSliderAppsAndThePendingClick() {
        val controller = TestSupport.homeOnline()
        controller.get().findViewById<ImageView>(R.id.img_album).performClick()
        // Album without storage permission waits on request 102.
        assertEquals(102, shadowOf(controller.get()).lastRequestedPermission.requestCode)

        val saved = Bundle()
        // Saving state before destroying leaves the Bundle as the new activity's only source to
        // restore from.
        controller.saveInstanceState(saved).pause().stop().destroy()
        val app = context as GlobalClass
        // With the app-wide names and items emptied, the two pages and one app shown next can only
        // come from the saved state.
        app.names = ArrayList()
        app.items = ArrayList()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup(saved).get()
        assertEquals(2, home.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals(1, home.findViewById<RecyclerView>(R.id.rv_more_apps).adapter!!.itemCount)

        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE)
        // A grant for 102 in the new activity still opens the album, so the pending click outlived
        // recreation.
        home.onRequestPermissionsResult(102, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(AlbumActivity::class.java.name, started(home).component!!.className)
    }
}
