package net.brisavik.android.rentacar.domain.repository

import androidx.lifecycle.LiveData
import net.brisavik.android.rentacar.domain.entity.CarType

/**
 * The car types a search can pick: the car sizes and the car genres of the master data.
 */
interface CarTypeRepository {
    /** The sizes first, then the genres; emitted once both masters are loaded. */
    fun getCarTypes(): LiveData<List<CarType>>
}
