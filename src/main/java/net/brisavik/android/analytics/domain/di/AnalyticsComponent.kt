/*
 * Points every implementer's Koin lookups at one shared KoinApplication, which must be assigned
 * before any lookup.
 */
package net.brisavik.android.analytics.domain.di

import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.component.KoinComponent

interface AnalyticsComponent : KoinComponent {
    object KoinContext {
        lateinit var application: KoinApplication
    }

    override fun getKoin(): Koin = KoinContext.application.koin
}
