/*
 * An image view that loads a URL through Picasso into a size box fixed at construction.
 * readStyledSizes takes the width from layout_width, else maxWidth, else the shorter screen side.
 * It takes the height from layout_height, else maxHeight, else the longer screen side or the
 * usable window height. The companion's screenSize cache is shared by all instances, and
 * setImageUrl, also reached through the binding adapter, decodes the image down to fit the box.
 */
package net.brisavik.android.rentacar.presentation.component

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Point
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.WindowInsets
import android.view.WindowManager
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter
import com.squareup.picasso.Picasso

class WebImageView : AppCompatImageView {
    companion object {
        // screen size cached on first lookup below API 30
        private val screenSize: Point = Point()
        private val styleableAttrs: IntArray = intArrayOf(
            android.R.attr.layout_width,
            android.R.attr.layout_height,
            android.R.attr.maxWidth,
            android.R.attr.maxHeight
        )

        fun readDimension(typedArray: TypedArray, index: Int, defaultValue: Int = 0): Int {
            // Values that are not dimensions, such as match_parent or wrap_content, give
            // defaultValue.
            return if (typedArray.getType(index) == TypedValue.TYPE_DIMENSION) {
                typedArray.getDimensionPixelSize(index, defaultValue)
            } else {
                defaultValue
            }
        }

        private fun computeMaxDimension(context: Context): Int {
            val desiredMax: Int
            // With a cached 1080 by 2340 screen, this returns 2340, and computeMinDimension
            // returns 1080.
            if (screenSize.x > 0) {
                desiredMax = maxOf(screenSize.x, screenSize.y)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                with(context.getSystemService(WindowManager::class.java)!!.maximumWindowMetrics) {
                    val insets = windowInsets.getInsetsIgnoringVisibility(
                        WindowInsets.Type.systemBars())
                    // The window's full height less the top and bottom system bar insets, measured
                    // even while those bars are hidden.
                    desiredMax = bounds.height() - insets.top - insets.bottom
                }
            } else {
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                if (wm != null) {
                    wm.defaultDisplay.getSize(screenSize)
                    desiredMax = maxOf(screenSize.x, screenSize.y)
                } else {
                    desiredMax = 1024 // fallback default
                }
            }
            return desiredMax
        }

        private fun computeMinDimension(context: Context): Int {
            val desiredMin: Int
            if (screenSize.x > 0) {
                desiredMin = minOf(screenSize.x, screenSize.y)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                with(context.getSystemService(WindowManager::class.java)!!.maximumWindowMetrics) {
                    windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
                    // On API 30 and above, the window's full width is used.
                    desiredMin = bounds.width()
                }
            } else {
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                if (wm != null) {
                    wm.defaultDisplay.getSize(screenSize)
                    desiredMin = minOf(screenSize.x, screenSize.y)
                } else {
                    desiredMin = 1024 // fallback default
                }
            }
            return desiredMin
        }
    }

    private var width = 0
    private var height = 0

    constructor(context: Context) : super(context) {
        readStyledSizes(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readStyledSizes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readStyledSizes(context, attrs, defStyleAttr)
    }

    private fun readStyledSizes(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) {
        context ?: return
        with(context.theme.obtainStyledAttributes(attrs, styleableAttrs, defStyle, 0)) {
            try {
                var desiredWidth = readDimension(this, 0)
                var desiredHeight = readDimension(this, 1)
                // A zero or negative size, including 0dp, falls through to the next source.
                if (desiredWidth <= 0) {
                    desiredWidth = readDimension(this, 2)
                    if (desiredWidth <= 0) {
                        desiredWidth = computeMinDimension(context)
                    }
                }
                width = desiredWidth
                if (desiredHeight <= 0) {
                    desiredHeight = readDimension(this, 3)
                    if (desiredHeight <= 0) {
                        desiredHeight = computeMaxDimension(context)
                    }
                }
                height = desiredHeight
            } finally {
                recycle()
            }
        }
    }

    fun setImageUrl(url: String?, @DrawableRes errorResId: Int = 0) {
        with(Picasso.get().load(url)) {
            // Zero means no error drawable is set.
            if (errorResId != 0) {
                error(errorResId)
            }
            // With onlyScaleDown and centerInside, the bitmap shrinks to fit inside the box but is
            // never enlarged: a 4000 by 3000 image in a 1080 by 2340 box scales by 0.27 to 1080 by
            // 810.
            resize(width, height)
            onlyScaleDown()
            centerInside()
            into(this@WebImageView)
        }
    }

    object BindingAdapters {
        @BindingAdapter(value = ["imageUrl", "errorResId"], requireAll = false)
        @JvmStatic
        fun bindImageUrl(view: WebImageView, imageUrl: String?, @DrawableRes errorResId: Int) {
            view.setImageUrl(imageUrl, errorResId)
        }
    }
}
