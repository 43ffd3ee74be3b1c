package app.plandetail

import net.brisavik.android.rentacar.R

/**
 * Null view type, and no overrides: diffing and binding are all PlanItem's.
 */
class SpacerItem protected constructor() : PlanItem(null) {
    companion object {
        val layoutId: Int = R.layout.h1
    }
}
