package app.resource

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * A drawable named by its resource id, resolved against the view's context when it is shown.
 */
data class DrawableSource(@DrawableRes private val resId: Int) {

    fun resourceId(): Int = resId

    fun getDrawable(context: Context): Drawable? = ContextCompat.getDrawable(context, resId)

    companion object {
        fun fromResource(@DrawableRes resId: Int): DrawableSource = DrawableSource(resId)

        fun from(@DrawableRes resId: Int): DrawableSource = fromResource(resId)
    }
}
