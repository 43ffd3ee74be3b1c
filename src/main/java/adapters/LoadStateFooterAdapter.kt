/*
 * Footer adapter that shows a loading or an error layout for a paging LoadState. The same
 * Loading/Error mapping runs in getStateViewType and getLayoutId, so the view type is the layout
 * id itself. All data is set once in bindBinding when the holder is created, and nothing is
 * rebound per position.
 */
package adapters

import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import app.databinding.ItemTextBinding
import androidx.paging.LoadState
import adapter.DiffItem.ItemHolder
import net.brisavik.android.rentacar.R
import app.ui.DataBindingViewHolder
import viewmodel2.SignalViewModel

class LoadStateFooterAdapter(fragment: Fragment, viewModel: SignalViewModel)
    : BindingPagingAdapter<SignalViewModel>(fragment, viewModel) {

    /**
     * The result must match getLayoutId, because the view type passed to onCreateViewHolder is
     * derived from this id; change both together.
     */
    override fun getStateViewType(loadState: LoadState): Int {
        return when (loadState) {
            is LoadState.Loading -> {
                R.layout.jalan_rentacar_holder_load_state_loading
            }
            is LoadState.Error -> {
                R.layout.jalan_rentacar_holder_load_state_error
            }
            else -> {
                // Only Loading and Error states have a footer layout; any other state throws.
                throw IllegalStateException("loadState=$loadState")
            }
        }
    }

    override fun bindItem(holder: DataBindingViewHolder?, loadState: LoadState, callbacks: ItemHolder<SignalViewModel>?) {
    }

    override fun bindBinding(binding: ViewDataBinding, loadState: LoadState, callbacks: ItemHolder<SignalViewModel>?) {
        // Other binding classes are left untouched. ItemTextBinding gets the callbacks' item, or
        // null when callbacks is null.
        if (binding is ItemTextBinding) {
            binding.item = callbacks?.item
        }
    }

    override fun getLayoutId(parent: ViewGroup, loadState: LoadState): Int {
        return when (loadState) {
            is LoadState.Loading -> {
                R.layout.jalan_rentacar_holder_load_state_loading
            }
            is LoadState.Error -> {
                R.layout.jalan_rentacar_holder_load_state_error
            }
            else -> {
                // The exception surfaces from onCreateViewHolder. LoadStateAdapter by default only
                // shows an item for Loading and Error, so NotLoading does not normally get here.
                throw IllegalStateException("loadState=${loadState}")
            }
        }
    }
}
