package widget;

import android.app.Activity;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

import net.brisavik.android.R;

/**
 * Tells the user once per hotel that few rooms are left: a stock of 1 to 3 (as RoomStockLabelView
 * shows it) brings a short notice, after which onShown runs.
 */
public final class RoomStockNotifier {

    public final Activity activity;
    public final int carrierId;
    public final boolean cartChange;
    public final Runnable onShown;
    public final Set<String> notifiedHotels = new HashSet<>();

    public RoomStockNotifier(Activity activity, int carrierId, boolean cartChange, Runnable onShown) {
        this.activity = activity;
        this.carrierId = carrierId;
        this.cartChange = cartChange;
        this.onShown = onShown;
    }

    public void notifyStock(String hotelCode, int minStock) {
        if (minStock <= 0 || minStock > 3 || activity.isFinishing() || !notifiedHotels.add(hotelCode)) {
            return;
        }
        String text = activity.getString(R.string.residual_room_text) + minStock
                + activity.getString(R.string.room_unit);
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        if (onShown != null) {
            onShown.run();
        }
    }
}
