/*
 * Keeps a data binding and passes its root view to the SwipeItemHolder base.
 */
package app.ui

import androidx.databinding.ViewDataBinding
import net.brisavik.android.design.widget.SwipeRecyclerView

class DataBindingViewHolder(val binding: ViewDataBinding) : SwipeRecyclerView.SwipeItemHolder(binding.root)
