package net.brisavik.android.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.Map;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.HomeActivity;
import net.brisavik.android.activity.MyPageActivity;
import net.brisavik.android.activity.SightseeingReviewInputActivity;
import net.brisavik.android.booking.Member;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.JalanAuthActivity;
import net.brisavik.android.ui.fragment.TopFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * I3: member info (mail address, nickname, points: mailaddress.do) for a signed-in member, on the
 * review form and on my page; I4: my page's logout button signs the member out.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoTest {

    @Test
    @SuppressWarnings("unchecked")
    public void memberInfoConfirmsSignInOnReviewForm() throws Exception {
        StubServer server = Member.signIn();

        // As a spot's detail opens its review form (AbstractSightseeingDetailActivity).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SightseeingReviewInputActivity.class)
                .putExtra("name", "明治神宮")
                .putExtra("category_type", "seeandplay")
                .putExtra("odk_type", "1")
                .putExtra("spt_id", "S130001")
                .putExtra("area", "東京23区内")
                .putExtra("category_tag", "神社");
        // The member's mail address and nickname confirm the sign-in: the form stays, the token is kept.
        Activity shown = AppHost.follow(AppHost.start(intent), 3000, 15000);
        assertTrue(shown instanceof SightseeingReviewInputActivity);
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).contains("クチコミを投稿"));
        assertTrue(JalanAuth.isAccessTokenAvailable(shown));

        // A member info without a nickname counts as signed out: the token goes, sign-in opens.
        Map<String, Object> member = (Map<String, Object>) server.dataSet("member").get("member");
        Object nickname = member.remove("nickname");
        try {
            AppHost.start(intent);
            Intent next = null;
            for (long stop = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < stop; ) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Thread.sleep(20);
            }
            assertNotNull("no sign-in opened", next);
            assertEquals(JalanAuthActivity.class.getName(), next.getComponent().getClassName());
            assertFalse(JalanAuth.isAccessTokenAvailable(RuntimeEnvironment.getApplication()));
        } finally {
            member.put("nickname", nickname);
        }
    }

    /** From the app's start: the home's member stage opens my page, whose logout button signs out. */
    @Test
    public void myPageShowsTheMemberAndLogsOut() throws Exception {
        Member.signIn();
        AppHost.follow(AppHost.start(AppHost.launcherIntent()), 3000, 30000);
        HomeActivity home = (HomeActivity) AppHost.openHome();
        TopFragment top = (TopFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TopFragment).findFirst().orElseThrow();
        top.memberInfoHeader.findViewById(R.id.rank_label).performClick();
        MyPageActivity myPage = (MyPageActivity) AppHost.follow(home, 3000, 20000);
        List<String> texts = AppHost.awaitText(myPage, "1,200", 10000);
        assertTrue(texts.toString(), texts.contains("たろう") && texts.contains("レギュラー") && texts.contains("1,200"));
        // Its rows read what they open.
        assertTrue(texts.toString(), texts.contains("予約の確認・変更・取消"));

        myPage.logoutButton.performClick();
        // The result dialog follows the server's answer (the progress shows until then).
        AppHost.awaitTexts(myPage, t -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 15000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(myPage.isFinishing());
        assertFalse(JalanAuth.isAccessTokenAvailable(myPage));
    }
}
