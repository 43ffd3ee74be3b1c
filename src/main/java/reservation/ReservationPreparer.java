package reservation;

import android.app.Activity;

/**
 * The step PlanDetailActivity runs before it opens ReservationActivity. Nothing in the app tells
 * what it prepares (ReservationActivity takes everything it needs from its intent extras), so it
 * prepares nothing.
 */
public final class ReservationPreparer {

    public void prepare(Activity activity, boolean dp) {
    }
}
