package app.core

import cache.CacheManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The calendar's core definitions: the holiday cache manager that HolidayRepository refreshes.
 */
object CoreModule {
    fun module(): Module = module {
        single { CacheManager(androidContext()) }
    }
}
