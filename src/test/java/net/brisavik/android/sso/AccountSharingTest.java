package net.brisavik.android.sso;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.prilelor.ridsso.view.chooseaccount.RSOChooseAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import sso.authenticator.AccountRepository;

/** I6: shared accounts are added to AccountManager and one of them is chosen on the choice screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVisibleAccountManager.class)
public class AccountSharingTest {

    @Test
    public void addedAccountIsChosen() {
        Context context = RuntimeEnvironment.getApplication();
        AccountRepository repository = new AccountRepository(context);
        Account first = new Account("first@example.com", "jp.co.solnevan");
        Account second = new Account("second@example.com", "jp.co.solnevan");
        repository.registerAccount(first);
        repository.registerAccount(second);

        Account[] shared = AccountManager.get(context).getAccountsByType("jp.co.solnevan");
        Intent intent = new Intent(context, RSOChooseAccountActivity.class)
                .putParcelableArrayListExtra("accountList", new ArrayList<>(Arrays.asList(shared)));
        ActivityController<RSOChooseAccountActivity> controller =
                Robolectric.buildActivity(RSOChooseAccountActivity.class, intent).setup();
        RSOChooseAccountActivity activity = controller.get();

        ListView list = activity.findViewById(jp.co.prilelor.ridsso.R.id.account_list);
        shadowOf(list).performItemClick(1);
        activity.findViewById(jp.co.prilelor.ridsso.R.id.ok_button).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(shared[1].name, result.getStringExtra("authAccount"));
        assertEquals("jp.co.solnevan", result.getStringExtra("accountType"));
    }
}
