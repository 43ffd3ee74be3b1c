package net.brisavik.android.sso;

import android.accounts.Account;
import android.accounts.AccountManager;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * Robolectric's AccountManager shadow lacks setAccountVisibility (the real one needs the system
 * service). As on a device, it succeeds for an account that was added.
 */
@Implements(AccountManager.class)
public class ShadowVisibleAccountManager extends ShadowAccountManager {

    @Implementation(minSdk = 26)
    protected boolean setAccountVisibility(Account account, String packageName, int visibility) {
        return Arrays.asList(getAccounts()).contains(account);
    }
}
