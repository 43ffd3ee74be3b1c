package net.brisavik.android.rentacar.presentation.vm

import androidx.lifecycle.MutableLiveData
import viewmodel2.TextViewModel

/** The full-screen web view's toolbar title (input: the title its dialog passes on). */
typealias WebViewFullScreenViewModel = TextViewModel

fun WebViewFullScreenViewModel(title: String): TextViewModel = TextViewModel().apply { text = MutableLiveData(title) }
