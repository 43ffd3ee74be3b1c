/*
 * Hosts the search-condition editing form as a full-screen dialog and reports the edited condition
 * back to its target fragment. A fragment-scoped view model holds the condition, and the lifecycle
 * callbacks hand it to the shared search-plan helpers on create, view creation, activity result
 * and state saving. The toolbar's navigation button sends RESULT_CANCELED with no data. The bottom
 * button validates the condition and then sends RESULT_OK with the condition and car type. In both
 * cases the dialog then closes itself.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.BottomBarBinding2 as JalanRentacarDialogChangeSearchPlanConditionBinding
import net.brisavik.android.rentacar.domain.di.KoinAware
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.extension.dataBinding
import rentacar.searchplan.ui.SearchPlanConditionContract as FragmentLifecycleHandler
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import viewmodel2.SearchConditionViewModel as SearchPlanConditionViewModel
import org.koin.core.component.get

class ChangeSearchPlanConditionDialogFragment : BaseFullScreenDialogFragment(), KoinAware, FragmentLifecycleHandler {

    // The view model's dependencies are resolved through Koin
    private val model: SearchPlanConditionViewModel by lazy {
        // The factory runs only when the provider has no stored instance for this fragment, so the
        // six Koin lookups happen once and the model outlives configuration changes. The lazy
        // block first runs in onCreate.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SearchPlanConditionViewModel(
                    get(),
                    get(),
                    get(),
                    get(),
                    get(),
                    get()
                ) as T
            }
        }
        // The model is scoped to this fragment, not to the activity, so its state is not shared
        // with other screens.
        ViewModelProvider(this, factory)[SearchPlanConditionViewModel::class.java]
    }
    private var binding: JalanRentacarDialogChangeSearchPlanConditionBinding? by dataBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // State is restored in onCreate, before any view exists, so the view model already holds
        // it when searchPlanConditionOnViewCreated runs.
        searchPlanConditionOnCreate(savedInstanceState, this, model, true) {
            JalanAnalytics.trackState(StateData.RENTA_SEARCH_CONDITION_CHANGE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is not attached to the container (false), because the dialog attaches the
        // returned root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_dialog_change_search_plan_condition, container, false)

        // The `!!` relies on the delegate returning the binding that was just assigned.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout's bound expressions need a lifecycle owner before LiveData values from the
        // model appear in the views.
        binding?.lifecycleOwner = this
        binding?.model = model

        // The place keys are passed in the order area, station, airport, once for departure and
        // once for return, so their order must stay matched between the two lists.
        searchPlanConditionOnViewCreated(
            this,
            model,
            StateData.RENTA_SEARCH_CONDITION_CHANGE_DEPARTURE_DATE,
            StateData.RENTA_SEARCH_CONDITION_CHANGE_RETURN_DATE,
            arrayListOf(
                StateData.RENTA_SEARCH_CONDITION_CHANGE_DEPARTURE_PLACE_AREA,
                StateData.RENTA_SEARCH_CONDITION_CHANGE_DEPARTURE_PLACE_STATION,
                StateData.RENTA_SEARCH_CONDITION_CHANGE_DEPARTURE_PLACE_AIRPORT
            ),
            arrayListOf(
                StateData.RENTA_SEARCH_CONDITION_CHANGE_RETURN_PLACE_AREA,
                StateData.RENTA_SEARCH_CONDITION_CHANGE_RETURN_PLACE_STATION,
                StateData.RENTA_SEARCH_CONDITION_CHANGE_RETURN_PLACE_AIRPORT
            ),
            StateData.RENTA_SEARCH_CONDITION_CHANGE_CAR_TYPE,
            StateData.RENTA_SEARCH_CONDITION_CHANGE_DETAIL,
            ActionData.searchConditionChangeDeparturePlaceTapCurrentLocation,
            ActionData.searchConditionChangeReturnPlaceTapCurrentLocation
        )

        view.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            (targetFragment)?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
            // dismissAllowingStateLoss avoids an exception when the state has already been saved.
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.bottom_bar_button)?.setOnClickListener {
            // The tap is tracked before validation, so failed attempts are counted too.
            JalanAnalytics.trackAction(ActionData.searchConditionChangeTapSearch)

            // currentCondition must be non-null here, or the `!!` throws. A failed validation
            // keeps the dialog open.
            if (!validateSearchPlanCondition(this, model, model.currentCondition!!, true)) {
                return@setOnClickListener
            }

            // When searchedCarType is null, nothing is sent and the dialog stays open, even after
            // validation passes.
            model.searchedCarType?.let { carType ->
                Intent().apply {
                    // The extras are keyed by class canonical names, the same scheme newInstance
                    // uses for its arguments.
                    putExtra(SearchPlanCondition::class.java.canonicalName, model.withDefaultSort() as Parcelable)
                    putExtra(
                        SearchedCarType::class.java.canonicalName,
                        (model.searchedCarType ?: carType) as Parcelable
                    )
                }.let {
                    (targetFragment)?.onActivityResult(targetRequestCode, Activity.RESULT_OK, it)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The screen's state is tracked on every resume, in addition to the onCreate callback.
        JalanAnalytics.trackState(StateData.RENTA_SEARCH_CONDITION_CHANGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The state is tracked again only when the helper reports that it handled the result.
        if (searchPlanConditionOnActivityResult(requestCode, resultCode, data, this, model)) {
            JalanAnalytics.trackState(StateData.RENTA_SEARCH_CONDITION_CHANGE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The helper writes after super, so its entries are added to the bundle the base class has
        // already filled.
        saveSearchPlanState(outState, this, model)
    }

    companion object {

        /**
         * A null condition is allowed and is stored as a null parcelable under the same key.
         */
        fun newInstance(searchPlanCondition: SearchPlanCondition?): ChangeSearchPlanConditionDialogFragment {
            return ChangeSearchPlanConditionDialogFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable(SearchPlanCondition::class.java.canonicalName, searchPlanCondition)

                arguments = bundle
            }
        }
    }
}
