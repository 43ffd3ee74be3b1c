package app.base

import androidx.lifecycle.SavedStateHandle
import org.koin.core.module.Module
import org.koin.dsl.module
import viewmodel2.SearchHistoryViewModel

/**
 * The rent-a-car screens' shared view models, which fragments fetch from Koin with get().
 */
object BaseModule {
    fun module(): Module = module {
        factory { SearchHistoryViewModel(SavedStateHandle(), get()) }
    }
}
