package app.plandetail

import net.brisavik.android.rentacar.R

/**
 * The sub-button row's view type, and no overrides: diffing and binding are all PlanItem's.
 */
abstract class SpacerItem protected constructor() : PlanItem(PlanItem.ViewType.SUB_ITEM_BUTTON_INFO) {
    companion object {
        val layoutId: Int = R.layout.jalan_rentacar_adapter_plan_detail_item_sub_button_info
    }
}
