/*
 * RecyclerView list adapter that shows Location rows and reports taps through a replaceable
 * callback. DiffUtil matches rows by locationId and treats a row as unchanged when its name also
 * matches. onCreateViewHolder creates LocationViewHolder rows and routes their clicks through
 * onItemViewClick to onItemClick. onBindViewHolder fills an ObjectViewHolder or a
 * LocationViewHolder, building secondary text from the location type and its group chain.
 */
package location.picker

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.LocationId
import app.ui.LocationViewHolder
import app.ui.ObjectViewHolder

class LocationAdapter2 : ListAdapter<Location, RecyclerView.ViewHolder>(diffCallback) {
    companion object {
        /**
         * Contents compare only id and name, so a change in other fields such as group does not
         * trigger a rebind.
         */
        val diffCallback = object : DiffUtil.ItemCallback<Location>() {
            override fun areItemsTheSame(oldItem: Location, newItem: Location): Boolean {
                return oldItem.locationId == newItem.locationId
            }

            override fun areContentsTheSame(oldItem: Location, newItem: Location): Boolean {
                return oldItem.locationId == newItem.locationId && oldItem.name == newItem.name
            }
        }
    }

    @JvmField
    var onItemClick: (Location) -> Unit = NoOpItemListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LocationViewHolder.create(parent).apply {
            // The holder's location is read at click time, so the click reflects the latest bind.
            itemView.setOnClickListener { view -> onItemViewClick(this, this@LocationAdapter2, view) }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val location = getItem(position)

        when {
            holder is ObjectViewHolder -> {
                val parent = location.group
                holder.bind(location)
                // A LARGE_AREA with a parent group shows as name<parent>, for example
                // Area<Region>.
                holder.textView.text = if (location.locationId.type.name == "LARGE_AREA" && parent != null) {
                    "${location.name}<${parent.name}>"
                } else {
                    location.name
                }
            }
            holder is LocationViewHolder -> {
                holder.bind(location)
                holder.updateImageLevel()
                holder.nameTextView.text = location.name
                holder.typeTextView.text = when (location.locationId.type) {
                    LocationId.LocationType.AIRPORT -> holder.itemView.context.getString(R.string.location_type_airport)
                    // LARGE_AREA needs a non-null group and SMALL_AREA a group whose own group is
                    // non-null, otherwise !! throws.
                    LocationId.LocationType.LARGE_AREA -> holder.itemView.context.getString(
                        R.string.location_type_large_area,
                        location.group!!.name
                    )
                    LocationId.LocationType.SMALL_AREA -> holder.itemView.context.getString(
                        R.string.location_type_small_area,
                        location.group!!.group!!.name
                    )
                    LocationId.LocationType.EXPRESS_STATION -> holder.itemView.context.getString(R.string.location_type_express_station)
                    else -> ""
                }
            }
        }
    }

    fun setOnItemClick(listener: (Location) -> Unit) {
        this.onItemClick = listener
    }

    /**
     * A holder with no bound location yet drops the click.
     */
    private fun onItemViewClick(holder: LocationViewHolder, adapter: LocationAdapter2, view: View) {
        val location = holder.location
        if (location != null) {
            adapter.onItemClick(location)
        }
    }

    private object NoOpItemListener : (Location) -> Unit {
        override fun invoke(location: Location) {
        }
    }
}
