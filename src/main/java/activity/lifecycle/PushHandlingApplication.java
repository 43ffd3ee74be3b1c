package activity.lifecycle;

/**
 * What the push messaging service asks of the app's Application class (see
 * net.brisavik.android.push.CustomMessaging): a push is not posted as a notification while the
 * user has one of the app's activities on screen.
 */
public interface PushHandlingApplication {

    /**
     * 画面内にActivityが存在しているかを返す
     */
    boolean isAnyActivityResumed();

    /**
     * Whether an incoming push is to be dropped instead of shown.
     */
    default boolean isPushSuppressed() {
        return isAnyActivityResumed();
    }
}
