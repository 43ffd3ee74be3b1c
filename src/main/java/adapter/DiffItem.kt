package adapter

import android.net.Uri
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import app.ui.DataBindingViewHolder

/**
 * A row of a list that binds itself. T is the row type of the list (the item's own base class), VM
 * the view model the rows read through the ItemHolder. viewType is what the adapter gets from
 * itemViewType(); the list adapters use it as the layout id unless they map it themselves.
 */
abstract class DiffItem<T, VM>(private val viewType: Int) {

    /** What the adapter hands every row: the fragment and its view model (null once cleared). */
    interface ItemHolder<VM> {
        val fragment: Fragment
        val viewModel: VM?
        val item: VM? get() = viewModel
        val data: VM? get() = viewModel
        val model: VM? get() = viewModel
    }

    /** Events of a row, passed on with the row. Each does nothing unless implemented. */
    interface ItemClickListener<T> {
        fun onItemClick(view: View?, item: T) {}
        fun onClick(view: View?, item: T) = onItemClick(view, item)
        operator fun invoke(view: View?, item: T) = onItemClick(view, item)
        fun onCheckedChanged(view: CompoundButton, isChecked: Boolean, item: T) {}
        fun onItemCheckedChange(view: CompoundButton, isChecked: Boolean, item: T) =
            onCheckedChanged(view, isChecked, item)
        fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long, item: T) {}
        fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long, item: T) =
            onItemSelected(parent, view, position, id, item)
        /** A link in the row's text; true when the click is handled. */
        fun onClick(view: View, uri: Uri, item: T): Boolean = true
    }

    fun itemViewType(): Int = viewType

    /** Rows of one view type are the same row unless a subclass tells them apart. */
    open fun areItemsTheSame(oldItem: DiffItem<T, VM>, newItem: DiffItem<T, VM>, itemHolder: ItemHolder<VM>?): Boolean =
        oldItem.viewType == newItem.viewType

    /** Asked only for the same row; unchanged unless a subclass compares its data. */
    open fun areContentsTheSame(oldItem: DiffItem<T, VM>, newItem: DiffItem<T, VM>, itemHolder: ItemHolder<VM>?): Boolean =
        true

    abstract fun bind(holder: DataBindingViewHolder?, item: T, clickListener: ItemClickListener<T>?, itemHolder: ItemHolder<VM>?)
}
