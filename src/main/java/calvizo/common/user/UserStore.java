package calvizo.common.user;

/**
 * The signed-in member's ID for this process, set by the sign-in screen once the sign-in succeeds.
 */
public final class UserStore {

    private static volatile String memberId;

    private UserStore() {
    }

    public static void setMemberId(String memberId) {
        UserStore.memberId = memberId;
    }
}
