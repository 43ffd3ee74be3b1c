/*
 * Shows a two-level expandable list of districts and airports for one carrier and keeps one
 * airport/district pair selected across reloads and saved state. `newInstance` puts the carrier,
 * board type, airport and district into the arguments. The view is restored from the saved bundle,
 * or else from those arguments, and then a cursor loader fills a `BoardAdapter`. On the first load
 * after a loader is created, the stored codes are matched back to a group and child and selected.
 * Child clicks overwrite the stored codes. The adapter asks `matches` row by row to decide which
 * row is the selected one, and an attached `BoardLoadListener` is told after every load.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import adapter.BoardAdapter;
import app.database.AirportDistrictDataSource;
import app.widget.ExpandableListFragment;

import androidx.loader.app.LoaderManager;

import net.brisavik.android.R;

public class AirportBoardListFragment extends ExpandableListFragment implements LoaderManager.LoaderCallbacks<Cursor>, BoardAdapter.SelectionMatcher {

    /**
     * Callback fired at the end of every `onLoadFinished`, not only the first one.
     */
    public interface BoardLoadListener {
        void onBoardLoaded();
    }

    // 必須: 接続機関区分、乗り場区分
    public int carrierId;
    public int boardType;

    // 任意: 選択状態の再現用
    public String airportCode;
    public String districtCode;

    /**
     * Created in `onViewCreated` and closed in `onDestroyView`, so it belongs to the current view
     * even though the instance is retained.
     */
    public BoardAdapter boardAdapter;
    /**
     * Set by `onCreateLoader` so that only the first delivery from a new loader restores the
     * selection; later deliveries keep whatever the user picked.
     */
    public boolean needsSelectionReset;
    public BoardLoadListener listener;

    @NonNull
    public static AirportBoardListFragment newInstance(int carrierId, int boardType, @NonNull String code, @Nullable String districtCode) {

        // Each of `carrierId` and `boardType` must be 1 or 2, and `code` must be non-empty; for
        // example, carrier 3 or an empty code throws before any bundle is built.
        if (((carrierId != 1) && (carrierId != 2)) ||
                ((boardType != 1) && (boardType != 2)) || TextUtils.isEmpty(code)) {
            throw new IllegalArgumentException();
        }

        Bundle cond = new Bundle();
        cond.putInt("dp_carrier_id", carrierId);
        cond.putInt("dp_board_type", boardType);
        cond.putString("airport", code);
        cond.putString("district_cd", districtCode);

        AirportBoardListFragment fragment = new AirportBoardListFragment();
        fragment.setArguments(cond);

        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A host that implements the callback is wired up automatically; `setListener` can still
        // replace or clear it later.
        if (context instanceof BoardLoadListener) {
            this.listener = (BoardLoadListener) context;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        super.onChildClick(parent, v, groupPosition, childPosition, id);

        Cursor cursor = boardAdapter.getChild(groupPosition, childPosition);
        if (cursor == null || cursor.getCount() == 0) {
            return false;
        }

        // Column 2 of the child row is stored as the airport code and column 5 as the district
        // code.
        airportCode = cursor.getString(2);
        districtCode = cursor.getString(5);

        // Redraws the rows so the adapter can ask `matches` again and move the highlight to the
        // newly stored pair.
        boardAdapter.notifyDataSetChanged(false);
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        super.onGroupClick(parent, v, groupPosition, id);
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        super.onGroupExpand(groupPosition);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            ExpandableListView listView = view.findViewById(android.R.id.list);
            listView.setGroupIndicator(null); // グループインジケータ非表示
        }

        // Saved state wins over arguments, so a selection made by clicking survives recreation
        // instead of being reset to the codes the fragment was built with.
        if (savedInstanceState != null) {
            carrierId = savedInstanceState.getInt("dp_carrier_id");
            boardType = savedInstanceState.getInt("dp_board_type");
            airportCode = savedInstanceState.getString("airport");
            districtCode = savedInstanceState.getString("district_cd");
        } else if (getArguments() != null) {
            carrierId = getArguments().getInt("dp_carrier_id");
            boardType = getArguments().getInt("dp_board_type");
            airportCode = getArguments().getString("airport");
            districtCode = getArguments().getString("district_cd");
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        boardAdapter.close();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // 上書き保存: 選択情報
        outState.putInt("dp_carrier_id", carrierId);
        outState.putInt("dp_board_type", boardType);
        outState.putString("airport", airportCode);
        outState.putString("district_cd", districtCode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Depends on `carrierId` having already been read in `onCreateView`, which runs first.
        boardAdapter = new BoardAdapter(getActivity(), carrierId, null);
        setListAdapter(boardAdapter);
        boardAdapter.setSelectionMatcher(this);

        AbsListView lv = getExpandableListView();
        lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        lv.setSelector(R.drawable.um_card);
        lv.setFastScrollEnabled(false);
        setListShownAnimated(false);

        Bundle args = new Bundle();
        args.putInt("dp_carrier_id", carrierId);
        args.putString("tag", getTag());

        // Only the carrier id goes to the loader through its args; the loader's own `carrierId`
        // shadows the field.
        LoaderManager.getInstance(this).initLoader(1, args, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        this.needsSelectionReset = true;

        if (bundle == null) {
            return null;
        }
        int carrierId = bundle.getInt("dp_carrier_id");

        return new AirportDistrictDataSource(getActivity().getApplicationContext()).createDistrictLoader(carrierId);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        boardAdapter.changeCursor(cursor);

        // Runs after `changeCursor`, because the group and child lookups search the new cursor.
        if (needsSelectionReset) { // 初回ロード時に選択状態を復元
            restoreSelection();
            needsSelectionReset = false;
        }

        if (isResumed()) {
            setListShownAnimated(true);
        } else {
            setListShownNoAnimation(true);
        }

        if (listener != null) {
            listener.onBoardLoaded();
        }
    }

    // 選択中の空港・地区と一致するか
    @Override
    public boolean matches(String code, String districtCode) {
        // The airport code must equal the given one, and the district codes may both be null and
        // still match, because `TextUtils.equals` treats two nulls as equal.
        return airportCode.equals(code) && TextUtils.equals(this.districtCode, districtCode);
    }

    public final void restoreSelection() {
        // A return of -1 means the stored district is not in the current data, and the method then
        // leaves the list untouched.
        int groupPosition = boardAdapter.findGroupPosition(districtCode);

        if (groupPosition == -1) {
            return;
        }

        expandGroup(0);
        int childPosition = boardAdapter.findChildPosition(groupPosition, airportCode);
        // When the district is found but the airport is not, only the group is selected.
        if (childPosition == -1) {
            setSelectedGroup(groupPosition);
        } else {
            setSelectedChild(groupPosition, childPosition, true);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        boardAdapter.changeCursor(null);
    }

    public void setListener(@Nullable BoardLoadListener listener) {
        this.listener = listener;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }
}
