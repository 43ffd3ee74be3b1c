/*
 * Lets the user choose a minimum and a maximum budget with two number pickers and writes the pair
 * into a DpSearchCondition. onAttach reads the bounds once from the activity's dp_search_condition
 * extra, and the retained instance keeps them across recreation. Each picker change maps the
 * chosen index to a value and refreshes the formatted texts. applyBudget copies the bounds out
 * only when they are in order.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import net.brisavik.android.R;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.ui.JalanNumberPicker;

public final class DpBudgetFragment extends Fragment {

    public LinearLayout minBudgetLayout;
    public LinearLayout budgetHintLayout;
    public TextView minBudgetText;
    public TextView maxBudgetText;

    /**
     * Budget bounds taken from dp_budget_item_value; 0 means unbounded and shows the hint string
     * instead of a figure.
     */
    public int minBudget;
    public int maxBudget;
    /**
     * Limits loading from the intent to the first attach, so a re-attach keeps the user's current
     * picks.
     */
    private boolean budgetLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dp_fragment_budget, container, false);

        minBudgetLayout = view.findViewById(R.id.budget_min_budget);
        budgetHintLayout = view.findViewById(R.id.budget_hint);

        minBudgetText = view.findViewById(R.id.budget_min_budget_display);
        maxBudgetText = view.findViewById(R.id.budget_max_budget_display);

        TextView minBudgetLabel = view.findViewById(R.id.budget_min_budget_label);
        minBudgetLabel.setText(getString(R.string.label_min_budget));
        TextView maxBudgetLabel = view.findViewById(R.id.budget_max_budget_label);
        maxBudgetLabel.setText(getString(R.string.label_max_budget));

        // Runs before the pickers are set up, so the texts show the loaded bounds at once.
        updateBudgetText();

        Resources res = getResources();
        String[] displayedValues = res.getStringArray(R.array.dp_budget_item_label);
        String[] displayedValues2 = res.getStringArray(R.array.dp_budget_max_item_label);
        // Both pickers share this value array; the change handlers use a picker's index directly
        // as an index into it.
        int[] values = res.getIntArray(R.array.dp_budget_item_value);

        String budgetUnit = getString(R.string.dp_budget_unit);
        for (int i = 0; i < displayedValues.length; i++) {
            // Minimum labels get the unit appended; the maximum labels below get it prepended.
            displayedValues[i] = displayedValues[i] + budgetUnit;
        }

        // 下限値
        JalanNumberPicker minBudgetSelector = view.findViewById(R.id.budget_min_budget_spinner);
        minBudgetSelector.setDisplayedValuesByCode(displayedValues, values, minBudget);
        minBudgetSelector.setOnValueChangedListener(
                (picker, oldVal, newVal) -> onMinBudgetChanged(values, picker, oldVal, newVal));

        for (int i = 0; i < displayedValues2.length; i++) {
            displayedValues2[i] = budgetUnit + displayedValues2[i];
        }

        // 上限値
        JalanNumberPicker maxBudgetSelector = view.findViewById(R.id.budget_max_budget_spinner);
        maxBudgetSelector.setDisplayedValuesByCode(displayedValues2, values, maxBudget);
        maxBudgetSelector.setOnValueChangedListener(
                (picker, oldVal, newVal) -> onMaxBudgetChanged(values, picker, oldVal, newVal));

        return view;
    }


    private void onMinBudgetChanged(int[] values, NumberPicker picker, int oldVal, int newVal) {
        // newVal is the picker index, turned into a budget through values.
        minBudget = values[newVal];
        updateBudgetText();
    }

    private void onMaxBudgetChanged(int[] values, NumberPicker picker, int oldVal, int newVal) {
        maxBudget = values[newVal];
        updateBudgetText();
    }

    public void updateBudgetText() {
        minBudgetText.setText(minBudget == 0 ? getString(R.string.budget_hint_min_budget) : formatBudget(minBudget));
        maxBudgetText.setText(maxBudget == 0 ? getString(R.string.budget_hint_max_budget) : formatBudget(maxBudget));

        // Every refresh hides the hint layout and sets the minimum layout's background, whether or
        // not a bound is set.
        budgetHintLayout.setVisibility(View.GONE);
        minBudgetLayout.setBackgroundResource(R.drawable.refactor_budget_background);
    }

    public final SpannableStringBuilder formatBudget(int budget) {
        String formatting = getString(R.string.fmt_budget);
        // The pattern comes from the fmt_budget string on each call; the last character of the
        // formatted text is then sized to dp_budget_unit_size pixels.
        final NumberFormat decimalFormat = new DecimalFormat(formatting);
        int unitSize = getResources().getDimensionPixelSize(R.dimen.dp_budget_unit_size);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The int is turned into a string and parsed back as a long only so format(long) is used;
        // the value does not change.
        String string = budget + "";
        sb.append(String.valueOf(decimalFormat.format(Long.parseLong(string))));
        sb.setSpan(new AbsoluteSizeSpan(unitSize), sb.length() - 1, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public boolean applyBudget(DpSearchCondition condition) {
        // Example: min 20000 with max 10000 returns false and leaves the condition untouched; if
        // either bound is 0 the pair is accepted as unbounded on that side.
        if (minBudget > 0 && maxBudget > 0 && minBudget > maxBudget) {
            return false;
        }

        condition.minPrice = minBudget;
        condition.maxPrice = maxBudget;

        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (budgetLoaded) {
            return;
        }
        // onAttach runs before onCreateView, so the pickers start at the values read here.
        DpSearchCondition condition = activity.getIntent().getParcelableExtra("dp_search_condition");

        minBudget = condition.minPrice;
        maxBudget = condition.maxPrice;
        budgetLoaded = true;
    }

}
