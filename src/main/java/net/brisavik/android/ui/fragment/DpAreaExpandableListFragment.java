/*
 * Lets the user pick a large area, grouped under a destination or prefecture, from an expandable
 * list filled by a cursor loader. The launch intent fixes carrierId and the location condition.
 * Carrier 3 uses a prefecture adapter over a local store keyed by the dp_jr_destination_code
 * extra. Other carriers read the large-area content provider, first refreshing it through a
 * network ApiTask once a day has passed. Each startLoading makes the next finished load restore
 * the selection from the condition once before the list is shown. For non-3 carriers with map
 * selection available, a radio group toggles list and map modes, rebuilding the adapter and
 * reloading.
 */
package net.brisavik.android.ui.fragment;

import app.widget.ExpandableListFragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.adapter.AreaCursorTreeAdapter;
import app.adapter.AreaTreeAdapter;
import app.database.JrPrefectureStore;
import app.database2.LargeAreaContract;
import app.dialog.FinishableDialog;
import app.listener.JwsTask;
import app.net.NetworkUtils;
import app.search.IntentExtras;
import app.search.AppSettings;
import app.xml.ApiTask;
import app.xml.AreaSearchHandler;

import net.brisavik.android.R;
import net.brisavik.android.activity.DpDestinationActivity;
import net.brisavik.android.activity.KeyboardHelper;
import net.brisavik.android.condition.DpLocationCondition;

import java.util.LinkedHashMap;

/**
 * 大エリア選択画面Fragment
 *
 */
public final class DpAreaExpandableListFragment extends ExpandableListFragment
    implements
        JwsTask.ResultCallback<AreaSearchHandler>,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Bundle key carrying the destination code from startLoading into onCreateLoader.
     */
    private static final String KEY_DESTINATION_CODE = "destination_code";

    /**
     * Stored through AppSettings as the chosen segment. mapMode is true only when the stored
     * value equals MAP_SEGMENT.
     */
    private static final String LIST_SEGMENT = "list";
    private static final String MAP_SEGMENT = "map";

    /**
     * Network refresh task; cancelReload cancels a running one before each new reload and when the
     * view is destroyed.
     */
    public ApiTask<AreaSearchHandler> updateTask;

    public String viewMode; // 表示モード
    /**
     * viewMode holds the segment string and mapMode its boolean form; both are read from
     * AppSettings in onCreateView and changed by the radio listener.
     */
    public boolean mapMode;

    // キャリア毎のエリアアダプタ
    public AreaCursorTreeAdapter expandableAdapter; // 大エリアアダプタ
    /**
     * Built only when carrierId is 3; every other carrier uses expandableAdapter instead.
     */
    public AreaTreeAdapter carrierAdapter; // JR用都道府県アダプタ


    /**
     * mainContent, secondaryContent and areaTypeGroup are set only when the tabbed layout is
     * inflated, i.e. when hasTypeSwitch is true.
     */
    public View mainContent;
    public View secondaryContent;
    public RadioGroup areaTypeGroup;
    /**
     * Kept so setViewModeChecked can detach it and reattach it around programmatic checks.
     */
    public RadioGroup.OnCheckedChangeListener viewModeListener;
    // ロード完了時に選択状態を復元するか
    public boolean needsConditionRestore;

    public AreaSelectedListener areaSelectedListener;

    // 3 のときは都道府県アダプタを使う
    public int carrierId;

    /**
     * Seeded from the location condition in onCreate and re-read in restoreSelection:
     * destinationCode from majorCityCode, areaCode from prefectureCode, areaName from
     * largeAreaCode.
     */
    public String destinationCode;
    public String areaCode;
    public String areaName;

    public interface AreaSelectedListener {
        void onLargeAreaSelected(String destinationCode, String destinationName, String largeAreaCode, String largeAreaName);
    }

    // アダプタに変更を通知する
    public final void notifyAdapterChanged() {
        expandableAdapter.notifyDataSetChanged();
    }

    /**
     * Called only from the mode listener, which exists only for non-3 carriers, so
     * expandableAdapter is set here. The old adapter is notified before setupAdapter replaces it,
     * then a load starts for the new one.
     */
    public final void refreshContent() {
        notifyAdapterChanged();
        setupAdapter();
        startLoading();
    }

    public final void setupAdapter() {
        if (carrierId == 3) {
            carrierAdapter = new AreaTreeAdapter(getActivity());
            setListAdapter(carrierAdapter);
        } else {
            final FragmentActivity activity = getActivity();
            // In map mode the activity intent gets the map selection before the adapter is built:
            // the destination code when set, else the prefecture code, together with areaName. The
            // adapter is constructed from that stored selection plus true.
            if (hasTypeSwitch() && mapMode) {
                // from Map
                final Intent intent = getActivity().getIntent();
                if (!TextUtils.isEmpty(destinationCode)) {
                    IntentExtras.putSelectMapInfo(intent, destinationCode, areaName);
                } else {
                    IntentExtras.putSelectMapInfo(intent, areaCode, areaName);
                }
                expandableAdapter = new AreaCursorTreeAdapter(activity, IntentExtras.getSelectMapInfo(intent), true);
            } else {
                expandableAdapter = new AreaCursorTreeAdapter(activity);
            }

            setListAdapter(expandableAdapter);
        }

        // リストシーンを非表示にする
        setListShownAnimated(false);
    }

    public final void startLoading() {
        // Set before loading so that the next onLoadFinished restores the selection, once.
        needsConditionRestore = true;

        // This local shadows the field; the loader key comes from the dp_jr_destination_code
        // extra, not from the location condition.
        String destinationCode = getActivity().getIntent().getStringExtra("dp_jr_destination_code");
        Bundle arguments;
        arguments = new Bundle();
        arguments.putString(KEY_DESTINATION_CODE, destinationCode);

        // Example: carrier 3 with no dp_jr_destination_code extra starts no loader; the list is
        // shown with whatever the adapter holds, and needsConditionRestore stays true.
        if (carrierId == 3 && TextUtils.isEmpty(destinationCode)) {
            // 読み込む対象がないので空のリストを表示する
            setListShownNoAnimation(true);
            return;
        }

        // If a loader with id 0 already exists, initLoader reuses it and these arguments are not
        // applied; otherwise onCreateLoader builds one from them.
        getLoaderManager().initLoader(0, arguments, this);
    }

    public final boolean hasTypeSwitch() {
        // The list/map switch exists only for carriers other than 3, and only while AppSettings
        // allows map selection.
        return carrierId != 3 && AppSettings.isMapSelectionAvailable(getActivity());
    }

    public final void updateViewMode() {
        // 画面切替
        final int visibility = mapMode ? View.GONE : View.VISIBLE;
        mainContent.setVisibility(visibility);
        if (hasTypeSwitch()) {
            secondaryContent.setVisibility(visibility);
        }
        // 選択切替
        setViewModeChecked(mapMode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 画面更新
        if (hasTypeSwitch()) {
            // An empty viewMode means no segment was stored yet, so the list default is checked
            // and written back to AppSettings.
            if (TextUtils.isEmpty(viewMode)) {
                // 初回呼び出し
                mapMode = false;
                viewMode = LIST_SEGMENT;
                setViewModeChecked(mapMode);
                AppSettings.setDpAreaSelectSegment(getContext(), viewMode);
            }
            updateViewMode();
        }

        // アダプタセット
        setupAdapter();

        // Carrier 3 always loads local data. Other carriers refresh over the network once
        // AppSettings reports a day elapsed for "net.brisavik.android.area_update", and load the
        // cache otherwise.
        if (carrierId == 3) {
            startLoading();
        } else if (AppSettings.isDayElapsedSince(getActivity(), "net.brisavik.android.area_update")) {
            // 更新が必要なら非同期タスクを開始
            reloadAreas(true);
        } else {
            // キャッシュを読み込む
            startLoading();
        }
    }

    /**
     * Without a network, falls back to cached data and, when isAsync is false, also shows a
     * FinishableDialog. With a network, starts an ApiTask whose onResult later loads from the
     * store.
     */
    public final void reloadAreas(boolean isAsync) {
        cancelReload();

        Context context = getActivity().getApplicationContext();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // キャッシュから読み込む
            startLoading();

            if (!isAsync) {
                // ダイアログを表示
                FinishableDialog.newInstance().show(getFragmentManager(), null);
            }
            return;
        }

        updateTask = new ApiTask<>(
                getActivity(),
                new AreaSearchHandler(getActivity().getApplicationContext()));
        updateTask.setCallback(this);
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queueing on the default serial executor.
        updateTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                new LinkedHashMap[0]);
    }

    public final void cancelReload() {
        if (updateTask != null && !updateTask.isCancelled()) {
            // cancel(true) also interrupts the worker thread if the task is already running.
            updateTask.cancel(true);
        }
    }

    @Override
    public void onDestroyView() {
        cancelReload();

        // Clears the cursors of whichever adapter this carrier built.
        if (carrierId == 3) {
            carrierAdapter.clearCursors();
        } else {
            expandableAdapter.clearCursors();
        }

        super.onDestroyView();
    }

    /**
     * The handler is ignored; finishing the refresh simply triggers a load from the local store.
     */
    @Override
    public void onResult(AreaSearchHandler handler) {
        // キャッシュから読み込む
        startLoading();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        if (activity instanceof AreaSelectedListener) {
            areaSelectedListener = (AreaSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implement OnAreaSelectedListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so onCreate runs once per instance and carrierId and the codes set below
        // persist across configuration changes.
        setRetainInstance(true);

        // The host must be a DpDestinationActivity or this cast throws. dp_carrier_id defaults to
        // 0, which takes the non-3 paths, and a missing dp_location_condition extra is rejected
        // here.
        DpDestinationActivity activity = (DpDestinationActivity) getActivity();
        carrierId = activity.getIntent().getIntExtra("dp_carrier_id", 0);
        DpLocationCondition condition = activity.getIntent().getParcelableExtra("dp_location_condition");
        if (condition == null) {
            throw new IllegalArgumentException("KEY_DP_LOCATION_CONDITION is null.");
        }
        destinationCode = condition.majorCityCode;
        areaCode = condition.prefectureCode;
        areaName = condition.largeAreaCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final DpDestinationActivity activity = (DpDestinationActivity) getActivity();

        final FrameLayout frameLayout = new FrameLayout(activity);

        LinearLayout linearLayout = new LinearLayout(activity);
        // 内部のプログレス表示コンテナID
        linearLayout.setId(16711682);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setVisibility(View.GONE);
        linearLayout.setGravity(Gravity.CENTER);

        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);

        linearLayout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.addView(linearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout listRoot;

        viewMode = AppSettings.getDpAreaSelectSegment(getActivity().getApplicationContext());
        mapMode = MAP_SEGMENT.equals(viewMode);

        if (hasTypeSwitch()) {
            listRoot = (RelativeLayout) inflater.inflate(R.layout.dp_fragment_destination_area_list_with_tabs, container, false);

            areaTypeGroup = listRoot.findViewById(R.id.area_type);
            viewModeListener =
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Example: checking area_map sets mapMode true and viewMode to map;
                            // updateViewMode hides the content views, and refreshContent rebuilds
                            // the adapter with the map selection and reloads.
                            mapMode = checkedId == R.id.area_map;
                            viewMode = (hasTypeSwitch() && mapMode) ? MAP_SEGMENT : LIST_SEGMENT;
                            updateViewMode();
                            refreshContent();
                        }
                    };

            secondaryContent = listRoot.findViewById(R.id.area_secondary);
            mainContent = listRoot.findViewById(R.id.area_main);
        } else {
            listRoot = (RelativeLayout) inflater.inflate(R.layout.dp_fragment_destination_area_list, container, false);
        }

        // 内部のリストコンテナID
        listRoot.setId(16711683);

        final ExpandableListView expandableListView = listRoot.findViewById(android.R.id.list);

        expandableListView.setDrawSelectorOnTop(false);

        // リストの設定
        expandableListView.setGroupIndicator(null);

        // mainContent exists only with the switch, so the hasTypeSwitch test guards this access.
        if (hasTypeSwitch() && mapMode) {
            mainContent.setVisibility(View.GONE);
        }

        frameLayout.addView(listRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return frameLayout;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {

        KeyboardHelper.hideKeyboard(getActivity());

        // Carrier 3 rows are read by fixed column index, 4 as code and 3 as name for both group
        // and child. Other carriers read group columns 1 and 2 and the named large_area columns of
        // the child.
        if (carrierId == 3) {
            Cursor cursor = carrierAdapter.getGroup(groupPosition);
            Cursor childCursor = carrierAdapter.getChild(groupPosition, childPosition);

            areaSelectedListener.onLargeAreaSelected(
                    cursor.getString(4),
                    cursor.getString(3),
                    childCursor.getString(4),
                    childCursor.getString(3));
        } else {
            Cursor cursor = expandableAdapter.getGroup(groupPosition);
            Cursor childCursor = expandableAdapter.getChild(groupPosition, childPosition);

            // Picking an area resets the stored segment to list for non-3 carriers; carrier 3
            // leaves it unchanged.
            AppSettings.setDpAreaSelectSegment(getActivity().getApplicationContext(), LIST_SEGMENT);

            areaSelectedListener.onLargeAreaSelected(
                    cursor.getString(1),
                    cursor.getString(2),
                    childCursor.getString(childCursor.getColumnIndex("large_area_code")),
                    childCursor.getString(childCursor.getColumnIndex("large_area_name")));
        }
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        KeyboardHelper.hideKeyboard(getActivity());

        // Returning false lets the list expand or collapse the group as usual.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

        super.onGroupExpand(groupPosition);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader;
        // For carrier 3, missing args or an empty destination code give a null loader;
        // startLoading returns early on an empty code so it does not reach this case.
        if (carrierId == 3){
            loader = null;

            if (args != null) {
                String destinationCode = args.getString(KEY_DESTINATION_CODE);
                if (!TextUtils.isEmpty(destinationCode)) {
                    JrPrefectureStore jrPrefectureStore = new JrPrefectureStore(getActivity().getApplicationContext());
                    loader = jrPrefectureStore.createLoader(destinationCode);
                }
            }
        } else {
            // Other carriers query every row of the large-area content URI, with no projection,
            // filter or sort order.
            loader = new CursorLoader(getActivity(), LargeAreaContract.CONTENT_URI, null, null, null, null);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (carrierId == 3) {
            carrierAdapter.changeCursor(data);
        } else {
            expandableAdapter.changeCursor(data);
        }

        // Restoring only on the first result after startLoading keeps later cursor updates from
        // moving the selection back.
        if (needsConditionRestore) {
            restoreSelection();

            needsConditionRestore = false;
        }

        // リストシーンを表示する
        if (isResumed()) {
            setListShownAnimated(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // カーソルを解放する
        if (carrierId == 3) {
            carrierAdapter.changeCursor(null);
        } else {
            expandableAdapter.changeCursor(null);
        }
    }

    public final void restoreSelection() {
        int groupPosition;
        int childPosition;

        // Refreshes the three codes from the intent's location condition on every call.
        final DpLocationCondition condition = getActivity().getIntent().getParcelableExtra("dp_location_condition");
        destinationCode = condition.majorCityCode;
        areaCode = condition.prefectureCode;
        areaName = condition.largeAreaCode;

        // With no prefecture code nothing is selected, even when destinationCode is set.
        if (TextUtils.isEmpty(areaCode)) {
            return;
        }

        if (carrierId == 3) {
            groupPosition = carrierAdapter.findGroupPosition(areaCode);

            if (groupPosition == -1) {
                return;
            }
        } else {
            // Looks up the group by destination code when one is present, else by prefecture code;
            // -1 means no group matched.
            if (!TextUtils.isEmpty(destinationCode)) {
                groupPosition = expandableAdapter.findGroupPosition(destinationCode);
            } else {
                groupPosition = expandableAdapter.findGroupPosition(areaCode);
            }
            if (groupPosition == -1) {
                return;
            }
        }

        if (carrierId == 3) {
            // An empty areaName selects the group's first child; an areaName not found in the
            // group selects only the group, without expanding it.
            if (!TextUtils.isEmpty(areaName)) {
                childPosition = carrierAdapter.findChildPosition(groupPosition, areaName);
            } else {
                childPosition = 0;
            }

            if (childPosition == -1) {
                setSelectedGroup(groupPosition);
            } else {
                expandGroup(groupPosition);
                setSelectedChild(
                        groupPosition,
                        childPosition,
                        false);
            }
        } else {
            // In map mode only the group is selected, without expanding it or looking for a child.
            if (hasTypeSwitch() && mapMode) {
                setSelectedGroup(groupPosition);
            } else {
                if (!TextUtils.isEmpty(areaName)) {
                    childPosition = expandableAdapter.findChildPosition(groupPosition, areaName);
                } else {
                    childPosition = 0;
                }

                if (childPosition == -1) {
                    setSelectedGroup(groupPosition);
                } else {
                    expandGroup(groupPosition);
                    setSelectedChild(
                            groupPosition,
                            childPosition,
                            false);
                }
            }
        }

        // Reapplies content visibility and the radio check after the selection.
        if (hasTypeSwitch()) {
            updateViewMode();
        }
    }

    public final void setViewModeChecked(boolean checked) {
        // コールバックが呼ばれるので、一時的に listener を外す
        areaTypeGroup.setOnCheckedChangeListener(null);
        areaTypeGroup.check(checked ? R.id.area_map : R.id.area_list);
        areaTypeGroup.setOnCheckedChangeListener(viewModeListener);
    }

}
