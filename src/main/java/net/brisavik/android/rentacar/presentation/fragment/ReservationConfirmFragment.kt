/*
 * Shows the reservation condition entered on the input screen and sends it. The condition lives in
 * ReservationInputViewModel, which is shared through the reservation graph, and every
 * planCondition emission rebuilds the whole list through buildItems. The bottom button passes the
 * current condition to a fragment-scoped ReserveViewModel. That view model's isLoading shows and
 * hides a progress dialog, and its reservation result moves on to the completion screen with the
 * Reservation in the arguments. Offline, timeout, conflict, server and message errors each show a
 * dialog instead.
 */
package net.brisavik.android.rentacar.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.coupon.list.BaseFragment
import app.container.ApiKoinComponent
import app.list.ListItem
import app.list2.CaptionItem
import app.list2.DividerItem
import app.list2.FooterItem
import app.list2.HeaderItem
import app.list2.ListTopicItem
import app.list2.PlaceholderItem
import app.list2.SpacerItem
import app.list2.ToggleTitleItem
import app.ui.util.autoClearedWithFlag
import app.ui.util.navigateIfCurrent
import app.ui.util.showDialog
import app.ui.util.toText
import rentacar.dialog.ProgressDialogFragment
import rentacar.dialog.SimpleDialogFragment
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.BottomBarBinding3 as JalanRentacarFragmentReservationConfirmBinding
import net.brisavik.android.rentacar.domain.entity.Reservation
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.presentation.model.analytics.ActionData
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import text.TextProvider
import ui.adapter.ViewModelBindingListAdapter
import viewmodel.ReservationInputViewModel
import viewmodel2.ReserveViewModel
import java.time.ZonedDateTime

/**
 * rentacar予約確認: shows the condition entered on the input screen and sends it.
 */
class ReservationConfirmFragment : BaseFragment(), ApiKoinComponent {

    /** The input screen's view model, shared through the reservation graph. */
    private val viewModel: ReservationInputViewModel by navGraphViewModels(R.id.jalan_rentacar_nav_reservation) {
        // Used only when the graph has no view model yet, and only while the reservation graph's
        // entry is on the back stack; otherwise getBackStackEntry throws.
        ReservationInputViewModelFactory(findNavController().getBackStackEntry(R.id.jalan_rentacar_nav_reservation))
    }

    /**
     * Scoped to this fragment, so a pending result is dropped when the fragment is destroyed, not
     * when the graph is left.
     */
    private val reserveViewModel: ReserveViewModel by viewModels {
        object : ViewModelProvider.Factory {
            /**
             * The factory ignores modelClass and always builds ReserveViewModel, hence the
             * unchecked cast.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ReserveViewModel(getKoin().get(), getKoin().get()) as T
        }
    }

    private var binding: JalanRentacarFragmentReservationConfirmBinding? by autoClearedWithFlag()
    private var adapter: ViewModelBindingListAdapter<ListItem<ReservationInputViewModel>, ReservationInputViewModel>? by autoClearedWithFlag()
    /**
     * Kept so the false branch of isLoading can dismiss the very dialog it showed.
     */
    private var progressDialog: DialogFragment? by autoClearedWithFlag()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DataBindingUtil.inflate<JalanRentacarFragmentReservationConfirmBinding>(
            inflater, R.layout.jalan_rentacar_fragment_reservation_confirm, container, false
        ).also { binding = it }.root

    override fun onResume() {
        super.onResume()

        // Tracked on every resume, not only the first showing.
        JalanAnalytics.trackState(StateData.RENTA_RSV_CONFIRM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a lifecycle owner, LiveData expressions in the layout update while the view is
        // alive.
        binding?.setLifecycleOwner(viewLifecycleOwner)

        adapter = object : ViewModelBindingListAdapter<ListItem<ReservationInputViewModel>, ReservationInputViewModel>(
            this, viewModel, null, layoutInflater = LayoutInflater.from(context)
        ) {}
        // The this@ qualifiers are needed because run's receiver has its own context and adapter
        // properties.
        binding?.list?.run {
            layoutManager = LinearLayoutManager(this@ReservationConfirmFragment.context)
            adapter = this@ReservationConfirmFragment.adapter
        }

        // Each emission rebuilds the full list from the new condition.
        viewModel.planCondition.observe(viewLifecycleOwner) {
            adapter?.submitList(buildItems(it))
        }

        binding?.button?.setOnClickListener {
            // Tracked before sending, so the tap counts even when the reserve call then fails.
            JalanAnalytics.trackAction(ActionData.rsvConfirmTapCompletionReservation)
            // Sends the condition as it stands at the moment of the tap.
            reserveViewModel.reserve(viewModel.getPlanCondition())
        }

        // A true value shows a new progress dialog. A false value dismisses it with state loss
        // allowed, so it still works after state is saved, and clears the field so a repeated
        // false does nothing.
        reserveViewModel.isLoading.observe(viewLifecycleOwner) {
            if (it) {
                progressDialog = showDialog(ProgressDialogFragment.newInstance())
            } else {
                progressDialog?.dismissAllowingStateLoss()
                progressDialog = null
            }
        }

        reserveViewModel.reservation.observe(viewLifecycleOwner) { reservation ->
            reservation ?: return@observe
            findNavController().navigateIfCurrent(
                R.id.jalan_rentacar_reservation_confirm_fragment,
                R.id.jalan_rentacar_action_reservation_confirm_next,
                Bundle().apply {
                    // Stored under Reservation's canonical name, the key
                    // ReservationCompleteFragment reads with !!.
                    putParcelable(Reservation::class.java.canonicalName, reservation)
                }
            )
        }

        reserveViewModel.offlineError.observe(viewLifecycleOwner) {
            // Offline failures get the network-required message, the same one the detail screen
            // shows for its errorEvent.
            showDialog(SimpleDialogFragment.newInstance(getString(R.string.jalan_rentacar_error_network_required2)))
        }

        // Timeout, conflict and server errors all share the system error dialog.
        reserveViewModel.timeoutError.observe(viewLifecycleOwner) { showSystemError() }
        reserveViewModel.conflictError.observe(viewLifecycleOwner) { showSystemError() }
        reserveViewModel.serverError.observe(viewLifecycleOwner) { showSystemError() }

        reserveViewModel.message.observe(viewLifecycleOwner) {
            // A detached fragment has no context, so the message is skipped. A null message passes
            // a null text to the dialog.
            val context = context ?: return@observe
            showDialog(SimpleDialogFragment.newInstance(it?.getText(context),
                getString(R.string.jalan_rentacar_error_message_title)))
        }
    }

    private fun showSystemError() {
        showDialog(SimpleDialogFragment.newInstance(getString(R.string.jalan_rentacar_error_system)))
    }

    /** One titled row a value of the condition, in the order the input screen asks them. */
    private fun buildItems(condition: PlanCondition): List<ListItem<ReservationInputViewModel>> {
        val list = mutableListOf<ListItem<ReservationInputViewModel>>()
        // Each row adds seven items: divider, title keyed by its resource id, placeholder, footer,
        // value caption, divider, spacer. The eight rows that are always added give 56 items; with
        // the topic and two headers the list has 59. With the flight, coupon and point rows as
        // well, it has 80.
        fun row(titleId: Int, value: TextProvider) {
            list += DividerItem()
            list += ToggleTitleItem(TextProvider.fromResource(titleId), titleKey = titleId)
            list += PlaceholderItem()
            list += FooterItem()
            list += CaptionItem(value)
            list += DividerItem()
            list += SpacerItem()
        }
        // Uses the same format resource as the plan detail's date text, but the weekday comes from
        // toText().
        fun dateTime(it: ZonedDateTime) = TextProvider.fromResource(
            R.string.date_time_format, it.year, it.monthValue, it.dayOfMonth, it.dayOfWeek.toText(), it.hour, it.minute
        )

        // The list opens with the CONFIRM topic and a header and closes with another header.
        list += ListTopicItem(ListTopicItem.TopicType.CONFIRM)
        list += HeaderItem()
        row(R.string.label_plan_name, TextProvider.fromText(condition.planId.name))
        row(R.string.label_car, TextProvider.fromText(condition.carSize.name))
        row(R.string.title_rent_office, TextProvider.fromResource(R.string.enterprise_office_format,
            dateTime(condition.rentDateTime), condition.rentOfficeId.name))
        // With no returnOfficeId the rent office is shown, so a return to the same office names
        // the rent office.
        row(R.string.title_return_office, TextProvider.fromResource(R.string.enterprise_office_format,
            dateTime(condition.returnDateTime), (condition.returnOfficeId ?: condition.rentOfficeId).name))
        row(R.string.label_driver_name, TextProvider.fromText(condition.driverFullName))
        // A missing phone still gets its row, with an empty value.
        row(R.string.label_driver_phone, TextProvider.fromText(condition.driverPhone.orEmpty()))
        // The flight row appears only when airplaneArrival is set.
        condition.airplaneArrival?.let { row(R.string.horizontal_flight_number_hint, TextProvider.fromText(it)) }
        row(R.string.label_passenger_count, TextProvider.fromResource(R.string.format_passenger_count,
            condition.crewAdultCount, condition.crewChildCount))
        condition.useCoupon?.let { row(R.string.label_coupon, TextProvider.fromText(it.name)) }
        // Points show only when positive: null or 0 adds no row, while 300 adds one.
        condition.usePoint?.takeIf { it > 0 }?.let {
            row(R.string.label_used_point, TextProvider.fromResource(R.string.format_point, it))
        }
        // The total is always shown, last before the closing header.
        row(R.string.label_total_amount, TextProvider.fromResource(R.string.template_yen, condition.paymentAmount))
        list += HeaderItem()
        return list
    }
}
