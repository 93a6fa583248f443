package com.draronor.hd.gardenphotoframes

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.draronor.hd.gardenphotoframes.TestSupport.context
import com.draronor.hd.gardenphotoframes.resources.R
import com.draronor.hd.gardenphotoframes.vq2.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherStartOfflineReachesHomeOnBundledData() {
        TestSupport.offline()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(type, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertTrue(splash.isFinishing)
        val home = TestSupport.follow(splash, MainActivity::class.java).get()
        assertEquals(2, home.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals(1, home.findViewById<RecyclerView>(R.id.rv_more_apps).adapter!!.itemCount)
    }
}
