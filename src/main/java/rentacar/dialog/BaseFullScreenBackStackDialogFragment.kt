package rentacar.dialog

import android.view.KeyEvent
import androidx.fragment.app.Fragment
import net.brisavik.android.rentacar.R

abstract class BaseFullScreenBackStackDialogFragment : BaseFullScreenDialogFragment() {

    /**
     * The back key acts on the child fragment manager while backStackEntryCount reports at least one entry;
     * otherwise the parent handles it.
     */
    override fun onBackKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        logDebug(this, "BaseFullScreenBackStackDialogFragment", "onBackKeyEvent", "keyCode=$keyCode")

        val backStackEntryCount = childFragmentManager.backStackEntryCount
        return if (backStackEntryCount >= 1) {
            logDebug(this, "BaseFullScreenBackStackDialogFragment", "onBackKeyEvent",
                "backStackEntryCount=$backStackEntryCount",
                "keyCode=$keyCode", "action=${event.action}")
            // popBackStack() runs only on ACTION_UP, so one press triggers it once. The DOWN event returns
            // false.
            if (event.action == KeyEvent.ACTION_UP) {
                childFragmentManager.popBackStack()
                true
            } else {
                false
            }
        } else {
            super.onBackKeyEvent(keyCode, event)
        }
    }

    /**
     * By default this replaces the content of fa_container, with animation, and adds the change to
     * the back stack so the back key can return.
     */
    fun replaceFragment(containerId: Int = R.id.fa_container, childFragment: Fragment, animate: Boolean = true, addToBackStack: Boolean = true) {
        childFragmentManager.beginTransaction().apply {
            if (animate) {
                setCustomAnimations(R.anim.a_slide_enter, R.anim.a_slide_exit, R.anim.a_slide_pop_enter, R.anim.a_slide_pop_exit)
            }
            setReorderingAllowed(true)
            replace(containerId, childFragment)
            if (addToBackStack) {
                addToBackStack(null)
            }
        }.commit()
    }
}
