/*
 * Shows a full-screen photo gallery for one spot or event: a ViewPager of large photos above a
 * horizontal thumbnail strip, with caption, author, date, like count and a like toggle for the
 * photo in view. Pictures arrive in pages of 100 from a REST search run on a TaskRunner worker,
 * and are handed back to the UI thread to be appended; reaching the last thumbnail fetches the
 * next page. setCurrentPosition is the single place that syncs the pager, text views, arrows and
 * strip offset. A like click posts to the like API, falling back to a login dialog and login
 * activity when no token is valid. One requestInProgress flag guards both the picture loading and
 * the like flows, so only one of them runs at a time.
 */
package net.brisavik.android.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.adapter.PhotoGalleryAdapter;
import app.adapter.SightseeingPhotoPagerAdapter;
import app.database.SettingsStore;
import app.net.NetworkUtils;
import app.net.ToastUtils;
import app.search.DialogFactory;
import app.search.LoginLauncher;
import app.search.LogUtils;
import app.search.TaskRunner;
import app.search.TextFormatUtils;

import calvizo.core.view.LoadingView;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.AuthJsonTask;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.auth.json.model.MailAddress;
import net.brisavik.android.rest.SightSeeingLikeResponse;
import net.brisavik.android.rest.SightseeingPhotoGalleryResponse;
import net.brisavik.android.rest.SightseeingPhotoGalleryResponse.Picture;
import net.brisavik.android.rest.client.SightseeingLikeClient;
import net.brisavik.android.rest.client.SightseeingPhotoGalleryClient;
import net.brisavik.android.rest.client.SightseeingRestClient;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ui.ImageHorizontialListView;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.MotionableListView;
import net.brisavik.android.ws.json.AuthJsonWsManager;

import retrofit.RetrofitError;

public final class SightseeingPhotoGalleryDetailActivity extends AbstractFragmentActivity implements PhotoGalleryAdapter.PhotoGalleryListener {

    /**
     * Tag passed to LogUtils when a REST call fails.
     */
    public static final String LOG_TAG = SightseeingPhotoGalleryDetailActivity.class.getSimpleName();

    /**
     * Progress indicator shown until the first batch of pictures is appended; its visibility
     * doubles as the "first load not done yet" marker in appendPictures.
     */
    public LoadingView loadingView;

    /**
     * Thumbnail strip; its per-child widths and scroll offset are set by hand from thumbnailWidth
     * and thumbnailSpacing.
     */
    public ImageHorizontialListView thumbnailList;

    /**
     * Thumbnail width in pixels, derived from the short screen side divided by 3.3.
     */
    public int thumbnailWidth;
    public int thumbnailSpacing;

    /**
     * Large-photo pager; its page index is kept equal to currentPosition.
     */
    public ViewPager viewPager;

    /**
     * Pager adapter, built on the same ArrayList instance as thumbnailAdapter.
     */
    public SightseeingPhotoPagerAdapter pagerAdapter;

    /**
     * Thumbnail adapter; its count is used throughout as the number of pictures loaded so far.
     */
    public PhotoGalleryAdapter thumbnailAdapter;

    /**
     * Screen size in pixels with width forced to the shorter side by initScreenSize.
     */
    public int screenWidth;
    public int screenHeight;

    /**
     * Copied from the launching intent in onCreate; odkType "1" selects the spot-detail analytics
     * page, any other value the event-detail page.
     */
    public String odkType;
    public String spotEventId;
    /**
     * Total pictures on the server; starts from the "numOfPhoto" extra and is overwritten by each
     * non-empty search response.
     */
    public int totalPhotoCount;
    /**
     * Index of the photo in view, zero-based; starts from the "photoNo" extra and is applied once
     * the first batch is appended.
     */
    public int currentPosition;
    public String sortOrder;
    public Page analyticsPage;
    /**
     * LikeMode value chosen at click time; kept so a like can be resent after a login round-trip.
     */
    public int likeMode;
    /**
     * Photo index captured at click time, so the like response updates the photo that was clicked
     * even if the user has paged away.
     */
    public int likeTargetPosition;

    public ImageView prevButton;
    public ImageView nextButton;
    public TextView captionView;
    public TextView nicknameView;
    public TextView userNameLabel;
    public TextView takenDateView;
    public TextView likeCountView;
    public TextView pageNumberView;
    public ToggleButton likeToggle;

    public JalanActionBar actionBar;
    /**
     * Shared busy flag: set before a picture load or like request, and cleared by appendPictures,
     * the worker tasks, login-dialog dismissal or onActivityResult.
     */
    public boolean requestInProgress;

    /**
     * Pending mail-address request; cleared when its callback runs.
     */
    public AuthJsonTask<MailAddress> mailAddressTask;

    /**
     * Ids for the legacy showDialog/onCreateDialog mechanism.
     */
    private static final int DIALOG_LOGIN = 1;
    private static final int DIALOG_ERROR_OFFLINE = 2;
    private static final int DIALOG_ERROR_SERVICE_UNAVAILABLE = 3;
    private static final int DIALOG_ERROR_SERVER = 4;

    /**
     * Reads the intent extras, wires all views and listeners, sizes the arrows and thumbnails from
     * the screen width, and starts the first picture load with dialog-style errors.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        odkType = intent.getStringExtra("odkType");
        spotEventId = intent.getStringExtra("spotEventId");
        totalPhotoCount = intent.getIntExtra("numOfPhoto", -1);
        currentPosition = intent.getIntExtra("photoNo", -1);
        sortOrder = intent.getStringExtra("order");

        // GA計測ページ
        if (odkType.equals("1")) {
        	analyticsPage = Page.getPhotoGalleryDetailR2Page(Page.SPOT_DETAIL);
        } else {
        	analyticsPage = Page.getPhotoGalleryDetailR2Page(Page.EVENT_DETAIL);
        }

        setContentView(R.layout.activity_sightseeing_photo_gallery_detail);

        actionBar = (JalanActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(getTitle());

        captionView = (TextView) findViewById(R.id.caption_textview);
        nicknameView = (TextView) findViewById(R.id.nickname_textview);
        userNameLabel = (TextView) findViewById(R.id.username_label);
        takenDateView = (TextView) findViewById(R.id.taken_date_textview);
        likeCountView = (TextView) findViewById(R.id.like_count_textview);
        pageNumberView = (TextView) findViewById(R.id.page_number_textview);
        TextView pageTotalView = (TextView) findViewById(R.id.page_total_textview);
        // Total label is a resource prefix followed by the raw count, so a missing "numOfPhoto"
        // extra shows -1.
        String pageTotal = getResources().getString(R.string.sightseeing_photo_page_total) + String.valueOf(totalPhotoCount);
        pageTotalView.setText(pageTotal);
        likeToggle = (ToggleButton) findViewById(R.id.like_toggleview);

        View likeButtonWrapper = findViewById(R.id.like_button_wrapper);
        // Likes are triggered from the wrapper, not the toggle itself, so likeToggle.isChecked()
        // still reflects the state before the click.
        likeButtonWrapper.setOnClickListener(this::onLikeClicked);

        // 画面幅、高さを取得
        initScreenSize();

        // サムネイル画像の幅を計算する。
        thumbnailWidth = (int) (this.screenWidth / 3.3F);
        // Spacing is added to each thumbnail width when building the child-width array and when
        // computing the strip offset.
        thumbnailSpacing = (int) getResources().getDimension(R.dimen.sightseeing_photo_thumbnail_spacing);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Starts empty; both adapters are constructed with this same list instance.
        ArrayList<Picture> pictures = new ArrayList<>(); // 写真データ配列
        pagerAdapter = new SightseeingPhotoPagerAdapter(this, pictures);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.sightseeing_photo_page_margin));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));

		loadingView = findViewById(R.id.progressbar);

        // サムネイルリストを生成する。
        thumbnailList = findViewById(R.id.gallery_images_scrollview);
        // The activity is passed as the PhotoGalleryListener, so onPositionReached can trigger
        // paging.
        thumbnailAdapter = new PhotoGalleryAdapter(this, pictures, thumbnailWidth, this);
        thumbnailList.setAdapter(thumbnailAdapter);

        // 矢印のサイズ
        int arrowWidth = (int) (this.screenWidth * 0.07734F);
        int arrowHeight = (int) (this.screenWidth * 0.15766F);
        int viewPadding = (int) (arrowWidth * 1.0F);
        int verticalPadding = (int) (arrowHeight * 0.5F);

        // 前の写真へ
        this.prevButton = (ImageView) findViewById(R.id.post_prev_button);
        // Tap area is the arrow plus padding on one side and above and below: with the numbers
        // above, 166 by 340 pixels, with the image padded toward the screen centre.
        RelativeLayout.LayoutParams prevParams = new RelativeLayout.LayoutParams(arrowWidth + viewPadding, arrowHeight + verticalPadding * 2);
        prevParams.addRule(RelativeLayout.CENTER_VERTICAL);
        prevParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        prevButton.setLayoutParams(prevParams);
        prevButton.setPadding(0, verticalPadding, viewPadding, verticalPadding);
        prevButton.setOnClickListener(this::onPrevClicked);

        // 次の写真へ
        this.nextButton = (ImageView) findViewById(R.id.post_next_button);
        RelativeLayout.LayoutParams nextParams = new RelativeLayout.LayoutParams(arrowWidth + viewPadding, arrowHeight + verticalPadding * 2);
        nextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        nextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        nextButton.setLayoutParams(nextParams);
        nextButton.setPadding(viewPadding, verticalPadding, 0, verticalPadding);
        nextButton.setOnClickListener(this::onNextClicked);

        MotionableListView motionableList = new MotionableListView(this);
        // MotionableListView is registered as the strip's motion-up listener and also receives
        // every raw touch event from the listener below.
        thumbnailList.setNotifyMotionUPListener(motionableList);

        // アイテムタッチ時はgallery中央に付ける
        thumbnailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCurrentPosition(SightseeingPhotoGalleryDetailActivity.this, position);
            }
        });

        // タッチ処理
        thumbnailList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN the strip handles the event itself as well, then every event goes
                // to motionableList; returning true consumes all touches on the strip.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    getThumbnailList(SightseeingPhotoGalleryDetailActivity.this).onTouchEvent(event);
                }
                motionableList.onTouchEvent(event);
                return true;
            }
        });

        // The adapter is still empty here, so this array has zero length; appendPictures rebuilds
        // it after each batch.
        int count = thumbnailAdapter.getCount();
        int[] childWidth = new int[count];

        /**
         * 幅を均一にしてそれっぽく見せる。
         */
        for (int i = 0; i < count; i++) {
            childWidth[i] = this.thumbnailWidth + this.thumbnailSpacing;
        }
        thumbnailList.setChildWidth(childWidth);

        // Visible loader marks the first load, which appendPictures uses to jump to the requested
        // photo.
        loadingView.setVisibility(View.VISIBLE);
        // true makes load failures show a blocking dialog that finishes the screen, instead of a
        // toast.
        loadPictures(true);
    }

    /**
     * Maps dialog ids to builders; any other id throws IllegalArgumentException.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_ERROR_OFFLINE:
        case DIALOG_ERROR_SERVICE_UNAVAILABLE:
        case DIALOG_ERROR_SERVER:
            return createErrorDialog(id);
        case DIALOG_LOGIN:
            return createLoginDialog(id);
        default:
            throw new IllegalArgumentException();
        }
    }

    /**
     * Focus goes to the action bar and the strip is re-laid out; a page view is tracked on every
     * resume, not only the first.
     */
    @Override
    public void onResume() {
        super.onResume();

        actionBar.requestFocus();
        thumbnailList.requestLayout();

        // GA計測
        AnalyticsUtils.getInstance(this.getApplication()).trackPageView(analyticsPage);
    }

    /**
     * Dialog作成
     *
     * @param id ダイアログID
     * @return アラートダイアログ
     */
    public final Dialog createErrorDialog(final int id) {

        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        String message;
        switch (id) {
        case DIALOG_ERROR_OFFLINE:
            message = getString(R.string.sightseeing_genre_list_fragment_text_3);
            break;
        case DIALOG_ERROR_SERVICE_UNAVAILABLE:
            message = getString(R.string.sightseeing_genre_list_fragment_text);
            break;
        case DIALOG_ERROR_SERVER:
            message = getString(R.string.coupon_calendar_adapter_text);
            break;
        default:
            return null;
        }

        builder.setMessage(message);
        builder.setCancelable(false);

        DialogInterface.OnClickListener listener = (DialogInterface dialog, int whichButton) -> finishAfterDialog(id, dialog, whichButton);

        return builder.setPositiveButton(getString(android.R.string.ok), listener).create();
    }

    /**
     * ログインダイアログ作成.
     *
     * @param id ダイアログID
     * @return ログインダイアログ
     */
    public final Dialog createLoginDialog(final int id) {

        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this);
        String message = getResources().getString(R.string.sightseeing_photo_login_message);
        builder.setMessage(message);

        DialogInterface.OnClickListener positiveListener = (DialogInterface dialog, int which) -> retryLoginAfterDialog(id, dialog, which);
        DialogInterface.OnClickListener negativeListener = (DialogInterface dialog, int which) -> dismissDialogOnClick(id, dialog, which);

        Dialog dialog = builder
                .setPositiveButton(getResources().getString(R.string.sightseeing_photo_login_ok), positiveListener)
                .setNegativeButton(getResources().getString(R.string.sightseeing_photo_login_cancel), negativeListener)
                .create();

        // ダイアログが閉じられたらリクエストフラグを戻す。
        DialogInterface.OnDismissListener onDismissListener = (DialogInterface dismissedDialog) -> resetRequestFlag(dismissedDialog);

        dialog.setOnDismissListener(onDismissListener);

        return dialog;
    }

    /**
     * Mail Addressを取得するためのAPIを呼び出す。
     */
    public final void requestMailAddress() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            return;
        }

        new SettingsStore(getApplicationContext());

        Map<String, Object> parameters = new LinkedHashMap<>(); //　パラメータの追加順序担保
        parameters.put("query_type", "1");
        mailAddressTask = new AuthJsonWsManager(this).post(AuthJsonWsManager.AuthAction.MAIL_ADDRESS, parameters, MailAddress.class, "");
        mailAddressTask.setCallback(result -> handleMailAddressResponse(result)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Skipped if the activity is finishing or the result is null. 503 is ignored; 401, a missing
     * body or a null nickname means the session is unusable, so the stored token is removed and
     * the login dialog opens. Any other status does nothing.
     */
    private void handleMailAddressResponse(ResponseEntity<MailAddress> result) {
        mailAddressTask = null;
        if (!isFinishing() && result != null) {
            // 503の場合は何もしない
            if (result.getStatusCode() == 503) {
                return;
            }
            // 401の場合、またはニックネームが取得できない場合
            if (result.getStatusCode() == 401 || result.getBody() == null || ((MailAddress) result.getBody()).nickName == null) {
                // アクセストークンを削除して、ログインダイアログを表示する
                JalanAuth.removeAccessToken(this.getApplicationContext());
                showDialog(DIALOG_LOGIN);
            }
        }
    }

    /**
     * DialogのOKボタンで画面終了する。
     */
    private void finishAfterDialog(final int id, DialogInterface dialog, int whichButton) {
        removeDialog(id);
        finish();
    }

    /**
     * ログイン画面を起動し、ダイアログを削除する。
     *
     * @param id ダイアログID
     * @param dialog ダイアログ
     * @param whichButton ボタン
     */
    private void retryLoginAfterDialog(final int id, DialogInterface dialog, int whichButton) {
        // Login activity starts before the dialog is removed; removal dismisses it and clears
        // requestInProgress.
        startLoginActivityOnUiThread();
        removeDialog(id);
    }

    /**
     * ダイアログ閉じたときにリクエストフラグを戻す。
     *
     * @param dialog ダイアログ
     */
    private void resetRequestFlag(DialogInterface dialog) {
        requestInProgress = false;
    }

    /**
     * ボタン押下時にダイアログを削除する。
     *
     * @param id ダイアログID
     * @param dialog ダイアログ
     * @param whichButton ボタン
     */
    private void dismissDialogOnClick(final int id, DialogInterface dialog, int whichButton) {
        removeDialog(id);
    }

    /**
     * ログインアクティビティを生成する。
     */
    private void startLoginActivity() {
        // Result comes back through onActivityResult, which resends the pending like on RESULT_OK.
        startActivityForResult(LoginLauncher.create(this).createLoginIntent(), 10001);
    }

    /**
     * UIスレッドでログインアクティビティを生成する。
     */
    public final void startLoginActivityOnUiThread() {
        runOnUiThread(this::startLoginActivity);
    }

    /**
     * @see PhotoGalleryAdapter.PhotoGalleryListener
     */
    @Override
    public void onPositionReached(int position) {
        if (thumbnailAdapter.getCount() - 1 == position && totalPhotoCount > thumbnailAdapter.getCount()) {
            loadPictures(false);
        }
    }

    /**
     * @see PhotoGalleryAdapter.PhotoGalleryListener
     */
    @Override
    public void onDataChanged() {
    }

    /**
     * Records the target photo and the mode before any network work so both survive a login
     * round-trip. With a token, the like is posted at once; otherwise the login dialog opens and
     * the flag stays set until it is dismissed.
     */
    private void onLikeClicked(View view) {
        boolean isToggleOn = likeToggle.isChecked();

        // リクエスト重複防止
        if (requestInProgress) {
            return;
        }

        // 通信開始
        requestInProgress = true;
        likeTargetPosition = currentPosition;
        // Toggle checked means already liked, so the request sent is LIKE_ON; unchecked sends
        // LIKE_OFF.
        likeMode = isToggleOn ? LikeMode.LIKE_ON : LikeMode.LIKE_OFF;

        // SettingStoreを再ロード
        new SettingsStore(getApplicationContext()).load();
        if (JalanAuth.isAccessTokenAvailable(this)) {
            requestLike(likeMode);
        } else {
            showDialog(DIALOG_LOGIN);
        }
    }

    private void onPrevClicked(View view) {
        // Stays on the first photo; the button is also hidden there by setCurrentPosition.
        if (currentPosition > 0) {
            setCurrentPosition(currentPosition - 1);
        }
    }

    private void onNextClicked(View view) {
        // Can only move within the pictures loaded so far.
        if (currentPosition < thumbnailAdapter.getCount() - 1) {
            setCurrentPosition(currentPosition + 1);
        }
    }

    /**
     * Uses likeTargetPosition rather than currentPosition, so a like resent after login still
     * targets the photo that was clicked.
     */
    public final void requestLike(int likeMode) {
        Picture picture = thumbnailAdapter.getItem(likeTargetPosition);

        HashMap<String, String> params = new HashMap<>(5);
        params.put("pictType", picture.pictType);
        params.put("pictId", picture.pictId);
        params.put("pictNo", picture.pictNo);
        params.put("mode", String.valueOf(likeMode));

        postLike(params);
    }

    /**
     * Posts the like on a TaskRunner worker. On result 0 it updates isLike and likeCount on the
     * stored Picture and asks the UI thread to refresh the views. Any other result, or a null
     * response, leads to a mail-address check to probe the login state. requestInProgress is
     * cleared at the end of every path.
     */
    public void postLike(final HashMap<String, String> params) {

        TaskRunner.enqueue(new TaskRunner.Task("", 0, "") {

            @Override
            public void runTask() {

                try {

                    SightSeeingLikeResponse likeResponse = new SightseeingLikeClient(SightseeingPhotoGalleryDetailActivity.this).post(params);

                    if (likeResponse != null && likeResponse.result == 0) {
                        // トグルがOFFの状態からの操作はいいね登録
                        if (getLikeMode(SightseeingPhotoGalleryDetailActivity.this) == LikeMode.LIKE_OFF) {
                            // Analytics is sent only when niceStatus is 0; the stored state is
                            // updated on any successful result.
                            if (likeResponse.niceStatus == 0) {
                                AnalyticsUtils.getInstance(getApplication()).trackEvent(getAnalyticsPage(SightseeingPhotoGalleryDetailActivity.this), Event.SIGHTSEEING_LIKE_REGISTER);
                            }
                            getThumbnailAdapter(SightseeingPhotoGalleryDetailActivity.this).getItem(getLikeTargetPosition(SightseeingPhotoGalleryDetailActivity.this)).isLike =  true;
                        } else {
                            if (likeResponse.niceStatus == 0) {
                                AnalyticsUtils.getInstance(getApplication()).trackEvent(getAnalyticsPage(SightseeingPhotoGalleryDetailActivity.this), Event.SIGHTSEEING_LIKE_UNREGISTER);
                            }
                            getThumbnailAdapter(SightseeingPhotoGalleryDetailActivity.this).getItem(getLikeTargetPosition(SightseeingPhotoGalleryDetailActivity.this)).isLike =  false;
                        }
                        getThumbnailAdapter(SightseeingPhotoGalleryDetailActivity.this).getItem(getLikeTargetPosition(SightseeingPhotoGalleryDetailActivity.this)).likeCount =  likeResponse.likeCount;
                        // Refresh is posted to the UI thread and is skipped there if the user has
                        // moved to another photo.
                        triggerLikeViewUpdate(SightseeingPhotoGalleryDetailActivity.this, SightseeingPhotoGalleryDetailActivity.this.likeTargetPosition);
                    } else {
                        // 失敗時はMail Addressを取得してログイン状態を確認する
                        requestMailAddressFromWorker(SightseeingPhotoGalleryDetailActivity.this);
                    }

                } catch (SightseeingRestClient.InvalidAuthException e) {
                    // アクセストークン認証エラー
                    runOnUiThread(() -> SightseeingPhotoGalleryDetailActivity.this.showDialog(DIALOG_LOGIN));
                } catch (RetrofitError e) {
                    LogUtils.logErrorWithThrowable(getLogTag(), e.getMessage(), e);

                    // サービス利用不可
                    if (e.getResponse() != null && e.getResponse().getStatus() == 503) {
                        showErrorToastFromWorker(SightseeingPhotoGalleryDetailActivity.this, R.string.sightseeing_genre_list_fragment_text);
                    }
                    // サーバエラー
                    else {
                        showErrorToastFromWorker(SightseeingPhotoGalleryDetailActivity.this, R.string.coupon_calendar_adapter_text);
                    }
                } catch (SightseeingRestClient.JalanRestClientException e) {
                    // REST APIエラー
                } catch (Exception e) {
                }
                requestInProgress = false;
            }
        });

    }

    /**
     * Static accessors let the anonymous worker tasks and listeners reach activity state through
     * an explicit instance.
     */
    public static String getLogTag() {
        return LOG_TAG;
    }

    public static PhotoGalleryAdapter getThumbnailAdapter(SightseeingPhotoGalleryDetailActivity activity) {
        return activity.thumbnailAdapter;
    }

    public static int getLikeTargetPosition(SightseeingPhotoGalleryDetailActivity activity) {
        return activity.likeTargetPosition;
    }

    public static Page getAnalyticsPage(SightseeingPhotoGalleryDetailActivity activity) {
        return activity.analyticsPage;
    }

    public static int getLikeMode(SightseeingPhotoGalleryDetailActivity activity) {
        return activity.likeMode;
    }

    /**
     * Requests the next page, continuing after what is loaded: displayFrom is one-based, so with 0
     * loaded it asks for items 1 to 100, and with 100 loaded for items 101 to 200. It is dropped
     * while any request is in progress.
     */
    public final void loadPictures(boolean isCreate) {
        if (requestInProgress) {
            return;
        }

        requestInProgress = true;

        final HashMap<String, String> params = new HashMap<String, String>(7);
        params.put("odkType", odkType);
        params.put("spotEventId", spotEventId);
        params.put("pictSize", "5");
        params.put("pictKbn", "1");
        params.put("displayFrom", String.valueOf(thumbnailAdapter.getCount() + 1));
        params.put("count", "100");
        params.put("order", sortOrder);

        requestPictures(params, isCreate);
    }

    /**
     * Offline, it reports at once (a dialog on the first load, a toast later) and clears the flag.
     * Otherwise the search runs on a TaskRunner worker. A non-empty result updates totalPhotoCount
     * and is appended on the UI thread. An empty or null result only clears the flag, and errors
     * are reported as dialogs or toasts according to showErrorDialog.
     */
    public void requestPictures(final HashMap<String, String> params, final boolean showErrorDialog) {
        if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            if (showErrorDialog) {
                showDialog(DIALOG_ERROR_OFFLINE);
            } else {
                postErrorToast(R.string.sightseeing_genre_list_fragment_text_3);
            }
            requestInProgress = false;
            return;
        }

        TaskRunner.enqueue(new TaskRunner.Task("", 0, "") {

            @Override
            public void runTask() {
                try {
                    SightseeingPhotoGalleryResponse response = new SightseeingPhotoGalleryClient(SightseeingPhotoGalleryDetailActivity.this).search(params);

                    if (response != null) {
                        if (response.pictuers != null && !response.pictuers.isEmpty()) {
                            setTotalPhotoCount(SightseeingPhotoGalleryDetailActivity.this, response.numberOfResults);

                            appendPicturesFromWorker(SightseeingPhotoGalleryDetailActivity.this, response.pictuers);
                            // フラグは写真追加後に戻す
                            return;
                        }
                    }
                    // This line is reached only when no pictures were returned. A non-empty
                    // response returns above and leaves clearing the flag to appendPictures.
                    requestInProgress = false;

                } catch (RetrofitError e) {
                    LogUtils.logErrorWithThrowable(getLogTag(), e.getMessage(), e);

                    // サービス利用不可
                    if (e.getResponse() != null && e.getResponse().getStatus() == 503) {
                        runOnUiThread(this::onServiceUnavailable);
                    }
                    // サーバエラー
                    else {
                        runOnUiThread(this::onServerError);
                    }
                } catch (Exception e) {
                    runOnUiThread(this::onServerError);
                }
                requestInProgress = false;

            }

            // Runs on the UI thread through runOnUiThread; the toast branch posts to the UI thread
            // again, which is harmless.
            private void onServiceUnavailable() {
                if (showErrorDialog) {
                    SightseeingPhotoGalleryDetailActivity.this.showDialog(DIALOG_ERROR_SERVICE_UNAVAILABLE);
                } else {
                    showErrorToastFromWorker(SightseeingPhotoGalleryDetailActivity.this, R.string.sightseeing_genre_list_fragment_text);
                }
            }

            private void onServerError() {
                if (showErrorDialog) {
                    SightseeingPhotoGalleryDetailActivity.this.showDialog(DIALOG_ERROR_SERVER);    // サーバエラー
                } else {
                    showErrorToastFromWorker(SightseeingPhotoGalleryDetailActivity.this, R.string.coupon_calendar_adapter_text);
                }
            }
        });
    }

    /**
     * 画面幅、高さを取得する。幅が高さより大きい場合は入れ替える。
     */
    public final void initScreenSize() {
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        if (this.screenWidth > this.screenHeight) {
            int w = this.screenWidth;
            int h = this.screenHeight;
            this.screenWidth = h;
            this.screenHeight = w;
        }
    }

    /**
     * Toastを表示する。
     *
     * @param messageResourceId メッセージID
     */
    private void showToast(final int messageResourceId) {
        ToastUtils.show(this, messageResourceId);
    }

    /**
     * 写真データを追加する。また、データが変更されたことを通知し、表示を更新する。
     *
     * @param pictuers 写真
     */
    private void appendPictures(final List<Picture> pictuers) {
        for (Picture picture : pictuers) {
            thumbnailAdapter.add(picture);
        }

        pagerAdapter.notifyDataSetChanged();
        thumbnailList.requestLayout();

        int count = thumbnailAdapter.getCount();
        int[] childWidth = new int[count];

        /**
         * 幅を均一にしてそれっぽく見せる。
         */
        for (int i = 0; i < count; i++) {
            childWidth[i] = this.thumbnailWidth + this.thumbnailSpacing;
        }
        thumbnailList.setChildWidth(childWidth);

        requestInProgress = false;

        // Hidden loader means an earlier batch already positioned the gallery, so paging does not
        // move the user.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
            setCurrentPosition(currentPosition);
        }
    }

    /**
     * Toastを表示する。
     *
     * @param messageResourceId メッセージID
     */
    public final void postErrorToast(final int messageResourceId) {
        // Safe to call from the worker; the toast itself is shown on the UI thread.
        runOnUiThread(() -> showToast(messageResourceId));
    }

    /**
     * いいね更新する。
     * @param position いいねの対象写真位置
     */
    public final void postLikeViewUpdate(final int position) {
        runOnUiThread(() -> updateLikeView(position));
    }

    /**
     * Example: like photo 3, swipe to photo 4 before the response, and the views stay as they are;
     * the stored Picture was still updated, so returning to photo 3 shows the new state through
     * setCurrentPosition.
     */
    private void updateLikeView(final int position) {
        // いいねクリック後に他の写真に移動している場合は更新しない
        if (currentPosition != position) {
            return;
        }

        likeToggle.setChecked(thumbnailAdapter.getItem(likeTargetPosition).isLike);
        likeCountView.setText(String.valueOf(thumbnailAdapter.getItem(likeTargetPosition).likeCount));
    }

    /**
     * Returns the strip scroll offset that centres the thumbnail at position, clamped to the strip
     * ends; it also sets the mark and currentPosition as side effects. With thumbnailWidth 327,
     * spacing 10, screenWidth 1080 and 10 items the step is 337 and listWidth 3370. Position 5
     * gives mark 1853 and offset 1313; position 9 gives mark 3201, too close to the end, so offset
     * 2290; position 0 gives a negative offset, clamped to 0.
     */
    public int calculateThumbnailOffset(int position) {
        int markPosition = (this.thumbnailWidth + this.thumbnailSpacing) * position + (this.thumbnailWidth + this.thumbnailSpacing) / 2;
        int listhalf = this.screenWidth / 2;
        int offset = markPosition - listhalf;
        int listWidth = (this.thumbnailWidth + this.thumbnailSpacing) * thumbnailAdapter.getCount();
        // A strip narrower than the screen never scrolls.
        if (offset < 0 || listWidth < this.screenWidth) {
            offset = 0;
        } else if(listWidth - markPosition < listhalf) {
            offset = listWidth - this.screenWidth;
        }
        thumbnailList.setMark(position);
        this.currentPosition = position;
        return offset;
    }

    /**
     * 指定された位置へ移動させる。
     *
     * @param position 位置
     */
    public final void setCurrentPosition(int position) {
        this.currentPosition = position;
        // false jumps without animation, so tapping a distant thumbnail does not scroll through
        // every page in between.
        viewPager.setCurrentItem(currentPosition, false);

        Picture picture = pagerAdapter.getPicture(currentPosition);
        if (!TextUtils.isEmpty(picture.caption)) {
            captionView.setText(TextFormatUtils.stripLineBreaks(picture.caption));
        } else {
            captionView.setText("");
        }

        if (picture.user == null || TextUtils.isEmpty(picture.user.nickname)) {
            nicknameView.setText("");
            userNameLabel.setVisibility(View.GONE);
        } else {
            nicknameView.setText(TextFormatUtils.formatAuthor(picture.user.nickname));
            userNameLabel.setVisibility(View.VISIBLE);
        }

        // Date is shown only when both year and month are present; the day is passed through as
        // is.
        if (!TextUtils.isEmpty(picture.takeYear) && !TextUtils.isEmpty(picture.takeMonth)) {
            String takenDate = TextFormatUtils.formatDate(picture.takeYear, picture.takeMonth, picture.takeDate) + getResources().getString(R.string.sightseeing_photo_taken_suffix);
            takenDateView.setText(takenDate);
        } else {
            takenDateView.setText("");
        }

        likeCountView.setText(String.valueOf(picture.likeCount));
        likeToggle.setChecked(picture.isLike);
        // Page number is one-based for display.
        pageNumberView.setText(String.valueOf(position + 1));

        if (this.currentPosition <= 0) {
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }

        // Next arrow is hidden at the last loaded picture even if the server has more; reaching
        // that thumbnail triggers the next page instead.
        if (this.currentPosition >= thumbnailAdapter.getCount() - 1) {
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }

        thumbnailList.setMark(currentPosition);
        // calculateThumbnailOffset also sets the mark, so the call above it repeats that step.
        thumbnailList.setAbsolutePosition(calculateThumbnailOffset(currentPosition));
        thumbnailList.requestLayout();
    }

    public static void setCurrentPosition(final SightseeingPhotoGalleryDetailActivity activity, final int position) {
        activity.setCurrentPosition(position);
    }

    public static ImageHorizontialListView getThumbnailList(SightseeingPhotoGalleryDetailActivity activity) {
        return activity.thumbnailList;
    }

    public static void showErrorToastFromWorker(final SightseeingPhotoGalleryDetailActivity activity, final int messageResourceId) {
        activity.postErrorToast(messageResourceId);
    }

    /**
     * Returns the stored count.
     */
    public static int setTotalPhotoCount(SightseeingPhotoGalleryDetailActivity activity, int count) {
        activity.totalPhotoCount = count;
        return count;
    }

    public static void appendPicturesFromWorker(final SightseeingPhotoGalleryDetailActivity activity, final List<Picture> pictuers) {
        activity.postAppendPictures(pictuers);
    }

    public static void triggerLikeViewUpdate(final SightseeingPhotoGalleryDetailActivity activity, final int position) {
        activity.postLikeViewUpdate(position);
    }

    /**
     * Called from the like worker thread when a like fails.
     */
    public static void requestMailAddressFromWorker(final SightseeingPhotoGalleryDetailActivity activity) {
        activity.requestMailAddress();
    }

    /**
     * 写真データを追加する。また、データが変更されたことを通知し、表示を更新する。
     *
     * @param pictuers 写真
     */
    public final void postAppendPictures(final List<Picture> pictuers) {
        runOnUiThread(() -> appendPictures(pictuers));
    }

    /**
     * The login activity is the only one started for a result here. RESULT_OK resends the like
     * captured at click time, with the flag set again because dismissing the login dialog cleared
     * it. Any other result leaves the flag cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            requestInProgress = true;

            // ログイン成功時はいいねのリクエストを実行する。
            requestLike(likeMode);
        } else {
            requestInProgress = false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On back key down the pager's current picture list, including later pages and like
        // changes, is returned as "pictList" before the normal back handling finishes the
        // activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN
         && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("pictList", (ArrayList<Picture>) pagerAdapter.getPictures());
            setResult(RESULT_OK, intent);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * いいねモードの保持及びREST APIの引数用
     */
    private static class LikeMode {
        static final int LIKE_OFF = 1;
        static final int LIKE_ON = 2;
    }

    /**
     * 写真閲覧シーンでのViewPagerのページ移動を受け取り、ページ変更時の処理を行うリスナークラス
     */
    private static class PageChangeListener implements ViewPager.OnPageChangeListener {

        private final SightseeingPhotoGalleryDetailActivity activity;

        PageChangeListener(SightseeingPhotoGalleryDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Do nothing
        }

        @Override
        public void onPageScrollStateChanged(int value) {
            // Do nothing
        }

        @Override
        public void onPageSelected(int position) {
            // Runs setCurrentPosition on every swipe, so the strip follows the pager just as the
            // pager follows thumbnail taps.
            setCurrentPosition(activity, position);
        }
    }
}
