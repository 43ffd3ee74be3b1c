/*
 * Builds an OPTION row for a car option with its on/off switch shown.
 */
package app.plandetail

import net.brisavik.android.rentacar.domain.entity.CarOption

class NonStandardOptionItem(carOption: CarOption) : OptionItem(PlanItem.ViewType.OPTION, carOption, false)
