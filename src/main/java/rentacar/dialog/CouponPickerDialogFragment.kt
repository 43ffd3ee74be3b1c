/*
 * Full-screen dialog that lists the coupons passed in its arguments. The currently selected coupon
 * is marked and scrolled into view. onCreateView inflates the layout into binding. onViewCreated
 * then reads both arguments, sets up the toolbar and fills a CouponPickerAdapter. Results go
 * straight to the target fragment's onActivityResult: RESULT_OK with the chosen CouponInfo on an
 * item click, or RESULT_CANCELED with no data from the toolbar's navigation icon. Either way, the
 * dialog then closes.
 */
package rentacar.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.util.autoClearedWithFlag
import net.brisavik.android.rentacar.R
import app.databinding.RecyclerToolbarBinding3 as JalanRentacarDialogSingleLinePickerBinding
import net.brisavik.android.rentacar.domain.entity.CouponInfo
import net.brisavik.android.rentacar.presentation.adapter.recycler.CouponPickerAdapter
import ui.adapter.ChoiceDialogAdapter
import ui.item.CouponItem
import app.list.ListItem

class CouponPickerDialogFragment : BaseFullScreenDialogFragment() {

    private var binding by autoClearedWithFlag<JalanRentacarDialogSingleLinePickerBinding>()
    private var adapter by autoClearedWithFlag<CouponPickerAdapter>()

    /**
     * Reports cancellation to the target before dismissing. With no target the dialog only closes.
     */
    private fun onNavigationClicked(v: View?) {
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return DataBindingUtil.inflate<JalanRentacarDialogSingleLinePickerBinding>(
            inflater, R.layout.jalan_rentacar_dialog_single_line_picker, container, false
        ).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both arguments are required by the `!!`. The ".List" suffix keeps the list's key apart
        // from the single selected coupon's key.
        val couponInfoList = requireArguments().getParcelableArrayList<CouponInfo>(CouponInfo::class.java.canonicalName + ".List")!!
        val couponInfo = requireArguments().getParcelable<CouponInfo>(CouponInfo::class.java.canonicalName)!!

        // Ties data binding to the view's lifecycle rather than the fragment's.
        binding?.lifecycleOwner = viewLifecycleOwner

        binding?.toolbar?.title = getString(R.string.fa_select_coupon_name)
        binding?.toolbar?.setNavigationOnClickListener { onNavigationClicked(it) }
        adapter = CouponPickerAdapter(this, object : ChoiceDialogAdapter.OnItemClickListener<ListItem> {
            override fun onItemClick(v: View?, item: ListItem) {
                // Clicks on entries that are not CouponItem are ignored and leave the dialog open.
                if (item is CouponItem) {
                    val fragment = targetFragment
                    if (fragment != null) {
                        fragment.onActivityResult(targetRequestCode, Activity.RESULT_OK, Intent().apply {
                            putExtra(CouponInfo::class.java.canonicalName, item.couponInfo)
                        })
                    }
                    // Dismisses even when there is no target, so a click always closes the dialog.
                    dismissAllowingStateLoss()
                }
            }
        })
        binding?.recyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@CouponPickerDialogFragment.context)
            // The qualified name picks the fragment's adapter property, not the RecyclerView's own
            // adapter.
            adapter = this@CouponPickerDialogFragment.adapter
        }
        // -1 means no listed coupon matches the selected one. Matching is by couponId. If several
        // entries share that id, the last one's index is kept.
        var selectedIndex = -1
        adapter?.submitList(couponInfoList.mapIndexed { index, couponInfo2 ->
            val selected = couponInfo.couponId == couponInfo2.couponId

            if (selected) {
                selectedIndex = index
            }

            CouponItem(couponInfo2, selected)
        })
        // Scrolls only when a match was found, so an unmatched selection leaves the list at the
        // top.
        if (selectedIndex >= 0) {
            binding?.recyclerView?.scrollToPosition(selectedIndex)
        }
    }

    companion object {
        /**
         * Stores the list and the selection under the keys that onViewCreated reads.
         */
        fun newInstance(couponInfoList: ArrayList<CouponInfo>, selected: CouponInfo): CouponPickerDialogFragment {
            return CouponPickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(CouponInfo::class.java.canonicalName + ".List", couponInfoList)
                    putParcelable(CouponInfo::class.java.canonicalName, selected)
                }
            }
        }
    }
}
