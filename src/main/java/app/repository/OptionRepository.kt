/*
 * Declares observable rental options, a suspend refresh that takes the current time, and a
 * nullable last-update value.
 */
package app.repository

import androidx.lifecycle.LiveData
import java.time.LocalDateTime
import net.brisavik.android.rentacar.domain.entity.Option

interface OptionRepository {
    fun getOptions(): LiveData<List<Option>>

    suspend fun refreshOptions(fromAssets: Boolean, now: LocalDateTime)

    fun getLastUpdated(): Long?
}
