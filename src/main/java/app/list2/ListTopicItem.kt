/*
 * Shows a header row for one of the TopicType stages by passing the enum to OptionItemBinding's
 * setOption. Rows are the same entry when both are ListTopicItem with the same topicType, and
 * content comparison is left to ListItem.
 */
package app.list2

import androidx.lifecycle.ViewModel
import app.databinding.OptionItemBinding
import app.ui.DataBindingViewHolder
import net.brisavik.android.rentacar.R
import adapter.DiffItem
import app.list.ListItem

class ListTopicItem<T : ViewModel>(
    private val topicType: TopicType,
) : ListItem<T>(ListItem.Type.TOPIC) {
    override fun areItemsTheSame(
        oldItem: DiffItem<ListItem<T>, T>,
        newItem: DiffItem<ListItem<T>, T>,
        adapter: DiffItem.ItemHolder<T>?
    ): Boolean = oldItem is ListTopicItem<*>
            && newItem is ListTopicItem<*>
            && oldItem.topicType == newItem.topicType

    override fun bind(
        holder: DataBindingViewHolder?,
        item: ListItem<T>,
        clickListener: DiffItem.ItemClickListener<ListItem<T>>?,
        adapter: DiffItem.ItemHolder<T>?
    ) {
        (holder?.binding as? OptionItemBinding)?.also { binding ->
            binding.setOption(topicType)
        }
    }

    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_adapter_common_item_topic_reservation
    }

    /**
     * These three constants are the only stages a row can show, and equality between them alone
     * decides areItemsTheSame.
     */
    enum class TopicType {
        INPUT,
        CONFIRM,
        COMPLETE
    }
}
