/*
 * Runs the screen where a guest writes and posts a review of a hotel stay for one reservation
 * number. onCreate fills the shared review model from saved state or from the local draft cache,
 * builds the views from it, then fetches reservation details through an authenticated POST before
 * showing the form; a cursor loader fills the scene spinner alongside. Rating rows, cost radios,
 * the open checkbox, the scene spinner and two text watchers write straight into review and set
 * modified, which decides whether leaving asks for confirmation. submitReview reads the text
 * fields, validates, and posts; onPostResult clears the draft and updates the stored review
 * status, or routes to login, a retry or an error dialog.
 */
package net.brisavik.android.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.dialog.ConfirmExitDialog;
import app.dialog.FinishableDialog;
import app.dialog.MessageDialog;

import app.database.ReservationDao;
import app.database.ReservationStore;
import app.database.UseSceneDataSource;
import app.database2.UseSceneTable;
import app.listener.ProgressListener;
import app.net.NetworkUtils;
import app.net.ToastUtils;
import app.search.CalendarUtils;
import app.search.CommonUtils;
import app.search.LoginLauncher;
import app.xml.KuchikomiPostHandler;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.auth.AuthTask;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.ReservationDetail;
import net.brisavik.android.auth.ReservationDetailHandler;
import net.brisavik.android.model.PostHotelReview;
import net.brisavik.android.ui.BetterSpinner;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.labelview.MealTypeLabelView;
import net.brisavik.android.util.ActivityHelper;

public final class PostHotelReviewActivity extends AbstractFragmentActivity
        implements ProgressListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Matches the platform line separator; submitReview uses it to rewrite breaks in the comment
     * as CRLF, and the length watcher uses it to find and count breaks.
     */
    public static final Pattern LINE_BREAK_PATTERN =
            Pattern.compile(System.getProperty("line.separator"));
    /**
     * Either a line separator or any whitespace; removing all matches and finding nothing left is
     * how the validators treat a blank title or comment as invalid.
     */
    public static final Pattern LINE_BREAK_OR_SPACE_PATTERN =
            Pattern.compile(System.getProperty("line.separator") + "|\\s");

    /**
     * Order matters: the button at index i stands for rating i + 1, and updateToggleButtons
     * indexes this array with rating - 1.
     */
    public static final int[] toggleButtonIds = new int[] {
            R.id.first_toggle_button,
            R.id.second_toggle_button,
            R.id.third_toggle_button,
            R.id.fourth_toggle_button,
            R.id.fifth_toggle_button
    };

    /**
     * Read from the "rsv_no" extra; it keys the draft cache, the status table and both network
     * requests.
     */
    public String reservationNo;

    /**
     * Single mutable model shared by every listener; it is parcelled in onSaveInstanceState and
     * restored in onCreate.
     */
    public PostHotelReview review;

    /**
     * Set by user edits to ratings, cost, scene and text; when true, Back and the navigation
     * button show ConfirmExitDialog instead of finishing.
     */
    public boolean modified;

    /**
     * Running reservation-detail request, cancelled before a new one starts, before posting and on
     * finish.
     */
    public AuthTask<ReservationDetailHandler> reservationTask;

    /**
     * Running post request; cancelPendingPost cancels it and re-enables the submit button.
     */
    public AuthTask<KuchikomiPostHandler> postTask;

    /**
     * Created once in onCreate and cancelable; cancelling it while posting reaches
     * onPostCancelled, which cancels the post.
     */
    public ProgressDialog progressDialog;

    public JalanActionBar actionBar;

    public ViewSwitcher viewSwitcher;

    public TextView hotelNameView;

    public TextView reservationNoView;

    public TextView planNameView;

    public MealTypeLabelView mealTypeLabelView;

    public TextView checkinDateView;

    public TextView nicknameView;

    public TextInputLayout titleLayout;

    public TextInputEditText titleEditText;

    public TextInputLayout commentLayout;

    public TextInputEditText commentEditText;

    public ScrollView scrollView;

    public View totalRatingRow;

    public View roomRatingRow;

    public View breakfastRatingRow;

    public View dinnerRatingRow;

    public View bathRatingRow;

    public View serviceRatingRow;

    public View cleanRatingRow;

    public BetterSpinner sceneSpinner;

    /**
     * Adapter over sceneNames, so filling that list and calling notifyDataSetChanged is how the
     * spinner gets its entries.
     */
    public ArrayAdapter<String> sceneAdapter;

    /**
     * Parallel to sceneNames: the same index gives a scene's code and its shown name, and index 0
     * is the placeholder with an empty code.
     */
    public final List<String> sceneCodes = new ArrayList<>();

    public final List<String> sceneNames = new ArrayList<>();

    /**
     * Filled by validateForm in form order; scrollToFirstError scrolls to entry 0, and the scene
     * spinner checks membership to keep its error background.
     */
    public final List<View> errorViews = new ArrayList<>();

    /**
     * Kept as a field so initViews can attach it after setting the checkbox's initial state, which
     * therefore does not reach onOpenChanged.
     */
    public final CompoundButton.OnCheckedChangeListener openCheckedChangeListener = this::onOpenChanged;

    public MaterialButton submitButton;

    /**
     * Local draft store keyed by reservation number; written by saveDraft, read by
     * loadReviewFromCache, and cleared after a post succeeds or is refused.
     */
    public ReservationStore reviewCacheDb;

    public UseSceneDataSource sceneCacheDb;

    /**
     * Built with the "version" extra; its kuchikomi_available column is updated once the server
     * accepts or refuses the review.
     */
    public ReservationDao reviewStatusDb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_hotel_review);

        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            review = savedInstanceState.getParcelable("post_hotel_review");
        }
        Intent intent = getIntent();
        reservationNo = intent.getStringExtra("rsv_no");
        String basis = intent.getStringExtra("version");

        reviewCacheDb = new ReservationStore(getApplicationContext());
        sceneCacheDb = new UseSceneDataSource(getApplicationContext());
        // The "version" extra is passed as is to the status store; a missing extra reaches it as
        // null.
        reviewStatusDb = new ReservationDao(getApplicationContext(), basis);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);

        // A restored review already holds the draft, so the cache load is skipped; the reservation
        // details are loaded again if they had not arrived before the state was saved. Otherwise
        // the cache is read before initViews because initViews reads the ratings, cost and open
        // flag from review.
        if (review == null) {
            review = new PostHotelReview();
            loadReviewFromCache();
            initViews();
            loadReservationDetail();
        } else {
            initViews();
            if (TextUtils.isEmpty(review.hotelName)) {
                loadReservationDetail();
            } else {
                showReviewForm();
            }
        }

        // Started after initViews because onLoadFinished fills sceneAdapter and selects on
        // sceneSpinner, both created there.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
        // Logged on every resume, not only on first display.
        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.YADO_REVIEW_POST);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("post_hotel_review", review);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK is acted on; other results are dropped without reaching the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 1 is the login started from onPostResult on a token error; after a
                // successful login the same review is posted again.
                case 1:
                    submitReview();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back with unsaved changes is consumed here and answered with the exit dialog; without
        // changes it falls through and finishes normally.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && modified) {
            ConfirmExitDialog.newInstance(0)
                    .show(getSupportFragmentManager(), null);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void showProgress(boolean loading) {
        actionBar.setProgressBarVisibility(loading
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish() {
        // Stops both background requests and dismisses the progress dialog on every way out,
        // including after a successful post.
        cancelReservationLoad();
        cancelPendingPost();
        super.finish();
    }

    /**
     * Must run after review holds its starting values: the cost radio, open checkbox, rating rows
     * and none toggles are all set from review here.
     */
    public final void initViews() {
        actionBar = findViewById(R.id.app_action_bar);
        actionBar.setTitle(getTitle());
        actionBar.setNavigationOnClickListener(this::onNavigationClick);
        actionBar.addTextButton(getString(R.string.common_cancel), this::onCancelClick);

        scrollView = findViewById(R.id.scroll_root);
        viewSwitcher = findViewById(R.id.view_switcher);
        hotelNameView = findViewById(R.id.hotel_name);
        reservationNoView = findViewById(R.id.reservation_no);
        planNameView = findViewById(R.id.plan_name);
        mealTypeLabelView = findViewById(R.id.meal_type_label_view);
        checkinDateView = findViewById(R.id.checkin_date);
        nicknameView = findViewById(R.id.nickname);
        titleLayout = findViewById(R.id.title_layout);
        titleEditText = findViewById(R.id.title);
        commentLayout = findViewById(R.id.comment_layout);
        commentEditText = findViewById(R.id.comment);

        InputFilter[] infs;

        // タイトル文字数制限
        int titleMaxLength = 50;
        // Hard cap of 50 characters; LengthCounterWatcher later swaps in its own filters of the
        // same or a smaller limit.
        infs = new InputFilter[] { new InputFilter.LengthFilter(titleMaxLength) };
        titleEditText.setFilters(infs);
        TextView titleCountView = findViewById(R.id.title_counter);
        // Title minimum for the counter colour is 2 and line breaks are stripped, so a typed break
        // shortens the converted text and the watcher rejects it.
        titleEditText.addTextChangedListener(new LengthCounterWatcher(titleLayout, titleEditText, titleCountView, 2, titleMaxLength, true));

        // 本文文字数制限
        int commentMaxLength = 1000;
        int commentMinLength = 50;
        infs = new InputFilter[] { new InputFilter.LengthFilter(commentMaxLength) };
        TextView commentCountView = findViewById(R.id.comment_counter);
        commentEditText.setFilters(infs);
        // Comment uses 50 to 1000 characters and counts each line break as two, via its "##"
        // replacement.
        commentEditText.addTextChangedListener(new LengthCounterWatcher(commentLayout, commentEditText, commentCountView, commentMinLength, commentMaxLength, false));

        RadioGroup costGroup = findViewById(R.id.cost);
        // Picks the initial radio button: the untagged button when cost is 0, otherwise the one
        // whose tag equals the cost as text, e.g. cost 2 checks the button tagged "2"; a cost
        // matching no tag leaves the group unchecked.
        for (int i = 0, count = costGroup.getChildCount(); i < count; ++i) {
            View child = costGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                if (review.cost == 0 && child.getTag() == null) {
                    costGroup.check(child.getId());
                    break;
                }
                if (review.cost != 0 && String.valueOf(review.cost).equals(child.getTag())) {
                    costGroup.check(child.getId());
                    break;
                }
            }
        }

        setupSceneSpinner();

        CheckBox open = findViewById(R.id.open);
        // Only 1 means checked; any other stored value shows unchecked.
        open.setChecked(review.open == 1);
        open.setOnCheckedChangeListener(openCheckedChangeListener);

        String privacyNoticeTarget = "プライバシーポリシー";
        SpannableStringBuilder privacyNotice = new SpannableStringBuilder();
        TextView privacyNoticeView = findViewById(R.id.privacy_notice);
        privacyNotice.append(getString(R.string.common_notes_symbol));
        privacyNotice.append("宿泊施設には、ご投稿者の実名（トラベルサイトに会員登録されたお名前）などが通知されますので、");
        // The clickable span covers exactly the text appended between this start and the builder's
        // length after the append.
        int privacyStart = privacyNotice.length();
        privacyNotice.append(privacyNoticeTarget);
        ClickableSpan privacyShowListener = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_privacy_policy)));
                ActivityHelper.of(PostHotelReviewActivity.this).startSafely(intent);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the following append from joining the link.
        privacyNotice.setSpan(privacyShowListener, privacyStart, privacyNotice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyNotice.append("をご覧いただき、ご了承の上ご投稿をお願いいたします。");
        privacyNoticeView.setText(privacyNotice);
        // Without LinkMovementMethod the ClickableSpan would draw but not react to taps.
        privacyNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyNotice.clear();
        privacyNotice.clearSpans();

        String guidelineNoticeSymbol = getString(R.string.common_notes_symbol);
        String guidelineNoticeText = "投稿の掟に反するものは掲載いたしません。詳細は";
        String guidelineNoticeTarget = "クチコミ投稿の掟";
        String guidelineNoticeFooter = "をご覧ください。";
        SpannableStringBuilder guidelineNotice = new SpannableStringBuilder();
        TextView guidelineNoticeView = findViewById(R.id.guideline_notice);
        guidelineNotice.append(guidelineNoticeSymbol);
        guidelineNotice.append(guidelineNoticeText);
        int guidelineStart = guidelineNotice.length();
        guidelineNotice.append(guidelineNoticeTarget);
        ClickableSpan guidelineShowListener = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_guideline)));
                ActivityHelper.of(PostHotelReviewActivity.this).startSafely(intent);
            }
        };
        guidelineNotice.setSpan(guidelineShowListener, guidelineStart, guidelineNotice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        guidelineNotice.append(guidelineNoticeFooter);
        guidelineNoticeView.setText(guidelineNotice);
        guidelineNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
        guidelineNotice.clear();
        guidelineNotice.clearSpans();

        SpannableStringBuilder cautionNotice = new SpannableStringBuilder();
        TextView cautionNoticeView = findViewById(R.id.caution_notice);
        cautionNotice.append(getString(R.string.common_notes_symbol));
        cautionNotice.append(getString(R.string.posthotelreview_caution_notice_header));
        int cautionStart = cautionNotice.length();
        cautionNotice.append(getString(R.string.posthotelreview_caution_notice_target));
        ClickableSpan cautionShowListener = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The target address goes through AnalyticsUtils.buildURL before being opened.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AnalyticsUtils.getInstance(getApplication()).buildURL("https://www.travel-site.example/doc/howto/kuchikomi/gochui.html")));
                ActivityHelper.of(PostHotelReviewActivity.this).startSafely(intent);
            }
        };
        cautionNotice.setSpan(cautionShowListener, cautionStart, cautionNotice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cautionNotice.append(getString(R.string.posthotelreview_caution_notice_footer));
        cautionNoticeView.setText(cautionNotice);
        cautionNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
        cautionNotice.clear();
        cautionNotice.clearSpans();

        submitButton = findViewById(R.id.submit_button);

        totalRatingRow = findViewById(R.id.total_rating);
        ((TextView) totalRatingRow.findViewById(R.id.rating_title)).setText(getString(R.string.posthotelreview_entry_title_total_rating));
        // Each row gets its title, its five button listeners and its initial checked state and
        // labels from the stored rating.
        setupRatingRow(totalRatingRow, review.totalRating);

        roomRatingRow = findViewById(R.id.room_rating);
        ((TextView) roomRatingRow.findViewById(R.id.rating_title)).setText(getString(R.string.posthotelreview_entry_title_room_rating));
        setupRatingRow(roomRatingRow, review.roomRating);

        breakfastRatingRow = findViewById(R.id.breakfast_rating);
        ((TextView) breakfastRatingRow.findViewById(R.id.rating_title)).setText(getString(R.string.posthotelreview_entry_title_breakfast_rating));
        setupRatingRow(breakfastRatingRow, review.breakfastRating);
        ToggleButton breakfastNone = breakfastRatingRow.findViewById(R.id.none_toggle_button);
        breakfastNone.setVisibility(View.VISIBLE);
        // The none toggle starts checked exactly when the stored rating is 0; -1 leaves it
        // unchecked.
        breakfastNone.setChecked(review.breakfastRating == 0);
        breakfastNone.setOnClickListener(v -> selectBreakfastNone(breakfastNone, v));

        dinnerRatingRow = findViewById(R.id.dinner_rating);
        ((TextView) dinnerRatingRow.findViewById(R.id.rating_title)).setText(getString(R.string.posthotelreview_entry_title_dinner_rating));
        setupRatingRow(dinnerRatingRow, review.dinnerRating);
        ToggleButton dinnerNone = dinnerRatingRow.findViewById(R.id.none_toggle_button);
        dinnerNone.setVisibility(View.VISIBLE);
        dinnerNone.setChecked(review.dinnerRating == 0);
        dinnerNone.setOnClickListener(v -> selectDinnerNone(dinnerNone, v));

        bathRatingRow = findViewById(R.id.bath_rating);
        ((TextView) bathRatingRow.findViewById(R.id.rating_title)).setText(getString(R.string.posthotelreview_entry_title_bath_rating));
        setupRatingRow(bathRatingRow, review.bathRating);
        ToggleButton bathNone = bathRatingRow.findViewById(R.id.none_toggle_button);
        bathNone.setVisibility(View.VISIBLE);
        bathNone.setChecked(review.bathRating == 0);
        bathNone.setOnClickListener(v -> selectBathNone(bathNone, v));

        serviceRatingRow = findViewById(R.id.service_rating);
        ((TextView) serviceRatingRow.findViewById(R.id.rating_title)).setText(getString(R.string.posthotelreview_entry_title_service_rating));
        setupRatingRow(serviceRatingRow, review.serviceRating);

        cleanRatingRow = findViewById(R.id.clean_rating);
        ((TextView) cleanRatingRow.findViewById(R.id.rating_title)).setText(getString(R.string.posthotelreview_entry_title_clean_rating));
        setupRatingRow(cleanRatingRow, review.cleanRating);

        // Registered last, after the initial check above, so restoring the saved cost does not set
        // modified.
        costGroup.setOnCheckedChangeListener(this::onCostChecked);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    private void onNavigationClick(View v) {
        confirmExit();
    }

    private void onCancelClick(View v) {
        // Cancel always stores the draft, even with no changes, and then finishes without any
        // confirmation.
        saveDraft();
        finish();
    }

    public final void setupSceneSpinner() {
        sceneSpinner = findViewById(R.id.scene_spinner);
        sceneAdapter = new ArrayAdapter<>(this,
                R.layout.abc_simple_spinner_item, sceneNames);
        sceneSpinner.setVisibility(View.VISIBLE);
        sceneSpinner.setAdapter(sceneAdapter);
        sceneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The position is used as the index into sceneCodes, which holds the same entries in
            // the same order as the adapter's sceneNames.
            @Override
            public void onItemSelected(AdapterView<?> view, View child, int id, long arg) {
                // A selection marks the form modified only when it changes the scene.
                String previousScene = review.scene;
                // Position 0 has the empty code, which is stored as null so validateForm reports
                // the scene as missing.
                review.scene = sceneCodes.get(id);
                if (TextUtils.isEmpty(review.scene)) {
                    review.scene = null;
                    // Keeps the error background if the last validation flagged the scene, else
                    // shows the plain one.
                    sceneSpinner.setBackground(ContextCompat.getDrawable(getApplicationContext(), errorViews.contains(findViewById(R.id.scene_spinner_container)) ? R.drawable.jalan_spinner_error : R.drawable.jalan_spinner));
                } else {
                    sceneSpinner.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.jalan_spinner_active));
                }
                // A selection that only restores the already stored scene, such as the one made in
                // onLoadFinished, leaves modified unchanged.
                if (!TextUtils.equals(previousScene, review.scene)) {
                    PostHotelReviewActivity.this.modified = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {
            }
        });
    }

    public final void setupRatingRow(final View ratingRowView, int rating) {
        // value is a fresh final per pass, so button i reports rating i + 1, e.g. the third button
        // reports 3.
        for (int i = 0, count = toggleButtonIds.length; i < count; ++i) {
            ToggleButton button = ratingRowView.findViewById(toggleButtonIds[i]);
            final int value = i + 1;
            button.setOnClickListener(v -> onRatingLevelClick(ratingRowView, value, v));
        }

        updateToggleButtons(ratingRowView, rating);
        updateRatingLabels(ratingRowView, rating);
    }

    public final void loadReviewFromCache() {
        // Only the first row is read; with no row, review keeps the values it was built with.
        Cursor cursor = reviewCacheDb.query(reservationNo);
        try {
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToFirst()) {
                return;
            }
            // Only rating, scene, text, cost, open and title columns are read; hotel and plan data
            // always come from the reservation request.
            review.roomRating = cursor.getInt(cursor.getColumnIndexOrThrow("room_rating"));
            review.breakfastRating = cursor.getInt(cursor.getColumnIndexOrThrow("breakfast_rating"));
            review.serviceRating = cursor.getInt(cursor.getColumnIndexOrThrow("service_rating"));
            review.bathRating = cursor.getInt(cursor.getColumnIndexOrThrow("bath_rating"));
            review.dinnerRating = cursor.getInt(cursor.getColumnIndexOrThrow("dinner_rating"));
            review.cleanRating = cursor.getInt(cursor.getColumnIndexOrThrow("clean_rating"));
            review.totalRating = cursor.getInt(cursor.getColumnIndexOrThrow("total_rating"));
            review.scene = cursor.getString(cursor.getColumnIndexOrThrow("scene"));
            review.comment = cursor.getString(cursor.getColumnIndexOrThrow("comment"));
            review.cost = cursor.getInt(cursor.getColumnIndexOrThrow("cost"));
            review.open = cursor.getInt(cursor.getColumnIndexOrThrow("open"));
            review.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        } finally {
            // Runs on the early return as well, so the cursor is closed on every path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 評価値までのトグルボタンをチェック状態にし、評価が0なら非活性状態にする。
     */
    public final void updateToggleButtons(final View ratingRowView, int rating) {
        // Worked example for rating 3: buttons 1 to 3 are checked, 4 and 5 unchecked, all
        // activated; rating 0 checks none and activates none; rating -1 checks none but activates
        // all.
        boolean shouldBeChecked = rating > 0;
        for (int id : toggleButtonIds) {
            ToggleButton button = ratingRowView.findViewById(id);
            button.setChecked(shouldBeChecked);
            button.setActivated(rating != 0);
            // The index rating - 1 is only evaluated while shouldBeChecked is true, which requires
            // rating > 0.
            if (shouldBeChecked && id == toggleButtonIds[rating - 1]) {
                shouldBeChecked = false;
            }
        }
    }

    public final void updateRatingLabels(final View ratingRowView, int rating) {
        TextView levelView = ratingRowView.findViewById(R.id.rating_level);
        TextView guidelineView = ratingRowView.findViewById(R.id.rating_guideline);
        // 0 is an explicit "none" choice and shows the not-selected text with an empty guideline.
        if (rating == 0) {
            levelView.setText(getString(R.string.posthotelreview_rating_level_not_selected));
            guidelineView.setText("");
        } else {
            switch (rating) {
                case 1:
                    levelView.setText(getResources().getString(R.string.posthotelreview_rating_level_one));
                    guidelineView.setText(getResources().getString(R.string.posthotelreview_rating_guideline_one));
                    break;
                case 2:
                    levelView.setText(getResources().getString(R.string.posthotelreview_rating_level_two));
                    guidelineView.setText(getResources().getString(R.string.posthotelreview_rating_guideline_two));
                    break;
                case 3:
                    levelView.setText(getResources().getString(R.string.posthotelreview_rating_level_three));
                    guidelineView.setText(getResources().getString(R.string.posthotelreview_rating_guideline_three));
                    break;
                case 4:
                    levelView.setText(getResources().getString(R.string.posthotelreview_rating_level_four));
                    guidelineView.setText(getResources().getString(R.string.posthotelreview_rating_guideline_four));
                    break;
                case 5:
                    levelView.setText(getResources().getString(R.string.posthotelreview_rating_level_five));
                    guidelineView.setText(getResources().getString(R.string.posthotelreview_rating_guideline_five));
                    break;
                // Any other value, such as -1, clears the level and shows the breakfast guideline
                // text.
                default:
                    levelView.setText("");
                    guidelineView.setText(getResources().getString(R.string.posthotelreview_breakfast_rating_guideline_before_breakfast));
            }
        }
    }

    /**
     * The label of a rating on the rating step (InputHotelReviewRatingActivity): "1" to "5", else
     * not selected.
     */
    public static String getRatingLabel(int rating) {
        // E.g. 3 gives "3", while 0, -1 or 6 give the not-selected label.
        return rating >= 1 && rating <= 5 ? String.valueOf(rating) : "未選択";
    }

    /** Questions 2 and 5 of the rating step are asked of a review that names its category (対象). */
    public static boolean isSecondRatingShown(String category) {
        return !TextUtils.isEmpty(category);
    }

    /**
     * Uses the same test as isSecondRatingShown, so both questions appear or hide together.
     */
    public static boolean isFifthRatingShown(String category) {
        return !TextUtils.isEmpty(category);
    }

    public final boolean hasBreakfast(int mealType) {
        // False for meal types 0, 2, 4 and 6, true for every other value; showReviewForm hides the
        // breakfast row when false.
        return mealType != 0
                && mealType != 2
                && mealType != 4
                && mealType != 6;
    }

    public final boolean hasDinner(int mealType) {
        // False for meal types 0, 1, 4 and 5, true for every other value; showReviewForm hides the
        // dinner row when false.
        return mealType != 0
                && mealType != 1
                && mealType != 4
                && mealType != 5;
    }

    public final void scrollToFirstError() {
        if (!errorViews.isEmpty()) {
            // Scrolls only to the first entry, which is the top-most error because validateForm
            // adds them in form order.
            scrollToView(computeScrollTarget(errorViews.get(0)));
        }
    }

    public final void scrollToView(int offset) {
        if (scrollView != null) {
            // Posted to the view's queue, so the scroll runs after the current work on the UI
            // thread, such as showing the error dialog.
            scrollView.post(() -> scrollToY(offset));
        }
    }

    private void scrollToY(int offset) {
        scrollView.scrollTo(0, offset);
    }

    /**
     * getTop is measured from the target's parent, so each case adds the position of a
     * parent-level anchor to reach a ScrollView offset.
     */
    public final int computeScrollTarget(View target) {
        if (target == null) {
            return 0;
        }
        int groupId = target.getId();
        switch (groupId) {
            case R.id.total_rating:
            case R.id.room_rating:
            case R.id.breakfast_rating:
            case R.id.dinner_rating:
            case R.id.bath_rating:
            case R.id.service_rating:
            case R.id.clean_rating:
                View label = findViewById(R.id.total_rating_title_container);
                // Rating rows: offset is the bottom of the rating title container plus the row's
                // top within its parent.
                return label.getBottom() + target.getTop();
            case R.id.comment_section:
            case R.id.title_section:
            case R.id.scene_spinner_container:
                label = findViewById(R.id.input_section);
                // Scene, title and comment sections are placed under the input section, so its top
                // is added.
                return label.getTop() + target.getTop();
            case R.id.cost_section:
                // Cost section's own top is used as is; any id not listed scrolls to the top.
                return target.getTop();
            default:
                return 0;
        }
    }

    public final void showReviewForm() {
        // Child 0 is shown while loading; child 1 holds the form.
        viewSwitcher.setDisplayedChild(1);
        hotelNameView.setText(review.hotelName);
        reservationNoView.setText(reservationNo);
        if (!TextUtils.isEmpty(review.planName)) {
            planNameView.setVisibility(View.VISIBLE);
            planNameView.setText(review.planName);
        } else {
            planNameView.setVisibility(View.GONE);
        }
        mealTypeLabelView.setMealTypeByApiValue(review.mealType);
        if (!hasBreakfast(review.mealType)) {
            findViewById(R.id.breakfast_rating).setVisibility(View.GONE);
            // A hidden meal row is forced to 0 so validateForm's -1 check cannot block the post,
            // and the request sends it as 6 - 0 = 6.
            review.breakfastRating = 0;
        }
        if (!hasDinner(review.mealType)) {
            findViewById(R.id.dinner_rating).setVisibility(View.GONE);
            review.dinnerRating = 0;
        }
        String checkinDate = CommonUtils.reformatDate(review.checkinDate,
                getString(R.string.posthotelreview_plan_label_date_pattern),
                getString(R.string.posthotelreview_plan_label_date_pattern_week));
        checkinDateView.setText(checkinDate);
        nicknameView.setText(review.nickName);

        // Called last so the spinner background and text boxes reflect the restored scene, title
        // and comment.
        refreshFields();
    }

    public final void refreshFields() {
        // A scene code with no name in the local scene table is dropped to null, so validation
        // asks for a scene again.
        String sceneName = findSceneName(review.scene);
        if (TextUtils.isEmpty(sceneName)) {
            review.scene = null;
            sceneSpinner.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.jalan_spinner));
        } else {
            sceneSpinner.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.jalan_spinner_active));
        }

        // An invalid title starts with the error background, a valid one with the normal one.
        titleLayout.setBoxBackgroundColor(getColor(isTitleInvalid(review.title) ? R.color.jalan_error_background : R.color.jalan_warning_background));
        // This setText reaches the watcher as its first change, which does not set modified.
        titleEditText.setText(review.title);

        commentLayout.setBoxBackgroundColor(getColor(isCommentInvalid(review.comment) ? R.color.jalan_error_background : R.color.jalan_warning_background));
        commentEditText.setText(review.comment);
    }

    public final void saveDraft() {
        // The text fields are read here because only submitReview otherwise copies them into
        // review.
        review.comment = String.valueOf(commentEditText.getText());
        review.title = String.valueOf(titleEditText.getText());
        ContentValues values = new ContentValues();
        values.put("reservation_code", reservationNo);
        values.put("room_rating", review.roomRating);
        values.put("breakfast_rating", review.breakfastRating);
        values.put("service_rating", review.serviceRating);
        values.put("bath_rating", review.bathRating);
        values.put("dinner_rating", review.dinnerRating);
        values.put("clean_rating", review.cleanRating);
        values.put("total_rating", review.totalRating);
        values.put("scene", review.scene);
        values.put("comment", review.comment);
        values.put("cost", review.cost);
        values.put("open", review.open);
        Calendar calendar = CalendarUtils.getTokyoCalendar();
        CalendarUtils.clearTimeOfDay(calendar);
        // register_date is midnight of the current day on the calendar from getTokyoCalendar, in
        // epoch milliseconds.
        values.put("register_date", calendar.getTimeInMillis());
        values.put("title", review.title);
        // The reservation number goes into the row, matching the key loadReviewFromCache queries
        // by.
        reviewCacheDb.insert(values);
        ToastUtils.show(this, R.string.posthotelreview_notice_save_draft);
    }

    public final void confirmExit() {
        // Unchanged forms close at once; changed ones ask through ConfirmExitDialog.
        if (modified) {
            ConfirmExitDialog.newInstance(1).show(getSupportFragmentManager(), null);
        } else {
            finish();
        }
    }

    public final void cancelReservationLoad() {
        if (reservationTask != null && !reservationTask.isCancelled()) {
            reservationTask.cancel(true);
        }
    }

    public final void cancelPendingPost() {
        if (postTask != null && !postTask.isCancelled()) {
            // The button is re-enabled only when a post was actually running; the dialog is
            // dismissed in every case.
            postTask.cancel(true);
            submitButton.setEnabled(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public final void loadReservationDetail() {
        viewSwitcher.setDisplayedChild(0);
        // Any earlier request is cancelled first so a late callback does not overwrite the new
        // one.
        cancelReservationLoad();
        // Offline, a FinishableDialog built with true is shown and no request is made, leaving the
        // loading child on screen.
        if (!NetworkUtils.isOnline(getApplicationContext())) {
            FinishableDialog dialog = FinishableDialog.newInstanceWithFinish(true);
            dialog.show(getSupportFragmentManager(), null);
            return;
        }
        // The result arrives in onReservationLoaded through the callback set next.
        reservationTask = new AuthTask<>(this, new ReservationDetailHandler(),
                AuthTask.HttpMethod.POST);
        reservationTask.setOnCallback(this::onReservationLoaded);
        reservationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                ReservationDetailHandler.createAuthParams(reservationNo));
    }

    public final void onReservationLoaded(ReservationDetailHandler result) {
        // Checks run in this order: 503 finishes with a reload hint; an API error with no usable
        // access token returns RESULT_CANCELED carrying logout "1"; any other non-200 finishes; a
        // 200 with no reservation also finishes.
        if (result.httpStatusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
            ToastUtils.show(getApplicationContext(), R.string.common_error_text_try_reloading);
            finish();
        } else if (!TextUtils.isEmpty(result.mErrorCode) && !JalanAuth.isAccessTokenAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), R.string.common_error_text_try_certification_error);
            Intent intent = new Intent();
            intent.putExtra("logout", "1");
            setResult(RESULT_CANCELED, intent);
            finish();
        } else if (result.httpStatusCode != HttpURLConnection.HTTP_OK) {
            ToastUtils.show(this, R.string.posthotelreview_exception_failed_load_reservation);
            finish();
        } else {
            boolean reloaded = false;
            ReservationDetail reservation = result.mReservation;
            if (reservation != null) {
                review.hotelName = reservation.hotelName;
                review.planName = reservation.planName;
                review.mealType = reservation.mealType;
                review.checkinDate = reservation.checkinDate;
                review.serviceDv = reservation.serviceDv;
                reloaded = true;
            }

            if (reloaded) {
                // The nickname is only taken when reservation data arrived, so it always comes
                // with a full form.
                review.nickName = result.nickname;
                showReviewForm();
            } else {
                ToastUtils.show(getApplicationContext(), R.string.common_error_text_try_reloading);
                finish();
            }
        }
    }

    private void onCostChecked(RadioGroup group, int checkedId) {
        modified = true;
        // A checked id with no matching child leaves the cost as it was, though modified is
        // already set.
        View radioButton = group.findViewById(checkedId);
        if (radioButton != null) {
            try {
                // The untagged button stands for a cost of 0.
                Object tag = radioButton.getTag();
                // A tag that is not a number leaves the previous cost in place.
                review.cost = tag == null ? 0 : Integer.parseInt((String)tag);
            } catch (NumberFormatException ignored) { }
        }
    }

    private void onOpenChanged(CompoundButton checkBox, boolean checked) {
        // Stored as 1 or 0, the same form initViews reads and submitReview sends; this does not
        // set modified.
        review.open = (checked ? 1 : 0);
    }

    private void onSubmitClick(View v) {
        submitReview();
    }

    private void selectBreakfastNone(ToggleButton breakfastNone, View v) {
        modified = true;
        // Re-checks the toggle, since a click on a checked ToggleButton would otherwise uncheck
        // it; "none" cannot be cleared by tapping it again.
        breakfastNone.setChecked(true);
        updateToggleButtons(breakfastRatingRow, 0);
        updateRatingLabels(breakfastRatingRow, 0);
        // Stores 0 rather than -1, so a "none" choice passes validation and is posted as 6.
        setRatingValue(breakfastRatingRow, 0);
    }

    private void selectDinnerNone(ToggleButton dinnerNone, View v) {
        modified = true;
        dinnerNone.setChecked(true);
        updateToggleButtons(dinnerRatingRow, 0);
        updateRatingLabels(dinnerRatingRow, 0);
        setRatingValue(dinnerRatingRow, 0);
    }

    private void selectBathNone(ToggleButton bathNone, View v) {
        modified = true;
        bathNone.setChecked(true);
        updateToggleButtons(bathRatingRow, 0);
        updateRatingLabels(bathRatingRow, 0);
        setRatingValue(bathRatingRow, 0);
    }

    private void onRatingLevelClick(final View ratingRowView, int ratingLevel, View v) {
        modified = true;

        ToggleButton noneToggle = ratingRowView.findViewById(R.id.none_toggle_button);
        // Picking a level always clears "none"; rows without a visible none button still have one
        // in their layout, since it is looked up unconditionally.
        noneToggle.setChecked(false);

        updateToggleButtons(ratingRowView, ratingLevel);
        updateRatingLabels(ratingRowView, ratingLevel);
        // Storing the value comes after the redraw; setRatingValue picks the review field from the
        // row's view id.
        setRatingValue(ratingRowView, ratingLevel);
    }

    public final String findSceneName(String sceneCode) {
        String sceneName = null;
        // Empty or null codes skip the lookup and return null.
        if (!TextUtils.isEmpty(sceneCode)) { // シーンコード有効なら、DB から scene name を取得する。
            Cursor cursor = sceneCacheDb.queryByUseSceneCode(sceneCode);
            try {
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    sceneName = cursor.getString(cursor.getColumnIndexOrThrow("use_scene_name"));
                }
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return sceneName;
    }

    public final void setRatingValue(final View ratingRowView, int ratingLevel) {
        // A row whose id is not listed changes nothing in review.
        int viewId = ratingRowView.getId();
        switch (viewId) {
            case R.id.total_rating:
                review.totalRating = ratingLevel;
                break;
            case R.id.room_rating:
                review.roomRating = ratingLevel;
                break;
            case R.id.breakfast_rating:
                review.breakfastRating = ratingLevel;
                break;
            case R.id.dinner_rating:
                review.dinnerRating = ratingLevel;
                break;
            case R.id.bath_rating:
                review.bathRating = ratingLevel;
                break;
            case R.id.service_rating:
                review.serviceRating = ratingLevel;
                break;
            case R.id.clean_rating:
                review.cleanRating = ratingLevel;
                break;
        }
    }

    public final String validateForm() {
        StringBuilder errMsg = new StringBuilder();

        // Cleared first so only errors from this run decide scrolling and the scene background.
        errorViews.clear();

        // -1 marks a row the user has not rated; 0 is a valid "none" choice and passes.
        if (review.totalRating == -1) {
            errMsg.append(getString(R.string.posthotelreview_post_error_total_rating));
            errorViews.add(totalRatingRow);
        }

        if (review.roomRating == -1) {
            errMsg.append(getString(R.string.posthotelreview_post_error_room_rating));
            errorViews.add(roomRatingRow);
        }

        if (review.breakfastRating == -1) {
            errMsg.append(getString(R.string.posthotelreview_post_error_breakfast_rating));
            errorViews.add(breakfastRatingRow);
        }

        if (review.dinnerRating == -1) {
            errMsg.append(getString(R.string.posthotelreview_post_error_dinner_rating));
            errorViews.add(dinnerRatingRow);
        }

        if (review.bathRating == -1) {
            errMsg.append(getString(R.string.posthotelreview_post_error_bath_rating));
            errorViews.add(bathRatingRow);
        }

        if (review.serviceRating == -1) {
            errMsg.append(getString(R.string.posthotelreview_post_error_service_rating));
            errorViews.add(serviceRatingRow);
        }

        if (review.cleanRating == -1) {
            errMsg.append(getString(R.string.posthotelreview_post_error_clean_rating));
            errorViews.add(cleanRatingRow);
        }

        // Marks the spinner red here; onItemSelected keeps it red while the container stays in
        // errorViews.
        if (TextUtils.isEmpty(review.scene)) {
            errMsg.append(getString(R.string.posthotelreview_post_error_scene));
            sceneSpinner.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.jalan_spinner_error));
            errorViews.add(findViewById(R.id.scene_spinner_container));
        }

        // Title and comment are checked only when no earlier error was found, and each returns a
        // single message at once, skipping the cost check and scrollToFirstError.
        if (isTitleInvalid(review.title) && errMsg.length() == 0) {
            titleLayout.setBoxBackgroundColor(getColor(R.color.jalan_red));
            titleLayout.setBoxStrokeColor(getColor(R.color.white));
            // An invalid comment is painted red along with the title, though only the title
            // message is returned.
            if (isCommentInvalid(review.comment)) {
                commentLayout.setBoxBackgroundColor(getColor(R.color.jalan_red));
                commentLayout.setBoxStrokeColor(getColor(R.color.white));
            }
            scrollToView(computeScrollTarget(findViewById(R.id.title_section)));
            return getString(R.string.posthotelreview_post_error_title);
        }

        if (isCommentInvalid(review.comment) && errMsg.length() == 0) {
            commentLayout.setBoxBackgroundColor(getColor(R.color.jalan_red));
            commentLayout.setBoxStrokeColor(getColor(R.color.white));
            scrollToView(computeScrollTarget(findViewById(R.id.comment_section)));
            return getString(R.string.posthotelreview_post_error_comment);
        }

        // Reached only when title and comment are valid or when earlier errors exist, so with a
        // bad title and no other error the cost is not checked.
        if (review.cost == -1) {
            errMsg.append(getString(R.string.posthotelreview_post_error_cost));
            errorViews.add(findViewById(R.id.cost_section));
        }

        // The retry hint is appended and the view scrolls only when at least one message was
        // collected.
        if (errMsg.length() > 0) {
            errMsg.append(getString(R.string.posthotelreview_post_error_retry_hint));
            scrollToFirstError();
        }

        // An empty string means the form is valid; submitReview tests for that.
        return errMsg.toString();
    }

    public final void submitReview() {
        // A disabled button means a submit is already in progress; every early return below
        // re-enables it.
        if (!submitButton.isEnabled()) {
            return;
        }

        submitButton.setEnabled(false);

        // Stops a running reservation load so its callback cannot redraw the form during the post.
        cancelReservationLoad();
        if (!NetworkUtils.isOnline(getApplicationContext())) {
            FinishableDialog dialog = FinishableDialog.newInstanceWithFinish(false);
            dialog.show(getSupportFragmentManager(), null);
            submitButton.setEnabled(true);
            return;
        }

        // The text fields are copied here, because the watchers do not write them into review.
        review.comment = commentEditText.getText().toString();
        review.title = titleEditText.getText().toString();
        String errMsg = validateForm();
        if (!TextUtils.isEmpty(errMsg)) {
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_REVIEW_POST_WARNING_DIALOG);
            MessageDialog dialog = MessageDialog.newInstanceFromText(errMsg);
            dialog.show(getSupportFragmentManager(), null);
            submitButton.setEnabled(true);
            return;
        }

        // Cancelling the progress dialog cancels the post through onPostCancelled.
        progressDialog.setOnCancelListener(this::onPostCancelled);
        progressDialog.setMessage("宿クチコミを投稿しています...");
        progressDialog.show();

        // Ratings are inverted before sending: 5 becomes 1, 1 becomes 5, and 0 for "none" becomes
        // 6.
        final int star = 6;
        // LinkedHashMap keeps the parameters in insertion order; 14 is the number of entries put
        // below.
        LinkedHashMap<String, String> params = new LinkedHashMap<>(14);
        params.put("rsv_no", reservationNo);
        params.put("ean_rsv", "0");
        params.put("room", String.valueOf(star - review.roomRating));
        params.put("morning_dish", String.valueOf(star - review.breakfastRating));
        params.put("dish", String.valueOf(star - review.dinnerRating));
        params.put("bath", String.valueOf(star - review.bathRating));
        params.put("service", String.valueOf(star - review.serviceRating));
        params.put("clean_image", String.valueOf(star - review.cleanRating));
        params.put("total", String.valueOf(star - review.totalRating));
        params.put("use_scene", review.scene);
        // Every platform line break in the comment is rewritten as CRLF; the title is sent as
        // typed.
        params.put("original", LINE_BREAK_PATTERN.matcher(review.comment).replaceAll("\r\n"));
        params.put("price", String.valueOf(review.cost));
        params.put("enquete", "0");
        params.put("open", String.valueOf(review.open));
        params.put("original_title", review.title);

        postTask = new AuthTask<>(this, new KuchikomiPostHandler(), AuthTask.HttpMethod.POST);
        postTask.setOnCallback(this::onPostResult);
        postTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    private void onPostCancelled(DialogInterface dialog) {
        cancelPendingPost();
    }

    public final void onPostResult(final KuchikomiPostHandler result) {
        // Dismissed and detached so a later cancel of the dialog does not cancel a post that
        // already finished.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.setOnCancelListener(null);
        }

        if (!result.success || result.httpStatusCode != HttpURLConnection.HTTP_OK) {
            String errorMsg = "Post Error: HTTP ステータスコード:" + result.httpStatusCode + " APIエラーコード：" + result.mErrorCode + " APIエラーメッセージ：" + result.message;
        }

        if (result.success) {
            // On success the draft is deleted and the status set to "2" before the activity
            // finishes.
            reviewCacheDb.deleteByReservation(reservationNo);
            ContentValues values = new ContentValues();
            values.put("kuchikomi_available", "2");
            reviewStatusDb.updateByReservation(reservationNo, values);
            ToastUtils.show(this, R.string.posthotelreview_post_notice_result_success);
            AnalyticsUtils.getInstance(getApplication()).trackPageView(Action.YADO_REVIEW_POST_COMPLETION_POST_REVIEW);
            finish();
        } else if (result.httpStatusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
            submitButton.setEnabled(true);
            MessageDialog dialog = MessageDialog.newInstanceFromResId(R.string.common_error_text_try_reloading);
            dialog.show(getSupportFragmentManager(), null);
        } else {
            submitButton.setEnabled(true);
            // Token errors are recognized by error code, or by an exact server message for
            // invalid_request; login is started with request 1 so onActivityResult can post again.
            if ("invalid_token".equalsIgnoreCase(result.mErrorCode)
                    || "expired_token".equalsIgnoreCase(result.mErrorCode)
                    || ("invalid_request".equalsIgnoreCase(result.mErrorCode)
                    && TextUtils.equals("アクセストークン(access_token)に正しい値を指定してください。", result.message))) {
                ToastUtils.show(this, R.string.common_error_text_try_certification_error);
                startActivityForResult(LoginLauncher.create(this).createLoginIntent(), 1);
            } else if ("invalid_request".equalsIgnoreCase(result.mErrorCode)
                    && TextUtils.equals("既に投稿済みです。", result.message)) {
                // The already-posted answer is handled like success in the stores, setting status
                // "2" and deleting the draft, but the screen stays open.
                reviewCacheDb.deleteByReservation(reservationNo);
                ContentValues values = new ContentValues();
                values.put("kuchikomi_available", "2");
                reviewStatusDb.updateByReservation(reservationNo, values);
                MessageDialog dialog = MessageDialog.newInstanceFromText("既にクチコミ投稿済みの宿です。");
                dialog.show(getSupportFragmentManager(), null);
            } else if ("invalid_request".equalsIgnoreCase(result.mErrorCode)
                    && TextUtils.equals("クチコミの投稿はできません。", result.message)) {
                // The cannot-post answer sets status "0" and deletes the draft.
                reviewCacheDb.deleteByReservation(reservationNo);
                ContentValues values = new ContentValues();
                values.put("kuchikomi_available", "0");
                reviewStatusDb.updateByReservation(reservationNo, values);
                MessageDialog dialog = MessageDialog.newInstanceFromText("クチコミの投稿ができない宿です。");
                dialog.show(getSupportFragmentManager(), null);
            } else {
                // Any other failure shows a general post-failed dialog and leaves the draft
                // unsaved until the user cancels.
                MessageDialog dialog = MessageDialog.newInstanceFromResId(R.string.posthotelreview_exception_on_post_failed);
                dialog.show(getSupportFragmentManager(), null);
            }
        }
    }

    public final boolean isTitleInvalid(@Nullable String title) {
        // Limits count raw characters, unlike the watcher, which counts converted ones; e.g. a
        // title of only spaces is invalid even though its length is within 2 to 50.
        return title == null
                || TextUtils.isEmpty(LINE_BREAK_OR_SPACE_PATTERN.matcher(title).replaceAll(""))
                || title.length() < 2 || title.length() > 50;
    }

    public final boolean isCommentInvalid(@Nullable String comment) {
        // Same checks as for the title but with limits 50 to 1000; a comment of 49 visible
        // characters is invalid.
        return comment == null
                || TextUtils.isEmpty(LINE_BREAK_OR_SPACE_PATTERN.matcher(comment).replaceAll(""))
                || comment.length() < 50 || comment.length() > 1000;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Queries the whole scene table with the store's projection, with no filter and no sort
        // order.
        return new CursorLoader(getApplicationContext(), UseSceneTable.CONTENT_URI,
                UseSceneDataSource.PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // The placeholder goes first with an empty code, so position 0 means "no scene chosen".
        sceneNames.add(getString(R.string.common_please_select));
        sceneCodes.add("");

        // moveToPosition returns false past the last row, ending the loop; an empty cursor leaves
        // only the placeholder.
        for (int i = 0; cursor.moveToPosition(i); ++i) {
            sceneCodes.add(cursor.getString(cursor.getColumnIndexOrThrow("use_scene_code")));
            sceneNames.add(cursor.getString(cursor.getColumnIndexOrThrow("use_scene_name")));
        }
        sceneAdapter.notifyDataSetChanged();

        // indexOf gives -1 for a null or unknown scene, which the max turns into the placeholder,
        // e.g. scene null selects position 0.
        int selectedItemIndex = sceneCodes.indexOf(review.scene);
        sceneSpinner.setSelection(Math.max(selectedItemIndex, 0));
        // The loader is destroyed once the lists are built, so the scene list is loaded once per
        // onCreate.
        LoaderManager.getInstance(this).destroyLoader(0);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Both lists are cleared together to keep their indexes paired.
        sceneCodes.clear();
        sceneNames.clear();
        sceneAdapter.notifyDataSetChanged();
    }

    /**
     * Counts and limits the text of one field: line breaks are replaced with "" when stripNewlines
     * is set, else with "##", and the replaced length is what is shown and checked against
     * maxLength. Text that breaks the rules is replaced by the last accepted text, and the box
     * colour shows whether the minimum is reached.
     */
    public final class LengthCounterWatcher implements TextWatcher {
        public final TextInputLayout layout;
        public final TextInputEditText editText;
        public final TextView counterView;
        public final int maxLength;
        public final int minLength;
        /**
         * Last accepted text, used to revert a rejected change and to size the next length filter.
         */
        public String previousText;
        /**
         * The first change, normally refreshFields filling the field, does not set modified.
         */
        public boolean firstChange = true;
        /**
         * Set once a line break is seen; while set, afterTextChanged recomputes the field's length
         * filter.
         */
        public boolean lengthLimitActive = false;
        /**
         * Set just before each setText of a revert, so the change event that setText raises is
         * skipped instead of being processed again.
         */
        public boolean ignoreNextChange;
        public boolean stripNewlines;

        /**
         * Plain filter at maxLength, restored each time a change is accepted.
         */
        public InputFilter[] lengthFilters;

        public LengthCounterWatcher(TextInputLayout layout, TextInputEditText editText, TextView counterView, int minLength, int maxLength, boolean stripNewlines) {
            this.layout = layout;
            this.editText = editText;
            this.counterView = counterView;
            this.maxLength = maxLength;
            this.minLength = minLength;
            this.previousText = "";
            this.stripNewlines = stripNewlines;
            lengthFilters = new InputFilter[1];
            lengthFilters[0] = (new InputFilter.LengthFilter(maxLength));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (ignoreNextChange) {
                ignoreNextChange = false;
                return;
            }

            // Every later change, typed or set by code, marks the form modified, except the
            // reverts skipped above.
            if (firstChange) {
                firstChange = false;
            } else {
                PostHotelReviewActivity.this.modified = true;
            }

            if (!lengthLimitActive) {
                Matcher matches = LINE_BREAK_PATTERN.matcher(s);
                lengthLimitActive = matches.find();
            }

            Matcher matches = LINE_BREAK_PATTERN.matcher(s);
            // E.g. "ab\ncd" becomes "abcd" with stripping, 4 characters, or "ab##cd" without, 6
            // characters, when the separator is one character.
            String convertedFragment = matches.replaceAll(stripNewlines ? "" : "##");

            int nonModifiedLength;
            // Converted text shorter than the raw text means line breaks were stripped, so the
            // change is rejected and the field goes back to previousText; this is how the title
            // refuses breaks.
            if (s.length() > convertedFragment.length()) {
                ignoreNextChange = true;
                editText.setText(previousText);
                nonModifiedLength = previousText.length();
                editText.setSelection(nonModifiedLength);
            } else if (convertedFragment.length() > maxLength) {
                ignoreNextChange = true;
                editText.setText(previousText);
                editText.setSelection(previousText.length());
                matches = LINE_BREAK_PATTERN.matcher(previousText);
                convertedFragment = matches.replaceAll(stripNewlines ? "" : "##");
                nonModifiedLength = convertedFragment.length();
            } else {
                nonModifiedLength = convertedFragment.length();
                previousText = s.toString();
                editText.setFilters(lengthFilters);
            }

            // The counter shows the converted length against maxLength, e.g. 6 of 1000 for
            // "ab\ncd" in the comment.
            counterView.setText(getString(R.string.common_character_count_format, nonModifiedLength, maxLength));
            layout.setBoxStrokeColor(getColor(net.brisavik.android.auth.R.color.jalan_design_primary));
            // Below minLength uses the error background, else the normal one; the stroke colour is
            // reset every time.
            if (nonModifiedLength < minLength) {
                layout.setBoxBackgroundColor(getColor(R.color.jalan_error_background));
            } else {
                layout.setBoxBackgroundColor(getColor(R.color.jalan_warning_background));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (lengthLimitActive) {
                String tempText = previousText;
                tempText = LINE_BREAK_PATTERN.matcher(tempText).replaceAll(stripNewlines ? "" : "##");
                // The extra characters that conversion adds to previousText, i.e. the number of
                // line breaks for "##" with a one-character separator; stripping gives a value of
                // 0 or less.
                int convertedLength = tempText.length() - previousText.length();
                if (convertedLength >= 0) {
                    // The raw input cap shrinks by that amount, e.g. 3 line breaks in the comment
                    // give a filter of 1000 - 3 = 997 characters.
                    InputFilter[] textFilters = { new InputFilter.LengthFilter(maxLength - convertedLength)};
                    editText.setFilters(textFilters);
                }

                // With no breaks left in the accepted text, the extra filtering stops until a
                // break is seen again.
                if (convertedLength == 0) {
                    lengthLimitActive = false;
                }
            }
        }
    }
}
