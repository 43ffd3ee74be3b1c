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
import pk.b_2
import pk.d_2
import pk.e_2

object JalanAnalytics {

    /**
     * Java gets both initialize(application, debug) and initialize(application, debug,
     * environmentId).
     */
    @JvmOverloads
    @JvmStatic
    fun initialize(application: Application, debug: Boolean, environmentId: String? = null) {
        // Built once from the debug flag, before the module, so every lookup of AnalyticsConfig
        // returns this same instance.
        val config = AnalyticsConfig(debug)

        pa.a_2.a(application)
        // The container is set up before register runs, so register comes only after every
        // definition below exists.
        AnalyticsComponent.KoinContext.setApplication(
            yk.a_2.a {
                mk.a_2.a(this, application)
                g(yk.b_2.b {
                    // Every dependency is registered as a single-instance definition
                    val configDefinition = b_2<AnalyticsConfig>(null, null, AnalyticsConfig::class)
                    configDefinition.i { config }
                    configDefinition.j(d_2.Single)
                    a(configDefinition, e_2(true, false))

                    val queueDefinition = b_2<SingleWorkerThreadQueue>(null, null, SingleWorkerThreadQueue::class)
                    queueDefinition.i { SingleWorkerThreadQueue() }
                    queueDefinition.j(d_2.Single)
                    a(queueDefinition, e_2(false, false))

                    val deviceDefinition = b_2<DeviceRepository>(null, null, DeviceRepository::class)
                    deviceDefinition.i { DeviceRepositoryImpl(c(Context::class, null, null)) }
                    deviceDefinition.j(d_2.Single)
                    a(deviceDefinition, e_2(false, false))

                    val advertisingDefinition = b_2<AdvertisingRepository>(null, null, AdvertisingRepository::class)
                    advertisingDefinition.i { AdvertisingRepositoryImpl(c(Context::class, null, null)) }
                    advertisingDefinition.j(d_2.Single)
                    a(advertisingDefinition, e_2(false, false))

                    val adobeDefinition = b_2<AdobeAnalyticsRepository>(null, null, AdobeAnalyticsRepository::class)
                    // Takes a DeviceRepository and an AdvertisingRepository, so both definitions
                    // above must stay in this module.
                    adobeDefinition.i {
                        AdobeAnalyticsRepositoryImpl(
                            c(DeviceRepository::class, null, null),
                            c(AdvertisingRepository::class, null, null)
                        )
                    }
                    adobeDefinition.j(d_2.Single)
                    a(adobeDefinition, e_2(false, false))
                })
            }
        )

        // With a null environmentId nothing is registered here; register can still be called
        // later.
        environmentId?.let {
            register(
                application = application,
                environmentId = it
            )
        }
    }

    /**
     * environmentId is non-null here; initialize calls this only when one was given.
     */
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
    fun isFirstRun(): Boolean = AnalyticsHelper.isFirstRun()

    @JvmStatic
    fun getVisitorId(): String = AnalyticsHelper.getVisitorId()

    /**
     * Java gets a no-argument overload that passes "optout_off"; the result may still be null.
     */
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
