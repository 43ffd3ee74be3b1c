/*
 * Exposes per-device facts: first-run flag, visitor id and cap ids.
 */
package net.brisavik.android.analytics.domain.repository

interface DeviceRepository {
    val isFirstRun: Boolean

    val capId: String?

    val capIdWithDate: String?

    val visitorId: String
}
