/*
 * A paging LoadStateAdapter base that inflates one data-binding layout per LoadState and passes
 * the binding work to subclasses. onCreateViewHolder asks getLayoutId for the layout, inflates it,
 * attaches the fragment's view lifecycle owner and calls bindBinding once. onBindViewHolder then
 * calls bindItem for each bind. Both hooks get the same callbacks object, and its viewModel is
 * read live from this adapter, so after clearViewModel it yields null.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import listitem.Clearable
import adapter.DiffItem.ItemHolder
import app.util.AppLogger
import app.ui.DataBindingViewHolder

abstract class BindingPagingAdapter<T : ViewModel>(
    fragment: Fragment,
    viewModel: T,
    private val inflater: LayoutInflater = LayoutInflater.from(fragment.context)
) : LoadStateAdapter<DataBindingViewHolder>(),
    Clearable, AppLogger {

    /**
     * Read once at construction, so the fragment's view must already exist;
     * Fragment.viewLifecycleOwner throws when there is no view.
     */
    private val lifecycleOwner = fragment.viewLifecycleOwner

    private var viewModel: T? = viewModel

    private val callbacks = object : ItemHolder<T> {
        override val fragment: Fragment = fragment

        // A getter rather than a stored copy, so holders see null as soon as clearViewModel runs.
        override val viewModel: T? get() = this@BindingPagingAdapter.viewModel
    }

    final override fun onBindViewHolder(holder: DataBindingViewHolder, item: LoadState) {
        bindItem(holder, item, callbacks)
        // Applies the binding changes now instead of on the next frame, so a recycled holder never
        // shows the previous state.
        holder.binding.executePendingBindings()
    }

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: LoadState): DataBindingViewHolder {
        // attachToParent is false because RecyclerView adds the view itself; the !! turns a null
        // inflate result into an immediate exception.
        val binding =
            DataBindingUtil.inflate<ViewDataBinding>(
                inflater,
                getLayoutId(parent, viewType),
                parent,
                false
            )!!
        // Without an owner, LiveData expressions in the layout would not update the view.
        binding.lifecycleOwner = lifecycleOwner
        bindBinding(binding, viewType, callbacks)
        return DataBindingViewHolder(binding)
    }

    abstract fun getLayoutId(parent: ViewGroup, loadState: LoadState): Int

    abstract fun bindItem(holder: DataBindingViewHolder?, loadState: LoadState, callbacks: ItemHolder<T>?)

    abstract fun bindBinding(binding: ViewDataBinding, loadState: LoadState, callbacks: ItemHolder<T>?)


    override fun clearViewModel() {
        this.viewModel = null
    }
}
