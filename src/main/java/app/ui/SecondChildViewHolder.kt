/*
 * Reuses LocationChildViewHolder's lookups and bind with list_item_location_child2. That layout
 * must also contain text_view and image_view, or construction throws.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.brisavik.android.rentacar.R

class SecondChildViewHolder(itemView: View) : LocationChildViewHolder(itemView) {
    companion object {
        fun create(container: ViewGroup): SecondChildViewHolder {
            return SecondChildViewHolder(LayoutInflater.from(container.context).inflate(R.layout.list_item_location_child2, container, false))
        }
    }
}
