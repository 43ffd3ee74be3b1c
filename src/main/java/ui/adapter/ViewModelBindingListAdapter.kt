/*
 * Follows the same binding flow as the paging fragment adapter, but over a ListAdapter whose
 * submitted lists are diffed through ViewModelDiffCallback. Each item binds with the click
 * callback and an ItemHolder that gives it the fragment and the current view model, which may
 * already be null at construction. By default the view type doubles as the layout id.
 * clearRecyclerView first unsets the adapter through the base class, then drops the view model.
 */
package ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.DiffUtil
import adapter.DiffItem
import app.ui.DataBindingViewHolder

abstract class ViewModelBindingListAdapter<T: DiffItem<T, U>, U : ViewModel> constructor(
    fragment: Fragment, viewModel: U?,
    private val callback: DiffItem.ItemClickListener<T>?,
    private val layoutInflater: LayoutInflater,
    private val diffCallback: ViewModelDiffCallback<T,U> = ViewModelDiffCallback()
) : RecyclerViewListAdapter<T, DataBindingViewHolder>(diffCallback) {

    /**
     * The adapter must be constructed while the fragment's view exists, because viewLifecycleOwner
     * throws otherwise.
     */
    private val lifecycleOwner = fragment.viewLifecycleOwner
    private var viewModel: U? = viewModel
    private val adapterCallback = object : DiffItem.ItemHolder<U> {
        override val fragment: Fragment = fragment
        override val viewModel: U?
            get() = this@ViewModelBindingListAdapter.viewModel
    }

    init {
        // The lateinit holder must be set before the first submitList triggers a diff.
        diffCallback.adapter = adapterCallback
    }

    @LayoutRes open fun layoutIdFor(parent: ViewGroup, viewType: Int): Int = viewType

    final override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        val item = getItem(position)
        item.bind(holder, item, callback, adapterCallback)
        holder.binding.executePendingBindings()
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        return DataBindingViewHolder(
            binding = DataBindingUtil.inflate<ViewDataBinding>(
                layoutInflater, layoutIdFor(parent, viewType), parent, false
            )?.apply {
                lifecycleOwner = this@ViewModelBindingListAdapter.lifecycleOwner
            }!!
        )
    }

    @CallSuper
    override fun clearRecyclerView() {
        super.clearRecyclerView()
        // From here on the holder's viewModel is null, so later bind or diff calls must handle a
        // missing view model.
        viewModel = null
    }

    /**
     * Delegates both checks to the old item, passing the holder so items can compare against
     * fragment or view model state.
     */
    class ViewModelDiffCallback<T: DiffItem<T, U>, U: ViewModel>: DiffUtil.ItemCallback<T>()  {
        lateinit var adapter: DiffItem.ItemHolder<U>

        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
            return oldItem.areItemsTheSame(oldItem, newItem, adapter)
        }

        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
            return oldItem.areContentsTheSame(oldItem, newItem, adapter)
        }
    }

    final override fun getItemViewType(position: Int): Int {
        // The returned type reaches layoutIdFor, which by default uses it as the layout id.
        return getItem(position).itemViewType()
    }
}
