/*
 * Holder that only inflates list_item_margin. It keeps no views or data, so it has nothing to
 * bind.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.brisavik.android.rentacar.R

open class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        /**
         * The view is inflated against the parent for layout params but not attached.
         */
        fun create(container: ViewGroup): PlaceholderViewHolder {
            return PlaceholderViewHolder(LayoutInflater.from(container.context).inflate(R.layout.list_item_margin, container, false))
        }
    }
}
