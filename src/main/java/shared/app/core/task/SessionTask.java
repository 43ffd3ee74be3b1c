package shared.app.core.task;

/** A screen that follows the member's session. */
public final class SessionTask {

    private SessionTask() {
    }

    public interface Listener {
    }
}
