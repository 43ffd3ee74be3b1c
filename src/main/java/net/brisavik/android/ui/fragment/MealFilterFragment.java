/*
 * Shows meal-type toggle buttons for a plan search and writes their states back into a
 * PlanCondition. onAttach reads the host's ConditionProvider and intent extras. onCreateView
 * prepares colours and, in keyword mode, the four layout buttons. onActivityCreated starts loader
 * 0, and the first cursor delivered after that drives buildToggleButtons. Initial button states
 * come from the provider's PlanCondition, while applyToCondition later copies the states into a
 * condition the caller passes; each click and a reset notify the optional HistoryCallback. The
 * fragment is retained, so its fields outlive a view, and each onActivityCreated raises
 * loadPending again so the buttons are rebuilt for the new view.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import app.search.IntentExtras;

import app.history.ConditionHelper;
import app.history.ConditionProvider;
import app.history.HistoryCallback;

import net.brisavik.android.R;
import net.brisavik.android.condition.PlanCondition;

import app.database.AccommodationLoaderFactory;

import app.database2.DatabaseContract;

/**
 * Meal-type filter. Button index i stands for cursor row i of the first load, and its tag holds
 * that row's code. In keyword mode the four buttons come from the layout and act as a single
 * choice. Otherwise one button is created per row and any number may be on.
 */
public final class MealFilterFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Layout ids of the keyword-mode buttons, in the order in which they are matched to cursor
     * rows.
     */
    public static final int[] toggleIds = {
            R.id.meal_filter_1,
            R.id.meal_filter_2,
            R.id.meal_filter_3,
            R.id.meal_filter_4
    };

    /**
     * Pairs of a cleaned label and its two-line form; the first pair whose left side equals the
     * label replaces it, and pairs with fewer than two entries are skipped.
     */
    public static final String[][] labelReplacements = {
            {"朝・昼のみ", "朝・昼\nのみ"},
            {"朝・夕のみ", "朝・夕\nのみ"},
            {"昼・夕のみ", "昼・夕\nのみ"},
            {"朝・昼・夕", "朝・昼\n・夕"},
    };

    /**
     * Optional: set only when the host implements HistoryCallback, so every notification checks
     * for null first.
     */
    public HistoryCallback changeListener;
    /**
     * The attached context itself; onAttach throws if the context does not implement
     * ConditionProvider, so this is set after any successful attach.
     */
    public ConditionProvider conditionProvider;
    /**
     * In keyword mode this is filled in onCreateView from toggleIds; otherwise buildToggleButtons
     * replaces it with newly created buttons.
     */
    public ArrayList<ToggleButton> toggleButtons;
    /**
     * Latest cursor from the loader, or null after onLoaderReset; buildToggleButtons reads rows
     * from it by position.
     */
    public android.database.Cursor cursor;
    /**
     * Set only when the attached context is an Activity, yet onCreateView, onCreateLoader and
     * applyToCondition dereference it.
     */
    public android.app.Activity activity;
    /**
     * From the is_keyword intent extra, false when the extra is absent; it chooses between the
     * four fixed single-choice buttons and the generated multi-choice ones.
     */
    public boolean isKeyword;
    public int checkedColor;
    public int uncheckedColor;
    /**
     * Read from the host intent in onAttach; it is -1 when the requestCode extra is absent.
     */
    public int requestCode;
    /**
     * True from onActivityCreated until the first onLoadFinished, so buttons are built only from
     * the first cursor delivered.
     */
    public boolean loadPending;
    /**
     * Receives the generated rows of buttons; keyword mode adds nothing to it.
     */
    public LinearLayout buttonContainer;

    private void onResetClick(View view) {
        clearSelections();
    }
    
    /**
     * Builds one full-width horizontal row with dimen_2 top padding; buildToggleButtons fills it
     * with up to four weighted buttons.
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

    public final boolean isKeywordSearch() {
        return isKeyword;
    }

    /**
     * Single-choice handling for keyword mode: every button is turned off, then the clicked one
     * on. Clicking the button that is already on leaves it on, so only clearSelections can leave
     * none selected.
     */
    private void onSingleToggleClick(ToggleButton button, View view) {
        for (ToggleButton btn : toggleButtons) {
            btn.setChecked(false);
            btn.setTextColor(uncheckedColor);
        }

        button.setChecked(true);
        button.setTextColor(checkedColor);

        if (changeListener != null) {
            changeListener.onSearchError();
        }
    }

    /**
     * Multi-choice handling: the ToggleButton has already flipped its own state before the click
     * listener runs, so only the text colour is synced to it before the change is reported.
     */
    private void onMultiToggleClick(ToggleButton button, View view) {
        if (button.isChecked()) {
            button.setTextColor(checkedColor);
        } else {
            button.setTextColor(uncheckedColor);
        }

        if (changeListener != null) {
            changeListener.onSearchError();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Raised before initLoader so that whichever cursor arrives first, including one a reused
        // loader already holds, triggers the build.
        loadPending = true;
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The ClassCastException stops attachment to a host without ConditionProvider, because
        // buildToggleButtons reads the initial PlanCondition from it.
        if (context instanceof ConditionProvider) {
            conditionProvider = (ConditionProvider) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement OtherConditionGetters");
        }

        if (context instanceof Activity) {
            activity = (Activity) context;
            Intent intent = activity.getIntent();
            requestCode = intent.getIntExtra("requestCode", -1);
            isKeyword = intent.getBooleanExtra("is_keyword", false);
        }

        if (context instanceof HistoryCallback) {
            changeListener = (HistoryCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so its fields survive while onAttach
        // and onActivityCreated run again for the new host and view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_meal_filter, container, false);

        buttonContainer = rootView.findViewById(R.id.button_container);
        // Uses activity, which onAttach sets only for an Activity host.
        checkedColor = ContextCompat.getColor(activity.getApplicationContext(),
                R.color.color_333333);
        uncheckedColor = ContextCompat.getColor(activity.getApplicationContext(),
                R.color.color_c7c7c7);

        // In keyword mode both dividers are shown and the list is created here, before any cursor
        // arrives; buildToggleButtons later sets the labels and tags on these buttons.
        if (isKeywordSearch()) {
            rootView.findViewById(R.id.toggle_divider).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.toggle_divider_small).setVisibility(View.VISIBLE);
            toggleButtons = new ArrayList<>();
            for (int i = 0; i < toggleIds.length; i++) {
                toggleButtons.add((ToggleButton) rootView.findViewById(toggleIds[i]));
            }
        }

        rootView.findViewById(R.id.btn_reset).setOnClickListener(view -> onResetClick(view));

        return rootView;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // The loader is chosen by the host intent's day-use flag, the same flag that
        // applyToCondition checks.
        return new AccommodationLoaderFactory(activity)
                .createMealLoader(IntentExtras.isDayuse(activity.getIntent()));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<android.database.Cursor> loader, android.database.Cursor data) {
        // The newest cursor is always kept, but buttons are built only once per onActivityCreated.
        // Later deliveries change no button.
        cursor = data;

        if (loadPending) {
            buildToggleButtons();
            loadPending = false;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<android.database.Cursor> loader) {
        cursor = null;
    }

    /**
     * Writes the button states back into condition and reports whether the plan filter differs
     * from before. It needs the buttons to be built, and reads each code from the button tag. A
     * checked button writes "1" and an unchecked one null; unknown codes change nothing.
     */
    public boolean applyToCondition(@NonNull PlanCondition condition) {
        // Cloned before any write, so the comparison at the end sees the values as they were.
        PlanCondition before = condition.clone();
        // Lunch-related codes are written only for a day-use intent; otherwise those fields keep
        // what condition already held, even when such a button is on.
        boolean isDayuse = IntentExtras.isDayuse(activity.getIntent());

        int idx = 0;
        while (idx < toggleButtons.size()) {
            // A keyword-mode button that was never built keeps a null tag, and equalsIgnoreCase
            // with null matches no code, so that button writes nothing.
            String id = (String) toggleButtons.get(idx).getTag();
            String val = toggleButtons.get(idx).isChecked() ? "1" : null;

            // Example: a checked button tagged b_only sets breakfastOnly to "1"; once unchecked,
            // it sets breakfastOnly to null.
            if ("no_meal".equalsIgnoreCase(id)) {
                condition.noMeal = val;
            } else if ("b_only".equalsIgnoreCase(id)) {
                condition.breakfastOnly = val;
            } else if ("d_only".equalsIgnoreCase(id)) {
                condition.dinnerOnly = val;
            } else if ("2_meals".equalsIgnoreCase(id)) {
                condition.breakfastDinner = val;
            }

            if (isDayuse) {
                if ("l_only".equalsIgnoreCase(id)) {
                    condition.lunchOnly = val;
                } else if ("bl_meals".equalsIgnoreCase(id)) {
                    condition.breakfastLunch = val;
                } else if ("ld_meals".equalsIgnoreCase(id)) {
                    condition.lunchDinner = val;
                } else if ("3_meals".equalsIgnoreCase(id)) {
                    condition.breakfastLunchDinner = val;
                }
            }
            idx++;
        }
        return ConditionHelper.hasPlanFilterChanged(before, condition);
    }

    /**
     * Builds or fills one button per cursor row and turns each on when its PlanCondition field is
     * non-empty. With no PlanCondition it returns at once, and onLoadFinished still clears
     * loadPending, so nothing is built until onActivityCreated runs again.
     */
    public final void buildToggleButtons() {
        PlanCondition condition = conditionProvider.getPlanCondition();
        if (condition == null) {
            return;
        }
        // Only generated mode gets a fresh list; keyword mode reuses the four layout buttons
        // collected in onCreateView.
        if (!isKeywordSearch()) {
            toggleButtons = new ArrayList<>();
        }

        LinearLayout rowLayout = createRowLayout();

        int i = 0;
        // Stops at the cursor's end and, in keyword mode, after four rows, since only four layout
        // buttons exist. With fewer rows, the remaining layout buttons are left untouched and have
        // no tag.
        while (cursor.moveToPosition(i)
                && (!isKeywordSearch() || i != toggleButtons.size())) {

            boolean lastTermRow;
            // Marks the fourth button of each row: for i = 3, 7 or 11 the value (i + 1) % 4 is 0,
            // so that button gets no end margin and closes its row.
            if (i == 0 || (i + 1) % 4 != 0) {
                lastTermRow = false;
            } else {
                lastTermRow = true;
            }

            String id = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.CODE));
            String label = cursor.getString(cursor.getColumnIndex(DatabaseContract.Columns.NAME));

            // checked is true when the field is empty, and setChecked receives the opposite value.
            // A non-empty field therefore turns the button on, and an unknown code leaves it off.
            boolean checked;
            if ("no_meal".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.noMeal);
            } else if ("b_only".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.breakfastOnly);
            } else if ("l_only".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.lunchOnly);
            } else if ("d_only".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.dinnerOnly);
            } else if ("bl_meals".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.breakfastLunch);
            } else if ("2_meals".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.breakfastDinner);
            } else if ("ld_meals".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.lunchDinner);
            } else if ("3_meals".equalsIgnoreCase(id)) {
                checked = TextUtils.isEmpty(condition.breakfastLunchDinner);
            } else {
                checked = true;
            }

            // In keyword mode, button i is the layout button at the same index rather than a new
            // one.
            ToggleButton button = isKeywordSearch() ? toggleButtons.get(i) : new ToggleButton(getContext());

            if (!isKeywordSearch()) {
                button.setBackgroundResource(R.drawable.meal_filter_button_background);
                button.setHeight(getResources().getDimensionPixelSize(R.dimen.meal_filter_button_height));
            }

            button.setPadding(0, 0, 0, 0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // Example: "朝/昼のみ" has "食事あり" removed and its slash turned into "・", giving "朝・昼のみ",
            // which the table below swaps for its two-line form.
            String replacedLabel = label.replace("食事あり", "").replaceAll("/", "・");
            for (String[] replacement : labelReplacements) {
                if (replacement.length > 1 && replacement[0].equals(replacedLabel)) {
                    replacedLabel = replacement[1];
                    break;
                }
            }

            // Text on, text off and current text are all set to the same label, so toggling
            // changes only the colour and the checked state.
            button.setTextOn(replacedLabel);
            button.setTextOff(replacedLabel);
            button.setText(replacedLabel);
            // The tag carries the row code that applyToCondition maps back to a PlanCondition
            // field.
            button.setTag(id);
            button.setChecked(!checked);
            button.setTextColor(checked ? uncheckedColor : checkedColor);

            if (isKeywordSearch()) {
                button.setOnClickListener((view) -> {
                    onSingleToggleClick(button, view);
                });
            } else {
                // Only generated buttons are added here; the keyword-mode buttons are already in
                // the list.
                toggleButtons.add(button);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, lastTermRow ? 0 : getResources().getDimensionPixelSize(R.dimen.dimen_2), 0);
                params.weight = 1;
                button.setLayoutParams(params);
                rowLayout.addView(button);

                // After the fourth button, the full row goes into the container and a new row
                // starts.
                if (lastTermRow) {
                    buttonContainer.addView(rowLayout);
                    rowLayout = createRowLayout();
                }

                button.setOnClickListener((view) -> {
                    onMultiToggleClick(button, view);
                });
            }
            i++;
        }

        // A partial last row is added without spacer views, so its buttons share the full width.
        // The fresh empty row left after a multiple of four buttons is not added.
        if (!isKeywordSearch() && rowLayout.getChildCount() > 0) {
            buttonContainer.addView(rowLayout);
        }
    }

    /**
     * Turns every button off and reports once. It needs toggleButtons to exist, which in generated
     * mode means after the first build.
     */
    public void clearSelections() {
        for (int i = 0; i < toggleButtons.size(); i++) {
            ToggleButton button = toggleButtons.get(i);
            button.setChecked(false);
            button.setTextColor(uncheckedColor);
        }

        if (changeListener != null) {
            changeListener.onSearchError();
        }
    }
}
