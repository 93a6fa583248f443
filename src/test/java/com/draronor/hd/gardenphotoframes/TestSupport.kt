package com.draronor.hd.gardenphotoframes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.BackendServer
import java.net.URI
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

    private var primary: BackendServer? = null
    private var secondary: BackendServer? = null

    fun startBackend(withPrimary: Boolean = true) {
        stopBackend()
        val data = Paths.get("stubs/backend/data")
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
