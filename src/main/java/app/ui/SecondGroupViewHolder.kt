/*
 * Reuses LocationGroupViewHolder's lookups and bind with list_item_location_group2. That layout
 * must also contain text_view and image_view, or construction throws.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.brisavik.android.rentacar.R

class SecondGroupViewHolder(itemView: View) : LocationGroupViewHolder(itemView) {
    companion object {
        fun create(container: ViewGroup): SecondGroupViewHolder {
            return SecondGroupViewHolder(LayoutInflater.from(container.context).inflate(R.layout.list_item_location_group2, container, false))
        }
    }
}
