/*
 * Declares two getters through which an implementer supplies its current DP hotel and plan
 * conditions.
 */
package app.history;

import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpPlanCondition;

/** DPの宿条件・プラン条件を提供する interface */
public interface DpConditionProvider {
    DpHotelCondition getDpHotelCondition();

    DpPlanCondition getDpPlanCondition();
}
