/*
 * Opens screens one at a time from a hand-built intent with Robolectric and taps their controls.
 * It then checks the result code, the returned extras, the next started activity, a dialog message
 * or the shown texts. Tests that need the network start a stub server, point the app at it and
 * stop it in a finally block; the campaign sign-in test instead uses the shared auth test server
 * and puts the member's points back in its finally. Encourage pages and gallery photos are
 * inserted through the content resolver before their screen opens, because the screens read them
 * during setup.
 */
package net.brisavik.android.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.content.ContentValues;
import android.database.Cursor;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TabHost;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Map;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.CampaignDetailActivity;
import net.brisavik.android.activity.CampaignListActivity;
import net.brisavik.android.activity.EncourageRegistrationActivity;
import net.brisavik.android.activity.ForeignOtherConditionActivity;
import net.brisavik.android.activity.LoginActivity;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.cache.EncourageStore;
import net.brisavik.android.activity.InputHotelReviewCommentActivity;
import net.brisavik.android.activity.InputHotelReviewRatingActivity;
import net.brisavik.android.activity.PhotoGalleryActivity;
import net.brisavik.android.adapter.PhotoPagerAdapter;
import net.brisavik.android.activity.RecommendHotelsActivity;
import net.brisavik.android.auth.AuthTestServer;
import net.brisavik.android.booking.Member;
import net.brisavik.android.analytics.Page;
import app.database2.PhotoGalleryContract;
import net.brisavik.android.ui.PhotoGridView;
import net.brisavik.android.model.PostHotelReview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Screens that nothing in the app opens, each opened from an intent with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class LaterScreensTest {

    /**
     * setClass replaces any component on the intent and changes the caller's intent in place, so
     * callers pass only extras. setup() runs create, start, post-create, resume and visible, so
     * views and listeners are ready when get() returns.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * The review travels as a parcelable under post_hotel_review, the same key under which the
     * rating and comment screens return it.
     */
    private static Intent reviewIntent(PostHotelReview review) {
        return new Intent().putExtra("post_hotel_review", review);
    }

    /**
     * A category-1 review with a first rating of 3 shows question two and shows 3 beside the first
     * group. Checking the fifth button turns that label to 5, and next returns RESULT_OK with
     * firstRating 5. A review with nothing set hides questions two and five, and cancel gives
     * RESULT_CANCELED.
     */
    @Test
    public void reviewRatingStepKeepsTheChosenRatingsAndAsksQuestionsTwoAndFiveByCategory() {
        PostHotelReview review = new PostHotelReview();
        review.category = "1";
        review.firstRating = 3;
        InputHotelReviewRatingActivity rating = open(InputHotelReviewRatingActivity.class, reviewIntent(review));
        assertEquals(View.VISIBLE, rating.findViewById(R.id.question2).getVisibility());
        assertEquals("3", ((TextView) rating.findViewById(R.id.book_feeling_str1)).getText().toString());
        RadioGroup group = rating.findViewById(R.id.book_feeling_group1);
        // Child index 4 is the fifth radio button, which is why the label then reads 5.
        group.check(group.getChildAt(4).getId());
        assertEquals("5", ((TextView) rating.findViewById(R.id.book_feeling_str1)).getText().toString());
        rating.findViewById(R.id.next_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rating).getResultCode());
        PostHotelReview result = shadowOf(rating).getResultIntent().getParcelableExtra("post_hotel_review");
        // The result is read from the review the screen returned, so the check covers what the
        // caller gets back, not only the label.
        assertEquals(5, result.firstRating);
        // No rating yet: the untagged "none" button is checked.
        assertEquals("未選択", ((TextView) rating.findViewById(R.id.book_feeling_str3)).getText().toString());

        // Opened from a new, empty review, so category and ratings hold their defaults.
        InputHotelReviewRatingActivity plain = open(InputHotelReviewRatingActivity.class, reviewIntent(new PostHotelReview()));
        assertEquals(View.GONE, plain.findViewById(R.id.question2).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.question5).getVisibility());
        plain.findViewById(R.id.cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(plain).getResultCode());
    }

    /**
     * A one-character title is refused with the two-character message and no RESULT_OK. Once the
     * title is 静かな宿 and a body is set, next returns OK and the review carries both. Picking list
     * position 1 shows 満足 and stores the impression "2".
     */
    @Test
    public void reviewCommentStepPicksAnImpressionAndChecksTheLengths() {
        PostHotelReview review = new PostHotelReview();
        review.title = "a";
        InputHotelReviewCommentActivity comment = open(InputHotelReviewCommentActivity.class, reviewIntent(review));
        TextView impression = comment.findViewById(R.id.comment);
        // Before any pick, the impression shows the unknown string resource.
        assertEquals(comment.getString(R.string.unknown), impression.getText().toString());
        comment.findViewById(R.id.comment_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // Passes a null view with position 1 and id 1. Only position and id reach the list's
        // item-click listener.
        choices.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("満足", impression.getText().toString());

        comment.findViewById(R.id.next_button).performClick();
        // Compared with RESULT_OK only, because the screen stays open behind the dialog and has
        // set no result.
        assertTrue(shadowOf(comment).getResultCode() != Activity.RESULT_OK);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("タイトルは2文字以上で入力してください。", message.getText().toString());

        ((TextView) comment.findViewById(R.id.book_number)).setText("静かな宿");
        // Compared whole with result.comment below, so the review must keep the body unchanged.
        String body = "部屋が広く、夕食の地元料理がとてもおいしかったです。スタッフの方の対応も丁寧で、また泊まりたいと思いました。";
        ((TextView) comment.findViewById(R.id.book_number3)).setText(body);
        comment.findViewById(R.id.next_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        PostHotelReview result = shadowOf(comment).getResultIntent().getParcelableExtra("post_hotel_review");
        assertEquals("2", result.impression);
        assertEquals("静かな宿", result.title);
        assertEquals(body, result.comment);
    }

    /**
     * With aquired 1, the point action shows 特典取得済みです。 and does not ask for sign-in. With aquired
     * 0, the same action starts an activity for result with request code 10001, the same code the
     * sign-in test below sees.
     */
    @Test
    public void campaignListOpensAndTheDetailAsksForSignInOrTellsOfAReceivedBenefit() throws Exception {
        CampaignListActivity list = open(CampaignListActivity.class, new Intent());
        assertTrue(AppHost.texts(list).contains("キャンペーン一覧"));

        String page = "https://www.travel.example/campaign/c1/";
        Intent detail = new Intent().putExtra("landing_page_url", page).putExtra("campaign_code", "c1")
                .putExtra("campaign_name", "秋のキャンペーン").putExtra("aquired", "1");
        CampaignDetailActivity received = open(CampaignDetailActivity.class, detail);
        WebView web = received.findViewById(R.id.web_view);
        // endsWith accepts any scheme and host prefix in front of the loaded page.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("travel.example/campaign/c1/"));
        assertTrue(AppHost.texts(received).contains("秋のキャンペーン"));
        // Calls the client's shouldOverrideUrlLoading directly, as the web view would for a tapped
        // link, so no page has to load.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://action_execute?type=point&url=");
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("特典取得済みです。", message.getText().toString());
        // A link out drops its destination=out and keeps the rest of its query.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://action_transition?url=https://www.travel.example/entry?destination=out&c=c1");
        assertTrue(shadowOf(received).getNextStartedActivity().getDataString().endsWith("travel.example/entry?c=c1"));

        // open() calls setClass on detail again, and putExtra replaces aquired with 0 while the
        // other extras stay as they were.
        CampaignDetailActivity open = open(CampaignDetailActivity.class, detail.putExtra("aquired", "0"));
        WebView openWeb = open.findViewById(R.id.web_view);
        shadowOf(openWeb).getWebViewClient().shouldOverrideUrlLoading(openWeb, "app://action_execute?type=point&url=");
        assertEquals(10001, shadowOf(open).getNextStartedActivityForResult().requestCode);
    }

    /**
     * D7: a campaign's page asks for sign-in through its link; signed in, the detail loads the
     * page's callback, whose link asks for the campaign's points: they join the member's. (The app
     * then marks the campaign got in its campaign table, which this version's database drops, so
     * the test looks at the member's points and lets the answer's callback wait.)
     */
    @Test
    @SuppressWarnings("unchecked")
    public void campaignDetailGivesItsPointsAfterSignIn() throws Exception {
        StubServer server = AuthTestServer.INSTANCE.getServer();
        AppHost.pointAt(server);
        // The server's live data set: the point request changes this map in place, which is how
        // the loop below sees the grant.
        Map<String, Object> member = (Map<String, Object>) server.dataSet("member").get("member");
        // Kept for the finally block, because this server is not stopped here and its data set
        // outlives the test.
        Object points = member.get("points");
        try {
            Intent detail = new Intent().putExtra("landing_page_url", server.url() + "campaign/c1/")
                    .putExtra("campaign_code", "c1").putExtra("campaign_name", "秋のキャンペーン").putExtra("aquired", "0");
            CampaignDetailActivity campaign = open(CampaignDetailActivity.class, detail);
            tapPageLink(campaign);
            // The first link tap, made before sign-in, must start sign-in for result with request
            // code 10001.
            ShadowActivity.IntentForResult signIn = shadowOf(campaign).getNextStartedActivityForResult();
            assertEquals(10001, signIn.requestCode);
            Member.signIn();
            // Read before the result is delivered, so the wait below can tell when the web view
            // has loaded a new page.
            String landing = shadowOf((WebView) campaign.findViewById(R.id.web_view)).getLastLoadedUrl();
            // Delivers a successful sign-in result to the request captured above. The member was
            // signed in first, so the screen sees a signed-in member when it handles the result.
            shadowOf(campaign).receiveResult(signIn.intent, Activity.RESULT_OK, null);
            // The link is read once the web view has loaded the page the sign-in came back to.
            AppHost.awaitTexts(campaign, t -> !landing.equals(shadowOf((WebView) campaign.findViewById(R.id.web_view)).getLastLoadedUrl()), 10000);
            // The second tap follows the link of the page that was loaded after sign-in.
            tapPageLink(campaign);
            // The grant adds 500. For example, 1,000 points before means 1,500 are expected.
            long given = ((Number) points).longValue() + 500;
            // The body is empty, so the loop only sleeps 50 ms at a time, for up to 10 s, while
            // the request is answered outside this thread. The main looper is not idled, so
            // callbacks posted to it stay queued.
            for (long end = System.currentTimeMillis() + 10000; ((Number) member.get("points")).longValue() != given
                    && System.currentTimeMillis() < end; Thread.sleep(50)) {
                // the request's answer
            }
            assertEquals(given, ((Number) member.get("points")).longValue());
        } finally {
            // Runs even when an assertion fails, so the shared data set keeps its points.
            member.put("points", points);
        }
    }

    /** A tap on the link of the page the campaign's web view shows (read from the server, as the web view would). */
    private static void tapPageLink(CampaignDetailActivity campaign) throws Exception {
        // Fetches the last loaded URL over a plain URL stream, takes the first href, and turns
        // &amp; into & so the query reaches the client with real separators.
        WebView web = campaign.findViewById(R.id.web_view);
        String page;
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // page as one token.
            page = in.useDelimiter("\\A").next();
        }
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]*)\"").matcher(page);
        // When the page has no href, the whole page becomes the failure message.
        assertTrue(page, link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&"));
    }

    /**
     * With nothing stored, the screen still shows its close text and an empty pager, and close
     * finishes it. After one encourage row and two content rows, all with id e1, are inserted, the
     * pager has two pages. The right arrow then moves both the pager and the tab host to index 1,
     * and login finishes the screen and starts another.
     */
    @Test
    public void encourageRegistrationShowsTheStoredPagesOrOnlyItsButtons() throws Exception {
        EncourageRegistrationActivity empty = open(EncourageRegistrationActivity.class, new Intent());
        assertTrue(AppHost.texts(empty).contains("閉じる"));
        assertEquals(0, ((ViewPager) empty.findViewById(R.id.encourage_style_pager)).getAdapter().getCount());
        empty.findViewById(R.id.close_button).performClick();
        assertTrue(empty.isFinishing());

        // Started only to serve the image URLs stored in the rows; the app is not pointed at it.
        StubServer server = AppHost.startServer();
        try {
            ContentValues encourage = new ContentValues();
            encourage.put("id", "e1");
            encourage.put("title_url", server.url() + "img/encourage/title.png");
            ContentValues[] pages = new ContentValues[2];
            for (int i = 0; i < pages.length; i++) {
                pages[i] = new ContentValues();
                pages[i].put("id", "e1");
                pages[i].put("content_url", server.url() + "img/encourage/page" + i + ".png");
            }
            android.content.ContentResolver resolver = org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
            // The encourage row and its content rows share the id e1, which links the pages to it.
            resolver.bulkInsert(EncourageStore.ENCOURAGE_URI, new ContentValues[] {encourage});
            resolver.bulkInsert(EncourageStore.CONTENTS_URI, pages);

            EncourageRegistrationActivity shown = open(EncourageRegistrationActivity.class, new Intent());
            assertTrue(!shown.isFinishing());
            // Focused, the window sizes its animated area from the login button; the buttons still show.
            shown.onWindowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown.findViewById(R.id.close_button).isShown() && shown.findViewById(R.id.close_button).getHeight() > 0);
            assertEquals(2, ((ViewPager) shown.findViewById(R.id.encourage_style_pager)).getAdapter().getCount());
            shown.findViewById(R.id.style_pager_right_img).performClick();
            assertEquals(1, ((ViewPager) shown.findViewById(R.id.encourage_style_pager)).getCurrentItem());
            assertEquals(1, ((TabHost) shown.findViewById(android.R.id.tabhost)).getCurrentTab());
            shown.findViewById(R.id.login_button).performClick();
            assertTrue(shown.isFinishing());
            // Only checks that some activity was started, not which one.
            assertTrue(shadowOf(shown).getNextStartedActivity() != null);
        } finally {
            server.stop();
        }
    }

    /**
     * The kept id 300002 lists only that hotel. An unknown id, 999999, shows the no-result text
     * and clears the kept ids.
     */
    @Test
    public void recommendHotelsSearchesTheKeptHotelOnTheServerAndForgetsAnUnknownOne() throws Exception {
        StubServer server = AppHost.startServer();
        AppHost.pointAt(server);
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
            // commit() writes synchronously, so the kept ids are in place before the screen reads
            // them during setup.
            prefs.edit().putString("recommend_hotel_ids", "300002").putString("display_type", "1").commit();
            RecommendHotelsActivity list = open(RecommendHotelsActivity.class, new Intent());
            java.util.List<String> texts = AppHost.awaitTexts(list, t -> t.contains("ホテル西新宿パーク"), 15000);
            assertTrue(String.join("|", texts), texts.contains("ホテル西新宿パーク"));
            assertTrue(String.join("|", texts), !texts.contains("新宿ステーションホテル"));

            prefs.edit().putString("recommend_hotel_ids", "999999").commit();
            RecommendHotelsActivity none = open(RecommendHotelsActivity.class, new Intent());
            texts = AppHost.awaitText(none, none.getString(R.string.search_result_none), 15000);
            assertTrue(String.join("|", texts), texts.contains(none.getString(R.string.search_result_none)));
            // With "" as the default, a removed key and a key set to "" both pass this check.
            assertEquals("", prefs.getString("recommend_hotel_ids", ""));
        } finally {
            server.stop();
        }
    }

    /**
     * Two photos stored under key k1 fill the grid. Tapping the second photo shows its caption and
     * the counter 2 / 2, and back returns the switcher to its first child. An unknown key gives an
     * empty grid.
     */
    @Test
    public void photoGalleryShowsTheKeptPhotosAndOpensOneInThePager() throws Exception {
        ContentValues[] photos = new ContentValues[2];
        String[] captions = {"外観", "客室"};
        for (int i = 0; i < photos.length; i++) {
            photos[i] = new ContentValues();
            photos[i].put("_version", "k1");
            photos[i].put("photo_gallery_category", "館内");
            photos[i].put("photo_gallery_url", "https://www.travel.example/img/" + i + ".jpg");
            photos[i].put("photo_gallery_caption", captions[i]);
        }
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(PhotoGalleryContract.CONTENT_URI, photos);

        PhotoGalleryActivity gallery = open(PhotoGalleryActivity.class, new Intent().putExtra("persistent_key", "k1")
                .putExtra("page", Page.RECOMMEND_HOTELS).putExtra("hotel_name", "ホテル西新宿パーク").putExtra("hotel_code", "300002"));
        PhotoGridView grid = gallery.findViewById(R.id.grd_photo);
        // The count is the photos plus one cell per column. For example, 2 photos and 3 columns
        // give 5.
        assertEquals(2 + grid.getNumberOfColumns(), grid.getAdapter().getCount());
        // Position numberOfColumns + 1 is the second photo, once the first numberOfColumns cells
        // are passed, which is why the caption reads 客室 and the counter 2 / 2.
        grid.performItemClick(null, grid.getNumberOfColumns() + 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("客室", ((TextView) gallery.findViewById(R.id.txt_caption)).getText().toString());
        assertTrue(AppHost.texts(gallery).contains("2 / 2"));
        // Only the key-down event is sent. That is enough to switch back to the first child.
        gallery.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(0, ((android.widget.ViewSwitcher) gallery.findViewById(R.id.view_switcher)).getDisplayedChild());

        PhotoGalleryActivity foreign = open(PhotoGalleryActivity.class, new Intent().putExtra("persistent_key", "none")
                .putExtra("page", Page.KAIGAI_HOTEL_DETAIL));
        // No row matches the key none, and the count is 0, so the extra column cells come only
        // with photos.
        assertEquals(0, ((PhotoGridView) foreign.findViewById(R.id.grd_photo)).getAdapter().getCount());
    }

    /** C4: the gallery recreated as on rotation closes the cursors its first instance opened. */
    @Test
    public void photoGalleryClosesItsCursorsWhenRecreated() {
        ContentValues photo = new ContentValues();
        photo.put("_version", "k2");
        photo.put("photo_gallery_category", "館内");
        photo.put("photo_gallery_url", "https://www.travel.example/img/0.jpg");
        photo.put("photo_gallery_caption", "外観");
        org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(PhotoGalleryContract.CONTENT_URI, new ContentValues[] {photo});
        // Built through an ActivityController rather than open(), because only the controller can
        // recreate the same screen.
        ActivityController<PhotoGalleryActivity> screen = Robolectric.buildActivity(PhotoGalleryActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class)
                        .putExtra("persistent_key", "k2").putExtra("page", Page.RECOMMEND_HOTELS)).setup();
        PhotoGalleryActivity gallery = screen.get();
        // Both cursors are taken from the first instance before recreate. The assertion below
        // shows that recreating closed them.
        Cursor grid = ((CursorAdapter) ((PhotoGridView) gallery.findViewById(R.id.grd_photo)).getAdapter()).getCursor();
        Cursor pager = ((PhotoPagerAdapter) ((ViewPager) gallery.findViewById(R.id.vwp_photo)).getAdapter()).getCursor();
        screen.recreate();
        assertTrue(grid.isClosed() && pager.isClosed());
    }

    /**
     * Returns null when no dialog has been shown or the dialog has no message view.
     */
    private static String latestDialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Fills both fields and taps the login button. It then waits up to 15 s for the screen to
     * finish or, when awaited is given, for the latest dialog message to equal it, and returns the
     * latest message either way.
     */
    private static String signIn(LoginActivity login, String memberId, String password, String awaited) throws Exception {
        ((EditText) login.findViewById(R.id.edt_member_id)).setText(memberId);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_reservation_disable_login).performClick();
        AppHost.awaitTexts(login, t -> login.isFinishing() || (awaited != null && awaited.equals(latestDialogMessage())), 15000);
        return latestDialogMessage();
    }

    /**
     * A blank member id and a blank password each get their own message. A wrong password gets the
     * server's refusal and the screen stays open, while the right pair finishes it with RESULT_OK.
     * The button text depends on whether key_reservation_url is passed.
     */
    @Test
    public void loginChecksTheFormThenSignsTheMemberInOnTheServerAndCloses() throws Exception {
        StubServer server = AppHost.startServer();
        AppHost.pointAt(server);
        // The sign-in settings follow the pointed server, as the debug settings screen applies them, and
        // the sign-in client is set as a developer sets a debug build's (RidAuthSettings).
        app.search.LoginLauncher.initAuth(org.robolectric.RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so the client settings are in place before the login
        // screen opens.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putString("net.brisavik.android.auth.client_id", "client")
                .putString("net.brisavik.android.auth.secret_key", "secret").commit();
        try {
            LoginActivity login = open(LoginActivity.class, new Intent().putExtra("key_reservation_url", "https://www.travel.example/yad300002/"));
            assertEquals("ログインして予約へ", ((TextView) login.findViewById(R.id.btn_reservation_disable_login)).getText().toString());
            assertEquals("会員IDを入力してください。", signIn(login, "", "", "会員IDを入力してください。"));
            assertEquals("パスワードを入力してください。", signIn(login, "taro@example.invalid", "", "パスワードを入力してください。"));
            assertEquals("会員IDまたはパスワードが正しくありません。", signIn(login, "taro@example.invalid", "wrongpass1", "会員IDまたはパスワードが正しくありません。"));
            assertTrue(!login.isFinishing());
            // A null awaited means the wait ends only when the screen finishes or after 15 s.
            signIn(login, "taro@example.invalid", "tabino2026", null);
            assertTrue(login.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

            LoginActivity plain = open(LoginActivity.class, new Intent());
            assertEquals("ログイン", ((TextView) plain.findViewById(R.id.btn_reservation_disable_login)).getText().toString());
            // Without a reservation URL, button1 is hidden.
            assertEquals(View.GONE, plain.findViewById(android.R.id.button1).getVisibility());
        } finally {
            server.stop();
        }
    }

    /**
     * Given the condition with pool 1, the footer's positive button returns it with RESULT_OK and
     * pool still 1; in this setup the list has two header views. Opened without a condition, the
     * negative button finishes the screen with RESULT_CANCELED.
     */
    @Test
    public void foreignOtherConditionHandsBackTheConditionItWasGiven() {
        ForeignHotelCondition given = new ForeignHotelCondition();
        given.pool = "1";
        ForeignOtherConditionActivity other = open(ForeignOtherConditionActivity.class, new Intent()
                .putExtra("page", Page.RECOMMEND_HOTELS).putExtra("enable_hotel_condition", true)
                .putExtra("foreign_hotel_condition", given));
        ListView list = other.findViewById(android.R.id.list);
        assertEquals(2, list.getHeaderViewsCount());
        ((net.brisavik.android.ui.JalanFooterBar) other.findViewById(R.id.foreign_other_condition_footer)).getPositiveButton().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        ForeignHotelCondition result = shadowOf(other).getResultIntent().getParcelableExtra("foreign_hotel_condition");
        assertEquals("1", result.pool);

        ForeignOtherConditionActivity cancelled = open(ForeignOtherConditionActivity.class, new Intent().putExtra("page", Page.RECOMMEND_HOTELS));
        ((net.brisavik.android.ui.JalanFooterBar) cancelled.findViewById(R.id.foreign_other_condition_footer)).getNegativeButton().performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
