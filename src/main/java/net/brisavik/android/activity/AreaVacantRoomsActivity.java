/*
 * Shows a week-paged vacancy calendar for a prefecture; each API call returns one file covering
 * four pages. onCreate gives the local cache a hex version id, clears it and requests the first
 * file. onJsonTaskFinished writes each area's daily hotel counts into the database, tagged with
 * the file number; loadDateRange and onDatesLoaded then feed the cursor and holidays to the pager
 * adapter, and showCurrentPage updates the labels. Paging through the ViewPager sets requestPage,
 * and isPageMissing decides whether the needed file must be fetched again. Tapping a day saves the
 * search condition and opens a hotel list.
 */
package net.brisavik.android.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.dialog.FinishableDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import app.search.CalendarUtils;
import app.search.IntentExtras;
import app.search.SearchConditionStore;

import app.net.NetworkUtils;
import app.net.ToastUtils;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.HotelCondition;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.rest.client.AreaVacantRoomClient;
import net.brisavik.android.rest.jws.JwsJsonTask;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ws.json.model.areavacantroom.AreaVacantRoom;
import net.brisavik.android.ws.json.model.areavacantroom.LargeArea;
import net.brisavik.android.ws.json.model.areavacantroom.Stay;

import app.adapter.CalendarPagerAdapter3;

import app.database.FileInfoDao;
import app.database.PrefectureLookup;

import app.listener.ProgressListener;

import abtest.AbTestRepository;

import app.location3.FlutterScreen;

/**
 * エリア別空室カレンダー
 */
public final class AreaVacantRoomsActivity extends AbstractFragmentActivity
        implements JwsJsonTask.Callback<AreaVacantRoom>,
        ProgressListener,
        CalendarPagerAdapter3.DayClickListener {

    /**
     * weekPageOf maps pages 1 to 4 to file 1 and pages 5 to 8 to file 2.
     */
    private static final int PAGE_COUNT_PER_API_QUERY = 4; // API問い合わせで取得するページ数
    /**
     * With 8 pages at 4 per file there are at most two files, which is why pageDates holds two
     * entries.
     */
    private static final int MAX_WEEK_PAGE = 8; // pagerで表示できる最大の週数

    /**
     * Held while a request is prepared and while onDestroy releases the cursor and cached rows, so
     * those two steps do not interleave.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * 都道府県コード
     */
    public String prefectureCode;

    /**
     * 想定している目的地
     */
    public String destination;

    public JalanActionBar actionBar;
    public FileInfoDao vacantRoomDb;
    public CalendarPagerAdapter3 calendarAdapter;
    public TextView monthText;
    public TextView dayText;
    public View prevButton;
    public View nextButton;
    public ViewPager dateViewPager;
    /**
     * Stays 0 until the first page is shown; handleEmptyOrError treats 0 as the initial load.
     */
    public int currentPage = 0;    // ユーザが実際に見ているpage
    public int requestPage = 1;    // アプリがリクエストとして扱う予定pageで１始まり
    /**
     * Creation date of each file's data, indexed by file number minus one, and shown as the day
     * label.
     */
    public Date[] pageDates = new Date[2];
    public JwsJsonTask<AreaVacantRoom> roomsTask;    // サーバに情報取得させるためのタスク
    public FrameLayout loadingContainer;

    public int cachedCount; // ローカルDBから取得した件数
    /**
     * Hex timestamp passed to FileInfoDao and kept in saved state, so a recreated activity reuses
     * it.
     */
    public String cacheVersion;

    /**
     * Moves one page back; whether data must be refetched is decided in onPageSelected.
     */
    private void onPrevClicked(View v) {
        if (!isTaskRunning()) {
            dateViewPager.setCurrentItem(dateViewPager.getCurrentItem() - 1, true);
        }
    }

    private void onNextClicked(View v) {
        if (!isTaskRunning()) {
            // requestPage is raised only around the check so isPageMissing sees the page about to
            // be shown, then restored because onPageSelected sets it for real. The check may also
            // delete stale rows. When offline and the data is missing, a toast replaces the move.
            requestPage++;
            boolean isPageMissing = isPageMissing();
            requestPage--;
            if (!NetworkUtils.isConnected(getApplicationContext()) && isPageMissing) {
                ToastUtils.show(getApplicationContext(), getString(R.string.alert_network_unavailable));
            } else {
                dateViewPager.setCurrentItem(dateViewPager.getCurrentItem() + 1, true);
            }
        }
    }

    /**
     * Binds the new cursor and holidays, uses the database row count as the adapter stride, then
     * refreshes the labels.
     */
    private void onDatesLoaded(Cursor cursor, List holidays) {
        calendarAdapter.swapCursor(cursor);
        calendarAdapter.setHolidays(holidays);
        calendarAdapter.setStride(cachedCount);
        calendarAdapter.notifyDataSetChanged();
        showCurrentPage();
    }

    // parse date string with the given format
    public static Date parseDate(String dateStr, String fmt) {
        // Uses the device locale; an unparseable string gives null rather than an exception.
        DateFormat dateFormat = new SimpleDateFormat(fmt, Locale.getDefault());

        try {
            return dateFormat.parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * サーバーから部屋一覧を取得する
     */
    public final void loadPageFromServer() {
        lock.lock();
        try {
            // The loading state is shown first, so an offline start goes to handleEmptyOrError,
            // which restores the pager view.
            showLoading();
            // 接続チェックをして接続不可であればエラー処理へ移行する
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                handleEmptyOrError();
                return;
            }
            // Any earlier task is cancelled before a new one replaces roomsTask.
            cancelRoomsTask(); // 残っているタスクをキャンセル
            AreaVacantRoomClient client = new AreaVacantRoomClient(this);
            Map<String, String> params = new HashMap<String, String>();
            roomsTask = new JwsJsonTask<AreaVacantRoom>(getApplicationContext(), client, params, AreaVacantRoom.class);
            params.put("prefectureCode", prefectureCode);
            // The API page number is the file number; for example, requestPage 6 sends 2.
            params.put("pageNo", String.valueOf(weekPageOf(requestPage)));
            roomsTask.setCallback(this);
            roomsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } finally {
            lock.unlock();
        }
    }

    /**
     * ローカルから日付一覧を取得する
     */
    public final void loadDateRange() {
        // The range runs from the date in the first cursor row to the date in the last; with an
        // empty cursor both ends stay at the calendar from getTokyoCalendar.
        final Cursor cursor = vacantRoomDb.getAll();
        Calendar startCalendar = CalendarUtils.getTokyoCalendar();
        if (cursor.moveToPosition(0)) {
            startCalendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
        }
        Calendar endCalendar = (Calendar) startCalendar.clone();
        if (cursor.moveToPosition(cursor.getCount() - 1)) {
            endCalendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndexOrThrow("date")));
        }
        // Holidays arrive through the callback, and onDatesLoaded then binds the same cursor.
        CalendarUtils.fetchAvailableDates(startCalendar, endCalendar, (holidays) -> onDatesLoaded(cursor, holidays));
    }

    /**
     * 現在のページを表示する
     */
    public final void showCurrentPage() {
        // Commits requestPage as the visible page. The day label uses the file's creation date, so
        // page 3 reads pageDates[0]. Prev is hidden on page 1 and next is hidden on page 8.
        currentPage = requestPage;
        dayText.setText(formatDate(pageDates[weekPageOf(currentPage) - 1], getString(R.string.fmt_day))
                + getString(R.string.calendar_suffix_day));
        monthText.setText(formatDate(calendarAdapter.getStartDate(currentPage), getString(R.string.fmt_month)));
        prevButton.setVisibility(currentPage == 1 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(currentPage < MAX_WEEK_PAGE ? View.VISIBLE : View.INVISIBLE);
        showPagerView();
    }

    @Override
    public void showProgress(boolean visible) {
        actionBar.setProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish() {
        // Cancels the fetch and clears the loading state before finishing.
        cancelRoomsTask();
        showPagerView();
        super.finish();
    }

    @Override
    public void onDayClick(String areaCode, String title, Long epoch) {

        // The destination is stored as the screen's destination and the tapped area title joined
        // by " > ".
        SearchConditionStore.create(this, true)
                .setPrefectureCode(prefectureCode)
                .setDestination(destination + " > " + title)
                .setDestinationTitle(title)
                .setLargeAreaCode(areaCode)
                .save();

        Intent intent;
        // An A/B flag chooses between the Flutter hotel list, which also gets the prefecture name
        // looked up by code, and the native hotels screen. Both receive the prefecture and area
        // codes below.
        if (AbTestRepository.ensureInstance(this).isVisible24_4()) {
            final PrefectureLookup prefectureLookup = new PrefectureLookup(this);
            intent = JalanFlutterActivity.createIntent((JalanApplication) getApplication(), FlutterScreen.hotelList)
                    .putExtra("runtimeType", "vacancyCalendar")
                    .putExtra("prefecture_name", prefectureLookup.getNameByCode(prefectureCode))
                    .putExtra("large_area_name", title);
        } else {
            intent = new Intent(this, HotelsActivity.class)
                    .putExtra("title", title)
                    .putExtra("from_area_vacant_rooms", true);
        }
        intent.putExtra("prefecture_code", prefectureCode)
                .putExtra("large_area_code", areaCode);

        SearchCondition sc = new SearchCondition();
        // The stay date is the tapped day's epoch milliseconds; epoch is unboxed here, so it must
        // not be null.
        sc.stayDate = new Date(epoch);

        intent.putExtra("search_condition", sc);
        intent.putExtra("hotel_condition", new HotelCondition());
        intent.putExtra("plan_condition", new PlanCondition());

        // Filter flags from the launching intent carry over to the hotel list.
        IntentExtras.copyFilterFlags(getIntent(), intent);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_area_vacant_rooms);

        final Intent intent = getIntent();
        prefectureCode = intent.getStringExtra("prefecture_code");
        destination = intent.getStringExtra("destination");

        actionBar = (JalanActionBar)findViewById(R.id.action_bar);
        actionBar.setTitle(destination);

        // restore from bundle if present
        if (savedInstanceState != null) {
            // A saved version takes priority; a new one is generated only when none was saved.
            cacheVersion = savedInstanceState.getString(
                    "_areavacantrooms_version");
        }

        // create a new cache version if none
        if (cacheVersion == null) {
            cacheVersion = newCacheVersion();
        }

        initViews();

        // prepare sqlite storage
        vacantRoomDb = new FileInfoDao(getApplicationContext(), cacheVersion);

        // insure fresh update
        vacantRoomDb.deleteAll();

        // The first request is for requestPage 1, that is file 1. currentPage is still 0, so a
        // failure here shows the finishing dialog.
        loadPageFromServer();
    }

    @Override
    public void onDestroy() {
        lock.lock();
        try {
            // The cursor is released under the lock. Cached rows are deleted only when the
            // activity is really finishing, so recreation keeps them for the same cache version.
            if (calendarAdapter != null) {
                calendarAdapter.swapCursor(null);
            }
            if (isFinishing()) {
                if (vacantRoomDb != null) {
                    vacantRoomDb.deleteAll();
                }
            }
        } finally {
            lock.unlock();
        }
        super.onDestroy();
    }

    @Override
    public void onJsonTaskFinished(ResponseEntity<AreaVacantRoom> entity) {
        // Rows are tagged with the file number of requestPage, so a stale file can later be
        // deleted as a unit. A stay whose date fails to parse is stored without a date, and a
        // non-numeric hotel count throws NumberFormatException.
        if (entity != null && entity.getBody() != null) {
            ArrayList<ContentValues> entities = new ArrayList<ContentValues>();

            // Store result to sqlite database
            int pageNo = weekPageOf(requestPage);
            pageDates[pageNo - 1] = parseDate(entity.getBody().createDate, getString(R.string.fmt_day_api));
            for (LargeArea largeArea : entity.getBody().prefecture.largeArea) {
                String areaCode = largeArea.cd;
                String areaName = largeArea.name;

                for (Stay stay : largeArea.stay) {
                    ContentValues cv = new ContentValues();
                    cv.put("file_no", pageNo);
                    cv.put("large_area_code", areaCode);
                    cv.put("large_area_name", areaName);

                    Date date = parseDate(stay.date, getString(R.string.fmt_date_api));
                    if (date != null) {
                        cv.put("date", date.getTime());
                    }
                    cv.put("hotel_count", Integer.parseInt(stay.hotelCount));

                    entities.add(cv);
                }
            }
            // Rows are stored only when the response holds at least one stay; cachedCount then
            // becomes the full row count in the database.
            if (entities.size() > 0) {
                vacantRoomDb.insertAll(entities);
                cachedCount = vacantRoomDb.count();
                loadDateRange();
            } else {
                handleEmptyOrError();
            }
        } else {
            // 一致するデータなし
            handleEmptyOrError();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        actionBar.requestFocus();

        // Records a page view each time the screen resumes.
        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.VACANT_ROOM_CALENDAR);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save cache version for restoring
        outState.putString("_areavacantrooms_version", cacheVersion);

        super.onSaveInstanceState(outState);
    }

    /**
     * 通信エラーまたはリクエスト結果が空室部屋数0の場合の処理
     */
    public final void handleEmptyOrError() {
        // On a later page, the pager is shown again with a toast and moved back to the page that
        // was visible; for example, failing to load page 5 from page 4 returns to item 3. On the
        // initial load, a dialog created with the finish flag true is shown instead.
        if (currentPage > 0) { // 最初のリクエストでなく
            showPagerView();
            ToastUtils.show(getApplicationContext(), getString(R.string.alert_network_unavailable));
            dateViewPager.setCurrentItem(currentPage - 1, true); // 0スタートのタブ管理だからcurrentPage - 1
        } else { // 最初の処理では予約可能な部屋がない場合は閉じる処理を行う
            FinishableDialog.newInstanceWithFinish(true).show(getSupportFragmentManager(), null);
            showPagerView();
        }
    }

    public final void initViews() {
        // LoadingViewのコンテナ要素
        loadingContainer = (FrameLayout)findViewById(R.id.loading_container);

        monthText = (TextView)findViewById(R.id.month_label);
        dayText = (TextView)findViewById(R.id.day_label);

        // 左移動ボタン
        prevButton = findViewById(R.id.btn_prev);
        prevButton.setOnClickListener(this::onPrevClicked);
        // 右移動ボタン
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this::onNextClicked);

        dateViewPager = (ViewPager)findViewById(R.id.date_pager);
        // Keeps two pages on each side of the current one alive.
        dateViewPager.setOffscreenPageLimit(2);
        dateViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are zero-based, while pages start at 1.
                requestPage = position + 1;
                if (isPageMissing()) {
                    loadPageFromServer();
                } else {
                    showCurrentPage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The adapter starts with no cursor; data is swapped in by onDatesLoaded.
        calendarAdapter = new CalendarPagerAdapter3(this, null, this, cachedCount);
        dateViewPager.setAdapter(calendarAdapter);
    }

    /**
     * タスクが実行中か調べ、実行中なら true を返す
     */
    public final boolean isTaskRunning() {
        // Only a task in the RUNNING state blocks navigation; pending or finished tasks do not.
        return roomsTask != null && roomsTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * リクエスト対象のページをサーバーから取得する必要があるかを調べる
     */
    public final boolean isPageMissing() {
        // A refetch is considered only when crossing a file boundary; moves within one file return
        // false.
        int currentLastWeekPage = weekPageOf(currentPage);
        int currentNextWeekPage = weekPageOf(requestPage);

        // currentPage minus file times 4 equals -3 only on the first page of a file (1 or 5), and
        // the move must be backward, so going from 5 to 4 checks file 1.
        if (((currentPage - (currentLastWeekPage * PAGE_COUNT_PER_API_QUERY)) == -3)
                && (currentPage - requestPage) > 0) {
            // A value of 0 means the file has no rows. Otherwise, file 1's latest date plus one
            // day must equal page 5's start date. On a mismatch the file's rows are deleted and
            // true is returned so it is fetched again.
            long maxEpoch = vacantRoomDb.latestDate(currentNextWeekPage);
            if (maxEpoch == 0) {
                return true;
            }
            Date current = calendarAdapter.getStartDate(currentPage);
            Date check = new Date(maxEpoch);
            if (!isSameDayAfterShift(check, current, 1)) {
                vacantRoomDb.deleteByFileNo(currentNextWeekPage);
                return true;
            }
        } else if (((currentPage - (currentLastWeekPage * PAGE_COUNT_PER_API_QUERY)) == 0)
                && (currentPage - requestPage) < 0) {
            long minEpoch = vacantRoomDb.earliestDate(currentNextWeekPage);
            if (minEpoch == 0) {
                return true;
            }
            Date current = calendarAdapter.getEndDate(currentPage);
            Date check = new Date(minEpoch);
            if (!isSameDayAfterShift(check, current, -1)) {
                vacantRoomDb.deleteByFileNo(currentNextWeekPage);
                return true;
            }
        }
        return false;
    }

    /**
     * サーバから部屋数を取得するタスクをキャンセルする
     */
    public final void cancelRoomsTask() {
        // Cancels with interruption unless already cancelled; the roomsTask reference is kept.
        if (roomsTask != null) {
            if (!roomsTask.isCancelled()) {
                roomsTask.cancel(true);
            }
        }
    }

    /**
     * pager表示に切り替える
     */
    public final void showPagerView() {
        // Re-enables navigation and hides the loading overlay; called after success, after an
        // error and on finish.
        nextButton.setEnabled(true);
        prevButton.setEnabled(true);
        dateViewPager.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.INVISIBLE);
        showProgress(false);
    }

    /**
     * ローディング表示に切り替える
     */
    public final void showLoading() {
        // The inverse of showPagerView; disabling the buttons keeps prev and next from starting a
        // page change while a fetch runs.
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);
        loadingContainer.setVisibility(View.VISIBLE);
        showProgress(true);
        dateViewPager.setVisibility(View.INVISIBLE);
    }

    /**
     * 指定した日付を指定日数シフトすれば比較対象の日付と一致するかを判断する
     * @param nextPageDate 比較対象日付
     * @param currentPageDate 現在の日付
     * @param shift シフトする日数
     * @return シフトした際に日付が一致するか否か
     */
    public static boolean isSameDayAfterShift(Date nextPageDate, Date currentPageDate, int shift) {
        // Both dates go through the Tokyo calendar, and compareTo checks the exact instant, so
        // after the shift the time of day must match too, not only the day.
        Calendar checkDate = CalendarUtils.getTokyoCalendar();
        checkDate.setTime(nextPageDate);
        checkDate.add(Calendar.DAY_OF_MONTH, shift);

        Calendar currentDate = CalendarUtils.getTokyoCalendar();
        currentDate.setTime(currentPageDate);
        return checkDate.compareTo(currentDate) == 0;
    }

    /**
     * ページ番号からAPIへ渡すファイル番号を求める(4ページ毎に1ファイル)
     * @param page 日付リストのpage番号
     * @return APIへ渡す週番号
     */
    public static int weekPageOf(int page) {
        // Equivalent to ceil(page / 4): page 1 gives 1, page 4 gives 1, page 5 gives 2 (35 / 28 =
        // 1.25), and page 8 gives 2.
        return (int) Math.ceil(page * 7 / 28.0F);
    }

    public static String formatDate(Date date, String fmt) {
        // A null date, such as an unparsed createDate, shows as an empty string.
        if (date == null) {
            return "";
        }
        DateFormat dateFormat = new SimpleDateFormat(fmt, Locale.getDefault());

        return dateFormat.format(date);
    }

    // cache version generated from hex of epoch milliseconds
    public static String newCacheVersion() {
        // Current epoch milliseconds in lowercase hex, giving a version string tied to the
        // creation time.
        Date now = new Date();

        long epochMillis = now.getTime();

        return Long.toHexString(epochMillis);
    }
}
