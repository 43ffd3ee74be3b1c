/*
 * Shows one notice or hotel-blog article read from local storage. For articles that carry room
 * plans, it also lists rooms whose details are then fetched from the network one at a time.
 * bindArticle fills the header, dates, image and body from ArticleDao, inflates one row per room
 * from ArticleDao2, tags each row with its room code and queues a request map for it in
 * roomParams. startPlanTask sends the head of that queue; onResult updates the row whose tag
 * matches the returned plan, drops the head and starts the next request until the queue is empty.
 * A separate roomTask sends pageParams once per fresh launch and ignores its reply, and one
 * ReentrantLock serialises starting, cancelling and handling these tasks.
 */
package net.brisavik.android.activity;

import app.widget.DrawableImageGetter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import util.DisplayUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import app.search.IntentExtras;
import app.search.PlanBadgeUtils;

import app.xml.ApiTask;
import app.xml.ArticleHandler;
import app.xml.PlanDetailParser;
import app.xml.StatusMessageHandler;

import app.listener.JwsTask;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.PlanDetail;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.PicassoImageView;

import app.adapter.EventCursorAdapter;

import app.database.ArticleDao;
import app.database.ArticleDao2;

import app.net.NetworkUtils;

/**
 * お知らせ・宿ブログ詳細画面
 */
public class HotelArticleDetailActivity extends AbstractFragmentActivity implements JwsTask.ResultCallback<PlanDetailParser> {

    /**
     * Guards planTask, roomTask and roomParams across onCreate, onDestroy and onResult; being
     * reentrant lets onResult call startPlanTask while it already holds the lock.
     */
    public final ReentrantLock lock = new ReentrantLock();


    public ArticleDao articleStore;
    public ArticleDao2 roomPlanStore;

    /**
     * Set by bindArticle from the article_type column and read in onResume to choose which page
     * view to track.
     */
    public boolean isBlog = false;

    /** 永続化キー */
    public String persistentKey;
    /** 記事キー */
    public String articleId;
    /** 税抜料金を表示するか */
    public boolean taxExcluded;

    public ApiTask<PlanDetailParser> planTask;
    public ApiTask<StatusMessageHandler> roomTask;

    public JalanActionBar actionBar;
    public LinearLayout roomContainer;

    public String hotelCode;
    public String planCode;
    public String planName;
    public SearchCondition searchCondition;
    /**
     * Queue of per-room plan-detail request maps in the same order as the rows in roomContainer;
     * stays null when the room section is hidden, which is what onCreate checks before starting
     * plan requests.
     */
    public List<LinkedHashMap<String, String>> roomParams;
    /**
     * Request map for roomTask, built only when the activity starts without saved state.
     */
    public LinkedHashMap<String, String> pageParams;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotel_article_detail);

        final Intent intent = getIntent();
        persistentKey = intent.getStringExtra("persistent_key");
        articleId = intent.getStringExtra("article_id");
        taxExcluded = intent.getBooleanExtra("is_tax_excluded", false);

        hotelCode = IntentExtras.getHotelCode(intent);

        articleStore = new ArticleDao(getApplicationContext(), persistentKey);
        roomPlanStore = new ArticleDao2(getApplicationContext(), persistentKey);

        searchCondition = new SearchCondition();

        // bindArticle runs on every creation, including after recreation, so the views and
        // roomParams are rebuilt from the local stores each time.
        bindArticle(intent);

        // pageParams and the roomTask request are made only on a fresh launch; after recreation
        // pageParams stays null and no page request is sent.
        if (savedInstanceState == null) {
            buildPageParams();
            startRoomTask();
        }
        if (roomParams != null) {
            // 部屋がある場合のみプラン情報を取得
            startPlanTask();
        }
    }

    @Override
    public void onDestroy() {
        // Cancellation runs under the same lock as task start and onResult, so it does not
        // interleave with them.
        lock.lock();
        try {
            cancelPlanTask();
            cancelRoomTask();
        } finally {
            lock.unlock();
        }
        super.onDestroy();
    }

    public void cancelRoomTask() {
        // Cancels with interruption only when a task exists and is not already cancelled; a null
        // task, as when no network was available at start, is skipped.
        if ((roomTask != null) && !roomTask.isCancelled()) {
            roomTask.cancel(true);
        }
    }

    public final void cancelPlanTask() {
        if (planTask != null && !planTask.isCancelled()) {
            planTask.cancel(true);
        }
    }

    /**
     * Activityのタイトル設定や記事コンテンツの表示を行う
     */
    public final void bindArticle(Intent intent) {
        // タイトル
        actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(intent.getStringExtra("hotel_name"));

        // Stays 0 when no article row is found, which hides the room section below.
        int roomPlanCount = 0;
        final Cursor articleCursor = articleStore.getByArticleId(articleId);
        try {
            if (articleCursor.moveToFirst()) {
                final String articleType = articleCursor
                        .getString(articleCursor.getColumnIndex("article_type"));
                // Any article_type other than the blog value, including null, is treated as a
                // notice.
                if (TextUtils.equals(ArticleHandler.ArticleType.BLOG.getValue(), articleType)) {
                    isBlog = true;
                    actionBar.setSubtitle("宿ブログ");
                } else {
                    isBlog = false;
                    actionBar.setSubtitle("お知らせ");
                }

                // タイトル表示（お知らせ・宿ブログ名）
                final TextView titleView = (TextView) findViewById(R.id.title);
                titleView.setText(articleCursor.getString(articleCursor
                        .getColumnIndex("title")));
                // オススメ（1：オススメ）
                if("1".equals(articleCursor.getString(articleCursor.getColumnIndex("recommend_flag")))){
                    findViewById(R.id.recommend_flg).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.recommend_flg).setVisibility(View.GONE);
                }

                // イベント期間
                final TextView eventRange = (TextView) findViewById(R.id.sub_title);
                final String eventStartDate = articleCursor.getString(articleCursor
                        .getColumnIndex("event_start_date"));
                final String eventEndDate = articleCursor.getString(articleCursor
                        .getColumnIndex("event_end_date"));
                StringBuilder sb = new StringBuilder();
                // The range is built as the start date, then a ～ separator unless event_type is 3,
                // then the end date when it differs from the start. Both dates are parsed as
                // yyyy/MM/dd and reformatted with the weekday. A date that fails to parse is
                // dropped silently, and a failed start also drops the separator. Equal start and
                // end dates therefore show only the start followed by ～ for a type other than 3,
                // and an end without a start shows the end alone.
                if (!TextUtils.isEmpty(eventStartDate)) {
                    try {
                        sb.append(new SimpleDateFormat("yyyy年M月d日(E)", Locale.getDefault())
                                .format(new SimpleDateFormat("yyyy/MM/dd", Locale
                                        .getDefault()).parse(eventStartDate)));
                        if (!TextUtils.equals(articleCursor.getString(articleCursor
                                .getColumnIndex("event_type")), "3")) {
                            // イベント種別が3以外の場合は「～」を付ける
                            sb.append("～");
                        }
                    } catch (ParseException e) {
                        // ignore
                    }
                }
                if (!TextUtils.isEmpty(eventEndDate)) {
                    if (!TextUtils.equals(eventStartDate, eventEndDate)) {
                        try {
                            sb.append(new SimpleDateFormat("yyyy年M月d日(E)", Locale.getDefault())
                                    .format(new SimpleDateFormat("yyyy/MM/dd", Locale
                                            .getDefault()).parse(eventEndDate)));
                        } catch (ParseException e) {
                            // ignore
                        }
                    }
                }
                // When neither date yields text the whole line is hidden rather than left empty.
                if (sb.length() > 0) {
                    eventRange.setVisibility(View.VISIBLE);
                    eventRange.setText(sb);
                } else {
                    eventRange.setVisibility(View.GONE);
                }

                // カテゴリ
                TextView tvEvtType = (TextView) findViewById(R.id.evt_type);
                String categoryId = articleCursor.getString(articleCursor.getColumnIndex("category_id"));
                String categoryName = EventCursorAdapter.getCategoryName(categoryId);
                // An unknown or empty category uses INVISIBLE rather than GONE, so the view keeps
                // its space and the layout around it does not shift.
                if (!TextUtils.isEmpty(categoryName)) {
                    tvEvtType.setVisibility(View.VISIBLE);
                    tvEvtType.setText("[" + categoryName + "]");
                } else {
                    tvEvtType.setVisibility(View.INVISIBLE);
                }

                // 投稿日（更新日）
                String updateDate = articleCursor.getString(articleCursor.getColumnIndex("update_date"));
                // Falls back to cont_date when update_date is null or empty.
                if (TextUtils.isEmpty(updateDate)) {
                    updateDate = articleCursor.getString(articleCursor.getColumnIndex("cont_date"));
                }
                final TextView updateDateText = (TextView) findViewById(R.id.update_date);
                // 更新日
                updateDateText.setText("更新 : " + updateDate);

                final ViewSwitcher imageContainer = (ViewSwitcher)findViewById(R.id.image_container);
                // Child 1 of the switcher is shown when there is no image path; child 0 shows the
                // image loaded from the URL in image_path_l.
                if (TextUtils.isEmpty(articleCursor.getString(articleCursor
                        .getColumnIndex("image_path_l")))) {
                    imageContainer.setDisplayedChild(1);
                } else {
                    // 画像
                    final PicassoImageView articleImage = (PicassoImageView) findViewById(android.R.id.icon1);
                    articleImage.setImageUrl(articleCursor.getString(articleCursor
                            .getColumnIndex("image_path_l")));
                    imageContainer.setDisplayedChild(0);
                }

                // 本文
                final TextView articleBody = (TextView) findViewById(R.id.body);
                articleBody.setText(articleCursor.getString(articleCursor
                        .getColumnIndex("body")));

                // プラン名
                planCode = articleCursor.getString(articleCursor
                        .getColumnIndex("plan_code"));
                planName = articleCursor.getString(articleCursor
                        .getColumnIndex("plan_name"));
                // プラン数
                roomPlanCount = articleCursor.getInt(articleCursor
                        .getColumnIndex("room_plan_count"));
            }
        } finally {
            if (articleCursor != null) {
                articleCursor.close();
            }
        }

        roomContainer = (LinearLayout) findViewById(R.id.room_container);
        // Room rows are built only when the article reports at least one room plan and the
        // incoming Intent is not for day use; otherwise roomParams stays null and no plan requests
        // are made.
        if ((roomPlanCount > 0) && !IntentExtras.isDayuse(getIntent())) {
            roomParams = new ArrayList<>();

            roomContainer.setVisibility(View.VISIBLE);
            // Clears any rows left from an earlier bind before inflating new ones.
            roomContainer.removeAllViews();

            // 部屋情報を構造化
            final Cursor roomCursor = roomPlanStore.queryByArticleId(articleId);
            try {
                // Rewinding to -1 makes the first moveToNext land on row 0, so the loop visits
                // every row from the start.
                roomCursor.moveToPosition(-1);
                while (roomCursor.moveToNext()) {
                    // 部屋コード
                    final String roomCode = roomCursor
                            .getString(roomCursor.getColumnIndex("room_type_cd"));
                    final View roomView = getLayoutInflater().inflate(
                            R.layout.item_hotel_browse_history, null);
                    // The room code tag is how onResult later finds this row among roomContainer's
                    // children.
                    roomView.setTag(roomCode);
                    if (roomCursor.getPosition() == 0) {
                        // 1部屋目の場合のみ「プラン紹介」ヘッダを表示
                        roomView.findViewById(R.id.plan_index_row).setVisibility(View.VISIBLE);
                        roomView.findViewById(R.id.plan_index_bottom_border).setVisibility(View.VISIBLE);
                        roomView.findViewById(R.id.plan_name_top_border).setVisibility(View.VISIBLE);
                        TextView planName = (TextView) roomView.findViewById(R.id.plan_name);
                        planName.setText(this.planName);
                        planName.setVisibility(View.VISIBLE);
                    }

                    // 部屋名
                    final TextView roomName = (TextView) roomView.findViewById(R.id.room_name);
                    roomName.setText(roomCursor.getString(roomCursor
                            .getColumnIndex("room_type_name")));
                    // 食事条件その他
                    final TextView other = (TextView) roomView.findViewById(R.id.other);
                    // 第1アイコン：部屋ベッドタイプ
                    SpannableStringBuilder other1 = new SpannableStringBuilder();
                    // room_facl_cd holds tab-separated facility codes. The first pass appends only
                    // the first code that maps to a room-type icon, and the second appends the
                    // no-smoking icon if NSMR appears anywhere in the list. A null column leaves
                    // the line empty.
                    if (!roomCursor.isNull(roomCursor
                            .getColumnIndex("room_facl_cd"))) {
                        final String[] items = roomCursor.getString(
                                roomCursor.getColumnIndex("room_facl_cd"))
                                .split("\t");
                        for (final String item : items) {
                            if (appendRoomType(getApplicationContext(), other1, item, 0)) {
                                break;
                            }
                        }
                    }
                    // 第2アイコン：禁煙
                    if (!roomCursor.isNull(roomCursor
                            .getColumnIndex("room_facl_cd"))) {
                        final String[] items = roomCursor.getString(
                                roomCursor.getColumnIndex("room_facl_cd"))
                                .split("\t");
                        for (final String item : items) {
                            if (appendNoSmoking(getApplicationContext(), other1, item,
                                    getResources().getDimensionPixelSize(R.dimen.facility_view_meal_icon_size))) {
                                break;
                            }
                        }
                    }
                    other.setText(other1);

                    // 料金
                    final String lowPriceUnit = roomCursor
                            .getString(roomCursor.getColumnIndex("low_price_unit"));
                    final String lowPriceNum = roomCursor.getString(roomCursor
                            .getColumnIndex("low_price_num"));
                    // プラン料金
                    final SpannableStringBuilder ssb = new SpannableStringBuilder();
                    // The price part is made of the tax label chosen by taxExcluded, a space,
                    // low_price formatted with the pattern in room_rate_view_text_5, a slash, the
                    // unit and a suffix; everything so far gets the payment colour.
                    ssb.append((taxExcluded ? getString(R.string.room_rate_view_text_3) : getString(R.string.room_rate_view_text_4))
                            + " ");
                    ssb.append(new DecimalFormat(getString(R.string.room_rate_view_text_5)).format(Integer
                            .parseInt(roomCursor.getString(roomCursor
                                    .getColumnIndex("low_price")))));
                    ssb.append("/");
                    ssb.append(lowPriceUnit);
                    ssb.append(getString(R.string.room_rate_view_text_6));
                    ssb.setSpan(new ForegroundColorSpan(getColor(R.color.reservation_payment_fragment_color)), 0,
                            ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // 料金待ち受け用意
                    roomParams.add(buildRoomParams(roomCode, lowPriceNum));

                    // The room's request map has just been queued in cursor order, so the queue
                    // runs the rooms top to bottom. numbers marks where the coloured price ends,
                    // so the guest-count suffix gets its own guide-colour span starting exactly
                    // after it.
                    final int numbers = ssb.length();
                    ssb.append("(");
                    ssb.append(lowPriceNum);
                    ssb.append("名");
                    ssb.append("利用時)");
                    ssb.setSpan(new ForegroundColorSpan(getColor(R.color.text_guide)), numbers,
                            ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    final TextView price = (TextView) roomView.findViewById(android.R.id.text2);
                    price.setText(ssb);

                    // 予約・詳細
                    roomView.findViewById(R.id.reserve).setOnClickListener(
                            view -> onReserveClick(roomCode, lowPriceNum, lowPriceUnit, view));
                    // Reserve and detail both open the plan detail screen with this room's code
                    // and adult count.
                    roomView.findViewById(R.id.detail).setOnClickListener(
                            view -> onDetailClick(roomCode, lowPriceNum, lowPriceUnit, view));

                    roomContainer.addView(roomView);
                }
            } finally {
                if (roomCursor != null) {
                    roomCursor.close();
                }
            }
        } else {
            roomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request map for roomTask from the same article row. Blog articles get one screen
     * id, and every other type gets another plus the category as sub1. The hotel code comes
     * straight from the hotel_code extra and sub2 is the article id; both are added even when no
     * article row is found.
     */
    public final void buildPageParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        // 記事情報
        final Cursor articleCursor = articleStore.getByArticleId(articleId);
        try {
            if (articleCursor.moveToFirst()) {
                final String articleType = articleCursor
                        .getString(articleCursor.getColumnIndex("article_type"));
                if (TextUtils.equals(ArticleHandler.ArticleType.BLOG.getValue(), articleType)) {
                    // 宿ブログ
                    params.put("screenId", "SPA3511");
                } else {
                    // お知らせ
                    params.put("screenId", "SPA3501");
                    params.put("sub1", articleCursor.getString(articleCursor
                            .getColumnIndex("category_id")));
                }
            }
        } finally {
            if (articleCursor != null) {
                articleCursor.close();
            }
        }
        params.put("yadNo", getIntent().getStringExtra("hotel_code"));
        params.put("sub2", articleId);

        pageParams = params;
    }


    /**
     * Builds one plan-detail request: hotel, plan and room codes first, then the search
     * condition's query parameters, then the adult count. Because adult_num is put after
     * putQueryParamsFull, it replaces any value that call stored under the same key, and the
     * LinkedHashMap keeps that key's original position.
     */
    public final LinkedHashMap<String, String> buildRoomParams(String roomCode, String adultNum) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("h_id", hotelCode);
        params.put("planCd", planCode);
        params.put("roomCd", roomCode);
        searchCondition.putQueryParamsFull(params, IntentExtras.isDayuse(getIntent()));
        params.put("adult_num", adultNum);
        // Screens wider than 320 ask for pict_size 5; a width of exactly 320 or less asks for 4.
        if (DisplayUtils.getScreenWidth(this) > 320) {
            params.put("pict_size", "5");
        } else {
            params.put("pict_size", "4");
        }
        params.put("picts", "3");
        params.put("xml_ptn", "1");
        params.put("sc_vid", AnalyticsUtils.getInstance(getApplication()).getVid());
        params.put("sc_ap", "1");
        return params;
    }

    /**
     * Sends the head of roomParams. onResult removes that entry and calls this again, so rooms are
     * requested strictly one after another. With no connection it returns without a request and
     * leaves the queue as is; the return still passes through finally, so the lock is released.
     */
    public final void startPlanTask() {
        lock.lock();
        try {
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                return;
            }

            // Any earlier plan request still running is cancelled before its field is replaced.
            cancelPlanTask();
            planTask = new ApiTask<>(this, new PlanDetailParser(this, null, null, searchCondition.isUnspecifiedDate()));
            planTask.setCallback(this);
            planTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, roomParams.get(0));
        } finally {
            lock.unlock();
        }
    }

    public void startRoomTask() {
        lock.lock();
        try {
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                return;
            }

            cancelRoomTask();
            // The callback does nothing, so the reply is ignored; any exception while starting is
            // swallowed and the screen carries on without it.
            roomTask = new ApiTask<>(this, new StatusMessageHandler(), handler -> {});
            roomTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageParams);
        } catch (Exception e) {
            // ignore
        } finally {
            lock.unlock();
        }
    }

    private void onDetailClick(String roomCode, String adultCount, String priceUnit, View view) {
        openPlanDetail(roomCode, adultCount, priceUnit);
    }

    private void onReserveClick(String roomCode, String adultCount, String priceUnit, View view) {
        openPlanDetail(roomCode, adultCount, priceUnit);
    }

    public final void openPlanDetail(String roomCode, String adultCount, String priceUnit) {
        // The adult count is set on the object returned by clone(), not on searchCondition itself;
        // an empty count leaves the cloned value as it is.
        SearchCondition condition = searchCondition.clone();
            if (!TextUtils.isEmpty(adultCount)) {
                condition.adultCount = Integer.valueOf(adultCount);
            }

            Intent mIntent = new Intent(this, PlanDetailActivity.class)
                    .putExtra("hotel_code", hotelCode)
                    .putExtra("hotel_name", getIntent().getStringExtra("hotel_name"))
                    .putExtra("plan_code", planCode)
                    .putExtra("plan_name", planName)
                    .putExtra("room_code", roomCode)
                    .putExtra("search_condition", condition);
            // Copies the filter flags from the Intent that opened this screen so the plan detail
            // screen receives them too.
            IntentExtras.copyFilterFlags(getIntent(), mIntent);

            startActivity(mIntent);
    }

    public static boolean appendNoSmoking(Context context, SpannableStringBuilder ssb,
            CharSequence s, int indentWidth) {
        // Matches only the exact code NSMR. A nonzero indentWidth is passed to the image getter,
        // and the true return tells callers looping over facility codes to stop after the first
        // match.
        if ("NSMR".equals(s)) {
            final DrawableImageGetter imgGetter = new DrawableImageGetter(context);
            if (indentWidth != 0) {
                imgGetter.setIndent(indentWidth);
            }
            ssb.append(Html.fromHtml("<img src=\"ic_no_smoking\" />", imgGetter, null));
            return true;
        }
        return false;
    }

    /**
     * Maps a four-letter room-type code to an inline img tag for a drawable; any other code,
     * including null, gives null.
     */
    public static String roomTypeIcon(CharSequence s) {
        if ("SNGL".equals(s)) {
            return "<img src=\"ic_roomtype_single\" />";
        }
        if ("TWIN".equals(s)) {
            return "<img src=\"ic_roomtype_twin\" />";
        }
        if ("DBLE".equals(s)) {
            return "<img src=\"ic_roomtype_double\" />";
        }
        if ("SEMI".equals(s)) {
            return "<img src=\"ic_roomtype_semidouble\" />";
        }
        if ("TRPL".equals(s)) {
            return "<img src=\"ic_roomtype_tripple\" />";
        }
        if ("FBED".equals(s)) {
            return "<img src=\"ic_roomtype_four_bed\" />";
        }
        if ("JFRR".equals(s)) {
            return "<img src=\"ic_roomtype_japanese_western\" />";
        }
        if ("JPNR".equals(s)) {
            return "<img src=\"ic_roomtype_japanese\" />";
        }
        if ("FRNR".equals(s)) {
            return "<img src=\"ic_roomtype_western\" />";
        }
        if ("OTHE".equals(s)) {
            return "<img src=\"ic_roomtype_other\" />";
        }
        return null;
    }

    public static boolean appendRoomType(Context context, SpannableStringBuilder ssb,
            CharSequence s, int indentWidth) {
        // Appends the icon only for codes roomTypeIcon knows and returns true in that case, which
        // is what makes the caller's loop stop after one room-type icon.
        final String roomTypeIcon = roomTypeIcon(s);
        if (roomTypeIcon != null) {
            final DrawableImageGetter imgGetter = new DrawableImageGetter(context);
            if (indentWidth != 0) {
                imgGetter.setIndent(indentWidth);
            }
            ssb.append(Html.fromHtml(roomTypeIcon, imgGetter, null));
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
        // isBlog comes from bindArticle in onCreate and is false when no article row was found, so
        // the tracked page view follows the article type.
        AnalyticsUtils.getInstance(getApplication())
                .trackPageView(isBlog ? State.YADO_ARTICLE_DETAIL_BLOG
                                      : State.YADO_ARTICLE_DETAIL_ANNOUNCEMENT);
    }

    @Override
    public void onResult(final PlanDetailParser result) {
        lock.lock();
        try {
            // Only a 200 status with at least one plan updates a row, and only the first plan is
            // used.
            final int statusCode = result.statusCode;
            if ((statusCode == 200)
                    && (result.plans != null) && (!result.plans.isEmpty())) {
                final PlanDetail plan = result.plans.get(0);
                final int roomPlanCount = roomContainer.getChildCount();
                // Finds the row tagged with the plan's room code; a plan whose room code matches
                // no row changes nothing.
                for (int i = 0; i < roomPlanCount; i++) {
                    final View roomView = roomContainer.getChildAt(i);
                    if (TextUtils.equals(plan.roomCode, (String) roomView.getTag())) {
                        String pictureURL = plan.getFirstPictureURL();
                        if (!TextUtils.isEmpty(pictureURL)) {
                            // The /pictL/ path segment is replaced with /pictM/ before loading; a
                            // null or empty URL is passed on unchanged.
                            pictureURL = pictureURL.replace("/pictL/", "/pictM/");
                        }
                        ((PicassoImageView) roomView.findViewById(android.R.id.icon1))
                            .setImageUrl(pictureURL);

                        // The icon line built from local data is replaced with one rebuilt from
                        // the response: the first room-type icon among the facilities, then the
                        // meal icon, then the no-smoking icon if one matches.
                        SpannableStringBuilder other1 = new SpannableStringBuilder();
                        if ((plan.facilities != null) && (!plan.facilities.isEmpty())) {
                            for (final String item : plan.facilities) {
                                if (PlanBadgeUtils.appendRoomTypeIcon(getApplicationContext(),
                                        other1, item, 0)) {
                                    break;
                                }
                            }
                        }
                        PlanBadgeUtils.appendMealIcon(getApplicationContext(), other1,
                                plan.mealType, getResources().getDimensionPixelSize(
                                        R.dimen.facility_view_meal_icon_size));
                        if ((plan.facilities != null) && (!plan.facilities.isEmpty())) {
                            for (final String item : plan.facilities) {
                                if (PlanBadgeUtils.appendNoSmokingIcon(getApplicationContext(),
                                        other1, item, getResources().getDimensionPixelSize(
                                                R.dimen.facility_view_meal_icon_size))) {
                                    break;
                                }
                            }
                        }
                        ((TextView) roomView.findViewById(R.id.other)).setText(other1);
                    }

                }
            }
            // 処理済みの先頭のパラメータを削除
            roomParams.remove(0);
            // The head is removed whatever the status was, so a failed reply still moves on to the
            // next room. The next request starts while this lock is still held, which the
            // reentrant lock permits, and the chain stops once the queue is empty.
            if (!roomParams.isEmpty()) {
                startPlanTask();
            }
        } finally {
            lock.unlock();
        }
    }

}
