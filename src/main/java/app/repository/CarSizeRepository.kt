/*
 * Declares observable LiveData lookups of car sizes, either all of them or by id.
 */
package app.repository

import androidx.lifecycle.LiveData
import net.brisavik.android.rentacar.domain.entity.CarSize

interface CarSizeRepository {
    fun getCarSizesByIds(ids: List<Int>): LiveData<List<CarSize>>

    fun getCarSizes(): LiveData<List<CarSize>>
}
