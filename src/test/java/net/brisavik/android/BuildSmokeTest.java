/*
 * Checks under Robolectric that the app's resources load, by reading the app_name string from the
 * Application and expecting "Travel".
 */
package net.brisavik.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void appResourcesLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Travel", app.getString(R.string.app_name));
    }
}
