/*
 * Sets up the calendar feature: init loads time-zone data and builds an isolated Koin container
 * holding the wrapped config, fetchDates asks HolidayRepository for holidays between two dates,
 * and release refreshes that repository's cache.
 */
package app.calendar2

import android.app.Application
import app.core.CoreModule
import app.di.calendar.calendarModule
import app.di3.appModule
import app.di3.AppKoinComponent
import app.result.AppConfig
import com.jakewharton.threetenabp.AndroidThreeTen
import holiday.cache.HolidayRepository
import kotlin.jvm.JvmStatic
import net.brisavik.android.calendar.vo.Date
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.koin.dsl.module

object CalendarSetup {

    @JvmStatic
    fun init(application: Application, config: CalendarConfig) {
        // ThreeTenABP must be initialised before its date-time types can resolve time zones, so
        // this step comes first.
        AndroidThreeTen.init(application)
        val appConfig = AppConfig(config)
        // koinApplication builds an isolated Koin instance rather than the global one. It is kept
        // in AppKoinComponent.KoinApplicationHolder.
        AppKoinComponent.KoinApplicationHolder.application = (koinApplication {
            androidContext(application)
            modules(
                listOf(
                    module {
                        single(createdAtStart = true) { appConfig }
                    },
                    CoreModule.module(),
                    calendarModule,
                    appModule
                )
            )
        })
    }

    @JvmStatic
    fun fetchDates(from: Date, to: Date, callback: (List<net.brisavik.android.calendar.vo.Date>) -> Unit) {
        // The holidays arrive through callback rather than as a return value.
        HolidayRepository.getHolidays(from, to, callback)
    }

    @JvmStatic
    fun release() {
        HolidayRepository.refreshCache()
    }
}
