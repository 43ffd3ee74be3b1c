/*
 * Checks that JalanAnalytics, once initialized with an app id, sends a tracked state to MobileCore
 * carrying the visitor id in its data. The state arrives off the test thread, so the test polls
 * for it.
 */
package net.brisavik.android.analytics

import com.adobe.marketing.mobile.MobileCore
import net.brisavik.android.analytics.model.data.StateContextData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JalanAnalyticsTest {

    @Test
    fun trackedStateReachesAdobeWithTheVisitorId() {
        MobileCore.clearTracked()
        JalanAnalytics.initialize(RuntimeEnvironment.getApplication(), false, "env-1")

        JalanAnalytics.trackState(StateContextData("top"))

        // Polls every 20 ms for up to 10 seconds; on timeout the state is still null and the
        // assert below fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (MobileCore.getLastTrackedState() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertEquals("top", MobileCore.getLastTrackedState())
        val data = MobileCore.getLastTrackedStateData()
        assertEquals(JalanAnalytics.getVisitorId(), data["visitorID"])
        assertTrue(JalanAnalytics.getVisitorId().matches(Regex("[0-9a-f]{32}")))
        assertEquals("env-1", MobileCore.getAppId())
    }
}
