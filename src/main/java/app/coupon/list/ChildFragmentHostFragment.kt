/*
 * Base for fragments that show child fragments in a container and keep their own child back stack.
 * replaceFragment swaps the shown child and by default records the swap on the back stack, and
 * popChildBackStack undoes the most recent recorded entry.
 */
package app.coupon.list

import androidx.fragment.app.Fragment
import net.brisavik.android.rentacar.R

abstract class ChildFragmentHostFragment : BaseFragment() {

    /**
     * Returns false when the child back stack is empty, so the caller can handle back itself.
     * popBackStack is asynchronous, so true means a pop was queued.
     */
    fun popChildBackStack(): Boolean {
        val fm = childFragmentManager
        return if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
            true
        } else {
            false
        }
    }

    /**
     * childFragment comes after the defaulted container id, so callers that keep the default
     * container must pass it by name.
     */
    fun replaceFragment(
        containerViewId: Int = R.id.fragment_container,
        childFragment: Fragment,
        isAnim: Boolean = true,
        isAddBackStack: Boolean = true,
        enter: Int = R.anim.jalan_design_slide_in_right,
        exit: Int = R.anim.jalan_design_slide_out_left,
        popEnter: Int = R.anim.jalan_design_slide_in_left,
        popExit: Int = R.anim.jalan_design_slide_out_right
    ) {
        val currentFragment = childFragmentManager.findFragmentById(containerViewId)
        // isInstance also matches subclasses, so a subclass of the requested class already in the
        // container also blocks the replace.
        if (currentFragment != null && childFragment::class.java.isInstance(currentFragment)) {
            // A fragment of the same class is already shown
            logDebug(this, "replaceFragment", "already commit", "fragment=$currentFragment")
            return
        }

        childFragmentManager.beginTransaction().apply {
            if (isAnim) {
                setCustomAnimations(enter, exit, popEnter, popExit)
            }
            setReorderingAllowed(true)
            replace(containerViewId, childFragment)
            if (isAddBackStack) {
                addToBackStack(null)
            }
        }.commit()
    }

}
