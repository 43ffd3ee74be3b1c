package app.di3

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.component.KoinComponent

interface AppKoinComponent : KoinComponent {

    /*Koin アプリケーション スコープ*/
    object KoinApplicationHolder {
        /**
         * Must be assigned before any getKoin() call; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application: KoinApplication
    }

    /* Koin context を取得する*/
    /* AppKoinComponent interface が付加されたクラスから利用すること */
    override fun getKoin(): Koin {
        return KoinApplicationHolder.application.koin
    }
}
