package app.common.core.data;

import net.brisavik.android.model.PlanDetail;

/**
 * The last considered plan as the plan detail API returned it for the stored stay: the plan and
 * whether it can still be booked.
 */
public final class PlanAvailability {

    public final PlanDetail plan;
    public final boolean available;

    public PlanAvailability(PlanDetail plan, boolean available) {
        this.plan = plan;
        this.available = available;
    }
}
