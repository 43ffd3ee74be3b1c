/*
 * Checks how SiteCatalyst hits reach MobileCore: an action carries its variables and counter
 * events but not its pageName, and a hit built without base info is not sent. The Before step
 * clears recorded hits so each test reads only its own.
 */
package net.brisavik.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.adobe.marketing.mobile.MobileCore;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SiteCatalystTest {

    @Before
    public void setUp() {
        MobileCore.clearTracked();
    }

    @Test
    public void actionGoesToAdobeWithItsVariablesAndCountersButNotItsName() {
        SiteCatalyst hit = new SiteCatalyst(Action.LOGIN_LOGIN_SUCCESS);
        hit.pageName = Action.LOGIN_LOGIN_SUCCESS.getName();
        hit.eVar97 = "Organic";
        // A counter with a value is written as name=value and one without as the bare name, joined
        // in the order set: "event2=3,event3".
        hit.setCounterEvent("event2", 3);
        hit.setCounterEvent("event3");

        hit.trackAction();

        assertEquals("login:login_success", MobileCore.getLastTrackedAction());
        Map<String, String> data = MobileCore.getLastTrackedActionData();
        assertEquals("Organic", data.get("eVar97"));
        assertEquals("event2=3,event3", data.get("&&events"));
        assertFalse(data.containsKey("pageName"));
    }

    @Test
    public void hitWithoutBaseInfoIsNotSent() {
        // A null Action is the missing base info, so trackState records no state even though
        // pageName is set.
        SiteCatalyst hit = new SiteCatalyst(null);
        hit.pageName = "top";

        hit.trackState();

        assertNull(MobileCore.getLastTrackedState());
    }
}
