/*
 * Shows locations as a collapsible tree in a RecyclerView. Root rows come first, with a trailing
 * null placeholder row; a group's children are spliced in under its row when it is expanded and
 * removed when it is collapsed. submitData loads a LocationMaster, picks the location to reveal
 * (falling back to Location.tokyoStationLocation), pre-expands its group and returns that row's
 * index. The mutable locations list, expandedIds and childrenByGroup are shared state: expandGroup
 * and collapseGroup edit a copy of locations, store it back and pass it to submitList, and
 * onBindViewHolder reads expandedIds and selectedLocation to choose icons.
 */
package location.picker

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.LocationChildViewHolder
import app.ui.LocationGroupViewHolder
import app.ui.PlaceholderViewHolder
import app.ui.SecondChildViewHolder
import app.ui.SecondGroupViewHolder
import app.ui.TextViewHolder
import app.util.AppLogger
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.LocationId
import rentacar.model.LocationMaster

/**
 * onExpandPrefecture receives this adapter and the expanded group's row index, but only for
 * user-driven expansions.
 */
class LocationListAdapter(
        private val onExpandPrefecture: (LocationListAdapter, groupPosition: Int) -> Unit
) : ListAdapter<Location, RecyclerView.ViewHolder>(diffCallback), AppLogger {

    /**
     * Current rows, where null is the placeholder. expandGroup and collapseGroup replace this list
     * with an edited copy, so the list already given to submitList is never edited in place.
     */
    private var locations: MutableList<Location?> = mutableListOf()
    /**
     * Ids of groups whose children are spliced in. It decides the toggle direction and the group
     * icon.
     */
    private val expandedIds = mutableSetOf<LocationId>()
    /**
     * Child lists keyed by parent id, replaced from master.children on every submitData.
     */
    private var childrenByGroup: Map<LocationId, List<Location>> = mapOf()

    private var onLocationClickListener: (Location) -> Unit = {}

    /**
     * Returns the row of the revealed location after its group is expanded; this is -1 if
     * indexOfFirst finds no match. Returns null when nothing could be expanded.
     */
    fun submitData(master: LocationMaster, location: Location?): Int? {
        childrenByGroup = master.children

        // The null appended after the roots becomes the TYPE_PLACEHOLDER row.
        locations = master.roots.toMutableList<Location?>().apply { add(null) }

        val searchId: Location
        val selected: Boolean
        // A concrete location that is not isMyLocationOrHere is searched and marked. With null,
        // the default is searched and marked. With my-location, the default is searched but
        // nothing is marked.
        if (location != null && location.isMyLocationOrHere.not()) {
            selected = true
            searchId = location
        } else {
            selected = location == null
            searchId = Location.tokyoStationLocation
        }
        // Only SMALL_AREA and LARGE_AREA can be located in the tree; any other type publishes just
        // the roots.
        searchId.locationId.type.run {
            if (this != LocationId.LocationType.SMALL_AREA && this != LocationId.LocationType.LARGE_AREA) {
                submitList(locations)
                return null
            }
        }
        var searchLocation = searchId

        // An unknown location is retried once with the default location
        while (true) {
            // A LARGE_AREA row is itself the group to expand, while other types are resolved to
            // their parent through findParentId.
            val groupId: LocationId? = if (searchLocation.locationId.type == LocationId.LocationType.LARGE_AREA)
                searchLocation.locationId
            else
                master.findParentId(searchLocation.locationId)
            if (groupId != null) {
                if (selected) {
                    selectedLocation = searchLocation
                }
                logDebug("refresh", "searchLocation=$searchLocation", "groupId=$groupId", "selected=$selected")
                // Passing true for isPreExpand keeps onExpandPrefecture from firing during
                // loading.
                expandGroup(groupId, true)
                return locations.indexOfFirst { it.isSameRegion(searchLocation) }
            }

            // The loop runs at most twice: once for the requested location, then once for the
            // default. If the default also has no group, the roots are published and null is
            // returned.
            if (searchLocation == Location.tokyoStationLocation) {
                logWarn("refresh", "unknown location=$searchLocation")
                submitList(locations)
                return null
            } else {
                logWarn("refresh", "replace to default", "unknown location=$searchLocation")
            }
            searchLocation = Location.tokyoStationLocation
        }
    }

    /**
     * Marked row shown with the selected icon. Only submitData sets it, and only when selected is
     * true.
     */
    private var selectedLocation: Location? = null

    /**
     * If groupId has no children entry, the current rows are republished unchanged. prefecture is
     * the group of the first child. When groupId has no row yet, prefecture's own group is looked
     * up as the row to expand first.
     */
    fun expandGroup(groupId: LocationId, isPreExpand: Boolean = false) {
        val children = childrenByGroup[groupId] ?: return submitList(locations)
        val prefecture: Location? = children.firstOrNull()?.group
        val newData = locations.toMutableList()
        var groupIndex = newData.indexOfFirst { it?.locationId == groupId }
        if (groupIndex < 0) {
            // The group is not visible yet: expand its parent first
            if (prefecture != null) {
                prefecture.group?.run {
                    groupIndex = newData.indexOfFirst { it?.locationId == locationId }
                    // The parent's children go right after its row and the parent is marked
                    // expanded. groupIndex is then searched again in the longer list.
                    if (groupIndex >= 0) {
                        expandedIds.add(locationId)
                        childrenByGroup[locationId]?.also {
                            newData.addAll(groupIndex + 1, it)
                            groupIndex = newData.indexOfFirst { it?.locationId == groupId }
                        }
                    }
                }
            }
            // No row for the group or its parent, so only the current rows are published.
            if (groupIndex < 0) {
                submitList(locations)
                return
            }
        }

        // A LARGE_AREA gets a synthetic SMALL_AREA row built from prefecture, with a fixed label,
        // ahead of its real children. prefecture!! relies on children being non-empty.
        val potentialChildren = if (groupId.type == LocationId.LocationType.LARGE_AREA) {
            mutableListOf<Location>().apply {
                add(Location.createTypedLocation(LocationId.LocationType.SMALL_AREA, "エリア全域", prefecture!!))
                addAll(children)
            }
        } else {
            children
        }
        newData.addAll(groupIndex + 1, potentialChildren)

        locations = newData
        expandedIds.add(groupId)
        // The diff compares only id and name, so the group row would not rebind on its own; this
        // call flips its expand icon.
        notifyItemChanged(groupIndex)
        submitList(newData)

        // Expansions from submitData pass true and are not reported.
        if (!isPreExpand) {
            onExpandPrefecture(this, groupIndex)
        }
    }

    /**
     * Each view type gets its holder and click handler here; an unknown type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TOP_GROUP -> TextViewHolder.create(parent)

            TYPE_PREFECTURE -> LocationGroupViewHolder.create(parent).apply {
                itemView.setOnClickListener { onPrefectureToggleClick(this@apply) }
            }

            TYPE_LARGE_AREA -> SecondGroupViewHolder.create(parent).apply {
                itemView.setOnClickListener { onGroupToggleClick(this@apply) }
            }

            TYPE_SMALL_AREA -> LocationChildViewHolder.create(parent).apply {
                itemView.setOnClickListener { onSelectLocationClick(this@apply) }
            }

            TYPE_AREA_SPECIAL -> SecondChildViewHolder.create(parent).apply {
                itemView.setOnClickListener { onLocationClick(this@apply) }
            }

            TYPE_PLACEHOLDER -> PlaceholderViewHolder.create(parent)

            else -> throw IllegalStateException("viewType=$viewType invalid")
        }
    }

    /**
     * Toggles by expandedIds: an expanded prefecture collapses, any other expands.
     */
    private fun onPrefectureToggleClick(holder: LocationGroupViewHolder) {
        val item = holder.location
        if (item != null) {
            if (item.locationId in expandedIds) {
                collapseGroup(item.locationId)
            } else {
                expandGroup(item.locationId)
            }
        }
    }

    private fun onGroupToggleClick(holder: SecondGroupViewHolder) {
        val item = holder.location
        if (item != null) {
            if (item.locationId in expandedIds) {
                collapseGroup(item.locationId)
            } else {
                expandGroup(item.locationId)
            }
        }
    }

    private fun onSelectLocationClick(holder: LocationChildViewHolder) {
        val item = holder.location
        if (item == null) {
            return
        }
        onLocationClickListener(item)
    }

    private fun onLocationClick(holder: SecondChildViewHolder) {
        val item = holder.location
        if (item == null) {
            return
        }
        // A small area that has a parent reports the parent location instead of itself.
        onLocationClickListener(if (item.isSmallAreaWithParent()) item.requireParentLocation() else item)
    }

    /**
     * Removes the group's direct children and the children of any expanded child, one level deep.
     * It then removes isSmallAreaWithParent rows that follow the group row directly, which covers
     * rows not found in the child lists. If the group row or its children entry is missing,
     * nothing changes.
     */
    private fun collapseGroup(groupId: LocationId) {
        val items = locations.toMutableList()
        val groupIndex = items.indexOfFirst { it?.locationId == groupId }
        if (groupIndex < 0) {
            return
        }
        val children = childrenByGroup[groupId] ?: return
        children.forEach {
            childrenByGroup[it.locationId]?.also { groupChildren ->
                expandedIds.remove(it.locationId)
                items.removeAll(groupChildren)
            }
        }

        items.removeAll(children)
        // The loop walks a snapshot, because items shrinks inside it. It stops at the first row
        // that fails the test, including the null placeholder.
        for (i in items.subList(groupIndex + 1, items.size).toList()) {
            if (i != null && i.isSmallAreaWithParent()) {
                items.remove(i)
            } else {
                break
            }
        }
        locations = items
        expandedIds.remove(groupId)
        // Rebinds the group row so its icon shows collapsed, which the diff alone would not
        // trigger.
        notifyItemChanged(groupIndex)
        submitList(items)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is TextViewHolder -> {
                holder.textView.text = item.name
            }

            is LocationGroupViewHolder -> {
                holder.bind(item)
                holder.textView.text = item.name
                val expanded = item.locationId in expandedIds
                holder.imageView.setImageResource(if (expanded) R.drawable.ic_group_expanded_black_24dp else R.drawable.ic_group_collapsed_black_24dp)
            }

            is LocationChildViewHolder -> {
                holder.bind(item)
                holder.textView.text = item.name
                // isSameRegion maps a small area to its parent first, so the marked row can match
                // either one.
                if (item.isSameRegion(selectedLocation)) {
                    holder.imageView.setImageResource(R.drawable.ic_location_selected)
                    holder.imageView.visibility = View.VISIBLE
                } else {
                    holder.imageView.setImageDrawable(null)
                    holder.imageView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The null placeholder maps to TYPE_PLACEHOLDER. Types not listed are shown as large-area
     * groups.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)?.locationId?.type) {
        LocationId.LocationType.SMALL_AREA -> TYPE_AREA_SPECIAL
        LocationId.LocationType.LARGE_AREA -> TYPE_LARGE_AREA
        LocationId.LocationType.PREFECTURE -> TYPE_PREFECTURE
        LocationId.LocationType.WIDE_AREA -> TYPE_TOP_GROUP
        null -> TYPE_PLACEHOLDER
        else -> TYPE_LARGE_AREA
    }

    fun setOnLocationClickListener(listener: (Location) -> Unit) {
        onLocationClickListener = listener
    }

    /**
     * Equal when the locationIds match and the groups' code and type match. A null on either side
     * always gives false.
     */
    private fun Location?.isSameRegion(other: Location?): Boolean = if (this == null || other == null)
        false
    else {
        val location = if (this.isSmallAreaWithParent()) {
            requireParentLocation()
        } else {
            this
        }
        (location.locationId == other.locationId && location.group?.locationId?.code == other.group?.locationId?.code && location.group?.locationId?.type == other.group?.locationId?.type)
    }

    /**
     * These values link getItemViewType to onCreateViewHolder, so both must change together.
     */
    private companion object {
        private const val TYPE_TOP_GROUP = 0
        private const val TYPE_PREFECTURE = 1
        private const val TYPE_LARGE_AREA = 2
        private const val TYPE_SMALL_AREA = 3
        private const val TYPE_AREA_SPECIAL = 4
        private const val TYPE_PLACEHOLDER = 5

        /**
         * Rows are identified by locationId and treated as changed only when the id or name
         * differs. That is why expand and selection changes need explicit notify calls.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<Location>() {
            override fun areContentsTheSame(oldItem: Location, newItem: Location): Boolean {
                return (oldItem.locationId == newItem.locationId && oldItem.name == newItem.name)
            }

            override fun areItemsTheSame(oldItem: Location, newItem: Location): Boolean {
                return (oldItem.locationId == newItem.locationId)
            }
        }
    }
}
