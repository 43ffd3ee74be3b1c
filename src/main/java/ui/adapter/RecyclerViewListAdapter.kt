/*
 * A ListAdapter base that remembers the RecyclerView it is attached to, so clearRecyclerView can
 * unset itself there. Once the adapter is detached the reference is null and clearing does
 * nothing.
 */
package ui.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import listitem.RecyclerViewHost

abstract class RecyclerViewListAdapter<T, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, VH>(diffCallback), RecyclerViewHost {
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
        recyclerView?.adapter = null
    }
}
