/*
 * A typical online test calls homeOnline, which starts both servers on a data folder and launches
 * the manifest's launcher activity. It then runs idleUntil until the splash finishes and lets
 * follow build MainActivity from the intent the splash started. The servers live in two fields
 * shared across tests, so startBackend stops the old pair first. Tests or DeviceTest must call
 * stopBackend to free the ports. startDevice has to run before any activity is built, which
 * DeviceTest arranges for its subclasses.
 */
package com.draronor.hd.gardenphotoframes

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Environment
import androidx.core.content.FileProvider
import org.robolectric.shadows.ShadowEnvironment
import android.net.ConnectivityManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import com.draronor.hd.gardenphotoframes.vq2.activities.MainActivity
import server.BackendServer
import java.time.Duration
import java.io.File
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

/**
 * Helpers shared by the tests: the app context, the network switch, waiting for work on other
 * threads, following started activities, and the backend stand-in on the ports the build sets.
 */
object TestSupport {
    /**
     * Read on every access, so it is always the application of the test running at the time.
     */
    val context: Context
        get() = RuntimeEnvironment.getApplication()

    /**
     * Makes the host look like a device as the app starts: external storage mounted, and the
     * content providers the manifest declares created, as the system does when the process starts
     * (Robolectric would create each only on its first use, and Picasso reads its context from its
     * provider). FileProvider keeps its roots in a static cache, which would still name the
     * storage folders of an earlier test; it is emptied first.
     */
    fun startDevice() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // getDeclaredField throws NoSuchFieldException if the library names this private field
        // otherwise, failing every DeviceTest in its setup.
        val cache = FileProvider::class.java.getDeclaredField("sCache")
        cache.isAccessible = true
        (cache.get(null) as MutableMap<*, *>).clear()
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers!!) {
            // Acquiring a client makes the provider get created, and the client is released at
            // once. The !! fails if an authority resolves to no provider.
            context.contentResolver.acquireContentProviderClient(provider.authority)!!.close()
        }
    }

    fun offline() {
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    }

    /**
     * Runs the main looper until the condition holds, while other threads (network, disk) work.
     * The clock moves on with it, so delayed work such as Picasso's retries comes due.
     */
    fun idleUntil(what: String, condition: () -> Boolean) {
        // Real time bounds the wait at 15 seconds. Each round advances the looper clock 20 ms,
        // then sleeps 20 ms so the other threads can run.
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(20)
        }
        // Checked once more after the deadline, so a condition met at the last moment still
        // passes; otherwise the test fails naming what it waited for.
        assertTrue("timed out waiting for $what", condition())
    }

    /**
     * Builds the activity the given one started, as the system would, and returns its controller.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> follow(from: Activity, type: Class<T>): ActivityController<T> {
        // nextStartedActivity takes the intent out of the shadow's queue, so each call follows the
        // next activity started, in order.
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertTrue("started " + intent.component, intent.component!!.className == type.name)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * Launches the app as the launcher does: the manifest's launcher activity, from its intent.
     */
    fun launch(): ActivityController<Activity> {
        // Fails at once if the manifest declares no launcher activity.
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
        // Offline there is no network work, so one second of looper time lets the splash finish
        // and start home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return follow(splash, MainActivity::class.java)
    }

    /**
     * Starts the app online against the backend stand-in and returns the home screen it opens.
     */
    fun homeOnline(data: Path = Paths.get("stubs/backend/data")): ActivityController<MainActivity> {
        // StartTest checks that launching this way leaves the backend's answer cached in prefs.
        startBackend(data = data)
        val splash = launch().get()
        idleUntil("the splash to finish") { splash.isFinishing }
        return follow(splash, MainActivity::class.java)
    }

    fun grant(vararg permissions: String) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
    }

    /**
     * The preferences file in which the tests read and change app_data; it is looked up again on
     * each access.
     */
    val prefs: SharedPreferences
        get() = context.getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE)

    private var primary: BackendServer? = null
    private var secondary: BackendServer? = null

    fun startBackend(withPrimary: Boolean = true, data: Path = Paths.get("stubs/backend/data")) {
        // Stopping first frees the ports, so a test can restart the servers with other data.
        stopBackend()
        // Without the primary, the secondary alone answers on its port.
        if (withPrimary) primary = BackendServer.start(port("backend.primary"), data)
        secondary = BackendServer.start(port("backend.secondary"), data)
    }

    /**
     * A copy of the stand-in's data folder whose settings file has texts replaced.
     */
    fun backendData(vararg replacements: Pair<String, String>): Path {
        val data = Files.createTempDirectory("backend")
        File("stubs/backend/data").copyRecursively(data.toFile(), overwrite = true)
        val settings = data.resolve("settings.properties").toFile()
        // Each pair replaces all its occurrences in turn, on the text left by the pairs before it.
        settings.writeText(replacements.fold(settings.readText()) { text, (old, new) -> text.replace(old, new) })
        return data
    }

    fun stopBackend() {
        primary?.stop()
        secondary?.stop()
        primary = null
        secondary = null
    }

    /**
     * The property holds a URL and only its port is used; a URL without a port gives -1.
     */
    private fun port(property: String): Int = URI(System.getProperty(property)).port
}

/**
 * A test that starts on a device-like host and stops the backend stand-in after itself.
 */
abstract class DeviceTest {
    @Before
    fun startDevice() {
        TestSupport.startDevice()
    }

    @After
    fun stopBackend() {
        TestSupport.stopBackend()
    }
}
