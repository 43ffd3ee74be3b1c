/*
 * Exposes nullable observable sync state and a suspend refresh of it.
 */
package app.repository

import androidx.lifecycle.LiveData
import rentacar.model.SyncState

interface SyncRepository {
    fun getSyncState(): LiveData<SyncState?>

    suspend fun refresh()
}
