package app.location2

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.db.dao.CarSizeDao
import app.repository.CarSizeRepository
import net.brisavik.android.rentacar.domain.entity.CarSize
import net.brisavik.android.rentacar.domain.vo.CarSizeId
import net.brisavik.android.rentacar.infrastructure.db.entity.CarSizeEntity

/**
 * Car sizes from the car_sizes master table, in the table's sort order.
 */
class CarSizeRepositoryImpl(private val carSizeDao: CarSizeDao) : CarSizeRepository {

    override fun getCarSizesByIds(ids: List<Int>): LiveData<List<CarSize>> =
        carSizeDao.findByIds(ids).map { entities -> entities.map { it.toCarSize() } }

    override fun getCarSizes(): LiveData<List<CarSize>> =
        carSizeDao.getAll().map { entities -> entities.map { it.toCarSize() } }

    private fun CarSizeEntity.toCarSize() = CarSize(CarSizeId(id), name, displayName, sortOrder)
}
