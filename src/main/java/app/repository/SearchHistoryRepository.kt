/*
 * Exposes one saved search history as nullable LiveData and saves a history through a suspend
 * call.
 */
package app.repository

import androidx.lifecycle.LiveData
import net.brisavik.android.rentacar.domain.entity.SearchHistory

interface SearchHistoryRepository {
    val searchHistory: LiveData<SearchHistory?>

    suspend fun saveSearchHistory(history: SearchHistory)
}
