/*
 * Builds SearchConditionViewModel for ViewModelProvider, resolving every constructor dependency
 * from the Koin container reached through the owning SearchConditionDialog.
 */
package rentacar.dialog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.CarGenreRepository
import app.repository.CarSizeRepository
import app.repository.LocationRepository
import app.repository.OptionRepository
import app.repository.RefreshMasterService
import viewmodel2.SearchConditionViewModel
import java.time.Clock

/**
 * The dialog is used only to reach Koin. The factory ignores modelClass and always returns a
 * SearchConditionViewModel, so it fits only requests for that class.
 */
class SearchConditionViewModelFactory(private val dialog: SearchConditionDialog) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // koin.get throws if a requested type has no definition in the container.
        val koin = dialog.getKoin()
        // Every dependency, including the Clock passed as clock, is resolved from the dialog's Koin
        // container rather than constructed here.
        return SearchConditionViewModel(
                clock = koin.get<Clock>(),
                carGenreRepository = koin.get<CarGenreRepository>(),
                carSizeRepository = koin.get<CarSizeRepository>(),
                locationRepository = koin.get<LocationRepository>(),
                optionRepository = koin.get<OptionRepository>(),
                refreshMasterService = koin.get<RefreshMasterService>(),
        ) as T
    }

}
