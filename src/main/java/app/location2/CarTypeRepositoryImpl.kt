package app.location2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.repository.CarGenreRepository
import app.repository.CarSizeRepository
import net.brisavik.android.rentacar.domain.entity.CarGenre
import net.brisavik.android.rentacar.domain.entity.CarSize
import net.brisavik.android.rentacar.domain.entity.CarType
import net.brisavik.android.rentacar.domain.repository.CarTypeRepository

/**
 * Car types made from the size and genre masters.
 */
class CarTypeRepositoryImpl(
    private val carSizeRepository: CarSizeRepository,
    private val carGenreRepository: CarGenreRepository
) : CarTypeRepository {

    override fun getCarTypes(): LiveData<List<CarType>> {
        val result = MediatorLiveData<List<CarType>>()
        var sizes: List<CarSize>? = null
        var genres: List<CarGenre>? = null
        val update = {
            val s = sizes
            val g = genres
            if (s != null && g != null) {
                result.value = s.map { CarType(it.id, it.name) } + g.map { CarType(it.id, it.name) }
            }
        }
        result.addSource(carSizeRepository.getCarSizes()) { sizes = it; update() }
        result.addSource(carGenreRepository.getCarGenres()) { genres = it; update() }
        return result
    }
}
