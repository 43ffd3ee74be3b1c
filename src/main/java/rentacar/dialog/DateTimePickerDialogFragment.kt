/*
 * Shows a full-screen picker for a calendar day and a half-hour time slot, and returns the chosen
 * moment as a fragment result. newInstance packs the title, an extra day allowance, the initial
 * time and the analytics state into the arguments. onCreateView reads them, preferring a time
 * saved by onSaveInstanceState, and sets up the calendar and the picker. Confirm and navigation
 * clicks post a result to DialogResultViewModel, whose LiveData, observed in onViewCreated, passes
 * it to dispatchResult, which sets the fragment result and dismisses. Calendar days are kept as
 * UTC midnights, but the confirmed time is built in the injected clock's zone.
 */
package rentacar.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ui.util.autoClearedWithFlag
import app.ui.util.getZonedDateTime
import app.ui.util.putZonedDateTime
import app.ui.util.setFragmentResult
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.CalendarBinding as JalanRentacarDialogDateTimePickerBinding
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import app.container.ApiKoinComponent
import viewmodel2.DialogResultViewModel
import viewmodel2.DialogResultViewModel.ResultData as DialogResultEvent
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoField

class DateTimePickerDialogFragment : BaseFullScreenDialogFragment(), ApiKoinComponent {

    companion object {

        private val utcZone: ZoneId = ZoneId.of("UTC")

        private const val ARG_TITLE = "TITLE"
        private const val ARG_ADDITIONAL_MAX_DAYS = "ADDITIONAL_MAX_DAYS"

        // Each hour takes two picker slots: ":00" and ":30"
        fun hourFromPickerValue(numberPickerValue: Int): Int = numberPickerValue / 2
        /**
         * Together with hourFromPickerValue, value 21 maps to hour 21 / 2 = 10 and minute 30 * (21
         * % 2) = 30, which is 10:30.
         */
        fun minuteFromPickerValue(numberPickerValue: Int): Int = 30 * (numberPickerValue % 2)
        /**
         * For 0..23 this gives 48 labels, from 0:00 and 0:30 up to 23:30, so label index v matches
         * picker value v.
         */
        fun hourDisplayValues(hourRange: kotlin.ranges.IntRange): Array<String> = hourRange.map { String.format("%d", it) }
            .flatMap { listOf("$it:00", "$it:30") }
            .toTypedArray()

        /**
         * For 0..23 the top value is 2 * 23 + 1 = 47, the 23:30 slot.
         */
        fun maxPickerValue(hourRange: kotlin.ranges.IntRange) = 2 * hourRange.last + 1
        fun minPickerValue(hourRange: kotlin.ranges.IntRange) = hourRange.first
        /**
         * Rounds down to the half hour, so 14:45 gives 29, and a null time falls back to 20, which
         * is 10:00.
         */
        fun pickerValueFromTime(dateTime: ZonedDateTime?): Int =
            ((dateTime?.hour ?: 10) * 2) + if ((dateTime?.minute ?: 0) >= 30) 1 else 0

        fun newInstance(
            title: String,
            dateTime: ZonedDateTime?,
            trackState: StateData,
            additionalMaxDays: Int = 0
        ): DateTimePickerDialogFragment = DateTimePickerDialogFragment().apply {
            // The initial time keeps its wall-clock fields but moves to UTC with seconds and nanos
            // dropped, so 09:15 at +09:00 is stored as 09:15 UTC.
            arguments = bundleOf(
                ARG_TITLE to title,
                ARG_ADDITIONAL_MAX_DAYS to additionalMaxDays
            ).also { it.putZonedDateTime(time = dateTime?.let { dt ->
                ZonedDateTime.of(
                    dt.year, dt.monthValue, dt.dayOfMonth, dt.hour, dt.minute, 0, 0, utcZone
                ) }) }
                .apply {
                    // The analytics state is stored under its class's canonical name, the same key
                    // onCreateView reads it back with.
                    putParcelable(StateData::class.java.canonicalName, trackState)
                }
        }
    }

    /**
     * The factory builds a DialogResultViewModel with no arguments.
     */
    private val viewModel: DialogResultViewModel by viewModels(factoryProducer = ViewModelFactoryProvider())

    private val clock: Clock by lazy { getKoin().get<Clock>() }

    private var trackState: StateData? by autoClearedWithFlag()
    private var binding: JalanRentacarDialogDateTimePickerBinding? by autoClearedWithFlag()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null keeps saved state from the superclass onCreate calls, while the saved time
        // is still read from the Bundle given to onCreateView.
        super.onCreate(null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val title = arguments?.getString(ARG_TITLE)
        // A time saved by onSaveInstanceState takes priority over the one passed to newInstance.
        val defaultDateTime: ZonedDateTime? =
            savedInstanceState?.getZonedDateTime()
                ?: arguments?.getZonedDateTime()
        val additionalMaxDays = requireArguments().getInt(ARG_ADDITIONAL_MAX_DAYS)

        // The !! throws when the arguments hold no StateData.
        trackState = requireArguments().getParcelable<StateData>(StateData::class.java.canonicalName)!!

        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_dialog_date_time_picker, container, false)
        with(binding) {
            this?.lifecycleOwner = this@DateTimePickerDialogFragment

            this?.toolbar?.apply {
                this.title = title
            }
            this?.toolbar?.setNavigationOnClickListener(::onNavigationClick)

            // HOUR_OF_DAY gives the range 0..23.
            val timeRange = ChronoField.HOUR_OF_DAY.range().run { this.minimum.toInt()..this.maximum.toInt() }
            // Today's UTC midnight in epoch millis is both the earliest selectable day and the
            // fallback selection.
            val currentDate = LocalDate.now(utcZone).atTime(0, 0, 0, 0).atZone(utcZone).toInstant().toEpochMilli()
            this?.calendarView?.minDate = currentDate
            // The latest day is one year ahead, moved back to the last day of the previous month,
            // then extended by additionalMaxDays, at the last nanosecond of that day in UTC; with
            // today in June and no extra days, that is the end of May next year.
            this?.calendarView?.maxDate = LocalDate.now(utcZone).plusYears(1).withDayOfMonth(1).minusDays(1).plusDays(additionalMaxDays.toLong())
                .atTime(ChronoField.HOUR_OF_DAY.range().maximum.toInt(),
                    ChronoField.MINUTE_OF_HOUR.range().maximum.toInt(),
                    ChronoField.SECOND_OF_MINUTE.range().maximum.toInt(),
                    ChronoField.NANO_OF_SECOND.range().maximum.toInt()
                ).atZone(utcZone).toInstant().toEpochMilli()
            this?.calendarView?.date =
                defaultDateTime?.toLocalDate()?.atTime(0, 0, 0, 0)?.atZone(utcZone)
                    ?.toInstant()?.toEpochMilli()
                    ?: currentDate

            this?.yearPicker?.minValue = minPickerValue(timeRange)
            this?.yearPicker?.maxValue = maxPickerValue(timeRange)
            this?.yearPicker?.displayedValues = hourDisplayValues(timeRange)
            // yearPicker holds the half-hour time slots set up above.
            this?.yearPicker?.setValue(pickerValueFromTime(defaultDateTime))

            this?.confirmButton?.setOnClickListener(::onConfirmClick)
        }
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        trackState?.also { JalanAnalytics.trackState(it) }
    }

    private fun onConfirmClick(v: View) {
        // Returns without a result when the binding has already been cleared.
        with(binding ?: return) {
            val calendarView = this.calendarView ?: return
            val timePicker = this.yearPicker ?: return
            val bundle = Bundle().apply {
                // Only the date comes from the calendar, read in UTC to match how its millis were
                // set; the hour and minute come from the picker and the zone from the injected
                // clock.
                val zonedDateTimePart1 = Instant.ofEpochMilli(calendarView.date).atZone(utcZone)
                val zonedDateTime = ZonedDateTime.of(
                    zonedDateTimePart1.year,
                    zonedDateTimePart1.monthValue,
                    zonedDateTimePart1.dayOfMonth,
                    hourFromPickerValue(timePicker.value),
                    minuteFromPickerValue(timePicker.value),
                    0, 0, clock.zone)
                putZonedDateTime(time = zonedDateTime)
            }
            viewModel.setDialogResult(DialogResultEvent(Activity.RESULT_OK, bundle))
        }
    }

    private fun onNavigationClick(v: View) {
        // Canceling sends RESULT_CANCELED with no data.
        viewModel.setDialogResult(DialogResultEvent(Activity.RESULT_CANCELED))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        with(binding ?: return) {
            val calendarView = this.calendarView ?: return
            val timePicker = this.yearPicker ?: return
            Bundle().apply {
                // The saved value keeps the UTC calendar date together with the picker's time, so
                // onCreateView can restore both.
                val zonedTime = Instant.ofEpochMilli(calendarView.date).atZone(
                    utcZone
                )
                        .withHour(hourFromPickerValue(timePicker.value))
                        .withMinute(minuteFromPickerValue(timePicker.value))
                putZonedDateTime(time = zonedTime)
            }
            .also(outState::putAll)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.dialogResultLiveData.observe(
            viewLifecycleOwner
        ) { dispatchResult(it) }
    }

    private fun dispatchResult(resultEvent: DialogResultEvent) {
        logDebug("onViewCreated", "resultEvent=$resultEvent")
        // After the result is set, dismissAllowingStateLoss posts the close through the base class
        // handler.
        setFragmentResult(resultCode = resultEvent.resultCode, args = resultEvent.data)
        dismissAllowingStateLoss()
    }

    private class ViewModelFactoryProvider: () -> ViewModelProvider.Factory {
        override operator fun invoke(): ViewModelProvider.Factory = ViewModelFactory()

        private class ViewModelFactory: ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return DialogResultViewModel() as T
            }
        }
    }
}
