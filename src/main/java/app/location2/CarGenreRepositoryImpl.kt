package app.location2

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.db.dao.CarGenreDao
import app.repository.CarGenreRepository
import net.brisavik.android.rentacar.domain.entity.CarGenre
import net.brisavik.android.rentacar.domain.vo.CarGenreId
import net.brisavik.android.rentacar.infrastructure.db.entity.CarGenreEntity

/**
 * Car genres from the car_genres master table, in the table's sort order.
 */
class CarGenreRepositoryImpl(private val carGenreDao: CarGenreDao) : CarGenreRepository {

    override fun getCarGenresByIds(ids: List<Int>): LiveData<List<CarGenre>> =
        carGenreDao.findByIds(ids).map { entities -> entities.map { it.toCarGenre() } }

    override fun getCarGenres(): LiveData<List<CarGenre>> =
        carGenreDao.getAll().map { entities -> entities.map { it.toCarGenre() } }

    private fun CarGenreEntity.toCarGenre() = CarGenre(CarGenreId(id), name, displayName, sortOrder)
}
