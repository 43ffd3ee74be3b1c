package app.common.core.util;

/**
 * Tells whether the app runs under an instrumented UI test, where the home screen skips its
 * pop-ups (last plan, store review) so the test sees a quiet screen.
 */
public final class TestEnvironment {

    private static Boolean active;

    private TestEnvironment() {
    }

    public static synchronized boolean isActive() {
        if (active == null) {
            boolean found;
            try {
                Class.forName("androidx.test.espresso.Espresso");
                found = true;
            } catch (ClassNotFoundException e) {
                found = false;
            }
            active = found;
        }
        return active;
    }
}
