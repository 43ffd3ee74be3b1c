/*
 * Shows locations in a RecyclerView as a flat list, where each root is followed by its children.
 * flattenAndFindSelection builds the list, submits it, and records an airport selection. Wide-area
 * rows are plain text. Other rows can be clicked and show a mark when they match the stored
 * selection.
 */
package location.picker

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.ObjectViewHolder
import app.ui.TextViewHolder
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.LocationId
import rentacar.model.LocationMaster

class LocationAdapter : ListAdapter<Location, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Rows match by locationId. Contents compare only locationId and name, so a change in
         * group alone does not count as a content change.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Location>() {
            override fun areItemsTheSame(oldItem: Location, newItem: Location): Boolean {
                return oldItem.locationId == newItem.locationId
            }

            override fun areContentsTheSame(oldItem: Location, newItem: Location): Boolean {
                return oldItem.locationId == newItem.locationId && oldItem.name == newItem.name
            }
        }
    }

    /**
     * Does nothing until setOnItemClickListener replaces it.
     */
    private var onItemClickListener: (Location) -> Unit = {}
    /**
     * Only flattenAndFindSelection sets this, and only for airport selections. onBindViewHolder
     * reads it to decide whether to show the mark.
     */
    private var selectedLocation: Location? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val location = getItem(position)
        when (holder) {
            is TextViewHolder -> holder.textView.text = location.name
            is ObjectViewHolder -> {
                // The holder keeps the bound location so the click handler can read it back later.
                holder.bind(location)
                holder.textView.text = location.name
                // The image shows only on the row that isSameLocation matches to the stored
                // selection. That includes its group, so the same child under a different root
                // stays unmarked.
                holder.imageView.visibility = if (isSameLocation(location, selectedLocation)) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 comes from getItemViewType for WIDE_AREA rows. These text rows get no click
        // listener.
        return if (viewType == 0) {
            TextViewHolder.create(parent)
        } else {
            ObjectViewHolder.create(parent).apply {
                itemView.setOnClickListener {
                    (item as? Location)?.let {
                        onItemClickListener(it)
                    }
                }
            }
        }
    }

    /**
     * 詳細情報まで一致しているか
     */
    private fun isSameLocation(location1: Location?, location2: Location?): Boolean {
        // Two null groups count as equal. A grouped location and an ungrouped one match only if
        // the group's code and type are both null.
        return location1 != null && location2 != null
                && location1.locationId == location2.locationId
                && location1.group?.locationId?.code == location2.group?.locationId?.code
                && location1.group?.locationId?.type == location2.group?.locationId?.type
    }

    /**
     * 再構成したリストからインデックスを返す
     * 最初の引数でデータを受け取り再構成する
     * 2つ目の引数selectedLocationで指定された値のインデックスを返す
     */
    fun flattenAndFindSelection(master: LocationMaster, selectedLocation: Location?): Int? {
        val newList = mutableListOf<Location>()
        // Example: roots R1 and R2 with children [A] and [B] give R1, A, R2, B.
        master.roots.forEach { parent ->
            newList.add(parent)

            master.children[parent.locationId]?.let {
                // Each child is copied with its group set to its parent, which lets the same child
                // be told apart under different roots.
                val children = it.map { child ->
                    child.copy(group = parent)
                }
                newList.addAll(children)
            }
        }
        submitList(newList)

        // For a selection that is not an airport, the stored selection stays as it was and the
        // result is null.
        if (selectedLocation?.locationId?.type == LocationId.LocationType.AIRPORT) {
            // 選択されている位置情報を保持
            this.selectedLocation = selectedLocation
            // The diff ignores selection, so a full refresh is needed to redraw the marks.
            notifyDataSetChanged()

            // The search runs against newList, the same list just submitted. In the example above,
            // B under R2 is found at index 3.
            newList.forEachIndexed { index, location ->
                if (isSameLocation(location, selectedLocation)) {
                    return index
                }
            }
            // -1 means the airport selection is not in the rebuilt list.
            return -1
        }
        return null
    }

    fun setOnItemClickListener(listener: (Location) -> Unit) {
        onItemClickListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // WIDE_AREA rows use text type 0. Every other type uses the clickable type 1.
        return when (getItem(position).locationId.type) {
            LocationId.LocationType.WIDE_AREA -> 0
            else -> 1
        }
    }
}
