/*
 * Wraps the platform AccountManager to add accounts visible to other apps, find them, store a
 * login hint as an RSA-encrypted Base64 auth token and read it back, and remove accounts.
 * setLoginHint and peekLoginHint must be given the two halves of one key pair, because the stored
 * value can only be read back through the matching private key. Removal finishes later and reports
 * through a ResultCallback rather than a return value.
 */
package sso.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.util2.Base64Utils;
import app.util2.RsaCipher;
import oidc.Logger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AccountRepository {

    /**
     * Tag passed to Logger for the warning logged by peekLoginHint.
     */
    public static final String logTag = "d";

    /**
     * Obtained once from the given context in the constructor; every method of the repository goes
     * through it.
     */
    @NonNull
    public AccountManager accountManager;

    public AccountRepository(@NonNull Context context) {
        this.accountManager = AccountManager.get(context);
    }

    @RequiresPermission("android.permission.AUTHENTICATE_ACCOUNTS")
    public boolean registerAccount(@NonNull Account account) {
        // addAccountExplicitly returns false when the account already exists or cannot be added;
        // visibility is then left untouched.
        if (!accountManager.addAccountExplicitly(account, null, null)) {
            return false;
        }
        // Setting both legacy keys to visible makes the account visible by default to other apps,
        // whichever legacy group they fall into, unless a package has its own setting.
        accountManager.setAccountVisibility(account, AccountManager.PACKAGE_NAME_KEY_LEGACY_VISIBLE, AccountManager.VISIBILITY_VISIBLE);
        accountManager.setAccountVisibility(account, AccountManager.PACKAGE_NAME_KEY_LEGACY_NOT_VISIBLE, AccountManager.VISIBILITY_VISIBLE);
        return true;
    }

    @RequiresPermission("android.permission.GET_ACCOUNTS")
    public boolean hasAccount(@NonNull Account account) {
        // Only accounts of one fixed type are searched, so an argument of any other type gives
        // false even if such an account exists; both name and type must match exactly.
        Account[] accounts = accountManager.getAccountsByType("jp.co.solnevan");
        for (Account element : accounts) {
            if (element.type.equals(account.type) && element.name.equals(account.name)) {
                return true;
            }
        }
        return false;
    }

    @RequiresPermission("android.permission.AUTHENTICATE_ACCOUNTS")
    public void setLoginHint(@NonNull Account account, @NonNull String loginHint, @NonNull RSAPublicKey publicKey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // PKCS#1 v1.5 padding limits the encrypted hint to the key size minus 11 bytes, for
        // example 245 bytes with a 2048-bit key; a longer hint makes encryption throw.
        byte[] encrypt = RsaCipher.encryptString(loginHint, "RSA/ECB/PKCS1Padding", publicKey);
        String base64 = Base64Utils.encodeBytesToString(encrypt);
        // The hint is kept in the auth-token slot under its own token type, and peekLoginHint
        // reads it back with the same type string.
        accountManager.setAuthToken(account, "authTokenType_loginHint", base64);
    }

    @Nullable
    @RequiresPermission("android.permission.AUTHENTICATE_ACCOUNTS")
    public String peekLoginHint(@NonNull Account account, @NonNull PrivateKey privateKey)
            throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // peekAuthToken gives null when nothing is stored; that skips the block and the method
        // returns null.
        String base64 = accountManager.peekAuthToken(account, "authTokenType_loginHint");
        String loginHint = null;
        if (!TextUtils.isEmpty(base64)) {
            byte[] bytes;
            try {
                bytes = Base64Utils.decodeStringToBytes(base64);
            } catch (IllegalArgumentException e) {
                // A malformed stored value is logged and rethrown with context; callers such as
                // the authenticator catch the IllegalArgumentException.
                Logger.logWarning(logTag, "Can not Base64 decode login_hint. see android.util.Base64#decode().", e);
                throw new IllegalArgumentException("Can not Base64 decode login_hint. see android.util.Base64#decode().", e);
            }
            byte[] decrypt;
            try {
                decrypt = RsaCipher.decrypt(bytes, "RSA/ECB/PKCS1Padding", privateKey);
            } catch (NoSuchPaddingException | NoSuchAlgorithmException e) {
                // Missing padding or algorithm support is a platform problem rather than bad data,
                // so it is raised as an unchecked exception instead of being declared.
                throw new RuntimeException(e);
            }
            // Decoded with the platform default charset, which has to match how the hint was
            // turned into bytes before encryption.
            loginHint = new String(decrypt);
        }
        return loginHint;
    }

    @RequiresPermission("android.permission.MANAGE_ACCOUNTS")
    public void removeAccount(final @NonNull Account account,
                              final @NonNull ResultCallback<Boolean> callback) {
        // With a null handler the callback below runs on the main thread once removal completes.
        accountManager.removeAccount(account, new AccountManagerCallback<Boolean>() {
            @Override
            public void run(AccountManagerFuture<Boolean> future) {
                boolean removed;
                try {
                    removed = future.getResult();
                } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                    callback.onFailure(e);
                    return;
                }
                // A call that completes but reports false is still turned into a failure, so
                // onSuccess only ever receives true.
                if (removed) {
                    callback.onSuccess(true);
                } else {
                    callback.onFailure(new AuthenticatorException());
                }
            }
        }, null);
    }
}
