/*
 * Flattens a LocationMaster into one list: each root is followed by its children, each copied with
 * group set to that root. EXPRESS entries are shown as plain text headers and all other entries as
 * clickable rows. When the given location is an EXPRESS_STATION, submitData records it as
 * selected, forces a full rebind and returns its index. onBindViewHolder shows the row image only
 * for the row matching selectedStation by id and group, and clicks pass the bound Location to the
 * listener set through setOnStationClickListener.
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

class StationListAdapter : ListAdapter<Location, RecyclerView.ViewHolder>(diffCallback) {
    private var onStationClickListener: (Location) -> Unit = {}

    /**
     * Returns the selected station's row, which is -1 if no row matches, or null when location is
     * not an EXPRESS_STATION.
     */
    fun submitData(master: LocationMaster, location: Location?): Int? {
        val locationList = ArrayList<Location>()
        for (rootLocation in master.roots) {
            locationList.add(rootLocation)
            master.children[rootLocation.locationId]?.let {
                // The copied group is what isSameStation compares, so an id listed under two roots
                // matches only under the selected one.
                locationList.addAll(it.map {it.copy(group = rootLocation)})
            }
        }
        submitList(locationList)
        return if (location?.locationId?.type == LocationId.LocationType.EXPRESS_STATION) {
            this.selectedStation = location
            // The selection mark lives outside the diffed data, so every row is rebound to refresh
            // it.
            notifyDataSetChanged()
            locationList.indexOfFirst { it.isSameStation(location) }
        } else {
            null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType 0 is the EXPRESS header, which gets no click listener.
        return if (viewType == 0) {
            TextViewHolder.create(parent)
        } else {
            ObjectViewHolder.create(parent).apply {
                itemView.setOnClickListener{ onStationClick(this@apply)}
            }
        }
    }

    private fun onStationClick(holder: ObjectViewHolder) {
        // A click on a row whose bound item is not a Location is ignored.
        val station = holder.item as? Location ?: return
        onStationClickListener(station)
    }

    private var selectedStation: Location? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is TextViewHolder -> {
                holder.textView.text = item.name
            }

            is ObjectViewHolder -> {
                holder.bind(item)
                holder.textView.text = item.name
                if (item.isSameStation(selectedStation)) {
                    holder.imageView.visibility = View.VISIBLE
                } else {
                    holder.imageView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Only EXPRESS entries become headers; every other type gets a clickable row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item.locationId.type) {
            LocationId.LocationType.EXPRESS -> 0
            else -> 1
        }
    }

    fun setOnStationClickListener(listener: (Location) -> Unit) {
        onStationClickListener = listener
    }

    /**
     * Equal when the locationIds match and the groups' code and type match; a null on either side
     * gives false.
     */
    fun Location?.isSameStation(other: Location?) = when {
        this == null || other == null || this.locationId != other.locationId -> false
        else -> this.group?.locationId?.code == other.group?.locationId?.code
                && this.group?.locationId?.type == other.group?.locationId?.type
    }

    companion object {
        /**
         * Rows are identified by locationId and count as changed when the id or name differs.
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
