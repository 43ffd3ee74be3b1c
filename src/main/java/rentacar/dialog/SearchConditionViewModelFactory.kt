package rentacar.dialog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.CarGenreRepository
import app.repository.CarSizeRepository
import app.repository.LocationRepository
import app.repository.OptionRepository
import app.service.RefreshMasterService
import viewmodel2.SearchConditionViewModel
import java.time.Clock

/**
 * Always builds a SearchConditionViewModel, whatever modelClass asks for. That is why the result
 * is cast unchecked to T.
 */
class SearchConditionViewModelFactory(private val dialog: SearchConditionDialog) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val koin = dialog.getKoin()
        // Every dependency, including the Clock passed as now, is resolved from the dialog's Koin
        // container rather than constructed here.
        return SearchConditionViewModel(
                now = koin.a().c(Clock::class, null, null) as Clock,
                carGenreRepository = koin.a().c(CarGenreRepository::class, null, null) as CarGenreRepository,
                carSizeRepository = koin.a().c(CarSizeRepository::class, null, null) as CarSizeRepository,
                locationRepository = koin.a().c(LocationRepository::class, null, null) as LocationRepository,
                optionRepository = koin.a().c(OptionRepository::class, null, null) as OptionRepository,
                refreshMasterService = koin.a().c(RefreshMasterService::class, null, null) as RefreshMasterService,
        ) as T
    }

}
