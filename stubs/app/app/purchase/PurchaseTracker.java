// Stand-in for the install-attribution SDK's event tracking (no registry serves the SDK; see
// stubs/app/attribution). Nothing is sent: tracked events are kept, in order, for a test to read.
package app.purchase;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseTracker {

    private static final List<PurchaseItem> tracked = new ArrayList<>();

    private PurchaseTracker() {
    }

    public static synchronized void track(PurchaseItem item) {
        if (item != null) {
            tracked.add(item);
        }
    }

    public static synchronized List<PurchaseItem> getTracked() {
        return new ArrayList<>(tracked);
    }
}
