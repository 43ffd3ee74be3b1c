package app.provider

import android.content.Context
import androidx.annotation.AnyRes
import androidx.core.content.ContextCompat

/**
 * An integer-valued resource (a colour, an integer or a dimension) that bindings resolve with
 * their view's context.
 */
class ResourceProvider private constructor(@AnyRes val resId: Int) {

    /** The colour, the integer or the dimension in pixels that the resource holds. */
    fun resolve(context: Context): Int =
        when (context.resources.getResourceTypeName(resId)) {
            "color" -> ContextCompat.getColor(context, resId)
            "dimen" -> context.resources.getDimensionPixelSize(resId)
            else -> context.resources.getInteger(resId)
        }

    override fun equals(other: Any?): Boolean = other is ResourceProvider && other.resId == resId

    override fun hashCode(): Int = resId

    companion object {
        fun of(@AnyRes resId: Int): ResourceProvider = ResourceProvider(resId)
    }
}
