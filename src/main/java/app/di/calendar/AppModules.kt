/*
 * Registers the calendar singletons with Koin. The holiday repository is built from a context, the
 * holiday DAO and the API service, and the refresher wraps that repository. The DAO comes from the
 * database, and the API service comes from an environment made from the app config.
 */
package app.di.calendar

import android.content.Context
import app.calendar.CacheUpdater
import app.calendar.CalendarDataSource
import app.holiday.HolidayRefresher
import app.holiday.HolidayRepository
import app.result.AppConfig
import calendar.holiday.dao.HolidayDao
import net.brisavik.android.calendar.infrastructure.db.CalendarDatabase
import api.ApiEnvironment
import api.ApiService
import network.ApiServiceFactory
import network.EnvironmentFactory
import org.koin.dsl.module

// Calendar
val calendarModule = module {

    single<CalendarDataSource> {
        HolidayRepository(get<Context>(), get<HolidayDao>(), get<ApiService>())
    }
    single<CacheUpdater> { HolidayRefresher(get<CalendarDataSource>()) }

    single<CalendarDatabase> { CalendarDatabase.create(get<Context>()) }
    single<HolidayDao> { get<CalendarDatabase>().holidayDao() }

    single<ApiService> { ApiServiceFactory.createService(get<ApiEnvironment>()) }
    single<ApiEnvironment> { EnvironmentFactory.createEnvironment(get<AppConfig>()) }
}
