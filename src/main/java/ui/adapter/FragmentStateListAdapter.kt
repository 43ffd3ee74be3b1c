/*
 * A ViewPager2 fragment adapter whose pages live in the host fragment's child fragment manager by
 * default and follow that fragment's view lifecycle. It records the RecyclerView it is attached
 * to, so clearRecyclerView can unset itself from that view.
 */
package ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.util.AppLogger
import listitem.RecyclerViewHost

abstract class FragmentStateListAdapter(
    fragment: Fragment, fragmentManager: FragmentManager = fragment.childFragmentManager
) : FragmentStateAdapter(
    fragmentManager, fragment.viewLifecycleOwner.lifecycle
), RecyclerViewHost, AppLogger {
    var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    override fun clearRecyclerView() {
        // Setting the adapter to null makes RecyclerView call onDetachedFromRecyclerView, which
        // also clears this reference.
        recyclerView?.adapter = null
    }
}
