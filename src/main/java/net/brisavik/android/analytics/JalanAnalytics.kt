/*
 * Serves as the static entry point of the analytics library, and passes each public call on to
 * AnalyticsHelper. initialize first sets up ThreeTenABP. It then builds a Koin application, stored
 * in AnalyticsComponent.KoinContext, which wires the device and advertising repositories into the
 * Adobe analytics repository. Registration with an environment id can happen inside initialize or
 * later through register.
 */
package net.brisavik.android.analytics

import android.app.Activity
import android.app.Application
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import net.brisavik.android.analytics.domain.di.AnalyticsComponent
import net.brisavik.android.analytics.domain.helper.AnalyticsConfig
import net.brisavik.android.analytics.domain.helper.AnalyticsHelper
import net.brisavik.android.analytics.domain.helper.SingleWorkerThreadQueue
import net.brisavik.android.analytics.domain.repository.AdobeAnalyticsRepository
import net.brisavik.android.analytics.domain.repository.AdvertisingRepository
import net.brisavik.android.analytics.domain.repository.DeviceRepository
import net.brisavik.android.analytics.infrastructure.repository.AdobeAnalyticsRepositoryImpl
import net.brisavik.android.analytics.infrastructure.repository.AdvertisingRepositoryImpl
import net.brisavik.android.analytics.infrastructure.repository.DeviceRepositoryImpl
import net.brisavik.android.analytics.model.data.ActionContextData
import net.brisavik.android.analytics.model.data.StateContextData
import android.content.Context
import com.jakewharton.threetenabp.AndroidThreeTen
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.koin.dsl.module

object JalanAnalytics {

    @JvmOverloads
    @JvmStatic
    fun initialize(application: Application, debug: Boolean, environmentId: String? = null) {
        val config = AnalyticsConfig(debug)

        // ThreeTenABP must be initialized with the application before any backported java.time
        // type is used, so this runs before the graph is built.
        AndroidThreeTen.init(application)
        // koinApplication builds a standalone Koin instance rather than starting the global one,
        // so it is kept in AnalyticsComponent.KoinContext.
        AnalyticsComponent.KoinContext.application =
            koinApplication {
                androidContext(application)
                modules(module {
                    // Every dependency is registered as a single-instance definition
                    single(createdAtStart = true) { config }

                    single { SingleWorkerThreadQueue() }

                    // get<Context>() resolves the context registered by androidContext above.
                    single<DeviceRepository> { DeviceRepositoryImpl(get<Context>()) }

                    single<AdvertisingRepository> { AdvertisingRepositoryImpl(get<Context>()) }

                    single<AdobeAnalyticsRepository> {
                        AdobeAnalyticsRepositoryImpl(
                            get<DeviceRepository>(),
                            get<AdvertisingRepository>()
                        )
                    }
                })
            }

        // When environmentId is null, registration is skipped and the caller can call register
        // later.
        environmentId?.let {
            register(
                application = application,
                environmentId = it
            )
        }
    }

    @JvmStatic
    fun register(application: Application, environmentId: String) {
        AnalyticsHelper.register(application, environmentId)
    }

    @JvmStatic
    fun start(activity: Activity) {
        AnalyticsHelper.start(activity)
    }

    @JvmStatic
    fun stop(activity: Activity) {
        AnalyticsHelper.stop(activity)
    }

    @JvmStatic
    fun isFirstRun(): Boolean = AnalyticsHelper.isFirstRun

    @JvmStatic
    fun getVisitorId(): String = AnalyticsHelper.visitorId

    @JvmStatic
    @JvmOverloads
    fun getAdvertisingId(defaultValue: String = "optout_off"): String? = AnalyticsHelper.getAdvertisingId(defaultValue)

    @JvmStatic
    fun trackAction(action: ActionContextData) {
        AnalyticsHelper.trackAction(action)
    }

    @JvmStatic
    fun trackState(state: StateContextData) {
        AnalyticsHelper.trackState(state)
    }
}
