/*
 * Row holder for a location child item. create inflates the layout into the parent without
 * attaching it, because RecyclerView attaches it later. bind only records the Location, so callers
 * fill textView and imageView themselves.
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

open class LocationChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun create(container: ViewGroup): LocationChildViewHolder {
            return LocationChildViewHolder(LayoutInflater.from(container.context).inflate(R.layout.list_item_location_child, container, false))
        }
    }

    /**
     * The !! throws during construction if the inflated layout lacks text_view or image_view.
     */
    val textView: TextView = itemView.findViewById(R.id.text_view)!!
    val imageView: ImageView = itemView.findViewById(R.id.image_view)!!

    var location: Location? = null
        private set

    fun bind(item: Location) {
        location = item
    }
}
