/*
 * Shows meal-type choices as toggle buttons and writes the chosen ones into a PlanCondition. A
 * loader started in onActivityCreated delivers a cursor of meal rows. The first result builds the
 * buttons, and their starting state comes from the host's current condition, read through the
 * ConditionProvider that the attached context must implement. In keyword-search mode four buttons
 * from the layout are reused and act as a single choice. Otherwise one button is created per
 * cursor row, four to a row, and each toggles on its own. applyToCondition needs the buttons to
 * exist, because it reads each button's tag and checked state.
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
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import net.brisavik.android.R;
import net.brisavik.android.condition.ConditionComparator;
import app.history.ConditionProvider;
import net.brisavik.android.condition.PlanCondition;
import app.database.AccommodationLoaderFactory;
import app.search.IntentExtras;

public final class MealTypeFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * These layout toggles are used only in keyword-search mode. Cursor row i is bound to the
     * button at index i, so this order must match the loader's row order.
     */
    private static final int[] mealButtonIds = {R.id.no_meal_toggle, R.id.b_only_toggle, R.id.d_only_toggle, R.id.b_d_only_toggle};
    /**
     * This is set only when the attached context is an Activity, and onCreateView, the loader and
     * applyToCondition all dereference it.
     */
    private @Nullable Activity activity;
    private ConditionProvider conditionSource;
    /**
     * In keyword mode this is filled from mealButtonIds in onCreateView. Otherwise buildButtons
     * creates it, so it stays unset until the first load finishes with a non-null condition.
     */
    private ArrayList<ToggleButton> toggleButtons;
    private LinearLayout buttonContainer;
    /**
     * Holds the latest cursor from the loader and is cleared on reset.
     */
    private Cursor cursor;
    /**
     * True between onActivityCreated and the next delivered result, so later reloads only replace
     * the cursor and never add a second set of buttons.
     */
    private boolean loadRequested;
    private int defaultTextColor;
    private int selectedTextColor;
    private boolean keywordSearch;
    private int requestCode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time instead of later in buildButtons, which calls getPlanCondition on
        // this provider.
        if (!(context instanceof ConditionProvider)) {
            throw new ClassCastException(context.toString() + " must implement OtherConditionGetters");
        }

        conditionSource = (ConditionProvider) context;

        // A missing requestCode extra yields -1, and a missing is_keyword extra selects the normal
        // multi-select grid.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            final Intent intent = activity.getIntent();
            this.requestCode = intent.getIntExtra("requestCode", -1);
            this.keywordSearch = intent.getBooleanExtra("is_keyword", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as keywordSearch and toggleButtons across
        // configuration changes. onCreateView still runs again and re-reads the layout buttons.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_meal_type, container, false);

        buttonContainer = view.findViewById(R.id.choices);

        // Both colors need activity, so the fragment must be attached to an Activity before its
        // view is made. The selected color marks checked buttons and the default color marks
        // unchecked ones.
        this.selectedTextColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.planlist_jws_text_color);
        this.defaultTextColor = ContextCompat.getColor(activity.getApplicationContext(), net.brisavik.android.rentacar.R.color.jalan_design_text_main);

        // キーワード検索時はレイアウト上のボタンを使用する
        if (isKeywordSearch()) {
            view.findViewById(R.id.title).setVisibility(View.VISIBLE);
            view.findViewById(R.id.title_background).setVisibility(View.VISIBLE);

            toggleButtons = new ArrayList<>();
            for (int i = 0; i < mealButtonIds.length; i++) {
                toggleButtons.add((ToggleButton) view.findViewById(mealButtonIds[i]));
            }
        }

        // Clear only unchecks and recolors the buttons. The PlanCondition changes only when
        // applyToCondition runs.
        view.findViewById(R.id.clear).setOnClickListener(this::onClearClicked);
        return view;
    }

    private void onClearClicked(View view) {
        clearSelection();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag is set before initLoader, so any result delivered for this request builds the
        // buttons, including one from an existing loader.
        loadRequested = true;
        getLoaderManager().initLoader(0, null, this);
    }

    public void clearSelection() {
        // Relies on toggleButtons already being filled, which in grid mode happens only after
        // buildButtons.
        for (int i = 0; i < toggleButtons.size(); i++) {
            toggleButtons.get(i).setChecked(false);
            toggleButtons.get(i).setTextColor(defaultTextColor);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The day-use flag from the launching intent selects which meal rows the loader returns.
        return new AccommodationLoaderFactory(activity)
                .createMealLoader(IntentExtras.isDayuse(activity.getIntent()));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        this.cursor = cursor;

        // Only the first result after a request builds buttons. A second delivery, for example
        // after a data change, just replaces cursor.
        if (loadRequested) {
            buildButtons();
            loadRequested = false;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        cursor = null;
    }

    /**
     * Each button's code is read from its tag, so the buttons must be built. A checked button
     * writes "1" and an unchecked one writes null, clearing the field.
     */
    public boolean applyToCondition(@NonNull PlanCondition condition) {
        // The snapshot is taken before the loop, so the comparison at the end can see whether any
        // meal field changed.
        final PlanCondition before = condition.clone();

        // Lunch-based fields are written only in day-use mode. Otherwise they keep their current
        // values, even if a button carries one of those tags.
        final boolean showLDCondition = IntentExtras.isDayuse(activity.getIntent());

        for (int i = 0; i < toggleButtons.size(); i++) {
            final String key = (String) toggleButtons.get(i).getTag();
            final String value = toggleButtons.get(i).isChecked() ?
                    "1" : null;

            // Keys match case-insensitively, and a tag that matches none of these names leaves the
            // condition unchanged.
            if ("no_meal".equalsIgnoreCase(key)) {
                condition.noMeal = value;
            } else if ("b_only".equalsIgnoreCase(key)) {
                condition.breakfastOnly = value;
            } else if ("d_only".equalsIgnoreCase(key)) {
                condition.dinnerOnly = value;
            } else if ("2_meals".equalsIgnoreCase(key)) {
                condition.breakfastDinner = value;
            }

            if (showLDCondition) {
                if ("l_only".equalsIgnoreCase(key)) {
                    condition.lunchOnly = value;
                } else if ("bl_meals".equalsIgnoreCase(key)) {
                    condition.breakfastLunch = value;
                } else if ("ld_meals".equalsIgnoreCase(key)) {
                    condition.lunchDinner = value;
                } else if ("3_meals".equalsIgnoreCase(key)) {
                    condition.breakfastLunchDinner = value;
                }
            }
        }

        // Returns the result of comparing the meal fields of the snapshot with those of the
        // updated condition.
        return ConditionComparator.compareMealTypes(before, condition);
    }

    private void buildButtons() {
        // Without a current condition nothing is built, and in grid mode toggleButtons stays as it
        // was.
        final PlanCondition currentCondition = conditionSource.getPlanCondition();
        if (currentCondition == null)
            return;

        if (!isKeywordSearch()) {
            toggleButtons = new ArrayList<>();
        }

        LinearLayout row = createRow();

        // Stops when moveToPosition fails past the last row, so an empty cursor builds nothing.
        for (int i = 0; cursor.moveToPosition(i); i++) {
            // Keyword mode stops at the number of layout buttons, four, and ignores any further
            // rows.
            if (isKeywordSearch() && i == toggleButtons.size())
                break;

            // True for i = 3, 7, 11 and so on. That button closes its row, gets no right margin
            // and starts a new row, which gives rows of four.
            final boolean newRow = i != 0 && (i + 1) % 4 == 0;

            final String key = cursor.getString(cursor.getColumnIndex("jws_name"));
            final String text = cursor.getString(cursor.getColumnIndex("text1"));

            // Despite its name, this is true when the matching condition field is empty, and the
            // button is then set to the opposite state. For example, breakfastOnly = "1" gives
            // checked false and a checked button. Unknown keys always start unchecked.
            final boolean checked;
            if ("no_meal".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(currentCondition.noMeal);
            } else if ("b_only".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(currentCondition.breakfastOnly);
            } else if ("l_only".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(currentCondition.lunchOnly);
            } else if ("d_only".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(currentCondition.dinnerOnly);
            } else if ("bl_meals".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(currentCondition.breakfastLunch);
            } else if ("2_meals".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(currentCondition.breakfastDinner);
            } else if ("ld_meals".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(currentCondition.lunchDinner);
            } else if ("3_meals".equalsIgnoreCase(key)) {
                checked = TextUtils.isEmpty(currentCondition.breakfastLunchDinner);
            } else {
                checked = true;
            }

            final ToggleButton toggleButton;
            if (isKeywordSearch()) {
                toggleButton = toggleButtons.get(i);
            } else {
                toggleButton = new ToggleButton(getContext());
            }
            if (!isKeywordSearch()) {
                toggleButton.setBackgroundResource(R.drawable.condition_btn_radius);
                toggleButton.setHeight(getResources().getDimensionPixelSize(R.dimen.condition_btn_height));
            }
            // The 11sp size applies to layout buttons and generated buttons alike.
            toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

            // The label drops that phrase and turns slashes into middle dots. The same text is set
            // for on and off, so the label never changes and the state shows only through text
            // color.
            String displayText = text.replace("食事あり", "");
            displayText = displayText.replaceAll("/", "・");

            toggleButton.setTextOn(displayText);
            toggleButton.setTextOff(displayText);
            toggleButton.setText(displayText);

            toggleButton.setTag(key);
            toggleButton.setChecked(!checked);
            if (checked) {
                toggleButton.setTextColor(defaultTextColor);
            } else {
                toggleButton.setTextColor(selectedTextColor);
            }

            // Keyword buttons act as a single choice. The ToggleButton flips first, then the
            // listener unchecks all and rechecks the clicked one, so clicking a checked button
            // leaves it checked and only clear empties the choice.
            if (isKeywordSearch()) {
                toggleButton.setOnClickListener((v) -> onSingleSelectClicked(toggleButton, v));
            } else {
                toggleButtons.add(toggleButton);

                // Zero width with weight 1 gives every button in a row an equal share. For
                // example, a last row of two buttons splits the width in half.
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, newRow ? 0 : getResources().getDimensionPixelSize(R.dimen.condition_spacing), 0);
                params.weight = 1;

                toggleButton.setLayoutParams(params);
                row.addView(toggleButton);

                // Full rows are attached here; a last partial row is attached after the loop.
                if (newRow) {
                    buttonContainer.addView(row);
                    row = createRow();
                }

                // Grid buttons toggle independently, and this listener only keeps the text color
                // in step with the new checked state.
                toggleButton.setOnClickListener((v) -> updateButtonColor(toggleButton, v));
            }
        }
        // In keyword mode nothing is ever added to row, so nothing is attached here.
        if (row.getChildCount() > 0) {
            buttonContainer.addView(row);
        }
    }

    private void onSingleSelectClicked(ToggleButton toggleButton, View v) {
        // In keyword mode this list holds the layout buttons, so every choice is reset before the
        // clicked one is marked.
        for (ToggleButton button : toggleButtons) {
            button.setChecked(false);
            button.setTextColor(defaultTextColor);
        }
        toggleButton.setChecked(true);
        toggleButton.setTextColor(selectedTextColor);
    }

    private void updateButtonColor(ToggleButton toggleButton, View v) {
        if (toggleButton.isChecked()) {
            toggleButton.setTextColor(selectedTextColor);
        } else {
            toggleButton.setTextColor(defaultTextColor);
        }
    }

    /**
     * Each row spans the full width, with side padding and a top gap equal to the spacing used
     * between buttons.
     */
    private LinearLayout createRow() {
        final LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(
                getResources().getDimensionPixelSize(R.dimen.condition_left_padding),
                getResources().getDimensionPixelSize(R.dimen.condition_spacing),
                getResources().getDimensionPixelSize(R.dimen.condition_left_padding),
                0);
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private boolean isKeywordSearch() {
        return keywordSearch;
    }

}
