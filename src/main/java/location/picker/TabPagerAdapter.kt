/*
 * Pager adapter that creates one SearchOfficeResultPageFragment per item; each page receives only
 * its position, not the item.
 */
package location.picker

import androidx.fragment.app.Fragment
import app.coupon.list.SearchOfficeResultPageFragment
import ui.adapter.FragmentStateListAdapter
import viewmodel2.SearchMapViewModel

class TabPagerAdapter constructor(
    val fragment: Fragment,
    val items: List<SearchMapViewModel.SelectableSearchOfficeResultItem>
) : FragmentStateListAdapter(fragment) {
    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int) = SearchOfficeResultPageFragment.newInstance(position)
}
