/*
 * Pairs a paging flow of items with LiveData carrying extra values of type U.
 */
package rentacar.model

import androidx.lifecycle.LiveData
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

data class NetworkPagingData<T : Any, U>(
    val pagingData: Flow<PagingData<T>>,
    val extras: LiveData<U>
)
