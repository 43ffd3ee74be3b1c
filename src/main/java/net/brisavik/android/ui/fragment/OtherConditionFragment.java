/*
 * Holds a minimum and maximum rating, chosen with two spinners, and copies them into a caller's
 * SearchCondition. onAttach takes the starting condition from the host intent. setupSpinners shows
 * it and attaches listeners that write each selected value back into this private condition and
 * notify the optional HistoryCallback. applyToCondition copies minRate and maxRate into a given
 * condition and reports whether that condition changed, and isRangeValid checks the pair.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.search.IntentExtras;

import app.history.ConditionHelper;
import app.history.HistoryCallback;

import net.brisavik.android.R;
import net.brisavik.android.activity.ButtonOtherConditionActivity;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.BetterSpinner;

public final class OtherConditionFragment extends Fragment {
    /**
     * Values parallel to the first spinner's texts: position p selects firstValues[p], so the two
     * resource arrays must match in order and length.
     */
    public int[] firstValues;
    /**
     * Values parallel to the second spinner's texts, indexed the same way for maxRate.
     */
    public int[] secondValues;
    public BetterSpinner firstSpinner;
    public BetterSpinner secondSpinner;
    /**
     * Working copy edited by the spinners; onAttach replaces it only when it is null, so a
     * retained instance keeps its edits.
     */
    public SearchCondition condition;
    /**
     * Set from IntentExtras.isDayuse; it picks the format argument of the rating text.
     */
    public boolean isKeyword;
    public HistoryCallback changeListener;

    private void onResetClick(View view) {
        resetSelections();
    }

    /**
     * Returns the first index that holds target, 0 for an empty array, and array.length when
     * target is absent. Example: for {0, 3, 5}, a target of 5 gives 2 and a target of 4 gives 3.
     */
    public final int findIndex(int[] array, int target) {
        if (array.length == 0) {
            return 0;
        }

        int i = 0;
        while (i < array.length) {
            if (target == array[i]) {
                return i;
            }
            i++;
        }
        return i;
    }

    public void resetSelections() {
        // Listeners are removed while both spinners move to position 0. The rates are set to 0
        // directly rather than taken from the value arrays, and the change is then reported once.
        detachListeners();

        condition.minRate = 0;
        condition.maxRate = 0;
        firstSpinner.setSelection(0);
        secondSpinner.setSelection(0);

        attachListeners();

        if (changeListener != null) {
            changeListener.onSearchStart();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof ButtonOtherConditionActivity) {
            final ButtonOtherConditionActivity activity = (ButtonOtherConditionActivity) context;
            final Intent intent = activity.getIntent();
            isKeyword = IntentExtras.isDayuse(intent);
            // Only a null condition is filled from the intent, so a retained instance keeps the
            // values already chosen.
            if (condition == null) {
                condition = IntentExtras.getSearchCondition(intent);
            }
        }

        // A host other than ButtonOtherConditionActivity, or a null from the intent, gets an empty
        // SearchCondition, so the later reads of minRate and maxRate have an object to use.
        if (condition == null) {
            condition = new SearchCondition();
        }

        if (context instanceof HistoryCallback) {
            changeListener = (HistoryCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so condition and the value arrays outlive a configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_other_condition, container, false);
        TextView text = rootView.findViewById(R.id.rating_text);
        text.setText(getString(R.string.text_always_on_the_instruction_condition_order_random, getString(isKeyword ? R.string.text_the_hotel : R.string.text_class)));
        rootView.findViewById(R.id.btn_reset).setOnClickListener((view) -> {
            onResetClick(view);
        });

        setupSpinners(rootView);
        return rootView;
    }

    /**
     * Restores both selections from condition and attaches the listeners last. A rate that is not
     * in its array yields an index one past the end, as findIndex shows.
     */
    public final void setupSpinners(@NonNull View rootView) {
        final Resources resources = getResources();

        firstValues = resources.getIntArray(R.array.star_rating_values);
        secondValues = resources.getIntArray(R.array.star_rating_reverse_values);

        firstSpinner = rootView.findViewById(R.id.star_spinner_first);
        firstSpinner.setVisibility(View.VISIBLE);
        firstSpinner.setAdapter(ArrayAdapter.createFromResource(firstSpinner.getContext(),
                R.array.star_rating_texts, R.layout.support_more_option_list_item));
        firstSpinner.setSelection(findIndex(firstValues, condition.minRate));

        secondSpinner = rootView.findViewById(R.id.star_spinner_second);
        secondSpinner.setVisibility(View.VISIBLE);
        secondSpinner.setAdapter(ArrayAdapter.createFromResource(secondSpinner.getContext(),
                R.array.star_rating_reverse_texts, R.layout.support_more_option_list_item));
        secondSpinner.setSelection(findIndex(secondValues, condition.maxRate));

        attachListeners();
    }

    public final void detachListeners() {
        firstSpinner.setOnItemSelectedListener(null);
        secondSpinner.setOnItemSelectedListener(null);
    }

    public final void attachListeners() {
        firstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long viewId) {
                // Stores the value found at the chosen position, not the position itself.
                condition.minRate = firstValues[position];
                if (changeListener != null) {
                    changeListener.onSearchStart();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        secondSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long viewId) {
                condition.maxRate = secondValues[position];
                if (changeListener != null) {
                    changeListener.onSearchStart();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * When both rates are above zero, min must not exceed max; otherwise the pair is valid only
     * when at least one rate is 0. Examples: 3 and 2 give false, 3 and 0 give true, -1 and -1 give
     * false, and a null condition gives false.
     */
    public boolean isRangeValid() {
        if (condition != null) {
            if (condition.minRate > 0 && condition.maxRate > 0) {
                return condition.minRate <= condition.maxRate;
            }
            return condition.minRate == 0 || condition.maxRate == 0;
        }
        return false;
    }

    /**
     * Copies only the two rates from this fragment's own condition into the caller's condition,
     * which is cloned first so the comparison sees its old values.
     */
    public boolean applyToCondition(@NonNull SearchCondition condition) {
        final SearchCondition before = condition.clone();
        condition.minRate = this.condition.minRate;
        condition.maxRate = this.condition.maxRate;
        return ConditionHelper.hasSearchConditionChanged(before, condition);
    }

    public static OtherConditionFragment newInstance() {
        return new OtherConditionFragment();
    }
}
