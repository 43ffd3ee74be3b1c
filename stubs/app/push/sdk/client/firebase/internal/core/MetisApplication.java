// Stand-in for the Metis push SDK (no registry serves it): what the SDK's messaging service asks of
// the app's Application class.
package push.sdk.client.firebase.internal.core;

public interface MetisApplication {

    /** Whether the SDK dispatches messages to the app; when false it shows them itself. */
    boolean isMessagingEnabled();

    /** Whether the app has turned push handling off; no message is handled then. */
    default boolean isPushHandlingDisabled() {
        return false;
    }
}
