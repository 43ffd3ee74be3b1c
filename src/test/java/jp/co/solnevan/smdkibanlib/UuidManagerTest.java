/*
 * Checks that UuidManager creates a non-empty ID once and that a second instance returns the same
 * value. The ID must also be stored in the package's .rsid shared preferences under
 * recruit_share_id. The UUID provider is registered under the package's authority first, so that
 * the managers can reach it.
 */
package jp.co.solnevan.smdkibanlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UuidManagerTest {

    @Test
    public void idIsMadeOnceAndKept() {
        Context context = RuntimeEnvironment.getApplication();
        // Android names the caller of the app's own provider; Robolectric needs to be told.
        UuidContentProvider provider = Robolectric.setupContentProvider(UuidContentProvider.class,
                context.getPackageName() + UuidContentProvider.AUTHORITY_SUFFIX);
        shadowOf(provider).setCallingPackage(context.getPackageName());

        String first = new UuidManager(context).getUUID();
        assertFalse(first.isEmpty());
        // A fresh manager returning the same value shows that the ID comes from storage rather
        // than from the instance.
        assertEquals(first, new UuidManager(context).getUUID());
        assertEquals(first, context.getSharedPreferences(context.getPackageName() + ".rsid", Context.MODE_PRIVATE)
                .getString("recruit_share_id", null));
    }
}
