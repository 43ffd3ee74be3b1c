package net.brisavik.android.cache;

/**
 * The sign-in screen's kept choice: whether the member ID is kept for the next sign-in.
 */
public final class LoginPreferences {

    /** True when the member ID is kept. */
    public boolean saveMemberId;
}
