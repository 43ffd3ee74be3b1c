/*
 * Shows a read-only summary of the photos chosen for a sightseeing spot or event, then uploads
 * them one at a time. onCreate reads the spot or event details and the PostSightseeingPhoto list
 * from the Intent and checks login. It then builds one row per photo, with thumbnails loaded on a
 * TaskRunner task. The footer's positive button opens a confirmation dialog; its retry button
 * resets failed photos and calls uploadNextPhoto, which chains uploadPhoto and postPhotoAsync, and
 * each finished request either starts the next unsent photo or calls onUploadComplete. Per-photo
 * status in mResponse, the shared photoIndex, the collected error text and the finish, abort and
 * logout flags decide which dialog appears and whether the screen closes, goes to login or hands
 * the updated list back to its caller.
 */
package net.brisavik.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.regex.Pattern;

import app.net.NetworkUtils;
import app.net.StringUtils;
import app.search.DialogFactory;
import app.search.ImageResizeTask;
import app.search.ImageUtils;
import app.search.LogUtils;
import app.search.LoginLauncher;
import app.search.TaskRunner;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.auth.JalanAuth;
import net.brisavik.android.model.PostSightseeingPhoto;
import net.brisavik.android.model.SightseeingPhoto;
import net.brisavik.android.rest.SightSeeingPhotoResponse;
import net.brisavik.android.rest.client.SightseeingPhotoClient;
import net.brisavik.android.rest.client.SightseeingRestClient;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.JalanFooterBar;

import retrofit.RetrofitError;

/**
 * Upload status lives on each SightseeingPhoto as mResponse: -1 for a photo still to send, 1 after
 * markPhotoSucceeded and 2 after markPhotoFailed. photoIndex, uploadAborted, finishRequested and
 * errorMessages are shared between the upload task thread and the UI-thread dialog callbacks, and
 * the retry dialog resets them before each run.
 */
public class SightseeingPhotoConfirmActivity extends AbstractFragmentActivity {

    /**
     * Used as the log tag when postPhotoAsync logs a failed request.
     */
    public static final String TAG = SightseeingPhotoConfirmActivity.class.getSimpleName();
    
    /** 改行自動検出用正規表現 */
    public static final Pattern LINE_SEPARATOR_PATTERN
    = Pattern.compile(System.getProperty("line.separator"));
    
    /** ODK種別 */
    public String odkType;
    /** 施設ID */
    public String spotId;
    /** イベントID */
    public String eventId;
    /** 施設名/イベント名 */
    public String title;
    /** 施設カテゴリ種別 */
    public String categoryType;
    /** ジャンル */
    public String genre;
    /** 補足情報:エリア */
    public String area;
    /** 補足情報:カテゴリタグ */
    public String categoryTag;
    /** 補足情報:開催時期 */
    public String openTerm;
    /** 補足情報:表示サイト */
    public String dispSite;
    /** アップロードする写真のリスト */
    public PostSightseeingPhoto postPhoto;
    /** アップロード進捗ダイアログ */
    public ProgressDialog progressDialog;
    /** 処理の進捗位置 */
    public int photoIndex;
    /** アップロード開始時の成功件数 */
    public int completedCount;
    
    /** 異常メッセージ (アップロード失敗時のエラーメッセージ) */
    public StringBuilder errorMessages;
    /** ダイアログに表示するメッセージ */
    public String dialogMessage;
    
    /** キャンセル対象のタスク */
    public ImageResizeTask task;
    
    /**
     * Kept as a field so the retry dialog can disable the footer during a run and onUploadStopped
     * or cancelUploadTask can enable it again.
     */
    public JalanFooterBar footerBar;
    
    /** 画面終了要求 */
    public boolean finishRequested;
    
    /** アップロード中断 */
    public boolean uploadAborted;
    
    /** 確認画面ページ */
    public Page confirmPage = Page.SIGHTSEEING_PHOTO_CONFIRM;

    /** 完了ページ */
    public Page completePage = Page.SIGHTSEEING_PHOTO_COMPLETE;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sightseeing_photo_confirm_activity);
        
        // intent values
        Intent it = getIntent();
        // Any missing extra simply stays null; a null categoryType falls to the non-spot header,
        // but odkType is dereferenced in uploadPhoto, so it has to be supplied.
        odkType = it.getStringExtra("odk_type");
        spotId = it.getStringExtra("spt_id");
        eventId = it.getStringExtra("evt_id");
        title = it.getStringExtra("name");
        categoryType = it.getStringExtra("category_type");
        genre = it.getStringExtra("genre");
        area = it.getStringExtra("area");
        categoryTag = it.getStringExtra("category_tag");
        openTerm = it.getStringExtra("open_term");
        dispSite = it.getStringExtra("disp_site");
        // postPhoto is read without a null check in initViews and throughout the upload code, so
        // the caller must pass the photo list under post_photo.
        postPhoto = (PostSightseeingPhoto)it.getParcelableExtra("post_photo");
        
        // アップロード進捗状況を表示するダイアログを設定
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the back key cannot hide it during an upload; it closes only through
        // onUploadStopped or cancelUploadTask.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        // Collects the distinct messages of one whole upload run; only the retry dialog empties
        // it.
        errorMessages = new StringBuilder();
        
        // Runs before the views are built; without an access token it starts the login screen, but
        // initViews still runs so this screen is ready when the user comes back.
        checkAccessToken();
        
        initViews();
    }
    
    @SuppressWarnings("deprecation")
    public final void initViews() {
        JalanActionBar actionBar = findViewById(R.id.actionbar);
        footerBar = findViewById(R.id.footerbar);
        
        actionBar.setTitle(getResources().getString(R.string.sightseeing_photo_confirm_title));
        
        // The positive button does not upload by itself; it opens the retry/abort confirmation,
        // and only that dialog's positive button starts the run.
        footerBar.getPositiveButton().setOnClickListener(this::showConfirmDialog);
        footerBar.getNegativeButton().setOnClickListener(this::onCancelClicked);

        // イベントか施設かの判別変数
        boolean isSpot = false;
        // Only "2" selects the spot header; "3", any other value and null all leave isSpot false.
        // Calling equalsIgnoreCase on the literal keeps a null categoryType from throwing.
        if ("2".equalsIgnoreCase(categoryType)) {
            isSpot = true;
        } else {
            if ("3".equalsIgnoreCase(categoryType)) {
                isSpot = false;
            }
        }
        
        // ヘッダ項目をセット
        View headerView = findViewById(R.id.photo_confirm_header);
        TextView textView = (TextView)headerView.findViewById(R.id.spot_name);
        textView.setText(title);
        // Non-spot header uses ViewSwitcher child 0 with area and category tag; the spot header
        // uses child 1 with open term and display site.
        if (!isSpot) {
            ((ViewSwitcher)headerView.findViewById(R.id.category)).setDisplayedChild(0);
            //  カテゴリタグを表示
            textView = (TextView)headerView.findViewById(R.id.prefecture);
            textView.setText(area);
            textView = (TextView)headerView.findViewById(R.id.category_tag);
            textView.setText(categoryTag);
        } else {
            ((ViewSwitcher)headerView.findViewById(R.id.category)).setDisplayedChild(1);
            //  開催時期を表示
            textView = (TextView)headerView.findViewById(R.id.open_term);
            textView.setText(openTerm);
            textView = (TextView)headerView.findViewById(R.id.photos_link);
            textView.setText(dispSite);
        }
                
        // 選択された写真を表示
        TableRow tableRow;
        // index is both the row position inside image_selector and the photo position in
        // mListPhoto; this only holds if image_selector starts with no children, so each new row
        // lands at getChildAt(index).
        int index = 0;
        for (SightseeingPhoto sightseeingPhoto : postPhoto.mListPhoto) {
            ViewGroup root = (ViewGroup)findViewById(R.id.image_selector);
            // inflate with a root attaches the new row to it and returns the root, which is why
            // the row is fetched back with getChildAt.
            getLayoutInflater().inflate(R.layout.image_pickup_row, root);
            tableRow = (TableRow)root.getChildAt(index);
            
            // イメージの設定
            ImageView imageView = (ImageView)tableRow.findViewById(R.id.selected_image);
            // The tag stores the list position as a string; the thumbnail click handler parses it
            // back to open the matching preview.
            imageView.setTag(String.valueOf(index));
            
            ViewGroup.MarginLayoutParams layoutParams
                = (ViewGroup.MarginLayoutParams)imageView.getLayoutParams();
            // Drops the left, top and bottom margins and keeps the right one; the same
            // LayoutParams object is then given to the placeholder photo view, so both share one
            // layout.
            layoutParams.setMargins(0, 0, layoutParams.rightMargin, 0);
            imageView.setLayoutParams(layoutParams);
            tableRow.findViewById(R.id.photo).setLayoutParams(layoutParams);

            // コメントを無効化
            TextView comment = (TextView)tableRow.findViewById(R.id.comment);
            // Line separators in the comment become single spaces, so a comment typed on two lines
            // shows on one line in the read-only field.
            comment.setText(LINE_SEPARATOR_PATTERN.matcher(sightseeingPhoto.mComment).replaceAll(" "));
            // Disabled so the comment cannot be edited on this confirmation screen; the hint and
            // background colours mark it as read-only.
            comment.setEnabled(false);
            comment.setHintTextColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.text_secondary_color));
            comment.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.disabled_background));
            
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)comment.getLayoutParams();
            // Left margin becomes a third of its current value and top margin a quarter of
            // intro_text_side_margin, both truncated; e.g. a 31px left margin and a 16px dimension
            // give 10px and 4px.
            lp.setMargins((int)lp.leftMargin/3,
                    (int)getResources().getDimensionPixelSize(R.dimen.intro_text_side_margin )/4, 0, 0);
            comment.setLayoutParams(lp);
 
            // エラーアイコン非表示
            tableRow.findViewById(R.id.error_icon_layout).setVisibility(View.INVISIBLE);
            tableRow.findViewById(R.id.comment_layout).setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                    R.color.disabled_background));
            tableRow.findViewById(R.id.comment_layout).setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.intro_text_side_margin ));

            // 編集/削除リンク非表示
            tableRow.findViewById(R.id.edit_link_layout).setVisibility(View.INVISIBLE);
            tableRow.findViewById(R.id.remove_link_layout).setVisibility(View.INVISIBLE);
            index++;
        }

        // 訪問日
        if (-1 != postPhoto.mVisitYear
                && -1 != postPhoto.mVisitMonth) {
            // The visit date appears only when both year and month are set (not -1); the day is
            // added only when it is set too. Parts are joined by the
            // sightseeing_gallery_confirmed_criterion string, so month 5 with day -1 gives the
            // year, that string, then 5.
            StringBuilder visitDate = new StringBuilder();
            visitDate.append(String.valueOf(postPhoto.mVisitYear));
            visitDate.append(getResources().getString(R.string.sightseeing_gallery_confirmed_criterion));
            visitDate.append(String.valueOf(postPhoto.mVisitMonth));
            if (-1 != postPhoto.mVisitDay) {
                visitDate.append(getResources().getString(R.string.sightseeing_gallery_confirmed_criterion));
                visitDate.append(String.valueOf(postPhoto.mVisitDay));
            }
            ((TextView)findViewById(R.id.upload_date)).setText(visitDate.toString());
        }
        
        // チェックマークなど再描画
        refreshPhotoViews();
        
        //  画像を縮小後表示
        TaskRunner.enqueue(new TaskRunner.Task("", 0, "") {
            @Override
            public void runTask() {
                // Runs off the UI thread: decodes each thumbnail in list order and posts a
                // Runnable that sets the bitmap, wires the click to the preview and hides the
                // placeholder. Rows are looked up by the same index used when they were inflated.
                ViewGroup root = (ViewGroup) findViewById(R.id.image_selector);
                int index = 0;
                for (SightseeingPhoto sightseeingPhoto : postPhoto.mListPhoto) {
                    final TableRow row = (TableRow) root.getChildAt(index);
                    // Decoding happens on the task thread so it does not block the UI; only the
                    // view updates are posted back with runOnUiThread.
                    final Bitmap bitmap = ImageUtils.loadThumbnail(sightseeingPhoto.mPath);
                    
                    runOnUiThread(new Runnable() {
                        /**
                         * イメージのプレビューを動作
                         *
                         * @param view Viewオブジェクト
                         */
                        private void openPreview(View view) {
                            // The tag set in initViews holds the position as a string; parsing it
                            // picks the photo whose path and comment the preview receives.
                            startPhotoPreview(Integer.parseInt((String) view.getTag()));
                        }
                        
                        @Override
                        public void run() {
                            ImageView image = (ImageView)
                                    row.findViewById(R.id.selected_image);
                            image.setImageBitmap(bitmap);
                            image.setOnClickListener(this::openPreview);
                            // The placeholder photo view is hidden only once the real thumbnail is
                            // set on the ImageView.
                            row.findViewById(R.id.photo).setVisibility(View.INVISIBLE);
                        }
                    });
                    index++;
                }
            }
        });
        ((ViewSwitcher)findViewById(R.id.header_footer_visibility)).setDisplayedChild(1);
    }
    
    /**
     * ユーザーをログインさせる
     */
    private void startLoginActivity() {
        final Intent intent = LoginLauncher.create(this)
                .createLoginIntent();
        // Request code 10001 returns to onActivityResult, which only passes it on to the
        // superclass.
        startActivityForResult(intent, 10001);
    }
    
    /**
     * 確認ダイアログを表示
     * 
     * @param view Viewオブジェクト
     */
    private void showConfirmDialog(View view) {
        // DIALOG_RETRY is built by createRetryDialog through onCreateDialog; uploads start from
        // that dialog, not from here.
        showDialog(DIALOG_RETRY);
    }
    
    /**
     * キャンセル選択時の処理
     *
     * @param view Viewオブジェクト
     */
    private void onCancelClicked(View view) {
        // finish() is overridden, so cancelling also cancels a running task and dismisses the
        // progress dialog.
        finish();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Tracked on every resume, so the page view is counted again after returning from login or
        // the preview screen.
        AnalyticsUtils.getInstance(getApplication())
            .trackPageView(confirmPage);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    /**
     * アクセストークンがない場合は、ログインを呼び出す。
     */
    public final void checkAccessToken() {
        // Only starts login; the upload code separately sets mIsLogout when the server rejects the
        // token, and the message dialog then opens login again.
        if (!JalanAuth.isAccessTokenAvailable(this)) {
            // ログイン画面起動
            runLoginOnUiThread();
        }
    }
    
    /**
     * Adds a message only if its text does not already occur anywhere in errorMessages, joining
     * entries with strings_concatenation; appending A, B, then A again yields A, the separator and
     * B. Because the check is a substring search, a message that is part of an existing one is
     * skipped too.
     */
    public final void appendErrorMessage(String message) {
        if (errorMessages.indexOf(message) == -1) {
            if (errorMessages.length() > 0) {
                errorMessages.append(getResources().getString(R.string.strings_concatenation));
            }
            errorMessages.append(message);
        }
    }
    
    /**
     * HTTP 503 gets its own text and the retry hint on the photo; any other Retrofit failure,
     * including one without a response, counts as a connection error. Both mark the photo at
     * photoIndex failed, and the caller sets uploadAborted.
     */
    public void handleRetrofitError(RetrofitError e) {
        if (e != null
                && e.getResponse() != null
                && e.getResponse().getStatus() == 503) {
            appendErrorMessage(getResources().getString(R.string.error_http_503_1));
            markPhotoFailed(photoIndex, getResources().getString(R.string.toast_upload_error_retry));
        } else {
            // Retrofitのエラー
            appendErrorMessage(getResources().getString(R.string.err_connection));
            markPhotoFailed(photoIndex, getResources().getString(R.string.toast_upload_error));
        }
    }
    
    public void handleResponse(final SightSeeingPhotoResponse response) {
        // The text "Success" in result marks the current photo done; every other branch below
        // leaves the photo at photoIndex marked failed.
        if (StringUtils.isEqual(response.result, "Success")) {
            markPhotoSucceeded(photoIndex);
        } else {
            // statusCode is the error code followed by each server message, joined with ":", e.g.
            // code x with messages [m1, m2] gives x:m1:m2; it falls back to UNKNOWN when empty.
            StringBuilder statusCode = new StringBuilder();
            StringBuilder message = new StringBuilder();
            
            if (response.error != null) {
                statusCode.append(response.error.code);
                
                // 結果メッセージを連結
                if (response.error.messages != null) {
                    for (String m : response.error.messages) {
                        if (statusCode.length() > 0) {
                            statusCode.append(":");
                        }
                        statusCode.append(m);
                    }
                }
                
                // Only these five codes are matched against the error_messages table; any other
                // code keeps message empty and ends in the err_other branch below, which also
                // stops the run.
                if ("invalid_token".equalsIgnoreCase(response.error.code)
                        || "expired_token".equalsIgnoreCase(response.error.code)
                        || "invalid_request".equalsIgnoreCase(response.error.code)
                        || "invalid_grant".equalsIgnoreCase(response.error.code)
                        || "server_error".equalsIgnoreCase(response.error.code)) {      
                    // エラーメッセージ定義と突き合わせて表示する文字を編集
                    TypedArray array = getResources().obtainTypedArray(R.array.error_messages);
                    // Each error_messages entry is a string-array resource read as [0] text to
                    // find in the server message, [1] text for the dialog, [2] policy string, [3]
                    // text stored on the photo. For each server message the first entry whose [0]
                    // occurs in it is used and the inner loop breaks; several server messages can
                    // each match, adding several texts and re-marking the photo with the last one.
                    if (response.error.messages != null && response.error.messages.size() > 0) {
                        int resourceId;
                        String[] messageArray;
                        for (String m : response.error.messages) {
                            for (int i = 0; i < array.length(); i++) {
                                resourceId = array.getResourceId(i, -1);
                                if (-1 != resourceId) {
                                    messageArray = getResources().getStringArray(resourceId);
                                    if (TextUtils.indexOf(m, messageArray[0]) != -1) {
                                        if (message.length() > 0) {
                                            message.append(getResources().getString(R.string.strings_concatenation));
                                        }
                                        message.append(messageArray[1]);
                                        
                                        // 次photoのアップロード可否設定
                                        if (getResources().getString(R.string.logout_policy_finish).equals(messageArray[2])) {
                                            // メッセージ表示後に画面を終了
                                            finishRequested = true;
                                        } else if (getResources().getString(R.string.logout_policy_logout).equals(messageArray[2])) {
                                            // ログアウト状態を保持
                                            postPhoto.mIsLogout = 1;
                                        }
                                        
                                        markPhotoFailed(photoIndex, messageArray[3]);
                                        
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // The TypedArray is recycled after the lookup whether or not any message
                    // matched.
                    array.recycle();
                } 
                // An empty message means the error could not be mapped: the photo gets err_other
                // and the run stops.
                if (message.length() <= 0) {
                    // レスポンス解析ができない場合のメッセージ
                    message.append(getResources().getString(R.string.err_other));
                    markPhotoFailed(photoIndex, getResources().getString(R.string.err_other));
                    uploadAborted = true;
                }
            } else {
                // レスポンス解析ができない場合のメッセージ
                message.append(getResources().getString(R.string.err_server_busy));
                markPhotoFailed(photoIndex, getResources().getString(R.string.toast_upload_busy));
                uploadAborted = true;
            }
            // The combined text goes through appendErrorMessage, which drops it if the same text
            // is already present.
            if (message.length() > 0) {
                appendErrorMessage(message.toString());
            }
            if (statusCode.length() <= 0) {
                statusCode.append("UNKNOWN");
            }
        }
    }
    
    /**
     * Sends one photo on a TaskRunner task, then reads the flags the handlers left: it continues
     * with uploadNextPhoto only while photos remain and uploadAborted is false, otherwise it calls
     * onUploadComplete. Uploads therefore run strictly one after another, and photoIndex is
     * advanced only here.
     */
    public void postPhotoAsync(final String path, final HashMap<String, String> param) {
        TaskRunner.enqueue(new TaskRunner.Task("", 0, "") {
            @Override
            public void runTask() {
                // Without a network the request is not attempted; the photo is marked failed and
                // the run stops.
                if (!NetworkUtils.isConnected(getApplicationContext())) {
                    appendErrorMessage(getResources().getString(R.string.err_not_connect_networks));
                    markPhotoFailed(photoIndex, getResources().getString(R.string.toast_upload_error_network));
                    uploadAborted = true;
                } else {
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            // The inner try maps the known client exceptions; the outer one also
                            // catches anything thrown inside those catch blocks, such as a
                            // ClassCastException from the response cast below.
                            try {
                                final SightSeeingPhotoResponse response = new SightseeingPhotoClient(SightseeingPhotoConfirmActivity.this)
                                        .post(path, param);
                                handleResponse(response);
                            } catch (SightseeingRestClient.InvalidAuthException e) {
                                // Auth failure sets mIsLogout so the message dialog's OK button
                                // starts login, and stops the run.
                                appendErrorMessage(getResources().getString(R.string.err_logout));
                                markPhotoFailed(photoIndex, getResources().getString(R.string.toast_upload_logout));
                                postPhoto.mIsLogout = 1;
                                uploadAborted = true;
                            } catch (RetrofitError e) {
                                LogUtils.logErrorWithThrowable(TAG, e.getMessage(), e);
                                handleRetrofitError(e);
                                // Retrofit failures always stop the run after handleRetrofitError
                                // records them.
                                uploadAborted = true;
                            } catch (SightseeingRestClient.JalanRestClientException e) {
                                LogUtils.logErrorWithThrowable(TAG, e.getMessage(), e);
                                // A REST client error carries a response body that goes through
                                // the same mapping as a normal reply; the run continues unless
                                // that mapping sets uploadAborted.
                                handleResponse((SightSeeingPhotoResponse) e.response);
                            }
                        } catch (Exception e) {
                            LogUtils.logErrorWithThrowable(TAG, e.getMessage(), e);
                            appendErrorMessage(getResources().getString(R.string.err_other));
                            markPhotoFailed(photoIndex, getResources().getString(R.string.err_other));
                            uploadAborted = true;
                        }
                    } else {
                        // An empty path fails only this photo: finishRequested makes the message
                        // dialog close the screen, but uploadAborted stays false, so the remaining
                        // photos are still sent.
                        appendErrorMessage(getResources().getString(R.string.error_photo_upload));
                        markPhotoFailed(photoIndex, getResources().getString(R.string.toast_upload_error_not_file));
                        finishRequested = true;
                    }
                }
                if (!uploadAborted) {
                    // The current photo has just been set to 1 or 2, so scanning from photoIndex
                    // moves to the next photo still at -1, or to the list size. With statuses [1,
                    // 2, -1, 1, -1] and index 1 the result is 2; after photo 2 succeeds, scanning
                    // from 2 gives 4.
                    photoIndex = scanForUnsentIndex(photoIndex);
                }
                // On abort photoIndex stays on the failed photo, which onUploadComplete then
                // passes to propagateStatusFrom.
                if (postPhoto.mListPhoto.size() > photoIndex && !uploadAborted) {
                    uploadNextPhoto();
                } else {
                    onUploadComplete();
                }
            }
        });
    }
    
    @Override
    public void finish() {
        // Ensures the progress dialog is dismissed and any running task cancelled on every exit
        // path, including the cancel button and the finish dialog.
        cancelUploadTask();
        
        super.finish();
    }
    
    public void cancelUploadTask() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // task is cancelled only if it is set and not yet cancelled, and the footer is
                // re-enabled only then; the progress dialog is dismissed either way. Posting to
                // the UI thread lets any thread call this.
                if (task != null && !task.isCancelled()) {
                    task.cancel(true);
                    footerBar.setEnabled(true);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
    
    /**
     * Called from the upload task thread or from uploadNextPhoto; all of its work is posted to the
     * UI thread.
     */
    public void onUploadComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUploadStopped();
                
                // completedCount is the success count taken when the run started, so diff counts
                // only this run's uploads; 2 before and 5 now sends one event for 3.
                int diff = countSuccessfulPhotos() - completedCount;
                if (diff > 0) {
                    AnalyticsUtils.getInstance(getApplication())
                            .trackEvent(completePage,
                                    Event.getPhotoCountEvents(diff));
                }
                
                // エラーがない場合
                if (errorMessages.length() <= 0) {
                    // The finish dialog appears only for a run with no recorded error; confirming
                    // it sets RESULT_OK and closes the screen.
                    showDialog(DIALOG_FINISH);
                    
                } else {
                    // ステータスを引き継ぎ
                    propagateStatusFrom(photoIndex);
                    
                    // By now the failed photo's status and text have been copied to the later
                    // unsent photos. dialogMessage is set before showDialog because onCreateDialog
                    // reads that field when it builds DIALOG_MESSAGE.
                    dialogMessage = errorMessages.toString();
                    showDialog(DIALOG_MESSAGE);
                    
                    // 終了要求がない場合
                    if (!finishRequested) {
                        // エラー履歴をクリア
                        clearFailedErrorMessages();
                    }
                    
                    // After errors the updated list goes back with RESULT_FIRST_USER, so the
                    // caller receives each photo's status and the logout flag; a later clean retry
                    // run replaces this with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("post_photo", postPhoto);
                    setResult(RESULT_FIRST_USER, intent);
                }
            }
        });
    }
    
    public void onUploadStopped() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Re-enables the footer that the retry dialog disabled at the start of the run.
                footerBar.setEnabled(true);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
    
    public final void uploadNextPhoto() {
        // Ends the run instead of indexing past the end when no photo is left at photoIndex.
        if (postPhoto.mListPhoto.size() <= photoIndex) {
            onUploadComplete();
            return;
        }
        // The dialog is set up and shown only for the first photo of a run; later photos only
        // update the progress. Progress is 1-based: photoIndex 0 of 3 photos shows 1 of 3.
        if (!progressDialog.isShowing()) {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelUploadTask();
                }
            });
            progressDialog.setMax(postPhoto.mListPhoto.size());
            progressDialog.incrementProgressBy(0);
            progressDialog.setProgress(photoIndex + 1);
            progressDialog.setMessage(getResources().getString(R.string.sightseeing_photo_upload_progress));
            progressDialog.show();
        } else {
            progressDialog.setProgress(photoIndex + 1);
        }
        
        uploadPhoto(postPhoto.mListPhoto.get(photoIndex).mPath);
    }
    
    public final void uploadPhoto(String filePath) {
        final HashMap<String, String> param = new HashMap<String, String>(40);
        
        param.put("odk_type", odkType);
        
        // odkType "1" sends the spot id and any other value sends the event id; only one of the
        // two ids goes into the request.
        if (odkType.equalsIgnoreCase(String.valueOf(1))) {
            param.put("spt_id", spotId);
        } else {
            param.put("evt_id", eventId);
        }
        
        // Year and month are sent as strings even when they are -1; day is omitted when it is
        // unset.
        param.put("comment", postPhoto.mListPhoto.get(photoIndex).mComment);
        param.put("year", String.valueOf(postPhoto.mVisitYear));
        param.put("month", String.valueOf(postPhoto.mVisitMonth));
        
        // 日指定あり
        if (-1 != postPhoto.mVisitDay) {
            param.put("day", String.valueOf(postPhoto.mVisitDay));
        }
        
        postPhotoAsync(filePath, param);
    }
    
    /**
     * Ids for showDialog and removeDialog; onCreateDialog maps each one to its builder.
     */
    private static final int DIALOG_MESSAGE = 1;
    
    private static final int DIALOG_RETRY = 2;
    
    private static final int DIALOG_FINISH = 3;
    
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Callers removeDialog(id) after use, so each showDialog builds a fresh dialog:
        // DIALOG_MESSAGE picks up the current dialogMessage and DIALOG_RETRY re-checks which
        // message to show. An unknown id throws.
        switch (id) {
            case DIALOG_MESSAGE:
                dialog = createMessageDialog(id, dialogMessage);
                break;
            case DIALOG_RETRY:
                dialog = createRetryDialog(id);
                break;
            case DIALOG_FINISH:
                dialog = createFinishDialog(id);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return dialog;
    }
    
    /** 指定位置以降で未送信の写真の位置を検索 */
    public final int scanForUnsentIndex(int index) {
        // Returns index itself when that photo is still -1, otherwise the next -1 after it, or the
        // list size if there is none; a start value at or past the end comes back unchanged.
        while (index < postPhoto.mListPhoto.size()) {
            if (postPhoto.mListPhoto.get(index).mResponse == -1) {
                return index;
            }
            index++;
        }
        return index;
    }
    
    public final void clearFailedUploadsState() {
        // Resets failed photos (2) to -1 and clears their text so a retry sends them again; photos
        // at 1 keep their status and are skipped.
        for (SightseeingPhoto sightseeingPhoto : postPhoto.mListPhoto) {
            if (sightseeingPhoto.mResponse == 2) {
                sightseeingPhoto.mResponse = -1;
                sightseeingPhoto.mErrorMessage = "";
            }
        }
    }
    
    public final void markPhotoFailed(int i, String errorMessage) {
        // i must be a valid list position; status 2 and the text stay on the photo and go back to
        // the caller inside the result intent.
        postPhoto.mListPhoto.get(i).mResponse = 2;
        postPhoto.mListPhoto.get(i).mErrorMessage = errorMessage;
    }
    
    public final void markPhotoSucceeded(int i) {
        // Status 1 is what countSuccessfulPhotos counts, what refreshPhotoViews shows as uploaded
        // and what scanForUnsentIndex skips.
        postPhoto.mListPhoto.get(i).mResponse = 1;
    }
    
    public final void clearFailedErrorMessages() {
        for (SightseeingPhoto sightseeingPhoto : postPhoto.mListPhoto) {
            // Clears only the text; status 2 stays, so rows keep their error marker.
            // onUploadComplete calls this after the error dialog unless the screen is about to
            // close.
            if (sightseeingPhoto.mResponse == 2) {
                sightseeingPhoto.mErrorMessage = "";
            }
        }
    }
    
    /** 指定位置のステータスを後続の未成功の写真へ引き継ぎ */
    public final void propagateStatusFrom(int i) {
        // Copies photo i's status and text to every later photo not at 1; statuses [1, 2, -1, 1,
        // -1] with i=1 become [1, 2, 2, 1, 2]. When i is the list size the loop does not run.
        for (int j = i + 1; j < postPhoto.mListPhoto.size(); j++) {
            if (postPhoto.mListPhoto.get(j).mResponse != 1) {
                postPhoto.mListPhoto.get(j).mResponse = postPhoto.mListPhoto.get(i).mResponse;
                postPhoto.mListPhoto.get(j).mErrorMessage = postPhoto.mListPhoto.get(i).mErrorMessage;
            }
        }
    }
    
    public final int countSuccessfulPhotos() {
        // Used both for completedCount at the start of a run and for the analytics difference at
        // its end.
        int n = 0;
        for (SightseeingPhoto sightseeingPhoto : postPhoto.mListPhoto) {
            if (sightseeingPhoto.mResponse == 1) {
                n++;
            }
        }
        return n;
    }
    
    public final void refreshPhotoViews() {
        ViewGroup root = (ViewGroup) findViewById(R.id.image_selector);
        int index = 0;
        for (SightseeingPhoto sightseeingPhoto : postPhoto.mListPhoto) {
            // Rows and photos share the index. Success shows the uploaded mark and background and
            // disables the thumbnail so it no longer opens the preview; failure shows the error
            // mark; rows at -1 are left as they are.
            TableRow tableRow = (TableRow)root.getChildAt(index);
            if (sightseeingPhoto.mResponse == 1) {
                tableRow.findViewById(R.id.photo_uploaded).setVisibility(View.VISIBLE);
                tableRow.findViewById(R.id.background).setVisibility(View.VISIBLE);
                tableRow.findViewById(R.id.selected_image).setEnabled(false);
                tableRow.findViewById(R.id.photo_error).setVisibility(View.GONE);
            } else if (sightseeingPhoto.mResponse == 2) {
                tableRow.findViewById(R.id.photo_error).setVisibility(View.VISIBLE);
            }
            index++;
        }
    }
    
    @SuppressWarnings("deprecation")
    public final Dialog createMessageDialog(final int id, String message) {
        Dialog dialog;
        dialog = DialogFactory.createDialogBuilder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removed first so the next error run rebuilds the dialog with new
                                // text. Then finishRequested closes the screen, a logout state
                                // redraws the rows and opens login, and otherwise only the rows
                                // are redrawn.
                                removeDialog(id);
                                if (finishRequested) {
                                    finish();
                                } else if (postPhoto.mIsLogout == 1) {
                                    refreshPhotoViews();
                                    runLoginOnUiThread();
                                } else {
                                    refreshPhotoViews();
                                }
                            }
                        })
                .create();
        return dialog;
    }
    
    @SuppressWarnings("deprecation")
    public final Dialog createRetryDialog(final int id) {
        Dialog dialog;
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(this)
                .setMessage(getResources().getString(R.string.message_upload_retry));
        
        // If any photo has already succeeded, message_upload_abort replaces the default retry
        // text.
        for (SightseeingPhoto sightseeingPhoto : postPhoto.mListPhoto) {
            // アップロード済みの写真がある
            if (sightseeingPhoto.mResponse == 1) {
                builder.setMessage(getResources().getString(R.string.message_upload_abort));
                break;
            } 
        }
        dialog = builder.setPositiveButton(getResources().getString(R.string.choosepicture_confirmation_retry),
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Failed photos return to -1 so the run resends them together with
                                // photos never sent; if none is left, nothing starts.
                                clearFailedUploadsState();
                                photoIndex = scanForUnsentIndex(0);
                                if (postPhoto.mListPhoto.size() <= photoIndex) {
                                    return;
                                }
                                // Per-run state is reset before the first upload, and
                                // completedCount records the successes so far for the analytics
                                // difference in onUploadComplete.
                                errorMessages.setLength(0);
                                finishRequested = false;
                                uploadAborted = false;
                                // ログアウト状態をクリア
                                postPhoto.mIsLogout = -1;
                                // The footer stays disabled until onUploadStopped or
                                // cancelUploadTask enables it again.
                                footerBar.setEnabled(false);
                                
                                completedCount = countSuccessfulPhotos();
                                uploadNextPhoto();
                                removeDialog(id);
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.choosepicture_confirmation_cancel),
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeDialog(id);
                            }
                        })
                .create();
        return dialog;
    }
    
    @SuppressWarnings("deprecation")
    public final Dialog createFinishDialog(final int id) {
        Dialog dialog;
        // Not cancelable, so the user has to confirm; confirming returns RESULT_OK and closes the
        // screen.
        dialog = DialogFactory.createDialogBuilder(this)
                .setCancelable(false)
                .setTitle(getResources().getString(R.string.message_upload_complete))
                .setMessage(getResources().getString(R.string.cancel_notice))
                .setPositiveButton(getResources().getString(R.string.choosepicture_confirmation_ok),
                        new DialogInterface.OnClickListener() {
                            
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeDialog(id);
                                setResult(RESULT_OK);
                                cancelUploadTask();
                                finish();
                            }
                        })
                .create();
        return dialog;
    }
    
    public final void runLoginOnUiThread() {
        // Posting to the UI thread lets the token check and the message dialog share one way to
        // start login.
        runOnUiThread(this::startLoginActivity);
    }
    
    /**
     * index selects the photo whose path and comment are passed to the preview as the path and
     * caption extras.
     */
    public final void startPhotoPreview(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(SightseeingPhotoConfirmActivity.this,
                        SightseeingPhotoPreviewDialogActivity.class);
                i.putExtra("path",
                        postPhoto.mListPhoto.get(index).mPath);
                i.putExtra("caption",
                        postPhoto.mListPhoto.get(index).mComment);
                startActivity(i);
            }
        });
    }
}
