/*
 * Binds BindableItem lists into data-binding rows. Subclasses map each view type to a layout,
 * every inflated binding gets the given lifecycle owner, and each item binds itself with the
 * optional click callback. Unlike the view-model adapters it needs no ViewModel or Fragment and
 * takes the inflater and owner directly.
 */
package ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import listitem.BindableItem
import app.ui.DataBindingViewHolder

abstract class SimpleBindingListAdapter<T: BindableItem<T>> constructor(
    private val owner: LifecycleOwner,
    private val callback: BindableItem.ClickListener<T>?,
    private val inflater: LayoutInflater,
    diffCallback: DiffUtil.ItemCallback<T>
) : RecyclerViewListAdapter<T, DataBindingViewHolder>(diffCallback) {

    /**
     * Must return the layout resource for a view type produced by an item's itemViewType().
     */
    @LayoutRes abstract fun layoutIdFor(parent: ViewGroup, viewType: Int): Int

    final override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        val item = getItem(position)
        item.bind(holder, item, callback)
        holder.binding.executePendingBindings()
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        return DataBindingViewHolder(
            binding = DataBindingUtil.inflate<ViewDataBinding>(
                inflater, layoutIdFor(parent, viewType), parent, false
            )?.apply { lifecycleOwner = owner }!!
        )
    }

    final override fun getItemViewType(position: Int): Int {
        return getItem(position).itemViewType()
    }
}
