/*
 * Contract for the analytics backend: initialize with an environment id, start and stop with
 * activities, and record action and state events.
 */
package net.brisavik.android.analytics.domain.repository

import android.app.Application
import net.brisavik.android.analytics.model.data.ActionContextData
import net.brisavik.android.analytics.model.data.StateContextData

interface AdobeAnalyticsRepository {
    fun initialize(application: Application, environmentId: String)

    fun start(application: Application)

    fun stop()

    fun trackAction(action: ActionContextData)

    fun trackState(state: StateContextData)
}
