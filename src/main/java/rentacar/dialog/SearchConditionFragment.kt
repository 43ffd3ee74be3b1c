/*
 * Full-screen dialog for editing a rental search condition and sending the edited condition back
 * to the caller. SearchConditionViewModel holds the condition being edited, and the
 * SearchPlanConditionContract helpers wire it into creation, view setup, activity results and
 * state saving. A finished condition arrives from SearchPlanConditionViewModel after Search is
 * tapped, or from the plan model's searchConditionEvent. It then passes validation, needs a
 * searched car type and gets the default sort. Results, both OK and cancelled, are sent twice, as
 * a fragment result and to the target fragment's onActivityResult, before the dialog dismisses.
 */
package rentacar.dialog

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.databinding.BottomBarBinding2
import app.databinding.BottomBarBinding6
import app.repository.CarGenreRepository
import app.repository.CarSizeRepository
import app.repository.LocationRepository
import app.repository.OptionRepository
import app.repository.RefreshMasterService
import app.ui.util.autoClearedWithFlag
import app.ui.util.setFragmentResult
import java.time.Clock
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.SearchedCarType
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import app.container.ApiKoinComponent
import rentacar.searchplan.ui.SearchPlanConditionContract
import viewmodel2.SearchConditionViewModel
import viewmodel2.SearchPlanConditionViewModel

class SearchConditionFragment : BaseFullScreenDialogFragment(), ApiKoinComponent,
  SearchPlanConditionContract
{
  private var binding: ViewDataBinding? by autoClearedWithFlag()

  // Each dependency comes from Koin; the factory ignores modelClass and always builds
  // SearchConditionViewModel.
  private val planViewModel: SearchConditionViewModel by viewModels {
    object : ViewModelProvider.Factory {
      override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SearchConditionViewModel(
          clock = getKoin().get<Clock>(),
          carGenreRepository = getKoin().get<CarGenreRepository>(),
          carSizeRepository = getKoin().get<CarSizeRepository>(),
          locationRepository = getKoin().get<LocationRepository>(),
          optionRepository = getKoin().get<OptionRepository>(),
          refreshMasterService = getKoin().get<RefreshMasterService>()
        ) as T
      }
    }
  }
  // Takes no dependencies and works as a relay: onSearchClicked pushes a condition in, and the
  // observer in onViewCreated finishes with it.
  private val typeViewModel: SearchPlanConditionViewModel by viewModels {
    object : ViewModelProvider.Factory {
      override fun <T : ViewModel> create(modelClass: Class<T>) = SearchPlanConditionViewModel() as T
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // The change is tracked only when searchPlanConditionOnActivityResult reports that it consumed the result.
    if (searchPlanConditionOnActivityResult(requestCode, resultCode, data, this, planViewModel)) {
      JalanAnalytics.trackState(StateData.RENTA_SEARCH_CONDITION_CHANGE)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The saved state is handed over so the helper can restore what saveSearchPlanState wrote; the
    // helper decides when to run the tracking lambda.
    searchPlanConditionOnCreate(savedInstanceState, this, planViewModel, true) {
      JalanAnalytics.trackState(StateData.RENTA_SEARCH_CONDITION_CHANGE)
    }
  }

  override fun onCreateView(
    layoutInflater: LayoutInflater,
    viewGroup: ViewGroup?, bundle: Bundle?
  ): View {
    // The condition is read before any view exists to choose the layout: a non-null rentOfficeId
    // picks the office layout, while a null condition or null office picks the general search
    // layout.
    val condition = planViewModel.currentCondition
    binding = DataBindingUtil.inflate(
      layoutInflater,
      if (condition?.rentOfficeId != null)
        R.layout.jalan_rentacar_dialog_change_office_plan_condition
      else
        R.layout.jalan_rentacar_dialog_change_search_plan_condition,
      viewGroup, false)
    return binding!!.root
  }

  override fun onResume() {
    super.onResume()
    // Tracked on every resume, on top of the tracking in onCreate and onActivityResult.
    JalanAnalytics.trackState(StateData.RENTA_SEARCH_CONDITION_CHANGE)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Writes the state that searchPlanConditionOnCreate receives back as savedInstanceState after
    // recreation.
    saveSearchPlanState(outState, this, planViewModel)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding?.lifecycleOwner = this
    (binding as? BottomBarBinding2)?.model = planViewModel
    (binding as? BottomBarBinding6)?.model = planViewModel

    // The shared helper receives the analytics keys: departure and return dates, then place lists
    // in area, station, airport order, then car type, detail, and the two current-location tap
    // actions.
    searchPlanConditionOnViewCreated(
      this, planViewModel,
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
      StateData.RENTA_SEARCH_CONDITION_CHANGE_CAR_TYPE, StateData.RENTA_SEARCH_CONDITION_CHANGE_DETAIL,
      ActionData.searchConditionChangeDeparturePlaceTapCurrentLocation,
      ActionData.searchConditionChangeReturnPlaceTapCurrentLocation
    )

    // findViewById may return null if a layout lacks the view; no listener is attached then.
    view.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener(this::onNavigationClicked)
    view.findViewById<Button>(R.id.bottom_bar_button)?.setOnClickListener(this::onSearchClicked)

    // Only the Search-tap path passes showError = true; conditions from searchConditionEvent are
    // validated without showing errors.
    typeViewModel.condition.observe(viewLifecycleOwner) { onConditionChanged(it, true) }
    planViewModel.searchConditionEvent.observe(viewLifecycleOwner) {
      this.logDebug(this, "searchEvent", "navigateResult")
      onConditionChanged(it, false)
    }
  }

  private fun onNavigationClicked(view: View) {
    setFragmentResult(RESULT_CANCELED, null)
    // A null targetFragment leaves the fragment result as the only notification.
    targetFragment?.onActivityResult(targetRequestCode, RESULT_CANCELED, null)
    dismissAllowingStateLoss()
  }

  private fun onSearchClicked(view: View) {
    JalanAnalytics.trackAction(ActionData.searchResultMapTapSearchAgainButton)
    // The dialog does not finish here; the condition goes through typeViewModel, whose observer
    // calls onConditionChanged.
    typeViewModel.updateCondition(planViewModel.currentCondition)
  }

  private fun onConditionChanged(condition: SearchPlanCondition, showError: Boolean) {
    finishWithCondition(condition, showError)
  }

  private fun finishWithCondition(condition: SearchPlanCondition, showError: Boolean) {
    // A condition that fails validation keeps the dialog open.
    if (!validateSearchPlanCondition(this, planViewModel, condition, showError))
      return

    // With no searched car type the method returns silently and the dialog stays open.
    val type = planViewModel.searchedCarType ?: return

    val intent = Intent()
    @Suppress("NAME_SHADOWING")
    val condition = planViewModel.withDefaultSort(condition)
    intent.putExtra(SearchPlanCondition::class.java.canonicalName, condition)
    intent.putExtra(SearchedCarType::class.java.canonicalName, type)
    // The extras carry both parcels under canonical class-name keys, and the same intent goes to
    // the target fragment.
    setFragmentResult(RESULT_OK, intent.extras)
    targetFragment?.onActivityResult(targetRequestCode, RESULT_OK, intent)
    dismissAllowingStateLoss()
  }

  companion object {
    fun newInstance(condition: SearchPlanCondition?): SearchConditionFragment {
      val fragment = SearchConditionFragment()
      val bundle = Bundle()
      // The condition may be null; it is stored as the argument under its canonical class name.
      bundle.putParcelable(SearchPlanCondition::class.java.canonicalName, condition)
      fragment.arguments = bundle
      return fragment
    }
  }
}
