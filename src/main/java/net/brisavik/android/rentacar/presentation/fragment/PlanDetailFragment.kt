package net.brisavik.android.rentacar.presentation.fragment

import adapter.DiffItem
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.coupon.list.BaseFragment
import app.container.ApiKoinComponent
import app.databinding.SearchResultBinding
import app.plandetail.CompensationItem
import app.plandetail.DetailRowItem2
import app.plandetail.GroupTitleItem
import app.plandetail.NonStandardOptionItem
import app.plandetail.OptionItem
import app.plandetail.PlanInfoItem
import app.plandetail.PlanItem
import app.plandetail.PointInfoOverItem
import app.plandetail.PointInfoUnderItem
import app.plandetail.RentalDateTimeItem
import app.plandetail.StandardOptionItem
import app.ui.util.launchAuth
import app.ui.util.modeLabel
import app.ui.util.showDialog
import app.ui.util.showSnackbar
import app.ui.util.toText
import net.brisavik.android.rentacar.R
import net.brisavik.android.rentacar.domain.entity.CarOption
import net.brisavik.android.rentacar.domain.entity.PlanDetail
import net.brisavik.android.rentacar.domain.vo.PlanCondition
import net.brisavik.android.rentacar.domain.vo.PlanConditionConfirmInfo
import net.brisavik.android.rentacar.domain.vo.PlanOption
import net.brisavik.android.rentacar.domain.vo.PlanOptionId
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import net.brisavik.android.rentacar.presentation.vm.PlanDetailViewModel
import rentacar.dialog.CarOptionDetailDialog
import text.TextProvider
import ui.adapter.PlanDetailAdapter
import viewmodel2.PointInfoViewModel
import viewmodel.ReservationInputViewModel
import java.time.ZonedDateTime
import java.time.format.TextStyle
import java.util.Locale

/**
 * rentacarプラン詳細: the nav graph's planDetailFragment, reached from a plan row or an office's plan
 * with the PlanCondition under its canonical class name. Written from what names it (the graph, the
 * view-model factories that take it, its layout binding and PlanDetailViewModel): the plan is
 * fetched, and shown once the member's point info has answered too (the member's points then show
 * under the plan).
 */
class PlanDetailFragment : BaseFragment(), ApiKoinComponent {

    var binding: SearchResultBinding? = null
    var adapter: PlanDetailAdapter? = null
    // The delayed scroll to an expanded section (scrollToExpandedPlanAction), while it waits.
    var delayedScrollJob: kotlinx.coroutines.Job? = null

    private val viewModel: PlanDetailViewModel by viewModels(factoryProducer = FragmentFactoryLazy(this, this))
    private val pointInfoViewModel: PointInfoViewModel by viewModels { SimpleViewModelFactory(this) }

    // The plan as shown, with the member's option choices and the fee they give.
    private var shownDetail: PlanDetail? = null

    // The sign-in that reserving asks for when signed out (registered before the fragment starts).
    private var login: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Signed in, the reserve goes on.
        login = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) binding?.bottomBar?.performClick()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<SearchResultBinding>(inflater, R.layout.jalan_rentacar_fragment_plan_detail, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val condition = requireArguments().getParcelable<PlanCondition>(PlanCondition::class.java.canonicalName) ?: return
        binding?.lifecycleOwner = viewLifecycleOwner

        // An option switched on or off, or its count picked, is charged through the plan's own fee
        // calculation; its detail button opens the option's detail.
        val adapter = PlanDetailAdapter(this, viewModel, object : DiffItem.ItemClickListener<PlanItem> {
            override fun onItemClick(view: View?, item: PlanItem) {
                if (item is OptionItem) {
                    val detail = item.carOption.detail ?: return
                    showDialog(CarOptionDetailDialog.newInstance(item.carOption.name, detail, StateData.RENTA_PLAN_DETAIL_OPTION_DETAIL))
                }
            }

            override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean, item: PlanItem) {
                if (item is OptionItem) changeOption(condition, item.carOption.copy(isChecked = isChecked))
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long, item: PlanItem) {
                if (item is OptionItem && item.carOption.count != position + 1) {
                    changeOption(condition, item.carOption.copy(count = position + 1))
                }
            }
        })
        this.adapter = adapter
        binding?.resultList?.apply {
            layoutManager = LinearLayoutManager(context)
            setAdapter(adapter)
        }

        viewModel.getPlanDetailLiveData(pointInfoViewModel).observe(viewLifecycleOwner) { detail ->
            logDebug(this, "getPlanDetailLiveData", "plan=${detail.plan.id}")
            show(condition, detail)
        }
        viewModel.getPlan(condition)
        pointInfoViewModel.loadPointInfo(context)

        // 予約へ進む: the bottom bar reserves the plan as shown, with the options chosen; once the
        // member's details are in, the reservation graph opens and its input view model (scoped to
        // that graph) starts from them. A fee changed meanwhile is told in a snackbar.
        binding?.bottomBar?.setOnClickListener {
            shownDetail?.let { viewModel.reserve(withOptions(condition, it).copy(confirmedInfo = PlanConditionConfirmInfo.fromPlanDetail(it)), requireContext()) }
        }
        viewModel.snackbarMessage.observe(viewLifecycleOwner) { showSnackbar(text(it).toString()) }
        // No sign-in (or one the server no longer takes): the member signs in first.
        viewModel.refreshing.observe(viewLifecycleOwner) { if (it == true) login?.let { launcher -> launchAuth(launcher) } }
        viewModel.memberInfo.observe(viewLifecycleOwner) { member ->
            if (member == null) return@observe
            val detail = shownDetail ?: return@observe
            val discount = viewModel.discountInfo.value ?: return@observe
            viewModel.memberInfo.value = null
            val nav = findNavController()
            nav.navigate(R.id.jalan_rentacar_nav_reservation)
            val entry = nav.getBackStackEntry(R.id.jalan_rentacar_nav_reservation)
            ViewModelProvider(entry, ReservationInputViewModelFactory(entry))[ReservationInputViewModel::class.java].initialize(context, withOptions(condition, detail), detail, discount, member)
        }
    }

    override fun onDestroyView() {
        binding = null
        adapter = null
        super.onDestroyView()
    }

    private fun show(condition: PlanCondition, detail: PlanDetail) {
        shownDetail = detail
        adapter?.submitList(buildItems(condition, detail))
    }

    private fun changeOption(condition: PlanCondition, option: CarOption) {
        val detail = shownDetail ?: return
        val changed = detail.copy(options = detail.options.map { if (it.id.value == option.id.value) option else it })
        show(condition, changed.copy(feeCalculate = changed.calculateFee(null)))
    }

    private fun withOptions(condition: PlanCondition, detail: PlanDetail) = condition.copy(
        optionList = detail.options.filter { it.isChecked }.map { PlanOption(PlanOptionId.fromCarOption(it.id), it.count, it.name) }
    )

    private fun text(provider: TextProvider) = provider.getText(requireContext())

    private fun dateTimeText(dateTime: ZonedDateTime) = getString(
        R.string.date_time_format, dateTime.year, dateTime.monthValue, dateTime.dayOfMonth,
        dateTime.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.JAPANESE), dateTime.hour, dateTime.minute
    )

    private fun yen(value: Int) = getString(R.string.template_yen, value)

    private fun buildItems(condition: PlanCondition, detail: PlanDetail): List<PlanItem> = buildList {
        add(
            PlanInfoItem(
                pointRate = detail.plan.totalPointRate,
                planName = detail.plan.name,
                carImageUrl = detail.car.imageUrl,
                carTransmissionText = text(detail.car.transmissionType.toText()),
                carSmokingText = text(detail.car.smokingType.toText()),
                carCapacityText = text(detail.car.capacity.toText()),
                compensationIconText = text(detail.compensationIcon.modeLabel()),
                carGenres = detail.car.genres,
                carSize = detail.car.size,
                carModeName = detail.car.modelName,
                descriptionMaxLines = Int.MAX_VALUE,
                descriptionToggleText = "",
                descriptionToggleImageLevel = 0,
            )
        )
        // The signed-in member's points: "2" from 100 points on, "1" below; none on an error ("0").
        val points = pointInfoViewModel
        when (points.pointInfoText?.toString()) {
            "2" -> add(PointInfoOverItem(points.memberLabel ?: "", points.upperLimitText ?: ""))
            "1" -> add(PointInfoUnderItem(points.memberLabel ?: "", points.upperLimitText ?: "", points.remainingPointsText ?: ""))
        }
        // The return office picker shows only when the plan may be returned elsewhere.
        val returnOffices = detail.returnOfficeList
        val returnElsewhere = condition.returnMethod == 2
        add(
            RentalDateTimeItem(
                dateTimeText(condition.rentDateTime),
                dateTimeText(condition.returnDateTime),
                detail.rentOffice.enterpriseOffice2,
                returnElsewhere,
                if (returnOffices.size > 1) View.VISIBLE else View.GONE,
                if (returnElsewhere) View.VISIBLE else View.GONE,
                returnOffices.map { it.enterpriseOffice2 },
                returnOffices.indexOfFirst { it.id.value == condition.returnOfficeId?.value }.coerceAtLeast(0),
            )
        )
        if (detail.options.isNotEmpty()) {
            add(GroupTitleItem(getString(R.string.label_car_options)))
            detail.options.forEach {
                add(if (it.type == CarOption.EquipType.STANDARD) StandardOptionItem(it) else NonStandardOptionItem(it))
            }
        }
        if (detail.compensations.isNotEmpty()) {
            add(GroupTitleItem(getString(R.string.label_compensations)))
            detail.compensations.forEach { add(CompensationItem(it)) }
        }
        val fee = detail.feeCalculate
        add(GroupTitleItem(getString(R.string.label_price_breakdown)))
        add(DetailRowItem2(getString(R.string.label_basic_fee), yen(fee.planFee)))
        fee.totalOptionFee?.let { add(DetailRowItem2(getString(R.string.label_car_options), yen(it))) }
        add(DetailRowItem2(getString(R.string.label_total_amount), yen(fee.closedFee), hasTopBorder = true))
    }
}
