/*
 * Lets the user pick an onsen area from an expandable list in which the groups are prefectures
 * that have onsen areas and OnsenAreaCursorAdapter supplies the areas as children. When
 * onActivityCreated finds that a day has passed since the stored update key, it starts an ApiTask
 * with OnsenAreaHandler2 and reloads from the database when onResult arrives; otherwise it reloads
 * right away. The first cursor after each loader restart can preselect the prefecture and area
 * named in the intent extras. Tapping a child hides the keyboard and sends prefecture and area
 * codes and names to the host's OnsenAreaSelectedListener, with the region arguments null.
 */
package net.brisavik.android.ui.fragment;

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
import android.widget.RelativeLayout;

import app.adapter.OnsenAreaCursorAdapter;
import app.xml.ApiTask;
import app.xml.OnsenAreaHandler2;
import app.database2.LargeAreaContract;
import app.dialog.FinishableDialog;
import app.net.NetworkUtils;
import app.listener.JwsTask;
import app.search.AppSettings;
import app.widget.ExpandableListFragment;

import net.brisavik.android.activity.DestinationActivity;
import net.brisavik.android.activity.KeyboardHelper;
import net.brisavik.android.activity.OnsenActivity;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.R;

public final class OnsenExpandableListFragment extends ExpandableListFragment
        implements JwsTask.ResultCallback<OnsenAreaHandler2>,
        androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Implemented by the host activity; this fragment always passes null for the region code and
     * name.
     */
    public interface OnsenAreaSelectedListener {
        void onOnsenAreaSelected(String regionCode, String regionName,
                                 String prefectureCode, String prefectureName,
                                 String onsenAreaCode, String onsenAreaName);
    }

    /**
     * Saved in onAttach and used to build the view hierarchy in onCreateView.
     */
    public Context context;
    public OnsenAreaCursorAdapter adapter2;
    public Page page;
    public OnsenAreaSelectedListener listener;
    /**
     * The fetch currently running, if any; it is cancelled before a new fetch starts and when the
     * view is destroyed.
     */
    public ApiTask<OnsenAreaHandler2> loadTask;
    /**
     * Set each time a loader is created, so every reload, including the one after an API fetch,
     * applies the intent selection again.
     */
    public boolean pendingRegionRestore;

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Marks the first cursor from this loader for the intent-based selection in
        // onLoadFinished.
        pendingRegionRestore = true;

        // A null projection returns every column. The subquery keeps only prefectures that have at
        // least one onsen_area row, and there are no arguments and no sort order.
        return new androidx.loader.content.CursorLoader(
                getActivity(),
                LargeAreaContract.PREFECTURE_URI,
                null,
                "prefecture_code IN (SELECT DISTINCT prefecture_code FROM onsen_area)",
                null, null);
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        adapter2.changeCursor(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter2 = new OnsenAreaCursorAdapter(getActivity());
        setListAdapter(adapter2);

        // Keeps the list hidden until onLoadFinished.
        setListShownAnimated(false);

        // キャッシュ日数を調べる
        if (AppSettings.isDayElapsedSince(getActivity().getApplicationContext(),
                "net.brisavik.android.onsen_area_update")) {
            // 更新期限を超えていた場合は APIに取りに行く
            fetchAreas(true);
        } else {
            // Cached data is still fresh, so the list loads from the database without a network
            // call.
            restartLoader();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both fields are assigned inside the try, so a host that fails the cast is never
            // stored as the context.
            listener = (OnsenAreaSelectedListener) context;
            this.context = context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnOnsenSelectedListener");
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        KeyboardHelper.hideKeyboard(getActivity());
        Cursor cursor = adapter2.getGroup(groupPosition);
        // Read by index from an all-columns query, so these values depend on the column order of
        // the prefecture table: index 1 is the prefecture code and index 2 is its name.
        String prefCode = cursor.getString(1);
        String prefName = cursor.getString(2);
        String regionCode = null;
        String regionName = null;
        String onsenAreaCode;
        String onsenAreaName;

        // The child cursor's columns are looked up by name, unlike the group cursor above.
        cursor = adapter2.getChild(groupPosition, childPosition);
        onsenAreaCode = cursor.getString(cursor.getColumnIndex("onsen_area_code"));
        onsenAreaName = cursor.getString(cursor.getColumnIndex("onsen_area_name"));

        listener.onOnsenAreaSelected(regionCode, regionName, prefCode, prefName, onsenAreaCode, onsenAreaName);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setRetainInstance(true);

        // On a fresh start, the Page depends on the host type, and any other host leaves it null;
        // on re-creation it is read back under the key used in onSaveInstanceState.
        if (savedState == null) {
            if (getActivity() instanceof DestinationActivity) {
                // 目的地タブからの動線
                page = ((DestinationActivity) getActivity()).getOnsenTabPage();
            } else if (getActivity() instanceof OnsenActivity) {
                // 温泉タブから直接
                page = Page.getOnsenPage(Page.ONSEN_RANKING);
            }
        } else {
            page = savedState.getParcelable("page");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view in code: a FrameLayout holding a centered progress frame that starts
        // hidden and the inflated list layout, both filling the parent.
        FrameLayout root = new FrameLayout(context);

        // 読み込み中の表示
        LinearLayout pframe = new LinearLayout(context);
        pframe.setId(16711682);
        pframe.setOrientation(LinearLayout.VERTICAL);
        pframe.setVisibility(View.GONE);
        pframe.setGravity(Gravity.CENTER);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        pframe.addView(progress, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        root.addView(pframe, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // inflate layout
        RelativeLayout inflated = (RelativeLayout)
                inflater.inflate(R.layout.fragment_onsen_expandable_list, container, false);
        inflated.setId(16711683);
        ExpandableListView listView = (ExpandableListView) inflated.findViewById(android.R.id.list);
        listView.setDrawSelectorOnTop(false);
        // A null indicator removes the group expand arrows.
        listView.setGroupIndicator(null);
        root.addView(inflated, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        root.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onDestroyView() {
        // Stops any running fetch before the adapter releases its cursors.
        cancelLoading();
        adapter2.clearCursors();
        super.onDestroyView();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        KeyboardHelper.hideKeyboard(getActivity());
        // Returning false leaves expanding and collapsing to the list; the only extra action is
        // hiding the keyboard.
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved when page is null, and onCreate then gets null back from the bundle.
        if (page != null) {
            outState.putParcelable("page", page);
        }
    }

    public final void cancelLoading() {
        if (loadTask != null && !loadTask.isCancelled()) {
            // Passing true allows the worker thread to be interrupted.
            loadTask.cancel(true);
        }
    }

    public final void restartLoader() {
        // Unlike initLoader, this always discards the old loader, so onCreateLoader runs again and
        // sets pendingRegionRestore again.
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * APIからのエリア一覧取得完了
     */
    @Override
    public void onResult(OnsenAreaHandler2 result) {
        // The handler result is not read; the list is reloaded from the database.
        restartLoader();
    }

    /**
     * DBからのエリア一覧取得完了
     */
    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        adapter2.changeCursor(data);

        if (pendingRegionRestore) {
            final Intent intent = getActivity().getIntent();

            // The area is preselected only when no onsen_region_code extra is present. The
            // prefecture code extra serves as the group key and onsen_area_id as the child key.
            if (intent.getStringExtra("onsen_region_code") == null && pendingRegionRestore) {
                String regionCode = intent.getStringExtra("onsen_prefecture_code");
                String areaKey = intent.getStringExtra("onsen_area_id");
                selectArea(regionCode, areaKey);
            }

            pendingRegionRestore = false;
        }

        if (isResumed()) {
            setListShownAnimated(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    /**
     * Does nothing when either key is empty or the group is not found. If only the group is found,
     * the list scrolls to it without expanding it; otherwise the group is expanded and the child
     * selected.
     */
    public final void selectArea(String regionCode, String areaKey) {
        if (TextUtils.isEmpty(regionCode) || TextUtils.isEmpty(areaKey)) {
            return;
        }

        int groupIndex = adapter2.findGroupPosition(regionCode);
        if (groupIndex == -1) {
            return;
        }
        int childIndex = adapter2.findChildPosition(groupIndex, areaKey);

        if (childIndex == -1) {
            setSelectedGroup(groupIndex);
        } else {
            expandGroup(groupIndex);
            setSelectedChild(groupIndex, childIndex, false);
        }
    }

    /**
     * エリア一覧を取得
     */
    public final void fetchAreas(boolean beSilent) {
        cancelLoading();

        // When offline, the list falls back to the database copy. onActivityCreated passes
        // beSilent true, so the dialog appears only for non-silent calls.
        if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
            restartLoader();

            // サイレントモードの時はダイアログ表示しない
            if (!beSilent) {
                FinishableDialog
                        .newInstance()
                        .show(getFragmentManager(), null);
            }

            return;
        }

        loadTask = new ApiTask<>(getActivity(), new OnsenAreaHandler2(getActivity().getApplicationContext()));
        loadTask.setCallback(this);

        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, OnsenAreaHandler2.defaultParams());
    }
}
