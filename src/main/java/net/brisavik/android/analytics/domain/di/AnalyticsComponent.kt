package net.brisavik.android.analytics.domain.di

import nk.a_2
import nk.b_2
import nk.c_2

interface AnalyticsComponent : c_2 {
    object KoinContext {
        /**
         * Must be assigned before any getKoin() call; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application: b_2
    }

    override fun getKoin(): a_2 = KoinContext.application.c()
}
