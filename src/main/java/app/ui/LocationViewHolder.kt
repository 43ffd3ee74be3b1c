/*
 * Row holder for a single location. create inflates list_item_location, and the holder finds its
 * name, type and image views. bind records the Location, and updateImageLevel reads it back to
 * pick the image level.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.LocationId

class LocationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun create(container: ViewGroup): LocationViewHolder {
            return LocationViewHolder(LayoutInflater.from(container.context).inflate(R.layout.list_item_location, container, false))
        }
    }

    private val imageView: ImageView = itemView.findViewById(R.id.image_view)!!
    val nameTextView: TextView = itemView.findViewById(R.id.location_name_text_view)!!
    val typeTextView: TextView = itemView.findViewById(R.id.location_type_text_view)!!

    var location: Location? = null
        private set

    // Image level per location type: airport 0, express station 2, others 1
    fun updateImageLevel() {
        // A null location, locationId or type falls to the else branch and gets level 1. For
        // example, an unbound holder shows level 1.
        imageView.setImageLevel(
            when (location?.locationId?.type) {
                LocationId.LocationType.AIRPORT -> 0
                LocationId.LocationType.EXPRESS_STATION -> 2
                else -> 1
            }
        )
    }

    /**
     * This only stores the item and does not refresh the image. Call updateImageLevel after bind
     * so the level matches the new location.
     */
    fun bind(item: Location) {
        location = item
    }
}
