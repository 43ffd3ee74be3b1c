/*
 * Shows a cart itinerary built from three database cursors (itinerary, air and hotel), each loaded
 * through LoaderManager for one table version and carrier id. onCreateView reads and checks those
 * two values and builds the CartAdapter. onActivityCreated then starts the loaders, so the adapter
 * exists before any cursor arrives. Each finished load swaps its cursor into the adapter and sets
 * its done flag. The last of the three to arrive builds the widget model, refreshes the adapter
 * and notifies the listener. changeVersion restarts all three under a new version, and onDestroy
 * destroys them.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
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

import util.DisplayUtils;

import net.brisavik.android.activity.DpItineraryActivity;

import app.adapter.CartAdapter;

import app.database.AirItineraryDao;
import app.database.ItineraryDao;
import app.database.HotelItineraryDao;
import net.brisavik.android.R;

public class DpItineraryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID_ITINERARY = 1;
    private static final int LOADER_ID_AIR_ITINERARY = 2;
    private static final int LOADER_ID_HOTEL_ITINERARY = 3;

    /**
     * These saved-state keys differ from the argument keys "carrierId" and "version" used by
     * newInstance and the loader bundles.
     */
    private static final String KEY_DP_CARRIER_ID = "dp_carrier_id";
    private static final String KEY_VERSION = "_version";
    public RecyclerView recyclerView;
    public CartAdapter adapter;
    public int carrierId;
    public String version;

    public OnItineraryLoadCompleteListener listener;
    /**
     * Each flag turns true on its loader's first delivery after startLoaders or changeVersion.
     * Later deliveries from data changes then only swap cursors and never notify again.
     */
    public boolean isItineraryLoaded;
    public boolean isSecondLoaderDone;
    public boolean isThirdLoaderDone;

    /**
     * テーブルバージョンを受け取るインスタンス作成.
     *
     * @param version テーブルバージョン
     * @param carrierId id
     */
    @NonNull
    public static DpItineraryFragment newInstance(@Nullable String version, int carrierId) {
        DpItineraryFragment fragment = new DpItineraryFragment();
        Bundle args = new Bundle();
        args.putString("version", version);
        args.putInt("carrierId", carrierId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, which startLoaders needs because it dereferences the adapter.
        startLoaders();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so its fields and flags persist.
        // onCreateView still runs again and builds a new adapter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view_dialog, container, false);

        // Saved state overrides the arguments. If neither is present, the fields keep their
        // current values, which are 0 and null on a new instance, so the checks below throw.
        if (savedInstanceState != null) {
            carrierId = savedInstanceState.getInt(KEY_DP_CARRIER_ID);
            version = savedInstanceState.getString(KEY_VERSION);

        // 初期化
        } else if (getArguments() != null) {
            carrierId = getArguments().getInt("carrierId");
            version = getArguments().getString("version");
        }

        // Only carrier ids 1 and 2 are accepted; 0 and any other value throw.
        if (carrierId != 1 && carrierId != 2) {
            throw new IllegalArgumentException("Illegal Carrier ID parameter.");
        }

        if (TextUtils.isEmpty(version)) {
            throw new IllegalArgumentException("Illegal version.");
        }

        recyclerView = view.findViewById(R.id.recycler_view_2);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The hosting activity must be a DpItineraryActivity, or this cast throws.
        adapter = new CartAdapter(getActivity(), carrierId, (DpItineraryActivity) getActivity());

        adapter.setExpanded(DisplayUtils.shouldExpand(getContext()));

        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);

        return view;
    }

    @Override
    public void onDestroy() {
        stopLoaders();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(KEY_DP_CARRIER_ID, carrierId);
        outState.putString(KEY_VERSION, version);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Version and carrier come from the bundle built by startLoaders or changeVersion, not
        // from the fields. Without an activity or version, null is returned and nothing loads. The
        // application context is handed to each DAO.
        Context context = getActivity();
        String version = args.getString("version");
        int carrierId = args.getInt("carrierId");

        if (context == null || version == null) {
            return null;
        }

        switch (id) {
            case LOADER_ID_ITINERARY:
                return new ItineraryDao(context.getApplicationContext()).createLoader(version, carrierId);

            case LOADER_ID_AIR_ITINERARY:
                return new AirItineraryDao(context.getApplicationContext()).createLoader(version, carrierId);

            case LOADER_ID_HOTEL_ITINERARY:
                return new HotelItineraryDao(context.getApplicationContext()).createLoader(version, carrierId);

            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Each case checks the other two flags, so the adapter refresh and onLoadComplete happen
        // at most once per start, on whichever loader finishes last. If no listener is set at that
        // moment, neither happens, and later deliveries do not try again because every flag is
        // already true.
        switch (loader.getId()) {
            case LOADER_ID_ITINERARY:
                adapter.swapItineraryCursor(cursor);

                if (!isItineraryLoaded) {
                    isItineraryLoaded = true;
                    if (listener != null && isSecondLoaderDone && isThirdLoaderDone) {
                        adapter.loadWidgetModel();
                        adapter.notifyDataSetChanged();

                        listener.onLoadComplete();
                    }
                }

                break;

            case LOADER_ID_AIR_ITINERARY:
                adapter.swapAirCursor(cursor);

                if (!isSecondLoaderDone) {
                    isSecondLoaderDone = true;

                    if (listener != null && isItineraryLoaded && isThirdLoaderDone) {
                        adapter.loadWidgetModel();
                        adapter.notifyDataSetChanged();

                        listener.onLoadComplete();
                    }
                }

                break;

            case LOADER_ID_HOTEL_ITINERARY:
                adapter.swapHotelCursor(cursor);

                if (!isThirdLoaderDone) {
                    isThirdLoaderDone = true;

                    if (listener != null && isSecondLoaderDone && isItineraryLoaded) {
                        adapter.loadWidgetModel();
                        adapter.notifyDataSetChanged();

                        listener.onLoadComplete();
                    }
                }

                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears only the adapter's reference to the cursor whose loader is being reset.
        switch (loader.getId()) {
            case LOADER_ID_ITINERARY:
                adapter.swapItineraryCursor(null);
                break;

            case LOADER_ID_AIR_ITINERARY:
                adapter.swapAirCursor(null);
                break;

            case LOADER_ID_HOTEL_ITINERARY:
                adapter.swapHotelCursor(null);
                break;

            default:
                break;
        }
    }

    /**
     * Loadを開始する.
     */
    public final void startLoaders() {
        // The flags are cleared before the loaders start, so a delivery that arrives at once is
        // counted toward completion.
        isItineraryLoaded = false;
        isSecondLoaderDone = false;
        isThirdLoaderDone = false;

        adapter.setAgreed(false);

        Bundle args = new Bundle();
        args.putString("version", version);
        args.putInt("carrierId", carrierId);

        // initLoader reuses a loader that already exists under the same id, which can deliver its
        // current data right away. Completion does not depend on the order of these three calls.
        LoaderManager loaders = LoaderManager.getInstance(this);

        loaders.initLoader(LOADER_ID_AIR_ITINERARY, args, this);
        loaders.initLoader(LOADER_ID_HOTEL_ITINERARY, args, this);
        loaders.initLoader(LOADER_ID_ITINERARY, args, this);
    }

    /**
     * Loadを再開する.
     * @param newVersion テーブルバージョン
     */
    public void changeVersion(@NonNull String newVersion) {
        // restartLoader drops the old loaders and creates new ones from the new bundle, so the
        // cursors come from the new version.
        this.version = newVersion;
        isItineraryLoaded = false;
        isSecondLoaderDone = false;
        isThirdLoaderDone = false;

        adapter.setAgreed(false);

        Bundle args = new Bundle();
        args.putString("version", version);
        args.putInt("carrierId", carrierId);

        LoaderManager loaders = LoaderManager.getInstance(this);

        loaders.restartLoader(LOADER_ID_AIR_ITINERARY, args, this);
        loaders.restartLoader(LOADER_ID_HOTEL_ITINERARY, args, this);
        loaders.restartLoader(LOADER_ID_ITINERARY, args, this);
    }

    /**
     * 指定された位置へスクロールする
     *
     * @param position 位置
     */
    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * 読み込み完了を通知するリスナーを設定します。
     *
     * @param listener イベントの通知先
     */
    public void setOnLoadCompleteListener(@Nullable OnItineraryLoadCompleteListener listener) {
        this.listener = listener;
    }

    public final void stopLoaders() {
        // Destroys all three loaders, which releases their cursors through onLoaderReset.
        LoaderManager loaders = LoaderManager.getInstance(this);

        loaders.destroyLoader(LOADER_ID_AIR_ITINERARY);
        loaders.destroyLoader(LOADER_ID_HOTEL_ITINERARY);
        loaders.destroyLoader(LOADER_ID_ITINERARY);
    }

    public interface OnItineraryLoadCompleteListener {

        /**
         * すべての一覧がデータベースからの取得を完了した場合に呼び出される。
         */
        void onLoadComplete();
    }

    public void resetItinerary() {
        adapter.refreshCursorItems();
    }

    public void refreshItinerary() {
        adapter.refreshStatusRow();
    }
}
