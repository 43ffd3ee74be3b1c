/*
 * Builds a budget range editor with two buttons, each opening a pick-list popup built from
 * parallel label and value arrays. The main list sets minRate and the sub list sets maxRate.
 * onAttach seeds the working condition from the intent, but initViews ends with loadCondition,
 * which replaces it with a clone of the provider's condition. Popups are recreated on every open
 * so their check marks follow the current rates. reset, applyTo and isRangeValid all read that
 * working condition.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.brisavik.android.activity.ButtonOtherConditionActivity;
import net.brisavik.android.condition.ConditionComparator;
import app.history.ConditionProvider;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.popup.SelectItem;
import net.brisavik.android.ui.popup.SelectPopupWindow;
import app.search.IntentExtras;

/**
 * Edits minRate and maxRate through two pick-list popups. It works on its own condition, which
 * reaches the caller's condition only through applyTo.
 */
public final class BudgetConditionFragment extends Fragment {

    private ConditionProvider conditionGetters;
    /**
     * This is set only when the host is a ButtonOtherConditionActivity, and the popups take their
     * container from it.
     */
    private ButtonOtherConditionActivity activity;
    private boolean hasSearchFlag;
    /**
     * Each label array pairs with its value array at the same index.
     */
    private String[] mainLabels;
    private int[] mainValues;
    private String[] subLabels;
    private int[] subValues;
    private SearchCondition condition;
    private TextView mainButton;
    private SelectPopupWindow mainPopup;
    private SelectPopupWindow subPopup;
    private List<SelectItem> mainItems;
    private List<SelectItem> subItems;
    private TextView subButton;

    /**
     * The style is stored in the arguments and later ORed into each popup's style flags.
     */
    public static BudgetConditionFragment newInstance(int style) {
        BudgetConditionFragment f = new BudgetConditionFragment();

        Bundle args = new Bundle();
        args.putInt("quick_action_popup_style", style);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof ConditionProvider) {
            conditionGetters = (ConditionProvider) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implement OtherConditionGetters");
        }
        if (activity instanceof ButtonOtherConditionActivity) {
            this.activity = (ButtonOtherConditionActivity) activity;
            Intent intent = this.activity.getIntent();
            hasSearchFlag = IntentExtras.isFlagSet(intent);
            condition = IntentExtras.getSearchCondition(intent);
        }
        // A host that is not a ButtonOtherConditionActivity, or an intent without a condition,
        // leaves an empty SearchCondition.
        if (condition == null) {
            condition = new SearchCondition();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(2131493151, container, false);

        TextView adviceText = (TextView) v.findViewById(2131296777);
        // The advice text embeds one of two strings, chosen by the intent flag read in onAttach.
        adviceText.setText(getString(2131820682, getString(hasSearchFlag ? 2131822571 : 2131822566)));

        v.findViewById(2131296673).setOnClickListener(view -> onReset(view));

        Bundle args = getArguments();
        // Without arguments, initViews is skipped and the arrays, buttons and loaded condition all
        // stay unset.
        if (args != null) {
            initViews(v, args.getInt("quick_action_popup_style", 0));
        }

        return v;

    }

    private void onReset(View v) {
        reset();
    }

    private void initViews(@NonNull View v, int style) {

        Resources res = getResources();
        mainLabels = res.getStringArray(2130903048);
        mainValues = res.getIntArray(2130903049);
        subLabels = res.getStringArray(2130903046);
        subValues = res.getIntArray(2130903047);

        mainButton = (TextView) v.findViewById(2131296667);
        mainButton.setVisibility(View.VISIBLE);
        // These labels come from the intent's condition and are replaced by loadCondition at the
        // end of this method.
        mainButton.setText(mainLabelFor(condition.minRate));
        mainButton.setOnClickListener(v1 -> showMainPopup(style, v1));

        subButton = (TextView) v.findViewById(2131296666);
        subButton.setVisibility(View.VISIBLE);
        subButton.setText(subLabelFor(condition.maxRate));
        subButton.setOnClickListener(v2 -> showSubPopup(style, v2));

        loadCondition();
    }

    private void showMainPopup(int style, View v) {
        // A tap on an open popup's button closes it; otherwise a fresh popup is built with items
        // that reflect the current rates.
        if (mainPopup != null && mainPopup.isShowing()) {
            mainPopup.dismiss();
        } else {
            mainPopup = new SelectPopupWindow(mainButton, activity.getPopupContainer(),
                    2131493443, style | 2,
                    2131493442);

            mainItems = buildItems(mainLabels, mainValues);
            // If no item matches the current rate, index 0 is selected.
            int selectedIndex = 0;
            for (SelectItem item : mainItems) {
                mainPopup.addItem(item);
                if (item.isChecked()) {
                    selectedIndex = mainItems.indexOf(item);
                }
            }
            mainPopup.show();
            final int index = selectedIndex;
            // 選択はメッセージループに投げて行う
            new Handler().post(() -> selectMainItem(index));
        }
    }

    private void selectMainItem(int index) {
        mainPopup.setSelection(index);
    }

    private void showSubPopup(int style, View v) {
        if (subPopup != null && subPopup.isShowing()) {
            subPopup.dismiss();
        } else {
            subPopup = new SelectPopupWindow(subButton, activity.getPopupContainer(),
                    2131493443, style | 2,
                    2131493442);

            subItems = buildItems(subLabels, subValues);
            int selectedIndex = 0;
            for (SelectItem item : subItems) {
                subPopup.addItem(item);
                if (item.isChecked()) {
                    selectedIndex = subItems.indexOf(item);
                }
            }

            subPopup.show();
            final int index = selectedIndex;
            // 選択はメッセージループに投げて行う
            new Handler().post(() -> selectSubItem(index));
        }
    }

    private void selectSubItem(int index) {
        subPopup.setSelection(index);
    }

    private List<SelectItem> buildItems(@NonNull String[] labels, @NonNull int[] values) {
        // The list is treated as the main list when its labels equal mainLabels element by
        // element.
        boolean mainList = Arrays.equals(labels, mainLabels);
        final int itemNum = labels.length;
        final List<SelectItem> result = new ArrayList<>();
        for (int cnt = 0; cnt < itemNum; cnt++) {
            final String label = labels[cnt];
            // The values array must be at least as long as the labels array.
            final int value = values[cnt];
            SelectItem item = new SelectItem();
            int resourceId;
            boolean checked;
            // An item is checked when its value equals the current minRate for the main list, or
            // maxRate for the sub list.
            if (mainList ? value == condition.minRate : value == condition.maxRate) {
                resourceId = 2131230987;
                checked = true;
            } else {
                resourceId = 2131231913;
                checked = false;
            }
            item.setIcon(ResourcesCompat.getDrawable(getResources(), resourceId, null));
            item.setTitle(label);
            item.setChecked(checked);
            item.setOnClickListener(v -> onItemSelected(mainList, value, label, v));
            result.add(item);
        }

        return result;
    }

    /**
     * Only the fragment's own condition and button text change here.
     */
    private void onItemSelected(boolean mainItem, int value, String label, View v) {
        if (mainItem) {
            condition.minRate = value;
            mainButton.setText(label);
            mainPopup.dismiss();
        } else {
            condition.maxRate = value;
            subButton.setText(label);
            subPopup.dismiss();
        }
    }

    /**
     * Returns the label at the first index whose value matches.
     */
    @NonNull
    private String mainLabelFor(int value) {
        for (int cnt = 0; cnt < mainValues.length; cnt++) {
            if (value == mainValues[cnt]) {
                return mainLabels[cnt];
            }
        }

        // An unmatched value shows the last label but keeps the value. For example, minRate 7000
        // with no 7000 entry shows the last label and stays 7000.
        return mainLabels[mainLabels.length - 1];
    }

    @NonNull
    private String subLabelFor(int value) {
        for (int cnt = 0; cnt < subValues.length; cnt++) {
            if (value == subValues[cnt]) {
                return subLabels[cnt];
            }
        }

        // This uses the same last-label fallback as mainLabelFor.
        return subLabels[subLabels.length - 1];
    }

    /**
     * A rate of 0 is treated as no bound by isRangeValid, and the shown labels come from the same
     * lookup, with its last-label fallback.
     */
    public void reset() {
        condition.minRate = 0;
        condition.maxRate = 0;
        mainButton.setText(mainLabelFor(0));
        subButton.setText(subLabelFor(0));
    }

    /**
     * Copies both rates, even if unchanged, and returns isChanged for the before and after copies.
     */
    public boolean applyTo(@NonNull SearchCondition condition) {
        SearchCondition previous = condition.clone();

        condition.minRate = this.condition.minRate;
        condition.maxRate = this.condition.maxRate;

        return ConditionComparator.isChanged(previous, condition);
    }

    /**
     * The fragment edits a clone, leaving the provider's condition alone until applyTo copies the
     * rates back.
     */
    private void loadCondition() {
        SearchCondition searchCondition = conditionGetters.getSearchCondition();
        if (searchCondition == null) {
            condition = new SearchCondition();
        } else {
            condition = searchCondition.clone();
        }

        mainButton.setText(mainLabelFor(condition.minRate));
        subButton.setText(subLabelFor(condition.maxRate));
    }

    /**
     * A range is valid when either rate is 0, or both are positive with min ≤ max. For example,
     * 3000 to 8000 and 5000 to 0 pass, 8000 to 3000 fails, and -1 to 5000 fails because neither
     * clause holds.
     */
    public boolean isRangeValid() {
        return condition != null
                && (condition.minRate > 0 && condition.maxRate > 0 && condition.minRate <= condition.maxRate
                || condition.minRate == 0
                || condition.maxRate == 0);
    }
}
