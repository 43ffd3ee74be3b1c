package rentacar.model

import androidx.lifecycle.LiveData
import app.paging.state.q0_2
import app.flow.d_2

/**
 * Bundles pagingData with extras, which callers observe separately as LiveData.
 */
data class NetworkPagingData<T : Any, U>(
    val pagingData: d_2<q0_2<T>>,
    val extras: LiveData<U>
)
