package app.ui.util

import android.view.View
import net.brisavik.android.rentacar.presentation.extension.AutoClearedValueForView

/**
 * The form that names the owning view's type: a value held for the view, cleared with it.
 */
fun <V : View, T> autoClearedForView(view: V): AutoClearedValueForView<T> = AutoClearedValueForView(view)
