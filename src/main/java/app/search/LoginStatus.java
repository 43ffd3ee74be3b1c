/*
 * Holds one flag check that returns false in every case.
 */
package app.search;

public class LoginStatus {

    /**
     * 常にfalseを返します。
     */
    public static boolean isEnabled() {

        return false;
    }
}
