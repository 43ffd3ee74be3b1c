/*
 * Shows and edits the minimum and maximum room budget of a search condition. Both bounds are first
 * read from the host intent's "search_condition" extra. Each bound has its own number picker, and
 * a change stores the chosen code and calls refreshBudgetViews. That method builds a scratch
 * SearchCondition from the sibling DaysFragment and PersonFragment, shows per-room and per-person
 * amounts, and shows a warning unless one room (and, outside day use, one night) is chosen.
 * applyBudgetCondition copies the bounds into the caller's condition, or refuses when they are out
 * of order.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import app.search.IntentExtras;

import net.brisavik.android.R;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.JalanNumberPicker;

/**
 * 設定条件における予算のフラグメントです。
 */
public final class BudgetFragment extends Fragment {

    /**
     * View references set in onCreateView; refreshBudgetViews writes to all of them, so it must
     * not run before they are assigned.
     */
    public LinearLayout budgetContainer;
    public LinearLayout warningLayout;
    public TextView personSummaryText;
    public TextView minBudgetText;
    public TextView maxBudgetText;
    public TextView minPerPersonText;
    public TextView maxPerPersonText;

    /**
     * Budget codes taken from the picker code arrays; 0 is treated as no limit by both the summary
     * texts and applyBudgetCondition.
     */
    public int minBudget;
    public int maxBudget;

    public Activity hostActivity;
    /**
     * Keeps onAttach from overwriting the user's picks with the intent values when the retained
     * instance attaches to a new host.
     */
    private boolean conditionLoaded;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
            if (!conditionLoaded) {
                // The host intent must carry this extra; condition is used without a null check.
                SearchCondition condition = hostActivity.getIntent().getParcelableExtra("search_condition");
                minBudget = condition.minRate;
                maxBudget = condition.maxRate;
                conditionLoaded = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The instance is kept across activity recreation; onAttach runs for each new host but
        // reads minBudget and maxBudget from the intent on the first attach only.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, so v is the layout root
        // and the lookups below search only this fragment's views.
        View v = inflater.inflate(R.layout.fragment_search_make_condition_budget, container, false);
        budgetContainer = (LinearLayout) v.findViewById(R.id.budget_container);
        warningLayout = (LinearLayout) v.findViewById(R.id.warning);
        personSummaryText = (TextView) v.findViewById(R.id.search_budget_summary_per_person_count);
        minBudgetText = (TextView) v.findViewById(R.id.search_budget_summary_per_room_min_text);
        maxBudgetText = (TextView) v.findViewById(R.id.search_budget_summary_per_room_max_text);
        minPerPersonText = (TextView) v.findViewById(R.id.search_budget_summary_per_person_min_text);
        maxPerPersonText = (TextView) v.findViewById(R.id.search_budget_summary_per_person_max_text);

        // Day use swaps the stay-scheme label and the warning text for their day-use strings.
        final boolean isDayUse = IntentExtras.isDayuse(hostActivity.getIntent());
        if (isDayUse) {
            ((TextView) v.findViewById(R.id.search_budget_stay_scheme)).setText(R.string.day_use_room_unit);
            ((TextView) v.findViewById(R.id.warning_text)).setText(R.string.search_condition_dayuse_warning_text);
        }

        // Called after the view lookups above because it writes into those fields; if a sibling
        // fragment is not found yet, its counts stay as a fresh SearchCondition holds them.
        refreshBudgetViews();

        final Resources res = getResources();
        // Label arrays and code arrays run in parallel: the picker index of a label is also the
        // index of its code.
        String[] budgets = res.getStringArray(R.array.min_budgets);
        int[] budgetCodes = res.getIntArray(R.array.min_budget_codes);
        String[] maxBudgets = res.getStringArray(R.array.max_budgets);
        int[] maxBudgetCodes = res.getIntArray(R.array.max_budget_codes);
        // Suffix appended to every label of both pickers.
        String yen = getString(R.string.target_fee_max_value);

        for (int i = 0; i < budgets.length; i++) {
            // Min labels get the unit appended, as max labels below do.
            budgets[i] += yen;
        }

        final JalanNumberPicker minPicker = (JalanNumberPicker) v.findViewById(R.id.search_budget_wheel_per_room_min);
        minPicker.setDisplayedValuesByCode(budgets, budgetCodes, minBudget);
        // The listener turns the new picker index into a code, e.g. newVal 2 stores budgetCodes[2]
        // in minBudget.
        minPicker.setOnValueChangedListener((numberPicker, oldVal, newVal) -> onMinBudgetChanged(budgetCodes, numberPicker, oldVal, newVal));

        for (int i = 0; i < maxBudgets.length; i++) {
            maxBudgets[i] += yen;
        }

        final JalanNumberPicker maxPicker = (JalanNumberPicker) v.findViewById(R.id.search_budget_wheel_per_room_max);
        maxPicker.setDisplayedValuesByCode(maxBudgets, maxBudgetCodes, maxBudget);
        maxPicker.setOnValueChangedListener((numberPicker, oldVal, newVal) -> onMaxBudgetChanged(maxBudgetCodes, numberPicker, oldVal, newVal));

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The retained instance outlives its activity, so the reference is dropped here; onAttach
        // sets it again for the next host.
        hostActivity = null;
    }

    private void onMinBudgetChanged(int[] budgetCodes, NumberPicker picker, int oldVal, int newVal) {
        minBudget = budgetCodes[newVal];
        refreshBudgetViews();
    }

    private void onMaxBudgetChanged(int[] budgetCodes, NumberPicker picker, int oldVal, int newVal) {
        maxBudget = budgetCodes[newVal];
        refreshBudgetViews();
    }

    public void refreshBudgetViews() {
        FragmentActivity activity = getActivity();
        // Does nothing while the fragment has no activity or the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            // A scratch condition used only to read roomCount and stayCount; it is never stored.
            SearchCondition condition = new SearchCondition();
            FragmentManager fm = activity.getSupportFragmentManager();
            DaysFragment calendarFragment = (DaysFragment) fm.findFragmentById(R.id.search_make_main_conditions_calendar);
            if (calendarFragment != null) {
                calendarFragment.applyToCondition(condition);
            }
            PersonFragment personFragment = (PersonFragment) fm.findFragmentById(R.id.search_make_main_conditions_number_of_rooms);
            if (personFragment != null) {
                personFragment.fillSearchCondition(condition);
            }

            final boolean isDayUse = IntentExtras.isDayuse(getActivity().getIntent());
            if (isDayUse) {
                // Day use shows the room count only; otherwise room count and stay count.
                personSummaryText.setText(String.format(Locale.getDefault(), getString(R.string.reserve_condition_fix_roomcount), condition.roomCount));
            } else {
                personSummaryText.setText(String.format(Locale.getDefault(), getString(R.string.reserve_condition_fix), condition.roomCount, condition.stayCount));
            }
            minBudgetText.setText(minBudget == 0 ? getString(R.string.budget_no_min_limit_per_room) : formatBudget(minBudget));
            maxBudgetText.setText(maxBudget == 0 ? getString(R.string.budget_no_max_limit_per_room) : formatBudget(maxBudget));

            // Per-person texts show condition.calculateCost of each bound, but reuse the per-room
            // no-limit strings when a bound is 0.
            minPerPersonText.setText(minBudget == 0 ? getString(R.string.budget_no_min_limit_per_room) : formatBudget(condition.calculateCost(minBudget, isDayUse)));
            maxPerPersonText.setText(maxBudget == 0 ? getString(R.string.budget_no_max_limit_per_room) : formatBudget(condition.calculateCost(maxBudget, isDayUse)));

            // Example: 1 room for 2 nights shows the warning; in day use 1 room hides it whatever
            // stayCount holds, while 2 rooms always show it.
            if ((!isDayUse && condition.stayCount != 1) || condition.roomCount != 1) {
                warningLayout.setVisibility(View.VISIBLE);
                budgetContainer.setBackgroundResource(R.drawable.select_past_schedule_calendar_view);
            } else {
                warningLayout.setVisibility(View.GONE);
                budgetContainer.setBackgroundResource(R.drawable.search_make_main_conditions_selected_card_view);
            }
        }
    }

    /**
     * Formats with the DecimalFormat pattern from resources and sizes only the last character of
     * the result to unitSize pixels.
     */
    public final SpannableStringBuilder formatBudget(int budget) {
        NumberFormat format = new DecimalFormat(getString(R.string.target_fee_format_value));
        int unitSize = getResources().getDimensionPixelSize(R.dimen.search_condition_budget_unit_size);

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        textBuilder.append(String.valueOf(format.format(budget)));
        textBuilder.setSpan(new AbsoluteSizeSpan(unitSize), textBuilder.length() - 1, textBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return textBuilder;
    }

    /**
     * Returns false and leaves searchCondition unchanged when both bounds are set and min exceeds
     * max; e.g. min 5 with max 3 fails, but min 5 with max 0 passes, since 0 means no upper limit.
     */
    public boolean applyBudgetCondition(SearchCondition searchCondition) {
        if (minBudget > 0 && maxBudget > 0 && minBudget > maxBudget) {
            return false;
        }
        searchCondition.minRate = minBudget;
        searchCondition.maxRate = maxBudget;
        return true;
    }

}
