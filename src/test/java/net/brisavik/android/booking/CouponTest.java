/*
 * Robolectric tests that drive the coupon screens against the stub server that Member.signIn signs
 * the member into, plus two adapter checks that need no server. The server-backed tests start
 * activities through AppHost and follow each one to the screen it opens. They wait for a view or a
 * text, then read the screen's texts. The two acquisition tests depend on the server keeping state
 * between their steps: a coupon acquired earlier in a test is reported as held when it is asked
 * for again. Two private helpers search a view tree depth-first, one by exact text and one by tag.
 */
package net.brisavik.android.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;


import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CouponListAdapter;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.CouponAcquisitionConditionDialogActivity;
import net.brisavik.android.activity.CouponGetActivity;
import net.brisavik.android.activity.CouponListActivity;
import net.brisavik.android.activity.CouponSummaryActivity;
import net.brisavik.android.adapter.CouponSummaryRecyclerAdapter;
import net.brisavik.android.model.OneToOneCassetteInfo;
import net.brisavik.android.model.OneToOneCoupon;
import net.brisavik.android.model.OneToOneCouponInfo;
import net.brisavik.android.rest.coupon.CouponListGetApi;
import net.brisavik.android.ui.fragment.CouponSummaryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** D5: a coupon campaign's coupons are listed from the server; getting one acquires it for the member; the summary shows the member's coupons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CouponTest {

    @Test
    public void campaignCouponsListedAndOneAcquired() throws Exception {
        // Signing in also points the app at the stub server, so it has to happen before any screen
        // starts; otherwise the list's requests would not reach the server's coupon data.
        Member.signIn();
        // Nothing in the app opens the list: the explicit intent with the coupon whose campaign it shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponListActivity.class)
                .putExtra("discount_coupon_id", "DC260001");
        Activity list = AppHost.follow(AppHost.start(intent), 1000, 15000);
        // Waiting for the button means the server's coupon rows are bound; texts read before then
        // could miss the campaign and coupon labels.
        Button get = (Button) AppHost.awaitView(list, R.id.get_coupon_button, 10000);
        List<String> texts = AppHost.texts(list);
        assertTrue(texts.toString(), texts.contains("冬のツアー割引キャンペーン"));
        assertTrue(texts.toString(), texts.contains("3,000円OFFクーポンを取得"));
        assertTrue(texts.toString(), texts.contains("5,000円OFFクーポンを取得"));
        // The autumn coupon's distribution has ended.
        assertTrue(texts.toString(), texts.contains("このクーポンの配布は終了しました"));

        // The first coupon row's button gets the northern coupon.
        assertEquals("3,000円OFFクーポンを取得", get.getText().toString());
        // The click leaves the list, so the next activity is followed from it rather than started
        // by the test.
        get.performClick();
        Activity got = AppHost.follow(list, 1000, 15000);
        assertEquals(CouponGetActivity.class, got.getClass());
        texts = AppHost.awaitText(got, "クーポンを獲得しました", 10000);
        assertTrue(texts.toString(), texts.contains("クーポンを獲得しました"));
        assertTrue(texts.toString(), texts.contains("北海道"));
        // The dates come from the coupon's data and are not fixed here, so only the shape is
        // checked: a start at 00:00 and an end at 23:59, separated by the full-width tilde.
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.matches(".* 00:00～.* 23:59")));

        // Asked again, the server says the member holds it.
        got = AppHost.follow(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CouponGetActivity.class)
                .putExtra("coupon_id", "DC260001")), 1000, 15000);
        // The same coupon id that the click above acquired now gets the held message, which shows
        // the server recorded the first acquisition.
        texts = AppHost.awaitText(got, "このクーポンは獲得済みです", 10000);
        assertTrue(texts.toString(), texts.contains("このクーポンは獲得済みです"));
    }

    @Test
    public void summaryListsTheMembersCouponsAndOpensOneToGetIt() throws Exception {
        Member.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponSummaryActivity.class)
                .putExtra("title", "クーポン");
        Activity summary = AppHost.follow(AppHost.start(intent), 1000, 15000);
        // The first coupon frame marks the point where the summary has been filled from the
        // server.
        AppHost.awaitView(summary, R.id.coupon_1_frame, 10000);
        List<String> texts = AppHost.texts(summary);
        assertTrue(texts.toString(), texts.contains("冬のツアー割引キャンペーン"));
        assertTrue(texts.toString(), texts.contains("5,000円割引クーポンの獲得条件"));
        assertTrue(texts.toString(), texts.contains("配布は終了しました"));

        // Its acquisition conditions open in the dialog screen.
        View conditions = withText(summary.getWindow().getDecorView(), "5,000円割引クーポンの獲得条件");
        // withText returns the first view whose text matches exactly, so this clicks the
        // conditions label itself and not a parent row.
        conditions.performClick();
        Activity dialog = AppHost.follow(summary, 1000, 10000);
        assertEquals(CouponAcquisitionConditionDialogActivity.class, dialog.getClass());
        // The restriction's wording is read from the app's string resource, so the check follows
        // the resource rather than a literal.
        assertTrue(AppHost.texts(dialog).toString(), AppHost.texts(dialog).contains("予約制限：" + dialog.getString(R.string.acquisition_restriction_room)));
        dialog.findViewById(R.id.close_button).performClick();
        // The close button finishes the dialog activity immediately; isFinishing is already true
        // right after the click.
        assertTrue(dialog.isFinishing());

        // The Okinawa coupon's button (clickable, tagged with its id, while not yet acquired) opens the coupon screen, which acquires it.
        View okinawa = withTag(summary.getWindow().getDecorView(), "DC260002");
        // Only a coupon that has not been acquired yet carries its id as a tag, so this lookup
        // fails if DC260002 is already held.
        assertNotNull(okinawa);
        okinawa.performClick();
        Activity got = AppHost.follow(summary, 1000, 15000);
        assertEquals(CouponGetActivity.class, got.getClass());
        assertTrue(AppHost.awaitText(got, "クーポンを獲得しました", 10000).toString(), AppHost.texts(got).contains("クーポンを獲得しました"));

        // Opened again, the summary marks it acquired: its button is no longer offered.
        summary = AppHost.follow(AppHost.start(intent), 1000, 15000);
        AppHost.awaitView(summary, R.id.coupon_1_frame, 10000);
        assertTrue(AppHost.texts(summary).toString(), AppHost.texts(summary).contains("獲得済み"));
        // After the acquisition, no view carries the tag any more, so withTag walks the whole tree
        // and returns null.
        assertNull(withTag(summary.getWindow().getDecorView(), "DC260002"));

        // Recreated, as on rotation, it keeps its one summary.
        CouponSummaryActivity turned = Robolectric.buildActivity(CouponSummaryActivity.class, intent).setup().recreate().get();
        // After recreate restores the saved fragment, exactly one summary fragment must remain; a
        // second one added on recreation would make the count 2.
        assertEquals(1, turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CouponSummaryFragment).count());
    }

    /** Opened without a connection, the campaign's list tells the user so. */
    @Test
    public void campaignListWithoutConnectionSaysSo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Setting no active network makes the shadow ConnectivityManager report the device as
        // offline before the list starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppHost.start(new Intent(app, CouponListActivity.class).putExtra("discount_coupon_id", "DC260001"));
        // Idling the main looper runs the work the activity posted, so the error dialog exists
        // before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.dp_jp_network_error), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Coupons added to the hotel's list are inserted as rows between its notes row and its status row. */
    @Test
    public void addedCouponsAreInsertedBeforeTheStatusRow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The listener's callbacks are left empty because the test only watches the adapter's
        // insert notifications.
        CouponListAdapter adapter = new CouponListAdapter(activity, new CouponListAdapter.CouponListener() {
            public void onCouponSelected(String discountCouponId, String checkedFlag, String discountCouponName) {}
            public void onCouponAction(CouponListAdapter.CouponAction action, CouponListGetApi.Response.CouponInfoList coupon) {}
            public void onRetry() {}
            public void onNoteLinkClick(String url) {}
        });
        // A one-element holder array lets the anonymous observer write its results; -1 in both
        // slots means no insertion was reported.
        int[] inserted = {-1, -1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        // Two coupons are parsed from JSON, as the list's response would carry them.
        CouponListGetApi.Response response = new Gson().fromJson(
                "{\"couponInfoList\":[{\"discountCouponId\":\"DC1\",\"discountPrice\":1000},{\"discountCouponId\":\"DC2\",\"discountPrice\":2000}]}", CouponListGetApi.Response.class);
        adapter.addCoupons(response.getCouponInfoList());
        // The notes row holds position 0, so DC1 lands at 1 and DC2 at 2, and the status row moves
        // after them: start 1, count 2.
        assertEquals(1, inserted[0]);
        assertEquals(2, inserted[1]);
    }

    /** A cassette whose coupons' tour dates differ shows one period a coupon, skipping a coupon with no carrier. */
    @Test
    public void summaryCassetteSkipsACouponWithoutCarrier() {
        // The app theme wraps the context so the adapter's inflated layouts can resolve their
        // theme attributes.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        CouponSummaryRecyclerAdapter adapter = new CouponSummaryRecyclerAdapter(context, new CouponSummaryRecyclerAdapter.OnCouponActionListener() {
            public void onCouponClick(String discountCouponId) {}
            public void onCassetteClick(OneToOneCassetteInfo cassetteInfo, ArrayList<OneToOneCouponInfo> couponDiscountInfos) {}
        });
        OneToOneCassetteInfo cassette = new OneToOneCassetteInfo();
        cassette.discountPrice = "3,000";
        // This coupon's carrier flag is left at its default, and its period ends on 2027/01/31,
        // unlike the other coupon's 2027/04/30. The differing dates are what make the cassette
        // show a period for each coupon.
        OneToOneCouponInfo noCarrier = new OneToOneCouponInfo();
        noCarrier.tourStrDate = "2026/12/01";
        noCarrier.tourEndDate = "2027/01/31";
        OneToOneCouponInfo jal = new OneToOneCouponInfo();
        jal.discountCouponId = "DC1";
        jal.jalDiscountCoupon = 1;
        jal.tourStrDate = "2026/12/01";
        jal.tourEndDate = "2027/04/30";
        ArrayList<OneToOneCouponInfo> coupons = new ArrayList<>(List.of(noCarrier, jal));
        adapter.setItems(new ArrayList<>(List.of(new OneToOneCoupon.CassetteViewInfo(1, true, cassette, coupons))));
        // The holder is created and bound through the adapter's own methods with position 0's view
        // type, as a RecyclerView would do, so no list view is needed.
        CouponSummaryRecyclerAdapter.BaseViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(context), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        // The expected text is the resource string formatted with DC1's dates, 2026/12/01 and
        // 2027/04/30.
        assertNotNull(withText(holder.itemView, context.getString(R.string.coupon_summary_recycler_adapter_text_12, "2026/12/01", "2027/04/30")));
    }

    /**
     * The search is depth-first and checks a view before its children, returning the first match
     * or null. Buttons are TextViews, so a button's label matches too.
     */
    private static View withText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withTag(View view, Object tag) {
        // Calling equals on the given tag means views without a tag compare against null instead
        // of throwing; the tag passed in must be non-null.
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
