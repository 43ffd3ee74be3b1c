/*
 * Declares a suspend refresh plus synchronous and observable checks of loading state.
 */
package app.repository

import androidx.lifecycle.LiveData

interface LoadStatusRepository {
    suspend fun refresh()

    fun isInitialized(): Boolean

    fun isPending(): Boolean

    val loadingState: LiveData<Boolean>
}
