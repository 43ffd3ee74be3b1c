/*
 * Builds an OPTION row for standard equipment, which hides the switch and shows the title.
 */
package app.plandetail

import net.brisavik.android.rentacar.domain.entity.CarOption

class StandardOptionItem(carOption: CarOption) : OptionItem(PlanItem.ViewType.OPTION, carOption, true)
