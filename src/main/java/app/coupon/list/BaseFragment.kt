/*
 * Base class for fragments that logs each lifecycle callback, activity result and animation choice
 * through AppLogger, and swaps some exit animations for a slide to the right. Subclasses get this
 * behaviour by extending it and must keep calling super in any override of these callbacks.
 * onCreateAnimation asks NavHostFragment for the navigation controller, so the fragment has to sit
 * under a navigation host. onDestroyView calls hideKeyboard before the view is torn down.
 */
package app.coupon.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.ui.util.describeIntent
import app.ui.util.hideKeyboard
import app.ui.util.toDebugString
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.fragment.ReservationListFragment
import net.brisavik.android.rentacar.presentation.fragment.TopFragment
import app.util.AppLogger

/**
 * Base Fragment
 *
 */
abstract class BaseFragment : Fragment(), AppLogger {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logDebug(this, "onCreate")
    }

    /**
     * Only exit animations are considered for replacement. For example, a fragment leaving with
     * the default slide-out-left while the current destination is the top, search-result or
     * reservation-list screen gets slide-out-right instead, unless it is TopFragment or its parent
     * is a DialogFragment. When no animation is set (0), only ReservationListFragment heading to
     * the top screen gets slide-out-right. Every other case falls through to super.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val destId = NavHostFragment.findNavController(this).currentDestination?.id
        // Enter animations are never replaced; they go straight to the debug log and super.
        if (!enter) {
            val replace = when (nextAnim) {
                R.anim.jalan_design_slide_out_left -> {
                    // default animation
                    when (destId) {
                        R.id.topFragment,
                        R.id.searchResultFragment,
                        R.id.reservationListFragment -> {
                            if (this !is TopFragment && parentFragment !is DialogFragment) {
                                R.anim.jalan_design_slide_out_right
                            } else null
                        }
                        else -> null
                    }
                }
                0 -> {
                    // animation not set
                    when (destId) {
                        R.id.topFragment -> {
                            if (this is ReservationListFragment) {
                                R.anim.jalan_design_slide_out_right
                            } else null
                        }
                        else -> null
                    }
                }
                else -> null
            }

            if (replace != null) {
                logWarn(
                    this, "onCreateAnimation",
                    if (nextAnim == 0) "replaced=jalan_design_slide_out_right=($replace)" else "replaced=jalan_design_slide_out_right($replace)",
                    "destId=$destId",
                    "transit=$transit",
                    "enter=$enter",
                    "nextAnim=$nextAnim"
                )
                // Returning the loaded animation here skips super, so the requested nextAnim is
                // not used in the replaced cases.
                return AnimationUtils.loadAnimation(requireContext(), replace)
            }
        }

        logDebug(
            this, "onCreateAnimation",
            "destId=$destId",
            "transit=$transit",
            "enter=$enter",
            "nextAnim=$nextAnim"
        )

        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logDebug(
            this, "onViewCreated",
            "args=${arguments.toDebugString()}",
            "saved=${savedInstanceState.toDebugString()}"
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_OK is printed by name together with its value; any other result code, such as a
        // cancel, appears only as its number.
        logDebug(
            this, "onActivityResult",
            "requestCode=$requestCode",
            "resultCode=${if (resultCode == Activity.RESULT_OK) "RESULT_OK(${Activity.RESULT_OK})" else resultCode.toString()}",
            "data=${describeIntent(data)}"
        )

    }

    override fun onStart() {
        super.onStart()

        logDebug(this, "onStart")
    }

    override fun onResume() {
        super.onResume()

        logDebug(this, "onResume")
    }

    override fun onPause() {
        super.onPause()

        logDebug(this, "onPause")
    }

    override fun onStop() {
        super.onStop()

        logDebug(this, "onStop")
    }

    override fun onDestroyView() {
        logDebug(this, "onDestroyView")

        // Runs before super.onDestroyView, while the fragment's view still exists.
        hideKeyboard()
        super.onDestroyView()
    }

    override fun onDestroy() {
        logDebug(this, "onDestroy")

        super.onDestroy()
    }

}
