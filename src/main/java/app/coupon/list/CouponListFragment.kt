/*
 * Shows a coupon list whose state lives in a view model shared with the parent fragment, and turns
 * that view model's LiveData into screen changes: dialogs, stub panels, scrolling, and browser and
 * login launches. onCreate registers the login launcher and the child dialog result listener.
 * onViewCreated gets the view model, binds the layout, attaches the adapter, subscribes to every
 * observable and then asks for the first load. Each couponState emission is flattened by
 * buildCouponItems into banner, optional category tabs, category headings, coupon rows and
 * expanded caution rows, and the result is submitted to the adapter.
 */
package app.coupon.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.coupon.CouponBannerItem
import app.coupon.CouponCautionItem
import app.coupon.CouponCautionTextItem
import app.coupon.CouponCategoryTabItem
import app.coupon.CouponExpandItem
import app.coupon.CouponItem
import app.coupon.CouponStateItem
import app.list.ListItem
import app.list2.CouponCategoryItem
import app.list2.DividerItem
import app.list2.FooterItem
import app.list2.HeaderItem
import app.list2.PlaceholderItem
import app.list2.SeparatorItem
import app.list2.SpacerItem
import app.repository.ReservationRepository
import app.ui.span.DipLineHeightSpan
import app.ui.util.autoCleared
import app.ui.util.autoClearedWithFlag
import app.ui.util.launchAuth
import app.ui.util.listenChildFragmentResult
import app.ui.util.openUri
import app.ui.util.showDialogOnce
import text.TextProvider
import net.brisavik.android.analytics.JalanAnalytics
import net.brisavik.android.rentacar.R
import app.databinding.ReservationListBinding2 as JalanRentacarFragmentCouponListBinding
import net.brisavik.android.rentacar.domain.vo.Coupon
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition
import ui.adapter.OptionListAdapter as CouponListAdapter
import net.brisavik.android.rentacar.presentation.component.RentacarLinearLayoutManager
import net.brisavik.android.rentacar.presentation.model.analytics.StateData
import viewmodel2.CouponViewModel2 as CouponListViewModel
import app.container.ApiKoinComponent
import rentacar.dialog.ProgressDialogFragment
import rentacar.dialog.SimpleDialogFragment

class CouponListFragment : BaseFragment(), ApiKoinComponent {

    /**
     * Request codes tell the listener in onCreate which child dialog reported a result.
     */
    companion object {
        // Request code of the system error dialog
        private const val REQUEST_ERROR_DIALOG = 1
        // Request code of the progress dialog
        private const val REQUEST_COUPON_PROGRESS = 2

        /**
         * The condition is stored under the class's canonical name, and onViewCreated reads it
         * back with the same key, so both sides must keep using that key.
         */
        fun newInstance(condition: SearchPlanCondition): CouponListFragment {
            return CouponListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(SearchPlanCondition::class.java.canonicalName, condition)
                }
            }
        }
    }

    /**
     * Obtained in onViewCreated from a provider scoped to the parent fragment, so other children
     * of the same parent get the same instance.
     */
    private var viewModel: CouponListViewModel? by autoClearedWithFlag()
    private var binding: JalanRentacarFragmentCouponListBinding? by autoClearedWithFlag()
    /**
     * Tracks the one progress dialog on screen, so it can be dismissed before a new one is shown,
     * when it reports back, or when the view is destroyed.
     */
    private var progressDialog: DialogFragment? by autoCleared()
    private var condition: SearchPlanCondition? by autoClearedWithFlag()
    private var adapter: CouponListAdapter? by autoClearedWithFlag()
    /**
     * Assigned in onCreate because activity result registration has to happen before the fragment
     * is started, so it cannot move to onViewCreated.
     */
    private var loginResult: ActivityResultLauncher<Intent>? by autoCleared()

    /**
     * Each size span covers only the text appended since the previous length. If title1 has 3
     * chars and title2 has 5, the 10, 14 and 16 dip spans cover 0..3, 3..8 and 8..end. It is built
     * once on first use and shared by every CouponItem, and it needs an attached context.
     */
    private val titleText by lazy {
        SpannableStringBuilder().apply {
            append(requireContext().getString(R.string.jalan_rentacar_coupon_list_item_title1))
            setSpan(AbsoluteSizeSpan(10, true), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val title2Start = length
            append(requireContext().getString(R.string.jalan_rentacar_coupon_list_item_title2))
            setSpan(AbsoluteSizeSpan(14, true), title2Start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val title3Start = length
            append(requireContext().getString(R.string.jalan_rentacar_coupon_list_item_title3))
            setSpan(AbsoluteSizeSpan(16, true), title3Start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * note1 is appended at 14 dip, then a 15 dp line height, converted to pixels, is applied over
     * 0..length, which at that moment spans only note1. note2 is then added at 16 dip with no
     * line-height span.
     */
    private val noteText by lazy {
        SpannableStringBuilder().apply {
            append(requireContext().getString(R.string.jalan_rentacar_coupon_list_note1), AbsoluteSizeSpan(14, true), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(DipLineHeightSpan(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, resources.displayMetrics)), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(requireContext().getString(R.string.jalan_rentacar_coupon_list_note2), AbsoluteSizeSpan(16, true), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // RESULT_OK means a completed login; any other code, including backing out, is treated as
        // cancelled.
        loginResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel?.onLoginSuccess()
            } else {
                viewModel?.onLoginCancelled()
            }
        }

        // Child dialogs shown through showDialogOnce with a request code report here; codes not
        // handled below are only logged.
        listenChildFragmentResult { requestCode, resultCode, data ->
            logDebug("onCreate", "fragmentResult", "requestCode=$requestCode", "resultCode=$resultCode", "data=$data")

            when (requestCode) {
                REQUEST_ERROR_DIALOG -> {
                    // Closing the system error dialog leads on to the caution dialog.
                    viewModel?.showCautionDialog()
                }
                REQUEST_COUPON_PROGRESS -> {
                    // A cancelled result means the user dismissed the progress dialog, so the
                    // pending coupon call is stopped. In every case the reference is dropped
                    // because the dialog is gone.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        viewModel?.cancelCouponApi()
                    }
                    progressDialog = null
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate<JalanRentacarFragmentCouponListBinding>(inflater, R.layout.jalan_rentacar_fragment_coupon_list, container, false)
        // Safe to force-unwrap because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        logDebug("onDestroyView", "progressDialog=$progressDialog")
        // dismissAllowingStateLoss is used because the view can be torn down after state has been
        // saved, where a plain dismiss would throw.
        progressDialog?.dismissAllowingStateLoss()
        progressDialog = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from login or the browser is tracked again.
        JalanAnalytics.trackState(StateData.RENTA_COUPON_LIST)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireParentFragment throws if this fragment is added straight to an activity.
        val parent = requireParentFragment()
        viewModel = ViewModelProvider(parent, CouponListViewModelFactory(parent, this)).get(
            CouponListViewModel::class.java
        )

        // Needed so LiveData used in layout expressions updates with the view's lifecycle.
        binding?.lifecycleOwner = viewLifecycleOwner
        binding?.viewModel = viewModel
        binding?.title = noteText

        condition = requireArguments().getParcelable(SearchPlanCondition::class.java.canonicalName)

        // Pull-to-refresh is turned off, but its spinner is still driven from isLoading below.
        binding?.refreshLayout?.isEnabled = false
        binding?.toolbar?.setNavigationOnClickListener {
            viewModel?.requestLogin()
        }

        // The force unwrap relies on the view model assignment at the top of this method.
        adapter = CouponListAdapter(this, viewModel!!)
        binding?.listView?.apply {
            setHasFixedSize(true)
            layoutManager = RentacarLinearLayoutManager(requireContext())
            // The qualifier is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@CouponListFragment.adapter
        }

        viewModel?.contactMessageEvent?.observe(viewLifecycleOwner) { text ->
            logDebug("onViewCreated", "browserEvent", "url=${text.resolve(requireContext())}")
            // The TextProvider is resolved against the context into a URI string before it is
            // opened.
            openUri(text.resolve(requireContext()))
        }

        // Stub content exists only after inflation, so click handlers are attached in inflate
        // listeners, registered before any panel call can inflate the stubs.
        binding?.errorView?.setOnInflateListener { _, inflated ->
            inflated.findViewById<Button>(R.id.action_button)?.setOnClickListener {
                viewModel?.requestLogin()
            }
        }
        binding?.loadingView?.setOnInflateListener { _, inflated ->
            inflated.findViewById<Button>(R.id.action_button)?.setOnClickListener {
                setLeftPanelVisible(false)
                viewModel?.refresh()
            }
        }

        viewModel?.isLoading?.observe(viewLifecycleOwner) { isLoading ->
            logDebug("onViewCreated", "isLoading=$isLoading")
            binding?.refreshLayout?.isRefreshing = isLoading
        }
        viewModel?.dialogLoading?.observe(viewLifecycleOwner) { isDialogLoading ->
            logDebug("onViewCreated", "isDialogLoading=$isDialogLoading")
            // Any earlier dialog is dismissed first so at most one is tracked; the request code
            // routes its result to the listener in onCreate.
            if (isDialogLoading) {
                progressDialog?.dismissAllowingStateLoss()
                progressDialog = showDialogOnce(ProgressDialogFragment.newInstance(true), REQUEST_COUPON_PROGRESS, true)
            } else {
                progressDialog?.dismissAllowingStateLoss()
                progressDialog = null
            }
        }
        viewModel?.couponCount?.observe(viewLifecycleOwner) { count ->
            val empty = count <= 0
            setRightPanelVisible(empty)
            binding?.emptyGroup?.visibility = if (empty) View.GONE else View.VISIBLE
            binding?.listView?.visibility = if (empty) View.GONE else View.VISIBLE
        }
        viewModel?.refreshErrorEvent?.observe(viewLifecycleOwner) { error ->
            setLeftPanelVisible(error)
            if (error) {
                binding?.emptyGroup?.visibility = View.GONE
                binding?.listView?.visibility = View.GONE
                viewModel?.clear()
            }
        }
        viewModel?.errorDialogEvent?.observe(viewLifecycleOwner) {
            // Shown with REQUEST_ERROR_DIALOG so that closing it triggers showCautionDialog.
            showDialogOnce(SimpleDialogFragment.newInstance(getString(R.string.jalan_rentacar_error_system)), REQUEST_ERROR_DIALOG)
        }
        viewModel?.messageResource?.observe(viewLifecycleOwner) { textProvider ->
            showDialogOnce(SimpleDialogFragment.newInstance(textProvider.resolve(requireContext())))
        }
        // Both this event and emptyEvent reload with refresh(true); the empty case also sets a
        // message.
        viewModel?.hasCouponsEvent?.observe(viewLifecycleOwner) {
            viewModel?.refresh(true)
        }
        viewModel?.emptyEvent?.observe(viewLifecycleOwner) {
            viewModel?.refresh(true)
            viewModel?.setMessage(TextProvider.fromResource(R.string.jalan_rentacar_coupon_list_empty_message))
        }
        viewModel?.requiredErrorEvent?.observe(viewLifecycleOwner) {
            logDebug(this, "loginRequiredEvent")
            // Starts authentication through the launcher registered in onCreate; its result comes
            // back as onLoginSuccess or onLoginCancelled.
            loginResult?.let { launchAuth(it) }
        }
        viewModel?.expandCategoryEvent?.observe(viewLifecycleOwner) { category ->
            val list = adapter?.currentList
            if (list != null) {
                val pos = list.indexOfFirst {
                    it is CouponCategoryItem && it.category == category
                }
                // Scrolls one row above the matching category heading, to the divider that comes
                // before it. For a heading at index 10, the target is 9.
                binding?.listView?.smoothScrollToPosition(pos - 1)
            }
        }
        viewModel?.couponState?.observe(viewLifecycleOwner) { state ->
            logDebug("onViewCreated", "couponList", "list.size=${state.couponList.size}")

            // The whole row list is rebuilt for each state and handed to the adapter.
            adapter?.submitList(buildCouponItems(state))
        }
        viewModel?.cautionExpandEvents?.observe(viewLifecycleOwner) { data ->
            logDebug("onViewCreated", "couponCautionExpandEvent", "start", "data=$data")

            val list = adapter?.currentList
            if (list != null) {
                // The row is found by position, then scrolled to only if its coupon id also
                // matches, so a stale position does not scroll to another coupon. With no match,
                // index is -1, getOrNull gives null and nothing happens.
                val index = list.indexOfFirst {
                    it is CouponStateItem && it.item.position == data.position
                }
                val item = list.getOrNull(index)
                logDebug("onViewCreated", "couponCautionExpandEvent", "list.size=${list.size}", "index=$index")
                if (item is CouponStateItem && item.item.item.id == data.couponId) {
                    binding?.listView?.smoothScrollToPosition(index)
                }
            }
        }

        // The list loads when the screen opens (nothing else starts the first load).
        viewModel?.refresh()
    }

    private fun setLeftPanelVisible(show: Boolean) {
        if (show) {
            // With data binding's ViewStubProxy, viewStub becomes null after the first inflate, so
            // repeat calls skip inflation. Before inflation root is null, so hiding is a no-op.
            binding?.loadingView?.viewStub?.inflate()
            binding?.loadingView?.root?.visibility = View.VISIBLE
        } else {
            binding?.loadingView?.root?.visibility = View.GONE
        }
    }
    private fun setRightPanelVisible(show: Boolean) {
        if (show) {
            // Same inflate-once pattern as the loading panel, applied to the error stub.
            binding?.errorView?.viewStub?.inflate()
            binding?.errorView?.root?.visibility = View.VISIBLE
        } else {
            binding?.errorView?.root?.visibility = View.GONE
        }
    }

    /**
     * Emits banner, expand toggle and spacer; then tabs if expanded; then for each coupon a
     * header, a heading block when the category changes, the coupon and state rows, and caution
     * rows when expanded; finally a closing header. Returns an empty list when the fragment has no
     * context.
     */
    private fun buildCouponItems(data: CouponListViewModel.CouponData): List<ListItem<CouponListViewModel>> {
        val list = mutableListOf<ListItem<CouponListViewModel>>()
        val context = this.context ?: return list

        list.add(CouponBannerItem(R.drawable.jalan_rentacar_coupon_list_banner))
        list.add(CouponExpandItem(data.expandedCategory))
        list.add(SpacerItem())

        if (data.expandedCategory) {
            // One tab per run of coupons sharing the same category
            val category = data.couponList.filterIndexed { index, itemState ->
                itemState.item.category != data.couponList.getOrNull(index - 1)?.item?.category
            }.map { it.item.category }

            for (c in category) {
                list.add(CouponCategoryTabItem(c!!))
                list.add(SpacerItem())
            }
        }

        // Compared with each coupon's category, so a heading starts every run. For [A, A, B, A]
        // there are three headings.
        var prevCategory: Coupon.Category? = null
        data.couponList.forEachIndexed { index, itemState ->
            list.add(HeaderItem())
            // A category heading precedes the first coupon of each category
            if (itemState.item.category != prevCategory) {
                prevCategory = itemState.item.category

                list.add(SeparatorItem())
                list.add(SpacerItem())
                list.add(DividerItem())
                list.add(CouponCategoryItem(context.getString(R.string.jalan_rentacar_coupon_list_category_format, itemState.item.category!!.name), itemState.item.category))
                list.add(FooterItem())
                list.add(PlaceholderItem())
            }
            list.add(SpacerItem())

            list.add(FooterItem())
            list.add(CouponItem(itemState.item, titleText))
            list.add(CouponStateItem(itemState))
            list.add(SpacerItem())

            if (itemState.cautionExpanded) {
                val coupon = itemState.item
                list.add(DividerItem())
                list.add(CouponCautionTextItem(context.getString(R.string.jalan_rentacar_coupon_list_caution_text)))
                // This check and the one below split every case: null or 2 and above gets text5,
                // and anything up to 1 gets text2. Each expanded coupon therefore shows exactly
                // one of the two.
                if (coupon.maxUsePerCustomer != null && coupon.maxUsePerCustomer <= 1) {
                    list.add(CouponCautionTextItem(context.getString(R.string.jalan_rentacar_coupon_list_caution_text2)))
                }
                // The coupon's price and minCharge fill the format string's arguments.
                list.add(CouponCautionTextItem(context.getString(R.string.jalan_rentacar_coupon_list_caution_text3, coupon.price, coupon.minCharge)))
                list.add(CouponCautionItem(context.getString(R.string.jalan_rentacar_coupon_list_caution_text4)))
                if (coupon.maxUsePerCustomer == null || coupon.maxUsePerCustomer >= 2) {
                    list.add(CouponCautionItem(context.getString(R.string.jalan_rentacar_coupon_list_caution_text5)))
                }
                // Stages without a mapped text return null, and then no stage line is added.
                getStageText(coupon.stage, context)?.let {
                    list.add(CouponCautionTextItem(context.getString(R.string.jalan_rentacar_coupon_list_caution_stage, it)))
                }
                list.add(DividerItem())
                list.add(SpacerItem())
            }
        }

        list.add(HeaderItem())

        return list
    }

    /**
     * Maps five stages to their labels; any other stage gives null.
     */
    private fun getStageText(stage: Coupon.Stage, context: Context): String? {
        return when(stage) {
            Coupon.Stage.ONLY_BRONZE -> context.getString(R.string.jalan_rentacar_coupon_stage_only_bronze)
            Coupon.Stage.ONLY_SILVER -> context.getString(R.string.jalan_rentacar_coupon_stage_only_silver)
            Coupon.Stage.ONLY_GOLD -> context.getString(R.string.jalan_rentacar_coupon_stage_only_gold)
            Coupon.Stage.OVER_BRONZE -> context.getString(R.string.jalan_rentacar_coupon_stage_over_bronze)
            Coupon.Stage.OVER_SILVER -> context.getString(R.string.jalan_rentacar_coupon_stage_over_silver)
            else -> null
        }
    }

    /**
     * Uses the parent fragment as the saved-state owner with no default arguments, so the handle
     * comes from the parent's saved state. The repository is fetched from Koin through the
     * fragment. The cast assumes only CouponListViewModel is ever requested.
     */
    class CouponListViewModelFactory(
        owner: Fragment,
        private val couponListFragment: CouponListFragment
    ) : AbstractSavedStateViewModelFactory(owner, null) {

        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            return CouponListViewModel(
                savedStateHandle = handle,
                planRepository = couponListFragment.getKoin().get<ReservationRepository>()
            ) as T
        }
    }
}
