package app.container

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.component.KoinComponent

/**
 * Reaches the rent-a-car module's own Koin instance, the one ApiSetup builds, instead of the
 * global one.
 */
interface ApiKoinComponent : KoinComponent {

    object Holder {
        lateinit var koinApplication: KoinApplication

        fun init(application: KoinApplication) {
            koinApplication = application
        }
    }

    override fun getKoin(): Koin = Holder.koinApplication.koin
}
