/*
 * Shows a full-screen list of coupons passed in through the arguments, with the currently selected
 * coupon marked and scrolled into view. Tapping a selectable coupon returns it through sendResult
 * with RESULT_OK. The toolbar's navigation button returns RESULT_CANCELED. newInstance must be
 * used to create the dialog, because onViewCreated requires both argument entries.
 */
package net.brisavik.android.rentacar.presentation.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import net.brisavik.android.rentacar.R
import app.databinding.RecyclerToolbarBinding3 as JalanRentacarDialogSingleLinePickerBinding
import net.brisavik.android.rentacar.domain.entity.CouponInfo
import adapter.DiffItem as ListItemContracts
import net.brisavik.android.rentacar.presentation.adapter.recycler.PickerItem
import net.brisavik.android.rentacar.presentation.adapter.recycler.SelectableCouponItem
import net.brisavik.android.rentacar.presentation.adapter.recycler.CouponPickerAdapter
import net.brisavik.android.rentacar.presentation.extension.dataBinding
import app.ui.util.sendResult

class CouponPickerDialogFragment : BaseFullScreenDialogFragment() {

    private var binding: JalanRentacarDialogSingleLinePickerBinding? by dataBinding()
    private var adapter: CouponPickerAdapter? by dataBinding()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dataBinding = DataBindingUtil.inflate<JalanRentacarDialogSingleLinePickerBinding>(
            inflater, R.layout.jalan_rentacar_dialog_single_line_picker, container, false
        )
        binding = dataBinding

        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both `!!` calls throw unless newInstance set the arguments. The ".List" suffix keeps the
        // list key distinct from the single-coupon key.
        val couponInfoList = arguments!!.getParcelableArrayList<CouponInfo>(CouponInfo::class.java.canonicalName + ".List")!!
        val selectedCouponInfo = arguments!!.getParcelable<CouponInfo>(CouponInfo::class.java.canonicalName)!!

        binding?.lifecycleOwner = viewLifecycleOwner
        binding?.toolbar?.title = getString(R.string.jalan_rentacar_dialog_coupon_picker_title)
        binding?.toolbar?.setNavigationOnClickListener {
            sendResult(Activity.RESULT_CANCELED)
        }

        // Only SelectableCouponItem rows produce a result. Clicks on other PickerItem types are
        // ignored.
        adapter = CouponPickerAdapter(this, object : ListItemContracts.ItemClickListener<PickerItem> {
            override fun onItemClick(view: View?, item: PickerItem) {
                if (item is SelectableCouponItem) {
                    sendResult(Activity.RESULT_OK, Bundle().apply {
                        putParcelable(CouponInfo::class.java.canonicalName, item.couponInfo)
                    })
                }
            }
        })

        binding?.recyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@CouponPickerDialogFragment.context)
            // Inside apply, a bare `adapter` would mean RecyclerView.adapter, so the qualified
            // this is needed to read the fragment's field.
            adapter = this@CouponPickerDialogFragment.adapter
        }

        // A value of -1 means no coupon in the list matched the selected one.
        var selectedPosition = -1

        adapter?.setItems(
            couponInfoList.mapIndexed { index, couponInfo ->
                SelectableCouponItem(couponInfo, (couponInfo.id == selectedCouponInfo.id).apply {
                    if (this) {
                        selectedPosition = index
                    }
                })
            }
        )

        // The list scrolls only when a match exists and is left at the top otherwise.
        if (selectedPosition >= 0) {
            binding?.recyclerView?.scrollToPosition(selectedPosition)
        }
    }

    companion object {

        /**
         * The selected coupon need not be in the list. If it is not, no item is marked.
         */
        fun newInstance(couponInfoList: ArrayList<CouponInfo>, selected: CouponInfo): CouponPickerDialogFragment {
            return CouponPickerDialogFragment().apply {
                val bundle = Bundle()
                bundle.putParcelableArrayList(CouponInfo::class.java.canonicalName + ".List", couponInfoList)
                bundle.putParcelable(CouponInfo::class.java.canonicalName, selected)

                arguments = bundle
            }
        }
    }
}
