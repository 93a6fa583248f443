/*
 * Checks the way from the launcher activity to the home screen. Home is reached offline on the
 * bundled data and online from the primary or, failing that, the secondary local server. With both
 * servers down the app falls back to the cached app_data or the bundled file. When the server
 * rejects the package the splash shows its error state. Each test launches with
 * TestSupport.launch, waits for the splash to finish and follows it into MainActivity.
 */
package com.draronor.hd.gardenphotoframes

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.draronor.hd.gardenphotoframes.TestSupport.context
import com.draronor.hd.gardenphotoframes.TestSupport.prefs
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.vq2.activities.MainActivity
import com.draronor.hd.gardenphotoframes.vq2.datamodel.GlobalClass
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * The Application cast to GlobalClass, where the tests read the parsed slider names, related
     * apps and ad setting.
     */
    private val app: GlobalClass
        get() = context as GlobalClass

    @After
    fun tearDown() {
        // Servers a test started are stopped so the next test can bind the same ports; this class
        // does not extend DeviceTest, which would do it.
        TestSupport.stopBackend()
    }

    @Test
    fun launcherStartOfflineReachesHomeOnBundledData() {
        TestSupport.offline()
        val splash = TestSupport.launch().get()
        // With no network to wait for, advancing the looper's clock one second runs the splash's
        // pending work until it starts home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(splash.isFinishing)
        val home = TestSupport.follow(splash, MainActivity::class.java).get()
        assertEquals(2, home.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals(1, home.findViewById<RecyclerView>(R.id.rv_more_apps).adapter!!.itemCount)
    }

    @Test
    fun launcherStartOnlineReachesHomeFromBackend() {
        TestSupport.startBackend()
        val splash = TestSupport.launch().get()
        TestSupport.idleUntil("the splash to finish") { splash.isFinishing }

        val home = TestSupport.follow(splash, MainActivity::class.java).get()
        assertEquals(2, home.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.more_app_ly).visibility)
        // The backend builds every URL from its own address, so the primary's port 18081 shows
        // that the data came from it.
        assertEquals("http://127.0.0.1:18081/files/slider/slide_blue.png", app.names[0])
        assertEquals("com.example.flowerframes", app.items[0].packageName)
        assertTrue(prefs.getString("app_data", "")!!.contains("127.0.0.1:18081"))
        assertEquals("http://127.0.0.1:18081/apps/", prefs.getString("app_more_url", null))
        assertEquals("1.0", prefs.getString("app_version", null))
        assertEquals(1, app.adNetwork)
    }

    @Test
    fun primaryDownUsesSecondary() {
        // Only the secondary answers, so the data names its port 18082.
        TestSupport.startBackend(withPrimary = false)
        val splash = TestSupport.launch().get()
        TestSupport.idleUntil("the splash to finish") { splash.isFinishing }

        assertTrue(prefs.getString("app_data", "")!!.contains("127.0.0.1:18082"))
        assertEquals("http://127.0.0.1:18082/files/slider/slide_blue.png", app.names[0])
    }

    @Test
    fun bothDownFallsBackToCacheThenToBundledData() {
        // No server is started here, so both fail. A cache that differs from the bundled data.json
        // by one name shows which source was used.
        val cached = String(context.assets.open("data.json").readBytes()).replace("slide_green.png", "cached.png")
        prefs.edit().putString("app_data", cached).commit()
        val first = TestSupport.launch().get()
        TestSupport.idleUntil("the splash to finish") { first.isFinishing }
        assertTrue(app.names[0].endsWith("cached.png"))

        // With the cache cleared, only the bundled asset is left.
        prefs.edit().clear().commit()
        val second = TestSupport.launch().get()
        TestSupport.idleUntil("the splash to finish") { second.isFinishing }
        assertTrue(app.names[0].endsWith("slide_green.png"))
    }

    @Test
    fun errorFlagStaysKeepsCacheAndTryAgainLoadsAgain() {
        // Rewriting package= to package=other. in the settings makes the server's package differ
        // from the one the app sends, so the server answers {"error": true}.
        TestSupport.startBackend(data = TestSupport.backendData("package=" to "package=other."))
        // A cache set beforehand must survive the error untouched.
        prefs.edit().putString("app_data", "kept").commit()

        val splash = TestSupport.launch().get()
        TestSupport.idleUntil("the error toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Data not found, please try again...", ShadowToast.getTextOfLatestToast())
        assertFalse(splash.isFinishing)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.loadProgressBar).visibility)
        assertEquals("kept", prefs.getString("app_data", null))

        // Restarted on the unchanged data, the server accepts the package, and Try again must load
        // and cache the good answer.
        TestSupport.startBackend()
        splash.findViewById<View>(R.id.btn_tryAgain).performClick()
        TestSupport.idleUntil("the splash to finish") { splash.isFinishing }
        assertTrue(prefs.getString("app_data", "")!!.contains("\"error\":false"))
    }
}
