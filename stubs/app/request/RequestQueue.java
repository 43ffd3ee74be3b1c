// Stand-in for the crash-report SDK's entry point (no registry serves it): the app turns reporting
// on at start and tags reports with the signed-in user's hashed id. Nothing is sent anywhere here.
package request;

public final class RequestQueue {

    private static final RequestQueue INSTANCE = new RequestQueue();

    private volatile boolean enabled;

    private volatile String userId;

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
