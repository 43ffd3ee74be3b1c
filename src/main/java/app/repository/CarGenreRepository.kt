/*
 * Declares observable LiveData lookups of car genres, either all of them or by id.
 */
package app.repository

import androidx.lifecycle.LiveData
import net.brisavik.android.rentacar.domain.entity.CarGenre

interface CarGenreRepository {
    fun getCarGenresByIds(ids: List<Int>): LiveData<List<CarGenre>>

    fun getCarGenres(): LiveData<List<CarGenre>>
}
