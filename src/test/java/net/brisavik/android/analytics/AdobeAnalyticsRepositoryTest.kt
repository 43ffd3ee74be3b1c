/*
 * Checks that AdobeAnalyticsRepositoryImpl turns an action's variables into the context data
 * MobileCore records. Fixed device and advertising repositories feed it, the Before step clears
 * what MobileCore recorded, and the test tracks one action, then reads back its name and data.
 */
package net.brisavik.android.analytics

import com.adobe.marketing.mobile.MobileCore
import net.brisavik.android.analytics.domain.repository.AdvertisingRepository
import net.brisavik.android.analytics.domain.repository.DeviceRepository
import net.brisavik.android.analytics.infrastructure.repository.AdobeAnalyticsRepositoryImpl
import net.brisavik.android.analytics.model.data.ActionContextData
import net.brisavik.android.analytics.model.variable.BaseVariable
import net.brisavik.android.analytics.model.variable.Event
import net.brisavik.android.analytics.model.variable.MovingVariableToEnd
import net.brisavik.android.analytics.model.variable.Prop10
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdobeAnalyticsRepositoryTest {

    /**
     * A returning visitor with no cap id, so the visitor id is the only device value the data is
     * expected to hold.
     */
    private val device = object : DeviceRepository {
        override val isFirstRun = false
        override val capId: String? = null
        override val capIdWithDate: String? = null
        override val visitorId = "visitor-1"
    }
    private val advertising = object : AdvertisingRepository {
        // Returns the default it is given, so the advertising id is whatever fallback the
        // repository passes.
        override fun getAdvertisingId(defaultValue: String?) = defaultValue
    }

    @Before
    fun setUp() = MobileCore.clearTracked()

    @Test
    fun actionCarriesCommonVariablesJoinedEventsAndDeferredOverrides() {
        val action = object : ActionContextData("hotel:tap_search") {
            // Appends to the base variables a prop10 wrapped to move to the end, then a plain
            // prop10 and two events.
            override fun getVariables(): List<BaseVariable> =
                super.getVariables() + listOf(
                    MovingVariableToEnd(Prop10("late")),
                    Prop10("early"),
                    Event("event1"),
                    Event("event2")
                )
        }

        AdobeAnalyticsRepositoryImpl(device, advertising).trackAction(action)

        assertEquals("hotel:tap_search", MobileCore.getLastTrackedAction())
        val data = MobileCore.getLastTrackedActionData()
        assertEquals("visitor-1", data["visitorID"])
        // The wrapped "late" wins over "early" although listed first, so a wrapped variable is
        // applied after the rest and overwrites one of the same name.
        assertEquals("late", data["prop10"])
        // Separate Event variables are joined with commas in list order under the &&events key.
        assertEquals("event1,event2", data["&&events"])
        // The action sets no prop57, so its "native" value comes from the repository's common
        // variables.
        assertEquals("native", data["prop57"])
        // No cap id: the cap id variables are skipped rather than sent empty.
        assertFalse(data.containsKey("prop48"))
        assertFalse(data.containsKey("eVar111"))
    }
}
