/*
 * Gives apps one entry point for analytics, with dependencies pulled lazily from the shared Koin
 * context on first use, so KoinContext.application must be set before any call. register
 * initializes the analytics repository on the calling thread. start, stop and both track calls are
 * handed to the single-thread queue, so they run one at a time in submission order. Advertising
 * id, visitor id and first-run reads go straight to their repositories on the caller's thread.
 */
package net.brisavik.android.analytics.domain.helper

import android.app.Activity
import android.app.Application
import net.brisavik.android.analytics.domain.di.AnalyticsComponent
import net.brisavik.android.analytics.domain.repository.AdobeAnalyticsRepository
import net.brisavik.android.analytics.domain.repository.AdvertisingRepository
import net.brisavik.android.analytics.domain.repository.DeviceRepository
import net.brisavik.android.analytics.model.data.ActionContextData
import net.brisavik.android.analytics.model.data.StateContextData

object AnalyticsHelper : AnalyticsComponent {
    private val adobeAnalyticsRepository: AdobeAnalyticsRepository by lazy {
        getKoin().get<AdobeAnalyticsRepository>(AdobeAnalyticsRepository::class, null, null)
    }

    private val deviceRepository: DeviceRepository by lazy {
        getKoin().get<DeviceRepository>(DeviceRepository::class, null, null)
    }

    private val advertisingRepository: AdvertisingRepository by lazy {
        getKoin().get<AdvertisingRepository>(AdvertisingRepository::class, null, null)
    }

    private val queue: SingleWorkerThreadQueue by lazy {
        getKoin().get<SingleWorkerThreadQueue>(SingleWorkerThreadQueue::class, null, null)
    }

    fun register(application: Application, environmentId: String) {
        adobeAnalyticsRepository.initialize(application, environmentId)
    }

    fun start(activity: Activity) {
        // The application is read on the caller's thread, so the queued job captures it rather
        // than the activity.
        val application = activity.application
        queue.enqueue {
            adobeAnalyticsRepository.start(application)
        }
    }

    fun stop(activity: Activity) {
        queue.enqueue {
            adobeAnalyticsRepository.stop()
        }
    }

    fun getAdvertisingId(defaultValue: String?): String? {
        return advertisingRepository.getAdvertisingId(defaultValue)
    }

    val visitorId: String
        get() = deviceRepository.visitorId

    val isFirstRun: Boolean
        get() = deviceRepository.isFirstRun

    fun trackAction(action: ActionContextData) {
        queue.enqueue {
            adobeAnalyticsRepository.trackAction(action)
        }
    }

    fun trackState(state: StateContextData) {
        queue.enqueue {
            adobeAnalyticsRepository.trackState(state)
        }
    }
}
