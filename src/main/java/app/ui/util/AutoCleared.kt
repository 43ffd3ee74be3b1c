/*
 * Extension factories that build AutoClearedValue holders bound to the receiving Fragment, or an
 * AutoClearedValueForView bound to a View.
 */
package app.ui.util

import android.view.View
import androidx.fragment.app.Fragment
import net.brisavik.android.rentacar.presentation.extension.AutoClearedValue
import net.brisavik.android.rentacar.presentation.extension.AutoClearedValueForView

fun <T> Fragment.autoCleared() = AutoClearedValue<T>(this, false)
fun <T> Fragment.autoClearedWithFlag() = AutoClearedValue<T>(this, true)
fun <T> View.autoClearedForView() = AutoClearedValueForView<T>(this)
/**
 * Builds the same Fragment-bound holder, with the flag set to true, as autoClearedWithFlag.
 */
fun <T> Fragment.autoClearedForView() = AutoClearedValue<T>(this, true)
