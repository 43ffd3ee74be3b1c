package hooks;

/**
 * Called by the id providers just before they make a new random id, when neither this app nor
 * another app has stored one. Nothing needs to happen there.
 */
public final class UuidHooks {

    private UuidHooks() {
    }

    public static void beforeRandomUuid() {
    }
}
