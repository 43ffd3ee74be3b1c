package app.repository

import androidx.lifecycle.LiveData

interface LoadStatusRepository {
    /**
     * isInitialized and isPending give synchronous snapshots; getPendingState is the observable
     * form.
     */
    suspend fun firstLoad()

    fun isInitialized(): Boolean

    fun isPending(): Boolean

    fun getPendingState(): LiveData<Boolean>
}
