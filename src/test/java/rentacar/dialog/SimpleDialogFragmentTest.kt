/*
 * Shows SimpleDialogFragment from a host fragment with request code 1, presses its negative
 * button, and checks that the host's child-result listener receives exactly the pair (1,
 * RESULT_CANCELED).
 */
package rentacar.dialog

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.ui.util.listenChildFragmentResult
import app.ui.util.showDialog
import net.brisavik.android.rentacar.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SimpleDialogFragmentTest {

    @Test
    fun pressedButtonReachesTheShowingFragmentWithItsRequestCode() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The theme is set before any dialog is built, so the AlertDialog is created under the
        // app's theme.
        activity.setTheme(R.style.auth_theme)
        val host = Fragment()
        // commitNow attaches the host fragment at once, so its child fragment manager exists
        // before the listener is registered and the dialog is shown.
        activity.supportFragmentManager.beginTransaction().add(host, "host").commitNow()
        val results = mutableListOf<Pair<Int, Int>>()
        host.listenChildFragmentResult { requestCode, resultCode, _ -> results.add(requestCode to resultCode) }

        val dialog = host.showDialog(SimpleDialogFragment.newInstance("message", negativeButtonText = "no"), 1) as SimpleDialogFragment
        // Running the pending transactions creates the dialog, so its negative button can be
        // looked up.
        host.childFragmentManager.executePendingTransactions()
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling the main looper runs anything the click posted, so the result has reached the
        // listener before the assertion.
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(1 to Activity.RESULT_CANCELED), results)
    }
}
