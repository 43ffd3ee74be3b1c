/*
 * Wires the app's object graph with Koin: one database, the data-access objects taken from it, the
 * API clients, two helper implementations and the repositories bound to their interfaces. Every
 * entry is `single`, so Koin builds each object lazily on first request and then reuses it. Each
 * get() is matched to the type its constructor parameter expects, so the order of entries does not
 * matter.
 */
package app.di

import app.location2.CarGenreRepositoryImpl
import app.location2.CarSizeRepositoryImpl
import app.location2.KanjiValidator
import app.location2.LocationFinder
import app.location2.LocationRefresher
import repository.LocationRepositoryImpl
import app.location2.OptionMasterRepository
import app.location2.RentacarSettingRepositoryImpl
import app.location2.RentacarSettingStore
import app.location2.RentacarWebRepository
import app.location2.SearchHistoryRepositoryImpl
import app.location2.WatchPlanRepositoryImpl
import app.repository.CarGenreRepository
import app.repository.CarSizeRepository
import app.repository.LoadStatusRepository
import app.repository.LocationProvider
import app.repository.LocationRepository
import app.repository.OptionRepository
import app.repository.ReservationRepository
import app.repository.RentacarSettingProvider
import app.repository.SearchHistoryRepository
import app.repository.SyncRepository
import app.repository.TextTruncator
import app.repository.WatchPlanRepository
import app.rentacar.api.ApiHeaders
import app.rentacar.api.RentacarApi
import app.rentacar.api.RentacarSettingsApi
import app.provider.ApiHeadersProvider
import app.provider.RentacarApiProvider
import app.provider.RentacarSettingsApiProvider
import net.brisavik.android.rentacar.infrastructure.db.RentacarDatabase
import org.koin.dsl.module

/**
 * Koin 依存注入定義
 */
val appModule = module {

    // ── DB ────────────────────────────────────────────────────────────────────
    // RentacarDatabase は1つだけ接続生成する。各 DAO はそのインスタンスから取得する。
    single { RentacarDatabase.createDatabase(get()) }
    // Each data-access object is pulled from the single database instance, so they all share one
    // connection; turning the database entry into a factory would give each one its own database.
    single { get<RentacarDatabase>().airportDao() }
    single { get<RentacarDatabase>().areaDao() }
    single { get<RentacarDatabase>().carGenreDao() }
    single { get<RentacarDatabase>().carSizeDao() }
    single { get<RentacarDatabase>().expressStationDao() }
    single { get<RentacarDatabase>().locationDao() }
    single { get<RentacarDatabase>().optionDao() }
    single { get<RentacarDatabase>().searchHistoryDao() }
    single { get<RentacarDatabase>().watchPlanDao() }

    // ── ネットワーク ──────────────────────────────────────────────────────────
    single<ApiHeaders>              { ApiHeadersProvider.create(get()) }
    // The type argument sets the key the object is registered under, so consumers must ask for
    // RentacarApi or RentacarSettingsApi, not whatever concrete type the provider returns.
    single<RentacarApi>             { RentacarApiProvider.create(get()) }
    single<RentacarSettingsApi>     { RentacarSettingsApiProvider.create(get()) }

    // ── インターフェース実装 ──────────────────────────────────────────────────
    single<LocationProvider>       { LocationFinder(get()) }
    // Registered only as TextTruncator, so asking Koin for KanjiValidator directly will not
    // resolve.
    single<TextTruncator>          { KanjiValidator() }

    // ── Repository (interface ← 実装) ─────────────────────────────────────────
    // RentacarDatabase インスタンスを get() で共有し重複生成を避ける
    single<SyncRepository>          { LocationRefresher(get(), get()) }
    // All seven get() calls are resolved by parameter type. A new constructor parameter with no
    // matching entry fails at runtime on first request, not at compile time.
    single<LocationRepository>      { LocationRepositoryImpl(get(), get(), get(), get(), get(), get(), get()) }
    single<SearchHistoryRepository> { SearchHistoryRepositoryImpl(get(), get()) }
    single<WatchPlanRepository>     { WatchPlanRepositoryImpl(get()) }
    single<OptionRepository>        { OptionMasterRepository(get(), get(), get()) }
    single<CarSizeRepository>       { CarSizeRepositoryImpl(get()) }
    single<CarGenreRepository>      { CarGenreRepositoryImpl(get()) }

    single<RentacarSettingProvider> { RentacarSettingStore(get()) }
    single<ReservationRepository>   { RentacarWebRepository(get(), get(), get()) }
    single<LoadStatusRepository>    { RentacarSettingRepositoryImpl(get(), get(), get()) }
    // Unlike the other entries, this one is registered under its own concrete class, named by its
    // full package path instead of an import.
    single { service.ClockRepository(get()) }
}
