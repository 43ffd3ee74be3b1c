/*
 * Two Robolectric tests of account sharing through AccountManager. The first registers two
 * accounts of one type through AccountRepository, passes the list AccountManager returns to the
 * choose-account screen, picks the second row, and checks that the screen's result carries that
 * account's name and type. The second points the JWS settings and the app host at the test server
 * and starts the app. It then calls the authenticator service's addAccount the way AccountManager
 * would for another app, with a response that records every callback. A request without a redirect
 * URI ends in an error; a complete one opens the add-account screen on the sign-in page, and
 * following the page's link ends with one account added. The Config installs
 * ShadowVisibleAccountManager, whose setAccountVisibility reports success for any account that has
 * already been added.
 */
package net.brisavik.android.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.prilelor.ridsso.account.RSOAccountAuthenticatorService;
import jp.co.prilelor.ridsso.view.addaccount.RSOAddAccountActivity;

import jp.co.prilelor.ridsso.view.chooseaccount.RSOChooseAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jp.co.velravik.rs1.androidlib.jws.JwsSettings;

import net.brisavik.android.AppHost;
import net.brisavik.android.auth.AuthTestServer;

import app.search.LoginLauncher;

import sso.authenticator.AccountRepository;

import stubserver.StubServer;

/**
 * I6: shared accounts are added to AccountManager and one of them is chosen on the choice screen;
 * another app's request for a shared account opens the add-account screen on the sign-in page, and
 * signing in there adds the member's account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVisibleAccountManager.class)
public class AccountSharingTest {

    @Test
    public void addedAccountIsChosen() {
        Context context = RuntimeEnvironment.getApplication();
        // The repository is built on the application context, so its accounts land in the same
        // AccountManager that getAccountsByType reads below.
        AccountRepository repository = new AccountRepository(context);
        Account first = new Account("first@example.com", "jp.co.solnevan");
        Account second = new Account("second@example.com", "jp.co.solnevan");
        repository.registerAccount(first);
        repository.registerAccount(second);

        // The screen is given exactly what AccountManager returns, and the check below compares
        // against shared[1] rather than second, so the test does not depend on the order in which
        // the accounts were registered.
        Account[] shared = AccountManager.get(context).getAccountsByType("jp.co.solnevan");
        // The rows go in as a parcelable ArrayList under the key "accountList", which is the extra
        // this screen is started with.
        Intent intent = new Intent(context, RSOChooseAccountActivity.class)
                .putParcelableArrayListExtra("accountList", new ArrayList<>(Arrays.asList(shared)));
        ActivityController<RSOChooseAccountActivity> controller =
                Robolectric.buildActivity(RSOChooseAccountActivity.class, intent).setup();
        RSOChooseAccountActivity activity = controller.get();

        ListView list = activity.findViewById(jp.co.prilelor.ridsso.R.id.account_list);
        // Index 1 is the second row, so with two accounts this selects shared[1]; OK then finishes
        // the screen with that selection.
        shadowOf(list).performItemClick(1);
        activity.findViewById(jp.co.prilelor.ridsso.R.id.ok_button).performClick();

        // The result has to be RESULT_OK and carry both the name and the type under
        // AccountManager's standard extra keys, because callers rebuild the Account from those two
        // strings.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(shared[1].name, result.getStringExtra("authAccount"));
        assertEquals("jp.co.solnevan", result.getStringExtra("accountType"));
    }

    /** As AccountManager hands another app's addAccount to this app's authenticator service. */
    @Test
    public void anotherAppsAddAccountOpensTheSignInPage() throws Exception {
        // The JWS base URL and the app host both go to the same server, so the pages and API calls
        // the sign-in makes reach that server.
        StubServer server = AuthTestServer.INSTANCE.getServer();
        JwsSettings.setBaseUrl(server.url());
        AppHost.pointAt(server);
        // The sign-in front and API follow the chosen JWS environment, as the debug settings' change sets them.
        LoginLauncher.initAuth(RuntimeEnvironment.getApplication());
        // The launcher intent is run first, so the app's start-up has happened before the
        // authenticator is used.
        AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);

        // Each callback appends one entry in the order it arrives, so the assertions can check
        // both which callbacks came and their sequence; an error entry records its code and
        // message.
        List<String> told = new ArrayList<>();
        AccountAuthenticatorResponse response = new AccountAuthenticatorResponse(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle value) {
                told.add("result");
            }

            @Override
            public void onRequestContinued() {
                told.add("continued");
            }

            @Override
            public void onError(int code, String message) {
                told.add("error " + code + " " + message);
            }
        });
        Bundle options = new Bundle();
        // These options model what AccountManager passes for a calling app: its package name, the
        // redirect URI, and a base authorization URI on the test server that carries client_id,
        // response_type and scope.
        options.putString(AccountManager.KEY_ANDROID_PACKAGE_NAME, "jp.example.partner");
        options.putString("selfIssuedIdPRedirectUri", "https://partner.example/sso");
        options.putString("baseAuthZRequestUriString", server.url() + "member/OIDCLogin/?client_id=partner&response_type=code&scope=openid");
        // The service is only created, and the test calls its authenticator directly with
        // addAccount's arguments in order: response, account type, then null for both the token
        // type and the required features.
        RSOAccountAuthenticatorService service = Robolectric.buildService(RSOAccountAuthenticatorService.class).create().get();
        // A request without its redirect URI is refused, and the requesting app is told so.
        Bundle bare = new Bundle(options);
        bare.remove("selfIssuedIdPRedirectUri");
        // Even the refused request returns a KEY_INTENT; the error is asserted only after that
        // intent has been started and followed.
        AppHost.follow(AppHost.start(service.authenticator.addAccount(response, "jp.co.solnevan", null, null, bare)
                .getParcelable(AccountManager.KEY_INTENT)), 1000, 10000);
        // A list with exactly this single entry shows that neither onResult nor onRequestContinued
        // was called for the refused request.
        assertEquals(List.of("error 7 [AuthenticatorApp] illegal login parameter."), told);
        // The list is cleared so the valid request's sequence is checked on its own.
        told.clear();
        Bundle result = service.authenticator.addAccount(response, "jp.co.solnevan", null, null, options);

        // The device's key makes the request's thumbprint; the screen stays on the sign-in page.
        RSOAddAccountActivity screen = (RSOAddAccountActivity) AppHost.follow(
                AppHost.start(result.getParcelable(AccountManager.KEY_INTENT)), 1000, 10000);
        // At this point only onRequestContinued has come: the request is still open and no account
        // has been returned yet.
        assertEquals(List.of("continued"), told);
        assertFalse(screen.isFinishing());
        Uri page = Uri.parse(shadowOf(screen.webView).getLastLoadedUrl());
        // Splitting on "?" keeps only the path part, so the path is compared without the query
        // that the screen built.
        assertEquals(server.url() + "member/OIDCLogin/", page.toString().split("\\?")[0]);
        assertEquals("partner", page.getQueryParameter("client_id"));
        assertEquals("https://partner.example/sso", page.getQueryParameter("redirect_uri"));
        // The thumbprint depends on the device's key, so only its presence is checked, not its
        // value.
        assertFalse(page.getQueryParameter("thumbprint").isEmpty());

        // The member signs in on the page, which leads back to the partner's address with a code:
        // the screen exchanges it, checks the ID token against the server's keys and adds the account.
        String login;
        // The test fetches the sign-in page itself over HTTP; using \A as the delimiter makes
        // next() return the whole body, and the first href in it is taken.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(page.toString()).openStream(), "UTF-8")) {
            java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]+)\"").matcher(in.useDelimiter("\\A").next());
            assertTrue(link.find());
            // The link is read from HTML attribute text, so &amp; has to become & before the query
            // parameters can reach the screen intact.
            login = link.group(1).replace("&amp;", "&");
        }
        // The link is handed to the screen's WebViewClient as a navigation would be; true means
        // the client handled the URL itself rather than letting the WebView load it.
        assertTrue(shadowOf(screen.webView).getWebViewClient().shouldOverrideUrlLoading(screen.webView, login));
        // The code exchange and the ID-token check run asynchronously, so the screen is followed
        // for at most 100 rounds, and the loop stops as soon as the screen is finishing.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            AppHost.follow(screen, 100, 1000);
        }
        // A successful sign-in adds onResult after the earlier onRequestContinued, and no error
        // appears between them.
        assertEquals(List.of("continued", "result"), told);
        Account[] accounts = AccountManager.get(screen).getAccountsByType("jp.co.solnevan");
        // Exactly one account exists, the member who signed in; the refused request added none.
        assertEquals(List.of("taro@example.invalid"), Arrays.stream(accounts).map(a -> a.name).collect(java.util.stream.Collectors.toList()));
    }
}
