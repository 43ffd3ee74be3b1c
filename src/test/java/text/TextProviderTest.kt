package text

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A text built of parts resolves each part only when shown, and equal texts compare equal. */
@RunWith(RobolectricTestRunner::class)
class TextProviderTest {

    @Test
    fun joinedPartsResolveInOrderAndCompareByContent() {
        val period = with(TextProvider.factory) {
            concat(fromString("10:00"), text(" - "), htmlString("<b>18:00</b>"))
        }
        assertEquals("10:00 - 18:00", period.getText(RuntimeEnvironment.getApplication()))
        assertEquals(TextProvider.concat(TextProvider.raw("a"), TextProvider.raw("b")),
            TextProvider.concat(TextProvider.fromText("a"), TextProvider.of("b")))
    }
}
