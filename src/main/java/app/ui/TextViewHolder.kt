/*
 * Row holder that inflates list_item_section and exposes only its text_view. It has no bind
 * method, so callers set the text directly on textView.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.brisavik.android.rentacar.R

class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun create(container: ViewGroup): TextViewHolder {
            return TextViewHolder(LayoutInflater.from(container.context).inflate(R.layout.list_item_section, container, false))
        }
    }

    val textView: TextView = itemView.findViewById(R.id.text_view)!!
}
