// Stand-in for the in-house environment check that CipherUtils and DeviceIds run before they make a
// key or a device id; the first commit calls it but does not contain it. On this host there is
// nothing to check, so it returns at once.
package check;

public final class EnvironmentCheck {

    private EnvironmentCheck() {
    }

    public static void run() {
    }
}
