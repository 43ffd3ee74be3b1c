/*
 * Hosts a full-screen picker for car type IDs and returns the chosen IDs as an activity result.
 * The starting selection comes from arguments under the CarTypeId canonical name plus ".List" and
 * is restored from saved state in preference to those arguments. That same key carries the
 * selection in saved state and in the result bundle. The selection is handed to a CarTypeViewModel
 * built from two repositories fetched from Koin. Toolbar actions clear the selection or cancel,
 * and each value selectedCarTypeIds emits becomes a RESULT_OK result on the
 * ActivityResultViewModel.
 */
package rentacar.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.core.component.KoinComponent
import app.repository.CarGenreRepository
import app.repository.CarSizeRepository
import app.ui.util.autoCleared
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.MainActivityBinding as JalanRentacarDialogCarTypePickerBinding
import net.brisavik.android.rentacar.domain.vo.CarTypeId
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import viewmodel2.ActivityResultViewModel
import viewmodel2.CarTypeViewModel

class CarTypePickerDialog : BaseFullScreenDialogFragment(), app.container.ApiKoinComponent {

    /**
     * Built by a hand-written factory because CarTypeViewModel takes the genre and size
     * repositories, which are resolved through Koin when the view model is first accessed.
     */
    private val carTypeViewModel: CarTypeViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return CarTypeViewModel(
                    getKoin().get<CarGenreRepository>(),
                    getKoin().get<CarSizeRepository>()
                ) as T
            }
        }
    }

    // The base class's result model (the same instance from this fragment's store): a result set
    // here is sent and the dialog dismissed.
    private val viewModel: ActivityResultViewModel by viewModels()

    private var binding: JalanRentacarDialogCarTypePickerBinding? by autoCleared()
    /**
     * Set in onViewCreated; onResume force-unwraps it and relies on onViewCreated having run
     * before each resume.
     */
    private var trackState : StateData? by autoCleared()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_dialog_car_type_picker, container, false)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()

        JalanAnalytics.trackState(trackState!!)
    }

    /**
     * Saves the view model's current selection so a recreated dialog restores it in onViewCreated
     * instead of the original arguments; a null selection is stored as null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList(
            CarTypeId::class.java.canonicalName + ".List",
            carTypeViewModel.collectSelectedItems()?.let { plan -> ArrayList(plan) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Saved state takes precedence over arguments, so the user's in-progress choice survives
        // recreation; e.g. arguments [A] with saved [A, B] restores [A, B].
        val plan = (savedInstanceState ?: requireArguments()).getParcelableArrayList<CarTypeId>(CarTypeId::class.java.canonicalName + ".List")?.toList()
        carTypeViewModel.setSelectedItems(plan!!)
        trackState = requireArguments().getParcelable<StateData>(StateData::class.java.canonicalName)!!
        // Tying the binding to viewLifecycleOwner makes LiveData in the layout follow the view's
        // lifecycle rather than the fragment's.
        binding?.lifecycleOwner = viewLifecycleOwner
        binding?.viewModel = carTypeViewModel
        binding?.toolbar?.inflateMenu(R.menu.car_type_picker_menu)
        binding?.toolbar?.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.menuItemReset) {
                carTypeViewModel.clearSelection()
            }
            // Returning true marks every menu item as handled, including items other than reset.
            true
        }
        binding?.toolbar?.setNavigationOnClickListener {
            viewModel.setActivityResult(Activity.RESULT_CANCELED)
        }
        // The list is published only by the confirm button (publishSelection); tapping a row only
        // marks it. Each publish sets the result as RESULT_OK with the chosen list.
        carTypeViewModel.selectedCarTypeIds.observe(viewLifecycleOwner) { planIds ->
            viewModel.setActivityResult(Activity.RESULT_OK, Bundle().apply {
                putParcelableArrayList(CarTypeId::class.java.canonicalName + ".List", planIds?.let { ArrayList(it) })
            })
        }
    }

    companion object {

        /**
         * A null carTypeIds is stored as an empty list, so fresh arguments always hold a list for
         * onViewCreated to read.
         */
        fun newInstance(carTypeIds: List<CarTypeId>?, trackState: StateData): CarTypePickerDialog {
            return CarTypePickerDialog().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(CarTypeId::class.java.canonicalName + ".List", ArrayList(carTypeIds ?: listOf()))
                    putParcelable(StateData::class.java.canonicalName, trackState)
                }
            }
        }
    }
}
