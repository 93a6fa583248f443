package com.draronor.hd.gardenphotoframes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.draronor.hd.gardenphotoframes.vq2.activities.MainActivity
import server.BackendServer
import java.time.Duration
import java.net.URI
import java.nio.file.Path
import java.nio.file.Paths

/**
 * Helpers shared by the tests: the app context, the network switch, waiting for work on other
 * threads, following started activities, and the backend stand-in on the ports the build sets.
 */
object TestSupport {
    val context: Context
        get() = RuntimeEnvironment.getApplication()

    fun offline() {
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    }

    /**
     * Runs the main looper until the condition holds, while other threads (network, disk) work.
     */
    fun idleUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("timed out waiting for $what", condition())
    }

    /**
     * Builds the activity the given one started, as the system would, and returns its controller.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> follow(from: Activity, type: Class<T>): ActivityController<T> {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertTrue("started " + intent.component, intent.component!!.className == type.name)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Launches the app as the launcher does: the manifest's launcher activity, from its intent.
     */
    fun launch(): ActivityController<Activity> {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Starts the app offline on the bundled data and returns the home screen it opens.
     */
    fun home(): ActivityController<MainActivity> {
        offline()
        val splash = launch().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return follow(splash, MainActivity::class.java)
    }

    fun grant(vararg permissions: String) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
    }

    val prefs: SharedPreferences
        get() = context.getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE)

    private var primary: BackendServer? = null
    private var secondary: BackendServer? = null

    fun startBackend(withPrimary: Boolean = true, data: Path = Paths.get("stubs/backend/data")) {
        stopBackend()
        if (withPrimary) primary = BackendServer.start(port("backend.primary"), data)
        secondary = BackendServer.start(port("backend.secondary"), data)
    }

    fun stopBackend() {
        primary?.stop()
        secondary?.stop()
        primary = null
        secondary = null
    }

    private fun port(property: String): Int = URI(System.getProperty(property)).port
}
