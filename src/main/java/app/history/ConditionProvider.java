/*
 * Supplies the current hotel and plan search conditions, either of which may be null.
 */
package app.history;

import androidx.annotation.Nullable;

import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;

public interface ConditionProvider {
    @Nullable
    HotelCondition getHotelCondition();

    @Nullable
    PlanCondition getPlanCondition();
}
