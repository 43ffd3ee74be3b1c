/*
 * Shows ChoiceItem rows in a dialog, mapping each view type number to a layout and diffing rows
 * with the items' own comparison methods.
 */
package ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DiffUtil
import app.choice.ChoiceItem
import ui.list.BindingAdapter

class ChoiceDialogAdapter(
    dialog: DialogFragment,
    callback: BindingAdapter.Callback<ChoiceItem>,
    inflater: LayoutInflater = LayoutInflater.from(dialog.context)
) : SimpleBindingListAdapter<ChoiceItem>(dialog, callback, inflater, DIFF_CALLBACK) {

    /**
     * Treats viewType as an index into ChoiceItem.ViewType.VALUES and returns that entry's layout.
     */
    override fun layoutIdFor(parent: ViewGroup, viewType: Int): Int {
        return ChoiceItem.ViewType.VALUES[viewType].layout
    }

    companion object {

        /**
         * One DiffCallback is shared by every ChoiceDialogAdapter, since it holds no state.
         */
        private val DIFF_CALLBACK = DiffCallback()

    }

    private class DiffCallback : DiffUtil.ItemCallback<ChoiceItem>() {
        override fun areItemsTheSame(
            oldItem: ChoiceItem,
            newItem: ChoiceItem
        ): Boolean = oldItem.areItemsTheSame(oldItem, newItem)

        override fun areContentsTheSame(
            oldItem: ChoiceItem,
            newItem: ChoiceItem
        ): Boolean = oldItem.areContentsTheSame(oldItem, newItem)
    }

}
