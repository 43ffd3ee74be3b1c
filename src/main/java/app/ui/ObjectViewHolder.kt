/*
 * Generic row holder with an image and a text view. bind accepts any object and keeps it untyped,
 * so code reading item must check or cast its type before use.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.brisavik.android.rentacar.R

class ObjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        fun create(container: ViewGroup): ObjectViewHolder {
            return ObjectViewHolder(LayoutInflater.from(container.context).inflate(R.layout.list_item_image_text, container, false))
        }
    }

    /**
     * The !! makes construction throw if list_item_image_text lacks either id.
     */
    val textView: TextView = itemView.findViewById(R.id.text_view)!!
    val imageView: ImageView = itemView.findViewById(R.id.image_view)!!

    var item: Any? = null
        private set

    fun bind(item: Any) {
        this.item = item
    }
}
