/*
 * Shows a prefecture's area map as a dialog-style screen and returns the areas the user picks.
 * onCreate reads the city code, city name, prior selection and mode from saved state or from the
 * launching intent, then Picasso loads the map image. Only when the image loads does requestLayout
 * fetch the button layout data; its callback, onLayoutLoaded, falls back to a bundled asset when
 * the response is empty. setupViews then places the toggle buttons, wires the listeners, and
 * either hides the loading view or shows a failure dialog, depending on the shared loadFailed
 * flag. Selection changes keep selectMapInfo current, and the OK button hands the chosen areas
 * back through finishWithResult.
 */
package net.brisavik.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import app.dialog.MessageDialog;
import app.dialog.SimpleMessageDialog;

import app.listing.AreaMapButtons;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.search.IntentExtras;
import app.search.AppSettings;
import app.search.UrlResolver;

import calvizo.core.view.LoadingView;

import net.brisavik.android.R;
import net.brisavik.android.rest.client.AreaMapLayoutClient;
import net.brisavik.android.rest.jws.JwsJsonTask;
import net.brisavik.android.rest.jws.ResponseEntity;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment;
import net.brisavik.android.ui.handler.DialogFragmentStateHandler;
import net.brisavik.android.ws.json.model.AreaMapLayoutData;

import app.database.LargeAreaDataSource;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

/**
 * 地域マップのダイアログ
 */
public final class AreaMapDialogActivity extends AbstractFragmentActivity implements DialogFragmentStateHandler.HandlerSupplier {

    /**
     * 選択された地域
     */
    public String selectMapInfo;

    /**
     * 地域マップを取得するのに必要な都道府県コード
     */
    public String cityCode;

    /**
     * 都道府県コードに対応する都道府県名称
     */
    public String cityName;

    /**
     * このActivityが利用される時、エリア選択(単一選択)か地域選択(複数選択)かを示すフラグ
     */
    public boolean singleAreaMode;

    /**
     * 地域マップ読み込み失敗時フラグ
     */
    public boolean loadFailed;

    /**
     * 地域マップレイアウト情報取得中プログレスダイアログ
     */
    public SimpleMessageDialog loadingDialog;

    /**
     * 地域マップ情報を取得するタスク
     */
    public JwsJsonTask<AreaMapLayoutData> layoutTask;

    /**
     *  地域マップに表示するボタン一覧を生成したもの
     */
    public AreaMapButtons areaMapView;

    /**
     * 地域コードから地域名称を引くための参照用
     */
    public LargeAreaDataSource mapHelper;

    /**
     * OKボタン
     */
    public Button doneButton;

    /**
     * 閉じるボタン
     */
    public ImageButton closeButton;

    /**
     * The same handler instance is registered as a lifecycle observer in onCreate and returned by
     * createHandler, so the failure dialog in setupViews is shown through the handler that follows
     * this activity's lifecycle.
     */
    @NonNull
    public final DialogFragmentStateHandler stateHandler = new DialogFragmentStateHandler(this);

    @NonNull
    @Override
    public DialogFragmentStateHandler createHandler() {
        return stateHandler;
    }

    /**
     * 地域マップレイアウト情報を取得するタスクのキャンセル
     */
    public final void cancelLayoutTask() {
        // Cancels with interruption only when a task exists and is not already cancelled; the
        // reference is then dropped.
        if (layoutTask != null) {
            if (!layoutTask.isCancelled()) {
                layoutTask.cancel(true);
                layoutTask = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any dialog can be shown, so the handler observes the whole lifecycle.
        getLifecycle().addObserver(stateHandler);

        setContentView(R.layout.activity_area_map);

        // Saved state takes priority over the intent, so a recreated activity keeps the selection
        // kept by updateSelectedMapInfo rather than the one it was launched with. Single-area mode
        // defaults to false when absent.
        if (savedInstanceState != null) {
            selectMapInfo = savedInstanceState.getString("key_select_map_info", null);
            cityCode = savedInstanceState.getString("key_city_code", null);
            cityName = savedInstanceState.getString("key_city_name", null);
            singleAreaMode = savedInstanceState.getBoolean("key_single_area_mode", false);
        } else {
            final Intent intent = getIntent();
            selectMapInfo = intent.getStringExtra("key_select_map_info");
            cityCode = intent.getStringExtra("key_city_code");
            cityName = intent.getStringExtra("key_city_name");
            singleAreaMode = intent.getBooleanExtra("key_single_area_mode", false);
        }
        // Both values are required because they build the image URL and the title text; a missing
        // one aborts creation with an exception.
        if (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(cityName)) {
            throw new IllegalArgumentException("KEY_CITY_CODE or KEY_CITY_NAME is invalid.");
        }

        final TextView cityText = (TextView) findViewById(R.id.city_title);
        final ImageView imageView = (ImageView) findViewById(R.id.image_area_map);
        // For a city code such as 13, the image path ends in area_map_13.png under the resolved
        // map directory.
        final String url = UrlResolver.resolvePath(getApplicationContext(), "jalan/doc/app/map/")
                + "area_map_" + cityCode + ".png";
        cityText.setText(cityName);
        initViews();

        // The memory cache is bypassed, so each open fetches the image again. The layout request
        // starts only after the image succeeds; an image failure skips it entirely and goes
        // straight to setupViews with no buttons.
        Picasso.get()
                .load(url)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onError(Exception e) {
                        loadFailed = true;
                        setupViews();
                    }

                    @Override
                    public void onSuccess() {
                        requestLayout();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Pending image and layout work are cancelled before teardown to stop their callbacks from
        // running afterwards.
        Picasso.get().cancelRequest((ImageView) findViewById(R.id.image_area_map));
        cancelLayoutTask();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_select_map_info", selectMapInfo);
        outState.putString("key_city_code", cityCode);
        outState.putString("key_city_name", cityName);
        outState.putBoolean("key_single_area_mode", singleAreaMode);
    }

    public final void initViews() {
        // Both buttons start disabled: OK waits for a checked area, and close waits until
        // setupViews has run.
        loadingDialog = SimpleMessageDialog.newInstanceWithText(
                getString(R.string.msg_progress, 3));
        mapHelper = new LargeAreaDataSource(getApplicationContext());

        doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setEnabled(false);
        closeButton = (ImageButton) findViewById(R.id.btn_close);
        closeButton.setEnabled(false);
    }

    /**
     * 地域マップレイアウト情報取得
     */
    public final void requestLayout() {
        try {
            final Context context = getApplicationContext();
            final AreaMapLayoutClient client = new AreaMapLayoutClient(context);
            // The request carries no parameters, and its result arrives in onLayoutLoaded.
            layoutTask = new JwsJsonTask<>(context, client, new LinkedHashMap<String, String>(),
                    AreaMapLayoutData.class);
            layoutTask.setCallback(entity -> onLayoutLoaded(entity));
            // Uses the thread pool executor so the task does not queue behind other AsyncTasks on
            // the default serial executor.
            layoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // Any exception while building or starting the task shows the read-failure message
            // instead, and setupViews is then not reached on this path.
            SimpleMessageDialog.newInstanceWithId(R.string.message_read_faild)
                    .show(getSupportFragmentManager(), null);
        }
    }

    /**
     * アセットから地域マップのレイアウト設定を読み込み設定を作成する
     */
    public final AreaMapLayoutData loadLayoutFromAssets() {
        // Fallback path that reads the JSON config shipped in assets as UTF-8 and maps it with
        // Gson. On IOException it sets loadFailed and returns null; an error while closing the
        // reader is ignored because the data has already been read.
        AreaMapLayoutData layoutData = null;
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(getAssets().open("area_map_layout_config.json"), "UTF-8");
            layoutData = new com.google.gson.Gson().fromJson(reader, AreaMapLayoutData.class);
        } catch (IOException e) {
            loadFailed = true;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return layoutData;
    }

    private void onCloseClicked(View v) {
        finish();
    }

    /**
     * 地域が選択された時
     */
    private void onSelectAllClicked(View v) {
        // Any new selection makes the result non-empty, so OK becomes usable.
        doneButton.setEnabled(true);
        updateSelectedMapInfo();
    }

    /**
     * 地域の選択が解除された時
     */
    private void onSelectNoneClicked(View v) {
        // OK is disabled only when the last selected area is cleared; deselecting one of several
        // areas leaves it enabled.
        if (areaMapView.getSelectedTags().isEmpty()) {
            doneButton.setEnabled(false);
        }
        updateSelectedMapInfo();
    }

    /**
     * タッチ時にプログレスダイアログを表示し、タッチを消費する
     */
    private boolean onMapTouched(View v, MotionEvent event) {
        // The isAdded check keeps repeated touches from showing the same dialog fragment twice,
        // and returning true consumes the event.
        if (!loadingDialog.isAdded()) {
            loadingDialog.show(getSupportFragmentManager(), null);
        }
        return true;
    }

    /**
     * 地域マップレイアウト情報の取得完了
     */
    private void onLayoutLoaded(ResponseEntity responseEntity) {
        AreaMapLayoutData layoutData = null;
        // A null response or an empty body switches to the bundled layout config, so the buttons
        // can still be built from local data.
        if (responseEntity != null && responseEntity.getBody() != null) {
            layoutData = (AreaMapLayoutData) responseEntity.getBody();
        } else {
            layoutData = loadLayoutFromAssets();
        }
        // The previous selection and the mode are passed along; any buttons that come back checked
        // enable OK in setupViews.
        areaMapView = new AreaMapButtons(AreaMapDialogActivity.this, layoutData, selectMapInfo, singleAreaMode);
        setupViews();
    }

    /**
     * 地域マップのボタン表示作成完了
     */
    public final void setupViews() {
        // Reached both from the image-error path, where areaMapView is still null, and from
        // onLayoutLoaded. The city code and name used in the result are read from the launching
        // intent.
        final Intent intent = getIntent();
        final String cityCode = intent.getStringExtra("key_city_code");
        final String cityName = intent.getStringExtra("key_city_name");

        RelativeLayout buttonContainer = (RelativeLayout) findViewById(R.id.areamap_container);
        LoadingView loadingView = (LoadingView) findViewById(R.id.loading);
        TextView explainTextView = (TextView) findViewById(R.id.map_explain);

        doneButton.setOnClickListener(v -> finishWithResult(cityCode, cityName, v));
        closeButton.setOnClickListener(v -> onCloseClicked(v));

        if (areaMapView != null) {
            // Each returned button is cast to ToggleButton below, so createButtons must return
            // toggle buttons.
            List<Button> buttons = areaMapView.createButtons(intent.getStringExtra("key_city_code"));
            // buttonsが空の場合は読み込み失敗とする
            if (buttons.isEmpty()) {
                loadFailed = true;
            } else {
                for (Button button : buttons) {
                    buttonContainer.addView(button);

                    // 選択済みのボタンがあればOKボタンを有効にする
                    if (((ToggleButton)button).isChecked()) {
                        doneButton.setEnabled(true);
                    }
                }
                // Single-area mode or exactly one button gives the single-choice notice, exactly
                // two buttons give the second notice, and three or more give the general notice.
                // For example, multi mode with 5 buttons shows areamap_select_notice.
                if (!singleAreaMode && buttons.size() != 1) {
                    if (buttons.size() == 2) {
                        explainTextView.setText(R.string.areamap_select_notice2);
                    } else {
                        explainTextView.setText(R.string.areamap_select_notice);
                    }
                } else {
                    explainTextView.setText(R.string.areamap_select_single_notice);
                }
            }
            // イベント登録
            areaMapView.setSelectListener((view) -> onSelectAllClicked(view));
            areaMapView.setDeselectListener((view) -> onSelectNoneClicked(view));
            areaMapView.setTouchListener((view, event) -> onMapTouched(view, event));
        }

        // Close is enabled on every path, including failures, so the user can always leave.
        closeButton.setEnabled(true);

        // loadFailed may come from the image error, the asset read or an empty button list; in
        // that case the loading view stays visible behind the failure dialog.
        if (loadFailed) {
            // 読み込み失敗時
            MessageDialog.newInstanceFromResId(R.string.message_read_faild)
                    .showWithHandler(createHandler(), null);
        } else {
            // 表示完了時
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 選択された地域を結果として返して終了する
     */
    private void finishWithResult(String cityCode, String cityName, View v) {
        // Each selected tag becomes an AreaItem carrying the city code and name plus the area name
        // looked up through mapHelper.
        ArrayList<AreaExpandableListFragment.AreaItem> largeAreaList = new ArrayList<>();
        for (String tag : areaMapView.getSelectedTags()) {
            String largeAreaName = mapHelper.getLargeAreaName(tag);
            largeAreaList.add(new AreaExpandableListFragment.AreaItem(cityCode, cityName, tag, largeAreaName));
        }

        final Intent intent = new Intent();
        intent.putExtra("large_area_list", largeAreaList);
        // Codes are joined with commas in the order the items were built (tags A and B give A,B).
        // They are stored as select map info only when at least one area was chosen.
        if (!largeAreaList.isEmpty()) {
            StringBuilder largeAreaCode = new StringBuilder();
            for (int count = 0; count < largeAreaList.size(); count++) {
                if (count != 0) {
                    largeAreaCode.append(",");
                }
                largeAreaCode.append(largeAreaList.get(count).largeAreaCode);
            }
            if (!TextUtils.isEmpty(largeAreaCode)) {
                IntentExtras.putSelectMapInfo(intent, cityCode, largeAreaCode.toString());
            }
        }
        // RESULT_OK is set even with no selection, in which case only the empty list is returned.
        setResult(RESULT_OK, intent);
        // Records the map as the selection method, in the setting for single-area or multi-area
        // mode respectively.
        if (singleAreaMode) {
            AppSettings.setDpAreaSelectSegment(getApplicationContext(), "map");
        } else {
            AppSettings.setAreaSelectSegment(getApplicationContext(), "map");
        }
        finish();
    }

    /**
     * 選択中の地域情報を更新する
     */
    public final void updateSelectedMapInfo() {
        // Joins the selected tags with commas (X and Y give X,Y) and formats them with cityCode
        // into selectMapInfo, which onSaveInstanceState keeps across recreation. With no selection
        // it becomes null.
        if (areaMapView != null && !areaMapView.getSelectedTags().isEmpty()) {
            StringBuilder largeAreaCode = new StringBuilder();
            for (String tag : areaMapView.getSelectedTags()) {
                // area code
                if (largeAreaCode.length() > 0) {
                    largeAreaCode.append(",");
                }
                largeAreaCode.append(tag);
            }
            selectMapInfo = getString(R.string.selected_map_info, cityCode, largeAreaCode.toString());
        } else {
            selectMapInfo = null;
        }
    }
}
