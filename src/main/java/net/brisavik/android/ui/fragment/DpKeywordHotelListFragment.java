/*
 * Shows the keyword hotel list from one cursor loader over KeywordHotelStore for a given version.
 * The version comes from saved state or arguments in onCreateView, and onActivityCreated then
 * starts the loader. The first delivery after each start or version change refreshes the adapter
 * and notifies the listener. applyFilter passes a keyword and error result to the adapter, and
 * onDestroy destroys the loader.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.SearchErrors;

import net.brisavik.android.activity.DpKeywordHotelListActivity;
import net.brisavik.android.adapter.DpKeywordHotelListRecyclerAdapter;
import net.brisavik.android.analytics.R;

import app.database.KeywordHotelStore;

public class DpKeywordHotelListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final int LOADER_ID_ITINERARY = 1;

    public RecyclerView recyclerView;
    public DpKeywordHotelListRecyclerAdapter adapter;
    public String version;

    public OnKeywordLoadCompleteListener listener;
    /**
     * True after the first delivery since the last startLoader or changeVersion, so later
     * deliveries only swap the cursor.
     */
    public boolean isLoaded;
    public View view;

    @NonNull
    public static DpKeywordHotelListFragment newInstance(@NonNull String version) {
        DpKeywordHotelListFragment fragment = new DpKeywordHotelListFragment();
        Bundle args = new Bundle();
        args.putString("version", version);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startLoader();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes; onCreateView still rebuilds the views
        // and the adapter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dp_keyword_hotel_list, container, false);

        // Saved state takes precedence. Without it, the arguments from newInstance must be
        // present.
        if (savedInstanceState != null) {
            version = savedInstanceState.getString("_version");
        } else {
            version = getArguments().getString("version");
        }

        if (TextUtils.isEmpty(version)) {
            throw new IllegalArgumentException("Illegal persistent version.");
        }

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With splitting off, touches go to one child at a time, so two rows cannot be pressed
        // together.
        recyclerView.setMotionEventSplittingEnabled(false);

        // The hosting activity must be a DpKeywordHotelListActivity, or this cast throws.
        adapter = new DpKeywordHotelListRecyclerAdapter((DpKeywordHotelListActivity) getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);

        return view;
    }

    @Override
    public void onDestroy() {
        stopLoader();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("_version", version);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = getActivity();
        // Returns null without an activity or version. Otherwise the loader comes from a store
        // opened with the application context and that version.
        String version = args.getString("version");

        if (context == null || version == null) {
            return null;
        }

        switch (id) {
            case LOADER_ID_ITINERARY:
                return new KeywordHotelStore(context.getApplicationContext(), version).queryFiltered();

            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_ID_ITINERARY:
                adapter.swapCursor(cursor);

                // Notifies only on the first delivery since the last start, and only if a listener
                // is set then; a missed notification is not repeated.
                if (!isLoaded) {
                    isLoaded = true;
                    if (listener != null) {
                        adapter.notifyDataSetChanged();
                        listener.onLoadComplete();
                    }
                }

                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case LOADER_ID_ITINERARY:
                adapter.swapCursor(null);
                break;

            default:
                break;
        }
    }

    /**
     * Loadを開始する.
     */
    public final void startLoader() {
        isLoaded = false;

        Bundle args = new Bundle();
        args.putString("version", version);

        // An existing loader with this id is reused instead of being recreated.
        getLoaderManager().initLoader(LOADER_ID_ITINERARY, args, this);
    }

    /**
     * Loadを再開する.
     * @param newVersion テーブルバージョン
     */
    public void changeVersion(@NonNull String newVersion) {
        this.version = newVersion;
        isLoaded = false;

        Bundle args = new Bundle();
        args.putString("version", version);

        // Replaces the loader so that the next delivery reads the new version and counts as the
        // first delivery again.
        getLoaderManager().restartLoader(LOADER_ID_ITINERARY, args, this);
    }

    /**
     * 指定された位置へスクロールする
     *
     * @param index 位置
     */
    public void scrollToPosition(int index) {
        // A call made before the view exists is ignored.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(index);
        }
    }

    /**
     * エラーを反映する
     *
     * @param keyword 対象のキーワード
     */
    public void applyFilter(@Nullable String keyword, SearchErrors.ErrorResult errorResult) {
        // An error applied before onCreateView has built the adapter is dropped, not queued.
        if (adapter == null) {
            return;
        }
        adapter.setError(keyword, errorResult);
    }

    /**
     * 読み込み完了を通知するリスナーを設定する。
     *
     * @param listener イベントの通知先
     */
    public void setOnLoadCompleteListener(@Nullable OnKeywordLoadCompleteListener listener) {
        this.listener = listener;
    }

    public void stopLoader() {
        getLoaderManager().destroyLoader(LOADER_ID_ITINERARY);
    }

    public interface OnKeywordLoadCompleteListener {

        /**
         * 一覧がデータベースからの取得を完了した場合に呼び出される。
         */
        void onLoadComplete();
    }
}
