package rentacar.dialog

import android.os.Bundle
import net.brisavik.android.rentacar.domain.vo.SearchPlanCondition

/**
 * The office detail's coupon search (OfficeDetailFragment opens it from its plan list with request
 * REQUEST_COUPON). Written from that caller: it keeps the condition under its canonical class name,
 * the key the module's screens read it back with.
 */
class CouponSearchDialogFragment : BaseFullScreenDialogFragment() {

    companion object {
        fun newInstance(condition: SearchPlanCondition): CouponSearchDialogFragment =
            CouponSearchDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(SearchPlanCondition::class.java.canonicalName, condition)
                }
            }
    }
}
