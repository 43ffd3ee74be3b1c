/*
 * Shows a paged month calendar inside the fragment that contains this view, and reports the day
 * the user picks. The first time the view is attached to a window, it finds its fragment and
 * inflates a data-bound layout. It then gets a CalendarViewModel scoped to that fragment, gives it
 * the date range, the selected date and the first weekday, and observes the picked date to update
 * `date` and call the listener. A CalendarPagerAdapter fills the ViewPager2, and a page-change
 * callback fades and hides the two arrow buttons as the pager scrolls. In the layout editor only a
 * plain placeholder layout is inflated.
 */
package net.brisavik.android.rentacar.presentation.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.databinding.ImagePagerBinding
import app.ui.util.autoClearedForView
import app.util.AppLogger
import calendar.CalendarPagerAdapter
import calendar.CalendarViewModel
import app.container.ApiKoinComponent
import net.brisavik.android.rentacar.R
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Calendar

class RentacarCalendarView : ConstraintLayout, ApiKoinComponent, AppLogger {

    private val fragmentHolder = autoClearedForView<RentacarCalendarView, Fragment?>(this)
    private var fragment by fragmentHolder

    private val viewModelHolder = autoClearedForView<RentacarCalendarView, CalendarViewModel?>(this)
    private var viewModel by viewModelHolder

    private val adapterHolder = autoClearedForView<RentacarCalendarView, CalendarPagerAdapter?>(this)
    private var adapter by adapterHolder

    private val bindingHolder = autoClearedForView<RentacarCalendarView, ImagePagerBinding?>(this)
    private var binding by bindingHolder

    private val listenerHolder = autoClearedForView<RentacarCalendarView, ((RentacarCalendarView, Int, Int, Int) -> Unit)?>(this)
    private var listener by listenerHolder

    /**
     * These three are epoch milliseconds read as UTC in showCalendar. They must be set before the
     * view is first attached, because the first attach builds the calendar from them.
     */
    var date: Long = 0
    var minDate: Long = 0
    var maxDate: Long = 0

    /**
     * Holds a java.util.Calendar weekday constant (SUNDAY is 1, SATURDAY is 7), so the default of
     * 1 means Sunday; initAttributes overwrites it and showCalendar passes it to the view model.
     */
    var firstDayOfWeek: Int = 1

    companion object {
        /**
         * The single zone for converting epoch milliseconds to dates and back, so a picked day is
         * written to `date` as midnight UTC.
         */
        private val utcZone = ZoneId.of("UTC")
    }

    /**
     * With no AttributeSet only the theme can supply the attribute; otherwise getInt returns 0 and
     * firstDayOfWeek becomes Sunday.
     */
    constructor(context: Context) : super(context) {
        initAttributes(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs, defStyleAttr)
    }

    // 属性から週の開始曜日を読み込む
    fun initAttributes(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) {
        // A null context skips all setup, leaving firstDayOfWeek at its current value.
        context?.run {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.RentacarCalendarView, defStyleAttr, 0)
            try {
                // Maps the attribute's 0–6 to Calendar constants: 1 becomes Calendar.MONDAY (2),
                // and any out-of-range value such as 9 falls back to Sunday.
                firstDayOfWeek = when (typedArray.getInt(R.styleable.RentacarCalendarView_firstDayOfWeek, 0)) {
                    0 -> Calendar.SUNDAY
                    1 -> Calendar.MONDAY
                    2 -> Calendar.TUESDAY
                    3 -> Calendar.WEDNESDAY
                    4 -> Calendar.THURSDAY
                    5 -> Calendar.FRIDAY
                    6 -> Calendar.SATURDAY
                    else -> Calendar.SUNDAY
                }
            } finally {
                // Recycled in finally so the TypedArray is released even if reading it throws.
                typedArray.recycle()
            }

            // In the editor onAttachedToWindow returns before building anything, so this is the
            // only place a preview layout gets inflated.
            if (isInEditMode)
                inflateLayout()
        }
    }

    fun inflateLayout() {
        // Inflates the same layout that showCalendar binds, but without data binding, view model
        // or adapter.
        LayoutInflater.from(context).inflate(R.layout.jalan_rentacar_view_calendar, this, true)

        // エディタ用のダミービュー表示
        val pagerView = findViewById<ViewPager2?>(R.id.calendar_pager)
        pagerView?.let {
            pagerView.layoutParams = pagerView.layoutParams?.also {
                if (it.height == ViewGroup.LayoutParams.WRAP_CONTENT)
                    it.height = 800     // とりあえず高さがとれればいいので決めうちで
            }
            // A white background makes the empty preview pager visible.
            pagerView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
        }
    }

    // 内部カレンダー表示ロジック
    fun showCalendar() {
        // Attach assigns fragment just before this call; a null here means no fragment is
        // available, so nothing is built.
        if (fragment == null) {
            logWarn(this, "show", "fragment already cleared")
            return
        }
        fragment?.let { fragment ->
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.jalan_rentacar_view_calendar, this, true)
            // Bound LiveData follows the fragment's view lifecycle, not the fragment's own.
            binding?.lifecycleOwner = fragment.viewLifecycleOwner

            val factory = CalendarViewModelFactory(fragment)
            // The provider is keyed by the fragment and the class, so every call for the same
            // fragment returns the same CalendarViewModel instance.
            viewModel = ViewModelProvider(fragment, factory).get(CalendarViewModel::class.java)

            val min = ZonedDateTime.ofInstant(Instant.ofEpochMilli(minDate), utcZone)
            val max = ZonedDateTime.ofInstant(Instant.ofEpochMilli(maxDate), utcZone)
            // Each value is read as a UTC instant. An unset field (0) gives the epoch instant
            // itself.
            val selected = ZonedDateTime.ofInstant(Instant.ofEpochMilli(date), utcZone)

            // ログ出力
            logDebug(this@RentacarCalendarView, "show",
                "min=$min",
                "max=$max",
                "selectedDate=$selected",
                "fragment=$fragment",
                "viewModel=$viewModel",
                "firstDayOfWeek=$firstDayOfWeek")

            viewModel!!.run {
                // calendarViewでセットされていて関係する設定の移送
                setMinDate(min)
                setMaxDate(max)
                setSelectedDate(selected)
                setFirstDayOfWeek(firstDayOfWeek)
                // update runs after all four setters, so it sees the full configuration.
                update()

                // ViewModelから値の変化を監視
                pickedDate.observe(fragment.viewLifecycleOwner) {
                    // Rebuilds `date` as midnight UTC of the picked day, so it matches the UTC
                    // reading in showCalendar. A month outside 1–12 or an invalid day makes
                    // ZonedDateTime.of throw.
                    date = ZonedDateTime.of(it.year, it.month, it.day, 0, 0, 0, 0, utcZone).toInstant().toEpochMilli()
                    // With no listener registered, only `date` changes.
                    listener?.run {
                        invoke(this@RentacarCalendarView, it.year, it.month, it.day)
                    }
                }
            }

            adapter = CalendarPagerAdapter(fragment, binding?.pager, min, max)

            // If the binding has no pager, no adapter, arrows or start page are set up.
            binding?.pager?.run {
                // Keeps one page built on each side of the current one.
                offscreenPageLimit = 1
                // Qualified with the outer class because inside this block `adapter` would mean
                // the pager's own property.
                adapter = this@RentacarCalendarView.adapter!!

                // 現在ページの決定処理
                var initPageIndex = 0
                // Page i is taken to be the month i months after min's month. For example, min in
                // month M and selected in M+3 gives index 3. If the selected month is not within
                // itemCount months, the index stays 0.
                var targetMonth = min.withDayOfMonth(1)
                val itemCount = this@RentacarCalendarView.adapter!!.itemCount
                for (i in 0 until itemCount) {
                    if (selected.year == targetMonth.year && selected.monthValue == targetMonth.monthValue) {
                        initPageIndex = i
                        break
                    }
                    targetMonth = targetMonth.plusMonths(1)
                }

                // 左右の遷移ボタンに処理の登録
                this@RentacarCalendarView.binding?.rightArrow?.setOnClickListener { currentItem -= 1 }
                // rightArrow steps back one page and leftArrow steps forward one page.
                this@RentacarCalendarView.binding?.leftArrow?.setOnClickListener { currentItem += 1 }

                // 先月、翌月ボタンの状態更新処理の登録
                val maxPageIndex = itemCount - 1
                // With one or two pages, leftMaxIndex and maxPageIndex overlap 0, but the `0`
                // branch below is checked first and handles those cases.
                val leftMaxIndex = maxPageIndex - 1
                registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        val v = 0.5f - positionOffset
                        // alpha is |0.5 − offset| / 0.5: 1 at rest, 0 halfway between pages, and
                        // for example 0.5 at offset 0.25 or 0.75, so arrows fade out and back in
                        // during a swipe.
                        val alpha = if (v >= 0.0f) v / 0.5f else -v / 0.5f
                        this@RentacarCalendarView.binding?.rightArrow?.let { rightArrow ->
                            when (position) {
                                0 -> {
                                    // On the first page there is no earlier month, so rightArrow
                                    // appears only once the swipe toward page 1 passes halfway.
                                    if (positionOffset > 0.5f) {
                                        rightArrow.alpha = alpha
                                        if (rightArrow.visibility != View.VISIBLE)
                                            rightArrow.visibility = View.VISIBLE
                                    }
                                    else {
                                        rightArrow.alpha = 0f
                                        if (rightArrow.visibility == View.VISIBLE)
                                            rightArrow.visibility = View.GONE
                                    }
                                }
                                else -> {
                                    rightArrow.alpha = alpha
                                    if (rightArrow.visibility != View.VISIBLE)
                                        rightArrow.visibility = View.VISIBLE
                                }
                            }
                        }
                        this@RentacarCalendarView.binding?.leftArrow?.let { leftArrow ->
                            when (position) {
                                0 -> {
                                    // A single page has nowhere forward to go, so leftArrow is
                                    // hidden.
                                    if (itemCount < 2) {
                                        if (leftArrow.visibility == View.VISIBLE)
                                            leftArrow.visibility = View.GONE
                                    } else {
                                        leftArrow.alpha = alpha
                                        if (leftArrow.visibility != View.VISIBLE)
                                            leftArrow.visibility = View.VISIBLE
                                    }
                                }
                                maxPageIndex -> {
                                    // The last page has no next month, so leftArrow is hidden.
                                    if (leftArrow.visibility == View.VISIBLE)
                                        leftArrow.visibility = View.GONE
                                }
                                leftMaxIndex -> {
                                    // From the second-to-last page, leftArrow fades out during the
                                    // first half of the swipe and stays transparent after that,
                                    // because the next page is the last one.
                                    if (positionOffset < 0.5f)
                                        leftArrow.alpha = alpha
                                    else
                                        leftArrow.alpha = 0f
                                    if (leftArrow.visibility != View.VISIBLE)
                                        leftArrow.visibility = View.VISIBLE
                                }
                                else -> {
                                    leftArrow.alpha = alpha
                                    if (leftArrow.visibility != View.VISIBLE)
                                        leftArrow.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                })

                // 初期表示ページ設定
                if (initPageIndex > 0)
                    // Jumps without animation; index 0 is already the pager's start page.
                    setCurrentItem(initPageIndex, false)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The calendar is built once; a later attach keeps the built one.
        if (isInEditMode || binding != null)
            // In the editor inflateLayout has already shown the preview, so the real calendar is
            // never built there.
            return

        // FragmentManager.findFragment throws IllegalStateException if this view is not inside a
        // fragment's view hierarchy.
        fragment = FragmentManager.findFragment(this)
        showCalendar()
    }

    /**
     * The callback receives this view and the picked year, month and day. It is read each time a
     * date is picked, so it can be set before or after attach.
     */
    fun setOnDateChangeListener(listener: (RentacarCalendarView, Int, Int, Int) -> Unit) {
        this.listener = listener
    }

    class CalendarViewModelFactory(fragment: Fragment) :
        AbstractSavedStateViewModelFactory(fragment, null) {
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {
            // Ignores modelClass and always builds a CalendarViewModel with the saved-state
            // handle. showCalendar requests only that class.
            return CalendarViewModel(handle) as T
        }
    }
}
