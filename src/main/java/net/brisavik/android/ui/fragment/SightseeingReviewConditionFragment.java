/*
 * Lets the user edit a sightseeing review filter held in a SightseeingReviewCondition and hand it
 * back to the calling activity. onAttach takes the condition from the host activity's intent, or
 * starts a fresh one. onCreateView binds it to a label that opens a sort picker and to two groups
 * of toggle buttons that each behave as a single choice. The footer's positive button copies the
 * checked labels into the condition, returns it as the activity result and finishes. The negative
 * button resets everything on screen.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import net.brisavik.android.ui.dialog.SightseeingSortSelectDialogFragment;

import net.brisavik.android.analytics.R;
import net.brisavik.android.condition.SightseeingReviewCondition;
import net.brisavik.android.ui.JalanFooterBar;

/**
 * レビュー絞込み条件コンポーネント
 */
public class SightseeingReviewConditionFragment extends Fragment implements SightseeingSortSelectDialogFragment.SortSelectListener {

    /**
     * Six toggle buttons in the first single-choice group; the text of the checked one becomes
     * condition.areaCode when OK is pressed.
     */
    public static final int[] firstButtonIds = {R.id.sightseeing_review_condition_btn_www,
            R.id.sightseeing_review_condition_btn_real,
            R.id.sightseeing_review_condition_btn_ama,
            R.id.sightseeing_review_condition_btn_mom,
            R.id.sightseeing_review_condition_btn_personal,
            R.id.sightseeing_review_condition_btn_smart};
    /**
     * Twelve toggle buttons in the second group; the text of the checked one becomes
     * condition.areaName.
     */
    public static final int[] secondButtonIds = {R.id.button_area_0,
            R.id.button_area_1,
            R.id.button_area_2,
            R.id.button_area_3,
            R.id.button_area_4,
            R.id.button_area_5,
            R.id.button_area_6,
            R.id.button_area_7,
            R.id.button_area_8,
            R.id.button_area_9,
            R.id.button_area_10,
            R.id.button_area_11};
    /**
     * Filter state shared by every handler here: read in onAttach, edited by the picker and the
     * footer buttons, and returned as the activity result.
     */
    public SightseeingReviewCondition condition;
    /**
     * Label showing condition.spotId; onSortSelected and the clear button rewrite it.
     */
    public TextView conditionText;

    /*
     * ライフサイクル系メソッド
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    	// Because of the null check the intent is read only once, and because the instance is
    	// retained a recreated activity keeps the edited condition rather than reloading the
    	// original extra.
    	if (context instanceof Activity && this.condition == null) {
            this.condition = (SightseeingReviewCondition)
                    ((Activity) context).getIntent().getParcelableExtra("keySightseeingReviewConditions");
            // Without the extra the screen starts from an empty condition, so onCreateView can use
            // condition without null checks.
            if (this.condition == null) {
                this.condition = new SightseeingReviewCondition();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps condition alive across configuration changes, which the
        // null check in onAttach relies on.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.sightseeing_review_condition_fragment, container, false);

        final JalanFooterBar footer = (JalanFooterBar) rootView.findViewById(R.id.footer);

        // Condition label
        if (TextUtils.isEmpty(condition.spotId)) {
            // An empty spot label is replaced by the lowest-evaluation string so the label is
            // never blank; the replacement is written into condition and is returned on OK.
            condition.spotId = this.getString(R.string.lowest_evaluation_level);
        }
        this.conditionText = (TextView) rootView.findViewById(R.id.sightseeing_select_spot_text);
        this.conditionText.setText(condition.spotId);
        this.conditionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the current minScore. Its result reaches onSortSelected
                // because this fragment is set as its target.
                SightseeingSortSelectDialogFragment conditionPickerDialog = SightseeingSortSelectDialogFragment
                        .newInstance(condition.minScore, false);
                conditionPickerDialog.setTargetFragment(SightseeingReviewConditionFragment.this, 0);
                conditionPickerDialog.show(getActivity().getSupportFragmentManager(), null, true);
            }
        });

        // Buttons
        bindButtons(rootView, firstButtonIds, condition.areaCode);
        // Each group pre-checks the button whose text equals the stored value; a null or unmatched
        // value leaves the whole group unchecked.
        bindButtons(rootView, secondButtonIds, condition.areaName);

        // Footer OK
        footer.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button states reach condition only here, so toggling without pressing OK changes
                // nothing that is returned; a group with no checked button yields null.
                condition.areaCode = findCheckedText(rootView, firstButtonIds);
                condition.areaName = findCheckedText(rootView, secondButtonIds);
                Intent intent = new Intent();
                // This is the same extra key that onAttach reads, so the caller can pass the
                // result back in to reopen the screen with the same filter.
                intent.putExtra("keySightseeingReviewConditions", condition);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        // Footer クリア
        footer.getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing restores the defaults used on first display and keeps the activity
                // open; nothing is returned until OK is pressed.
                condition.spotId = SightseeingReviewConditionFragment.this.getString(R.string.lowest_evaluation_level);
                condition.minScore = 0;
                conditionText.setText(condition.spotId);

                uncheckAll(rootView, firstButtonIds);
                condition.areaCode = null;
                uncheckAll(rootView, secondButtonIds);
                condition.areaName = null;
            }
        });

        return rootView;
    }

    /**
     * Checks the button with the given label and sets up checked-change listeners for the provided buttons.
     *
     * @param parent Container view
     * @param ids IDs of the buttons
     * @param label the label which is originally checked
     */
    public final void bindButtons(final View parent, final int[] ids, String label) {
        // Besides pre-checking, each button gets a listener that clears its whole group and then
        // reapplies the button's new state, so the group acts as a single choice that a second tap
        // can clear.
        for (int id : ids) {
            final ToggleButton b = (ToggleButton) parent.findViewById(id);
            if (b.getText().equals(label)) {
                b.setChecked(true);
            }
            b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Unchecking comes first, because doing it second would wipe the state just
                    // reapplied to the tapped button.
                    uncheckAll(parent, ids);
                    compoundButton.setChecked(b);
                }
            });
        }
    }

    /**
     * Unchecks all buttons for the group.
     *
     * @param parent Container view
     * @param ids IDs of the buttons
     */
    public final void uncheckAll(final View parent, final int[] ids) {
        for (int id : ids) {
            ((ToggleButton) parent.findViewById(id)).setChecked(false);
        }
    }

    /**
     * Returns a checked button's text in the group.
     *
     * @param parent Container view
     * @param ids IDs of the buttons
     * @return Label text of the checked button or null otherwise
     */
    public final String findCheckedText(final View parent, final int[] ids) {
        // Buttons are scanned in array order and the first checked one wins; its text is turned
        // into a String so it can be stored in condition.
        for (int id : ids) {
            ToggleButton b = (ToggleButton) parent.findViewById(id);
            if (b.isChecked()) {
                return b.getText().toString();
            }
        }
        return null;
    }

    @Override
    public void onSortSelected(String spot, int level) {
        // Result from the picker opened by conditionText: spot becomes the label, and level
        // becomes the minScore that the next picker opens with.
        condition.spotId = spot;
        condition.minScore = level;
        this.conditionText.setText(spot);
    }
}
