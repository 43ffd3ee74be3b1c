/*
 * Returns the same fragment on every call, as a fragment producer.
 */
package app.ui.util

import androidx.fragment.app.Fragment

internal class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
