/*
 * Starts an isolated Koin container for the API layer and stores it in ApiKoinComponent.Holder.
 * The container holds the given config wrapped as AppSettings, a clock, the base module and both
 * app modules.
 */
package app.api

import android.app.Application
import app.base.BaseModule
import app.container.ApiKoinComponent
import app.di.appModule
import java.time.Clock
import java.time.ZoneId
import kotlin.jvm.JvmStatic
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import rentacar.model.AppSettings

object ApiSetup {

    @JvmStatic
    fun init(application: Application, config: ApiConfig) {
        val appSettings = AppSettings(config)
        ApiKoinComponent.Holder.init(koinApplication {
            androidContext(application)
            modules(
                listOf(
                    module {
                        single {
                            // Every injected Clock reports time in the Asia/Tokyo zone rather than
                            // the device zone.
                            Clock.system(ZoneId.of("Asia/Tokyo"))
                        }
                        single(createdAtStart = true) { appSettings }
                    },
                    BaseModule.module(),
                    appModule,
                    app.di2.appModule
                )
            )
        })
    }
}
