/*
 * Shows an office's basic details as a RecyclerView list of decorated items, built from the office
 * detail held in a view model shared with the parent fragment, and sends an analytics state event.
 * onViewCreated obtains three view models scoped to the parent fragment and attaches the adapter.
 * It then observes the office detail to rebuild the list, and observes the reset trigger to track
 * again. Tracking also runs from onResume, but trackAnalytics sends nothing until both the search
 * condition and the current office detail exist.
 */
package net.brisavik.android.rentacar.presentation.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.coupon.list.BaseFragment
import app.databinding.RecyclerBinding4
import app.listitem2.BorderItem
import app.listitem2.DecorItem
import app.listitem2.HeadlineItem
import app.listitem2.Margin12dpWhiteItem
import app.listitem2.Margin2dpWhiteItem
import app.listitem2.Margin4dpWhiteItem
import app.listitem2.MarginHalfWhiteItem
import app.listitem2.MarginItem
import app.listitem2.MarginWhiteItem
import app.listitem2.TextItem
import app.listitem2.TitleMiddleItem
import app.listitem2.TableTextItem
import app.listitem2.TableTitleItem
import app.listitem2.TableValueItem
import app.listitem2.TextMaxLinesItem
import app.repository.LoadStatusRepository
import app.repository.LocationRepository
import app.repository.ReservationRepository
import app.ui.util.autoClearedWithFlag
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.analytics.model.variable.Evar28
import net.brisavik.android.analytics.model.variable.Evar29
import net.brisavik.android.analytics.model.variable.Evar55
import net.brisavik.android.analytics.model.variable.Evar65
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.vo.OfficeDetail
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import app.container.ApiKoinComponent
import ui.adapter.SearchResultAdapter
import viewmodel2.OfficeDetailViewModel
import viewmodel2.ResetTriggerViewModel
import viewmodel2.SearchPlanResultViewModel

/** 店舗詳細フラグメント */
class OfficeDetailBasicFragment : BaseFragment(), ApiKoinComponent {

    companion object {
        fun create(): OfficeDetailBasicFragment {
            return OfficeDetailBasicFragment()
        }

        /**
         * Ignores modelClass and always builds a ResetTriggerViewModel, so the unchecked cast only
         * holds when that class is requested.
         */
        class BasicViewModelFactory : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ResetTriggerViewModel(
                ) as T
            }
        }

        /**
         * Saved-state factory bound to the given fragment's saved state, with no default
         * arguments; the repository comes from Koin through the owning fragment.
         */
        class ParentViewModelFactory(fragment: Fragment, private val owner: OfficeDetailBasicFragment) : AbstractSavedStateViewModelFactory(fragment, null) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
                return OfficeDetailViewModel(
                    handle,
                    owner.getKoin().get<ReservationRepository>()
                ) as T
            }
        }

        /**
         * Same pattern as ParentViewModelFactory, but injects three repositories for the search
         * view model.
         */
        class SearchViewModelFactory(fragment: Fragment, private val owner: OfficeDetailBasicFragment) : AbstractSavedStateViewModelFactory(fragment, null) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
                return SearchPlanResultViewModel(
                    handle,
                    owner.getKoin().get<LocationRepository>(),
                    owner.getKoin().get<ReservationRepository>(),
                    owner.getKoin().get<LoadStatusRepository>()
                ) as T
            }
        }
    }

    /**
     * All of these are read as nullable below and guarded with ?. or !!.
     */
    private var viewModel by autoClearedWithFlag<ResetTriggerViewModel>()
    private var parentViewModel by autoClearedWithFlag<OfficeDetailViewModel>()
    private var searchViewModel by autoClearedWithFlag<SearchPlanResultViewModel>()
    private var binding by autoClearedWithFlag<RecyclerBinding4>()
    private var adapter by autoClearedWithFlag<SearchResultAdapter>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; onViewCreated relies on binding being set
        // here.
        binding = DataBindingUtil.inflate(inflater, R.layout.jalan_rentacar_fragment_office_detail_basic, container, false)
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // If the office detail or search condition has not arrived yet, this call sends nothing,
        // and the officeDetail observer tracks later instead.
        trackAnalytics()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passing the parent fragment as owner lets sibling fragments under the same parent share
        // these instances; a factory runs only when no instance exists yet.
        viewModel = ViewModelProvider(requireParentFragment(), BasicViewModelFactory()).get(ResetTriggerViewModel::class.java)
        parentViewModel = ViewModelProvider(requireParentFragment(), ParentViewModelFactory(requireParentFragment(), this)).get(OfficeDetailViewModel::class.java)
        searchViewModel = ViewModelProvider(requireParentFragment(), SearchViewModelFactory(requireParentFragment(), this)).get(SearchPlanResultViewModel::class.java)

        // Ties the binding's LiveData updates to the view lifecycle rather than the fragment's.
        binding?.lifecycleOwner = viewLifecycleOwner

        adapter = SearchResultAdapter(this, parentViewModel!!)

        binding?.recyclerView?.apply {
            setHasFixedSize(true)

            layoutManager = LinearLayoutManager(this@OfficeDetailBasicFragment.context)
            adapter = this@OfficeDetailBasicFragment.adapter
        }

        // Each emission replaces the whole list through submitList.
        parentViewModel?.officeDetail?.observe(viewLifecycleOwner, Observer {
            logDebug("onViewCreated", "officeDetail", "success=" + (it != null), "isResumed=" + isResumed)

            this@OfficeDetailBasicFragment.adapter?.submitList(createListItems(it))

            // Tracks here only when already resumed. If data arrives before resume, onResume sends
            // the event instead, so the two paths do not both fire for the same arrival.
            if (isResumed) {
                trackAnalytics()
            }
        })

        // Each reset event re-sends tracking whether or not the fragment is resumed.
        viewModel?.resetTriggerLiveEvent?.observe(viewLifecycleOwner, Observer {
            trackAnalytics()
        })
    }

    /**
     * 店舗詳細 基本情報アイテムリストを構築する.
     * @param officeDetail 店舗詳細概要
     */
    private fun createListItems(officeDetail: OfficeDetail): List<DecorItem> {
        // Stays empty when the fragment has no context, so an empty list is submitted.
        val list = mutableListOf<DecorItem>()
        context?.let { ctx ->
            // 店舗名
            list.add(MarginWhiteItem())
            list.add(HeadlineItem(officeDetail.office.id.name))
            list.add(MarginHalfWhiteItem())

            // 住所
            list.add(TextMaxLinesItem(officeDetail.office.address, 2))

            list.add(MarginWhiteItem())
            list.add(BorderItem())

            // 営業時間
            do {
                // do/while(false) lets break skip the whole opening-hours block, including its
                // closing border. For example, weekday "9:00-18:00", blank holiday and no
                // calendars yield: header, normal title, 4dp, weekday row, 12dp, border.
                val hasHours = !officeDetail.office.openTimeWeekday.isBlank() || !officeDetail.office.openTimeHoliday.isBlank()
                // A null calendar detail or null calendar list counts as having no calendar.
                val hasCalendar = officeDetail.office.specialCalendarDetail?.calendars?.isNotEmpty() ?: false
                if (!hasHours && !hasCalendar) {
                    // 通常の営業時間も特別営業時間も無い場合は項目自体表示しない
                    break
                }

                // セクションヘッダ
                list.add(TitleMiddleItem(ctx.getString(R.string.jalan_rentacar_common_open_time)))

                if (hasHours) {
                    // 通常営業時間
                    list.add(TableTitleItem(ctx.getString(R.string.jalan_rentacar_common_open_time_normal)))
                    // Weekday and holiday rows are added independently; a whitespace-only value
                    // counts as absent.
                    if (!officeDetail.office.openTimeWeekday.isBlank()) {
                        list.add(Margin4dpWhiteItem())
                        list.add(TableValueItem(ctx.getString(R.string.jalan_rentacar_common_weekday), officeDetail.office.openTimeWeekday))
                    }
                    if (!officeDetail.office.openTimeHoliday.isBlank()) {
                        list.add(MarginHalfWhiteItem())
                        list.add(TableValueItem(ctx.getString(R.string.jalan_rentacar_common_holiday), officeDetail.office.openTimeHoliday))
                    }

                    list.add(Margin12dpWhiteItem())
                }
                if (hasCalendar) {
                    // 特別営業時間
                    list.add(TableTitleItem(ctx.getString(R.string.jalan_rentacar_common_open_time_special)))
                    // Reset for each calendar, so the first row after a term label gets a 2dp gap
                    // and later rows 4dp. A term with two rows gives: 4dp, term, 2dp, row1, 4dp,
                    // 4dp, row2, 4dp.
                    var isFirst: Boolean
                    // orEmpty keeps the loop null-safe even though hasCalendar was already
                    // checked.
                    for (calendar in officeDetail.office.specialCalendarDetail?.calendars.orEmpty()) {
                        list.add(Margin4dpWhiteItem())
                        list.add(TableTextItem(calendar.term))
                        isFirst = true
                        for (time in calendar.tables) {
                            if (isFirst) {
                                list.add(Margin2dpWhiteItem())
                                isFirst = false
                            } else {
                                list.add(Margin4dpWhiteItem())
                            }
                            // Each table entry's key is the row label and its value the row text.
                            list.add(TableValueItem(time.key, time.value))
                            list.add(Margin4dpWhiteItem())
                        }
                    }

                    list.add(MarginWhiteItem())
                }

                // Reached only when the section was not skipped, so the border closes the
                // opening-hours block.
                list.add(BorderItem())
            } while (false)

            // 備考
            list.add(TitleMiddleItem(ctx.getString(R.string.jalan_rentacar_office_detail_title_remarks)))

            // Unlike opening hours, the remarks section is always added, even when both remarks
            // are blank.
            val remarks: String
            // When remarks1 has text, it is joined to remarks2 with a newline ("A" and "B" give
            // "A\nB"; an empty remarks2 leaves a trailing newline). Otherwise remarks2 alone is
            // shown.
            if (!officeDetail.office.remarks1.isNullOrBlank()) {
                remarks = "${officeDetail.office.remarks1}\n${officeDetail.office.remarks2}"
            } else {
                remarks = officeDetail.office.remarks2
            }
            list.add(TextItem(remarks))

            list.add(MarginWhiteItem())
            list.add(BorderItem())

            // マージン等
            list.add(MarginItem())
        }

        return list
    }

    /** アナリティクスのトラッキングを実行する */
    private fun trackAnalytics() {
        // トラッキング実行
        do {
            // break leaves the do-block, so nothing is sent until both the search condition and
            // the current office detail are available.
            val condition = searchViewModel?.searchPlanCondition ?: break
            val officeDetail = parentViewModel?.currentOfficeDetail ?: break

            val variable = StateData.RENTA_SHOP_TOP_DETAIL.copy()

            // Area codes are added only when present; a null code simply omits that variable.
            condition.getAnalyticsLargeAreaCode()?.also { variable.addVariable(Evar28(it)) }
            condition.getSmallAreaCode()?.also { variable.addVariable(Evar29(it)) }

            // The enterprise id and office id value are sent as strings.
            variable.addVariable(Evar55(officeDetail.enterpriseId.toString()))
            variable.addVariable(Evar65(officeDetail.office.id.value.toString()))

            JalanAnalytics.trackState(variable)
        } while (false)
    }
}
