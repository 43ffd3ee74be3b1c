/*
 * A ConstraintLayout that adds required, empty and error as custom drawable states, so state-list
 * backgrounds and colors on it can react to them. Each property setter calls refreshDrawableState
 * only when the value actually changes. That call makes the framework run onCreateDrawableState
 * again, which merges one attribute array for each flag that is true. The nested BindingAdapters
 * let layouts set the three flags through data binding as isRequired, isError and isEmpty.
 */
package net.brisavik.android.rentacar.presentation.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import kotlin.jvm.JvmStatic
import net.brisavik.android.rentacar.R

class CustomDrawableStateConstraintLayout : ConstraintLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var required: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                refreshDrawableState()
            }
        }

    fun isRequired(): Boolean = required

    var error: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                refreshDrawableState()
            }
        }

    /**
     * Starts true, so a new view reports the empty state until a binding or caller sets it to
     * false.
     */
    var empty: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                refreshDrawableState()
            }
        }

    init {
        // The parent constructor may build the drawable state before the initializers above run
        refreshDrawableState()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Room for the three custom states
        val drawableState = super.onCreateDrawableState(extraSpace + 3)
        // Each array holds one attribute, so with all three flags true the three reserved slots
        // are filled; with none true they stay unused.
        if (required) {
            View.mergeDrawableStates(drawableState, DrawableStates.requiredState())
        }
        if (empty) {
            View.mergeDrawableStates(drawableState, DrawableStates.emptyState())
        }
        if (error) {
            View.mergeDrawableStates(drawableState, DrawableStates.errorState())
        }
        return drawableState
    }

    /**
     * Each state array is built once and shared, so onCreateDrawableState allocates no new arrays
     * per call.
     */
    object DrawableStates {
        private val requiredStates = intArrayOf(R.attr.state_required)

        fun requiredState() = requiredStates

        private val emptyStates = intArrayOf(R.attr.state_empty)

        fun emptyState() = emptyStates

        private val errorStates = intArrayOf(R.attr.state_error)

        fun errorState() = errorStates
    }

    @Suppress("unused")
    object BindingAdapters {
        @JvmStatic
        @BindingAdapter(value = ["isRequired"], requireAll = true)
        fun bindRequired(view: CustomDrawableStateConstraintLayout, value: Boolean) {
            view.required = value
        }

        @JvmStatic
        @BindingAdapter(value = ["isError"], requireAll = true)
        fun bindError(view: CustomDrawableStateConstraintLayout, value: Boolean) {
            view.error = value
        }

        @JvmStatic
        @BindingAdapter(value = ["isEmpty"], requireAll = true)
        fun bindEmpty(view: CustomDrawableStateConstraintLayout, value: Boolean) {
            view.empty = value
        }
    }
}
