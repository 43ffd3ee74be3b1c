package net.brisavik.android.rentacar.presentation.extension

import androidx.fragment.app.Fragment

/** A value bound to the fragment's view (a binding, an adapter): cleared when the view goes. */
fun <T> Fragment.dataBinding(): AutoClearedValue<T> = AutoClearedValue(this, true)

@JvmName("dataBindingOf")
fun <T> dataBinding(fragment: Fragment): AutoClearedValue<T> = AutoClearedValue(fragment, true)

fun <T> Fragment.dataBindingProperty(): AutoClearedValue<T> = AutoClearedValue(this, true)
