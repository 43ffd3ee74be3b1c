/*
 * Shows a full-screen dialog for picking a calendar day and a whole hour, then reports the choice
 * to its target fragment through onActivityResult as epoch seconds plus a zone id. newInstance
 * packs the title, start instant, zone and analytics state into arguments, and onCreateView reads
 * them back. The calendar always holds midnight of the chosen day in the device zone. On confirm
 * and on save, that day and the picked hour are joined and read as wall time in the supplied zone.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CalendarView
import android.widget.NumberPicker
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import java.util.Calendar
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoField

class DateTimePickerDialogFragment : BaseFullScreenDialogFragment() {

    private lateinit var trackState: StateData
    private lateinit var calendarView: CalendarView
    private lateinit var numberPicker: NumberPicker

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val title = arguments?.getString(TITLE)
        // Saved state comes first, so a recreated dialog keeps the user's unconfirmed pick.
        // Bundle.getLong gives 0 rather than null for a missing or null entry, so zoneId is what
        // tells whether a start value exists.
        val epochSecond = savedInstanceState?.getLong(EPOCH_SECOND) ?: arguments?.getLong(EPOCH_SECOND)
        val zoneId = (savedInstanceState?.getString(ZONE_ID) ?: arguments?.getString(ZONE_ID))?.let { ZoneId.of(it) }
        trackState = arguments!!.getParcelable<StateData>(StateData::class.java.canonicalName)!!

        return inflater.inflate(R.layout.jalan_rentacar_dialog_date_time_picker, container, false).apply {
            val toolbar = requireViewById<Toolbar>(R.id.toolbar)

            toolbar.title = title
            toolbar.setNavigationOnClickListener {
                // The back arrow reports a cancel with no data.
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
                dismiss()
            }

            calendarView = requireViewById(R.id.calendar_view)
            numberPicker = requireViewById(R.id.number_picker)
            // For hours of the day this range is 0..23.
            val hours = ChronoField.HOUR_OF_DAY.range().run { minimum.toInt()..maximum.toInt() }

            calendarView.firstDayOfWeek = Calendar.MONDAY
            // CalendarView months are zero-based, hence month + 1. The tapped day is stored as
            // device-zone midnight, and the check avoids setting an unchanged value.
            calendarView.setOnDateChangeListener { _, year, month, dayOfMonth ->
                val millis = LocalDate.of(year, month + 1, dayOfMonth).atTime(0, 0, 0, 0)
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                if (millis != calendarView.date) calendarView.date = millis
            }

            if (epochSecond != null && zoneId != null) {
                // The earliest day is today as seen in the target zone, not on the device.
                calendarView.minDate = LocalDate.now(zoneId).atTime(0, 0, 0, 0)
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                // For example, on the 15th this becomes the 16th, then the 1st of the same month,
                // then that 1st one year later at the last nanosecond. If today is the month's
                // last day, the bound moves to the next month's 1st.
                calendarView.maxDate = LocalDate.now(zoneId).plusDays(1).withDayOfMonth(1).plusYears(1).atTime(
                    ChronoField.HOUR_OF_DAY.range().maximum.toInt(),
                    ChronoField.MINUTE_OF_HOUR.range().maximum.toInt(),
                    ChronoField.SECOND_OF_MINUTE.range().maximum.toInt(),
                    ChronoField.NANO_OF_SECOND.range().maximum.toInt()
                ).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

                // The start instant is read in its own zone, so the calendar shows that zone's
                // day.
                val dateTime = Instant.ofEpochSecond(epochSecond).atZone(zoneId)
                calendarView.date = dateTime.toLocalDate().atTime(0, 0, 0, 0)
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

                // The picker gets its range and labels only here. Without a start value it keeps
                // its defaults.
                numberPicker.minValue = hours.first
                numberPicker.maxValue = hours.last
                numberPicker.displayedValues = hours.map { "%d".format(it) + ":00" }.toTypedArray()
                numberPicker.value = dateTime.hour
            }

            requireViewById<Button>(R.id.button).setOnClickListener {
                // For example, day midnight plus picker 14 gives 14:00:00 in the target zone,
                // while minutes and seconds stay zero.
                val dateTime = Instant.ofEpochMilli(calendarView.date)
                    .atZone(ZoneId.systemDefault())
                    .withHour(numberPicker.value)
                    .withZoneSameLocal(zoneId ?: ZoneId.systemDefault())
                val intent = Intent()
                    .putExtra(EPOCH_SECOND, dateTime.toInstant().epochSecond)
                    .putExtra(ZONE_ID, dateTime.zone.id)
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
                dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Analytics are sent on every resume, not once per creation.
        JalanAnalytics.trackState(trackState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The same join as on confirm, but the zone is taken only from the arguments.
        val dateTime = Instant.ofEpochMilli(calendarView.date)
            .atZone(ZoneId.systemDefault())
            .withHour(numberPicker.value)
            .withZoneSameLocal(arguments?.getString(ZONE_ID)?.let { ZoneId.of(it) } ?: ZoneId.systemDefault())
        outState.putAll(bundleOf(EPOCH_SECOND to dateTime.toInstant().epochSecond, ZONE_ID to dateTime.zone.id))
    }

    companion object {

        private const val TITLE = "TITLE"
        private const val EPOCH_SECOND = "EPOCH_SECOND"
        private const val ZONE_ID = "ZONE_ID"

        /**
         * A null dateTime leaves both the instant and the zone unset, so the dialog opens without
         * a start value.
         */
        fun newInstance(title: String, dateTime: ZonedDateTime?, trackState: StateData) =
            DateTimePickerDialogFragment().apply {
                val bundle = bundleOf(TITLE to title, EPOCH_SECOND to dateTime?.toInstant()?.epochSecond, ZONE_ID to dateTime?.zone?.id)
                bundle.putParcelable(StateData::class.java.canonicalName, trackState)
                arguments = bundle
            }
    }
}
