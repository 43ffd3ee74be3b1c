/*
 * Declares suspend storage of watch plans: read all, add, remove one, and clear.
 */
package app.repository

import net.brisavik.android.rentacar.domain.entity.WatchPlan

interface WatchPlanRepository {
    suspend fun getWatchPlans(): List<WatchPlan>

    suspend fun addWatchPlan(item: WatchPlan)

    suspend fun clearWatchPlans()

    suspend fun removeWatchPlan(item: WatchPlan)
}
