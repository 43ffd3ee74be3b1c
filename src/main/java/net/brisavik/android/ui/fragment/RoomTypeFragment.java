/*
 * Shows room-type toggle buttons built from loader rows and copies their states into a
 * PlanCondition. onAttach requires a ConditionProvider host and onActivityCreated starts loader 0.
 * The first cursor delivered after that builds the buttons, with states taken from the provider's
 * PlanCondition. Each click and a reset recolour buttons and notify the optional HistoryCallback
 * through onSearchResult. applyToCondition later writes the states into a caller's condition and
 * reports whether the plan options changed.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import app.history.ConditionHelper;
import app.history.ConditionProvider;
import app.history.HistoryCallback;

import net.brisavik.android.R;
import net.brisavik.android.condition.PlanCondition;

import app.database.AccommodationLoaderFactory;

import app.database2.DatabaseContract;

/**
 * Room-type filter with one toggle per cursor row, laid out four to a row; any number can be
 * selected. Button index i stands for cursor row i of the first load, and its tag holds that row's code.
 */
public final class RoomTypeFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Optional: null when the host does not implement HistoryCallback, so every call site checks
     * for null first.
     */
    public HistoryCallback changeListener;
    /**
     * The attached context itself; onCreateLoader casts it back to Context.
     */
    public ConditionProvider conditionProvider;
    /**
     * Replaced by a new list on every build.
     */
    public ArrayList<ToggleButton> toggleButtons;
    public android.database.Cursor cursor;
    public int checkedColor;
    public int uncheckedColor;
    /**
     * Raised by onActivityCreated and cleared after the first onLoadFinished, so later cursors do
     * not rebuild the buttons.
     */
    public boolean loadPending;
    public LinearLayout buttonContainer;

    private void onResetClick(View view) {
        clearSelections();
    }
    
    /**
     * Builds a full-width horizontal row with dimen_2 top padding, holding up to four weighted
     * buttons or spacers.
     */
    public final LinearLayout createRowLayout() {
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        rowLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dimen_2), 0, 0);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return rowLayout;
    }

    /**
     * The ToggleButton has already flipped its state when this runs, so only the text colour is
     * brought in line before the change is reported.
     */
    private void onRoomToggleClick(ToggleButton button, View view) {
        if (button.isChecked()) {
            button.setTextColor(checkedColor);
        } else {
            button.setTextColor(uncheckedColor);
        }

        if (changeListener != null) {
            changeListener.onSearchResult();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Raised before initLoader so that the first cursor, even one a reused loader already
        // holds, triggers the build.
        loadPending = true;
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attachment fails with ClassCastException unless the host provides the PlanCondition that
        // buildToggleButtons reads.
        if (context instanceof ConditionProvider) {
            conditionProvider = (ConditionProvider) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OtherConditionGetters");
        }

        if (context instanceof HistoryCallback) {
            changeListener = (HistoryCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained: fields outlive a configuration change, and onActivityCreated raises
        // loadPending again so the new view gets fresh buttons.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_room_type, container, false);

        buttonContainer = v.findViewById(R.id.button_container);
        // Colours are read here, so they are set before any build uses them.
        checkedColor = ContextCompat.getColor(getContext(), R.color.color_333333);
        uncheckedColor = ContextCompat.getColor(getContext(), R.color.color_c7c7c7);

        v.findViewById(R.id.btn_reset).setOnClickListener(view -> onResetClick(view));
        return v;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The cast holds because conditionProvider is the attached context.
        return new AccommodationLoaderFactory((Context) conditionProvider).createRoomTypeLoader();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<android.database.Cursor> loader, android.database.Cursor data) {
        cursor = data;

        // Later cursors are stored but leave the existing buttons as they are.
        if (loadPending) {
            buildToggleButtons();
            loadPending = false;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<android.database.Cursor> loader) {
        // Only the reference is dropped; the buttons already built stay as they are.
        cursor = null;
    }

    /**
     * Copies the button states into condition, "1" when on and null when off, and reports whether
     * the plan options changed. It needs the buttons to be built, and reads each code from the
     * button tag; unknown codes are ignored.
     */
    public boolean applyToCondition(PlanCondition condition) {
        // Cloned before any write, so hasPlanOptionChanged compares against the old values.
        PlanCondition before = condition.clone();

        int idx = 0;
        while (idx < toggleButtons.size()) {
            // Codes come from the tags set in buildToggleButtons; a tag matching no case leaves
            // condition untouched.
            String id = (String) toggleButtons.get(idx).getTag();
            String val = toggleButtons.get(idx).isChecked() ? "1" : null;
            "1".equals(val);

            // Example: a checked button tagged twn_room sets twinRoom to "1"; an unchecked one
            // sets it to null.
            if ("sng_room".equalsIgnoreCase(id)) {
                condition.singleRoom = val;
            } else if ("twn_room".equalsIgnoreCase(id)) {
                condition.twinRoom = val;
            } else if ("dbl_room".equalsIgnoreCase(id)) {
                condition.doubleRoom = val;
            } else if ("tri_room".equalsIgnoreCase(id)) {
                condition.tripleRoom = val;
            } else if ("4bed_room".equalsIgnoreCase(id)) {
                condition.fourBedRoom = val;
            } else if ("jpn_room".equalsIgnoreCase(id)) {
                condition.japaneseRoom = val;
            } else if ("j_w_room".equalsIgnoreCase(id)) {
                condition.japaneseWesternRoom = val;
            }

            idx++;
        }
        return ConditionHelper.hasPlanOptionChanged(before, condition);
    }

    /**
     * Reads the provider's PlanCondition and returns at once when it is null, leaving
     * toggleButtons as it was; onLoadFinished clears loadPending even then.
     */
    public final void buildToggleButtons() {
        PlanCondition condition = conditionProvider.getPlanCondition();
        if (condition == null) {
            return;
        }

        // Each call appends new rows to buttonContainer without removing the earlier ones.
        toggleButtons = new ArrayList<>();

        int i = 0;
        LinearLayout rowLayout = createRowLayout();
        while (cursor.moveToPosition(i)) {

            boolean lastTermRow;
            // For i = 3, 7 or 11 the value (i + 1) % 4 is 0, so that button closes its row and
            // gets no end margin.
            if (i == 0 || (i + 1) % 4 != 0) {
                lastTermRow = false;
            } else {
                lastTermRow = true;
            }

            String id = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.CODE));
            String label = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.NAME));
            // True when the field is empty; setChecked receives the negation, so a non-empty field
            // turns the button on and an unknown code leaves it off.
            boolean checked;

            if ("sng_room".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.singleRoom);
            } else if ("twn_room".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.twinRoom);
            } else if ("dbl_room".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.doubleRoom);
            } else if ("tri_room".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.tripleRoom);
            } else if ("4bed_room".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.fourBedRoom);
            } else if ("jpn_room".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.japaneseRoom);
            } else if ("j_w_room".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.japaneseWesternRoom);
            } else {
                checked = true;
            }

            ToggleButton button = new ToggleButton(getContext());
            button.setBackgroundResource(R.drawable.meal_filter_button_background);
            button.setHeight(getResources().getDimensionPixelSize(R.dimen.meal_filter_button_height));
            button.setPadding(0, 0, 0, 0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // There is no setText call: ToggleButton shows textOn or textOff according to the
            // state that setChecked gives it.
            button.setTextOn(label);
            button.setTextOff(label);
            button.setTag(id);
            button.setChecked(!checked);
            button.setTextColor(checked ? uncheckedColor : checkedColor);
            toggleButtons.add(button);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Zero width with weight 1 splits the row evenly, and every button except the fourth
            // in a row gets a dimen_4 end margin.
            params.setMargins(0, 0, lastTermRow ? 0 : getResources().getDimensionPixelSize(R.dimen.dimen_4), 0);
            params.weight = 1;
            button.setLayoutParams(params);
            rowLayout.addView(button);

            if (lastTermRow) {
                buttonContainer.addView(rowLayout);
                rowLayout = createRowLayout();
            }

            button.setOnClickListener((view) -> {
                onRoomToggleClick(button, view);
            });

            i++;
        }

        // 最後の行が4つ未満の場合はスペースを追加
        int remainingItems = i % 4;
        // Example: 6 rows leave i = 6, so 2 spacers of weight 1 fill the last row and its two
        // buttons keep the width of those above. With 8 rows, the last full row was already added;
        // with no rows, nothing is added.
        if (remainingItems != 0) {
            int emptySlots = 4 - remainingItems;
            for (int j = 0; j < emptySlots; j++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, j == emptySlots - 1 ? 0 : getResources().getDimensionPixelSize(R.dimen.dimen_4), 0);
                params.weight = 1;
                View emptyView = new View(getContext());
                emptyView.setLayoutParams(params);
                rowLayout.addView(emptyView);
            }
            buttonContainer.addView(rowLayout);
        }
    }

    /**
     * Turns every button off and reports once through onSearchResult; toggleButtons must have been
     * built first.
     */
    public void clearSelections() {
        for (int i = 0; i < toggleButtons.size(); i++) {
            ToggleButton button = toggleButtons.get(i);
            button.setChecked(false);
            button.setTextColor(uncheckedColor);
        }

        if (changeListener != null) {
            changeListener.onSearchResult();
        }
    }
}
