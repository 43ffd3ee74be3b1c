/*
 * A paging adapter that inflates one data-binding layout per view type, ties each binding to the
 * fragment's view lifecycle and lets every item bind itself. Items receive the click callback and
 * an ItemHolder that exposes the fragment and the current view model. The same holder is handed to
 * the diff callback, so item comparisons can consult it too. clearRecyclerView unsets this adapter
 * from its attached RecyclerView and drops the view model, after which the holder reports null.
 */
package ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.util.AppLogger
import adapter.DiffItem
import listitem.RecyclerViewHost
import app.ui.DataBindingViewHolder

abstract class FragmentBindingListAdapter<T: DiffItem<T, U>, U : ViewModel> constructor(
    fragment: Fragment, viewModel: U,
    private val callback: DiffItem.ItemClickListener<T>?,
    private val inflater: LayoutInflater = LayoutInflater.from(fragment.context),
    private val diffCallback: FragmentDiffCallback<T,U> = FragmentDiffCallback()
) : PagingDataAdapter<T, DataBindingViewHolder>(diffCallback), RecyclerViewHost,
    AppLogger {

    private var recyclerView: RecyclerView? = null
    /**
     * Reading viewLifecycleOwner here requires the adapter to be built while the fragment's view
     * exists, because the fragment throws otherwise.
     */
    private val lifecycleOwner = fragment.viewLifecycleOwner
    private var viewModel: U? = viewModel
    private val adapterCallback = object : DiffItem.ItemHolder<U> {
        override val fragment: Fragment = fragment
        // A getter rather than a stored value, so items and diff calls see null once
        // clearRecyclerView has run.
        override val viewModel: U?
            get() = this@FragmentBindingListAdapter.viewModel
    }

    init {
        // adapter on the diff callback is lateinit, so it must be set here, before any list is
        // diffed, or comparisons would throw.
        diffCallback.adapter = adapterCallback
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /**
     * The default treats the view type itself as the layout resource id, so an item's
     * itemViewType() must return a layout id unless this is overridden.
     */
    @LayoutRes open fun layoutIdFor(parent: ViewGroup, viewType: Int): Int = viewType

    final override fun onBindViewHolder(holder: DataBindingViewHolder, position: Int) {
        // PagingDataAdapter returns null for placeholder positions, and !! makes such a position
        // throw, so the paged data must not contain placeholders.
        getItem(position)!!.let { item ->
            item.bind(holder, item, callback, adapterCallback)
        }
        // Applies the new values right away, so the row is measured with its data rather than on
        // the next frame.
        holder.binding.executePendingBindings()
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder {
        return DataBindingViewHolder(
            binding = DataBindingUtil.inflate<ViewDataBinding>(
                inflater, layoutIdFor(parent, viewType), parent, false
            )?.apply {
                // Gives LiveData expressions in the layout the fragment's view lifecycle, so they
                // update only while that view is active.
                lifecycleOwner = this@FragmentBindingListAdapter.lifecycleOwner
            }!!
        )
    }

    override fun clearRecyclerView() {
        recyclerView?.adapter = null
        viewModel = null
    }

    class FragmentDiffCallback<T: DiffItem<T, U>, U: ViewModel>: DiffUtil.ItemCallback<T>()  {
        lateinit var adapter: DiffItem.ItemHolder<U>

        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
            return oldItem.areItemsTheSame(oldItem, newItem, adapter)
        }

        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
            return oldItem.areContentsTheSame(oldItem, newItem, adapter)
        }
    }

    final override fun getItemViewType(position: Int): Int {
        // The item decides its view type, which onCreateViewHolder passes to layoutIdFor.
        return getItem(position)!!.itemViewType()
    }
}
