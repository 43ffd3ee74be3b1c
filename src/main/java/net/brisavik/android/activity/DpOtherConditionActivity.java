/*
 * Collects hotel and plan conditions through four list fragments behind radio-button tabs and
 * returns the updated conditions to the caller. On first start the condition objects come from the
 * intent, defaulting to new instances; after recreation they come from saved state. They are
 * exposed through the DpConditionProvider getters. The radio group drives a ViewFlipper so each
 * tab shows one child, and pressing OK makes the fragments save their selections before both
 * conditions are returned.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.search.IntentExtras;

import app.history.DpConditionProvider;

import net.brisavik.android.R;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.DpHotelTypeListFragment;
import net.brisavik.android.ui.fragment.DpMealTypeListFragment;
import net.brisavik.android.ui.fragment.DpOtherFeatureListFragment;
import net.brisavik.android.ui.fragment.DpRoomTypeListFragment;

public final class DpOtherConditionActivity extends AbstractFragmentActivity
        implements RadioGroup.OnCheckedChangeListener, DpConditionProvider {
    public DpHotelCondition hotelCondition;
    public DpPlanCondition planCondition;
    public JalanActionBar actionBar;
    public RadioGroup radioGroup;
    public ViewFlipper viewFlipper;

    private void onOkClick(View view) {
        this.applyConditionsAndFinish();
    }

    /**
     * The save calls run before the result intent is built, so the result is taken after the
     * fragments have saved. Each cast assumes the layout holds that fragment class under its id,
     * and the hotel type fragment is skipped when hotelCondition is null.
     */
    public void applyConditionsAndFinish() {
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        ((DpMealTypeListFragment)supportFragmentManager.findFragmentById(R.id.dp_meal_type_list_fragment)).saveSelectedMealType();
        if (this.hotelCondition != null) {
            ((DpHotelTypeListFragment)supportFragmentManager.findFragmentById(R.id.dp_hotel_type_list_fragment)).saveCheckedConditions();
        }
        ((DpRoomTypeListFragment)supportFragmentManager.findFragmentById(R.id.dp_room_type_list_fragment)).saveSelectedRoomTypes();
        ((DpOtherFeatureListFragment)supportFragmentManager.findFragmentById(R.id.dp_other_feature_fragment)).saveSelectedFeatures();
        // The result carries the same condition objects this activity keeps and exposes through
        // its getters.
        this.setResult(RESULT_OK, new Intent()
                .putExtra("dp_hotel_condition", this.hotelCondition)
                .putExtra("dp_plan_condition", this.planCondition));
        this.finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioGroupId) {
        // Maps each tab to a fixed child index: meal 0, hotel 1, room 2, place 3. Any other id
        // throws IllegalStateException, so a new tab needs a case here and a matching flipper
        // child.
        switch (radioGroupId) {
            case R.id.hotel_type:
                viewFlipper.setDisplayedChild(1);
                break;
            case R.id.meal_type:
                viewFlipper.setDisplayedChild(0);
                break;
            case R.id.place:
                viewFlipper.setDisplayedChild(3);
                break;
            case R.id.room_type:
                viewFlipper.setDisplayedChild(2);
                break;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = this.getIntent();
        // After recreation the conditions come from the bundle, not the intent, so the values
        // saved in onSaveInstanceState replace the launch values.
        if (bundle != null) {
            this.hotelCondition = bundle.getParcelable("dp_hotel_condition");
            this.planCondition = bundle.getParcelable("dp_plan_condition");
        } else {
            // A condition missing from the intent falls back to a new instance, so both are
            // non-null after a first start.
            this.hotelCondition = IntentExtras.getDpHotelCondition(intent);
            if (this.hotelCondition == null) {
                this.hotelCondition = new DpHotelCondition();
            }
            this.planCondition = IntentExtras.getDpPlanCondition(intent);
            if (this.planCondition == null) {
                this.planCondition = new DpPlanCondition();
            }
        }
        this.setContentView(R.layout.activity_dp_other_condition);
        this.actionBar = (JalanActionBar)this.findViewById(R.id.action_bar);
        // An empty or absent title extra falls back to the activity's own title.
        String title = this.getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            this.actionBar.setTitle(getTitle());
        } else {
            this.actionBar.setTitle(title);
        }
        this.radioGroup = (RadioGroup)this.findViewById(R.id.radio_group);
        this.radioGroup.setOnCheckedChangeListener(this);
        // Tags mark each tab button; note that the place button carries "other_feature".
        findViewById(R.id.meal_type).setTag("meal_type");
        findViewById(R.id.hotel_type).setTag("hotel_type");
        findViewById(R.id.room_type).setTag("room_type");
        findViewById(R.id.place).setTag("other_feature");
        // Only the button is hidden. applyConditionsAndFinish still calls the hotel type
        // fragment's save whenever hotelCondition is set.
        if (intent.getBooleanExtra("disable_hotel_type_tab", false)) {
            findViewById(R.id.hotel_type).setVisibility(View.GONE);
        }
        // The flipper is found by the platform id android.R.id.tabcontent, so the layout must use
        // that framework id.
        this.viewFlipper = (ViewFlipper)findViewById(android.R.id.tabcontent);
        final DpOtherConditionActivity activity = this; // For lambda
        ((Button) findViewById(R.id.ok))
            .setOnClickListener(view -> activity.onOkClick(view));
        // The listener registered above fires on this setChecked, which switches the flipper to
        // match. On first start meal_type is checked, showing child 0; after recreation the saved
        // checked id is restored.
        int tab = bundle != null ? bundle.getInt("tab") : R.id.meal_type;
        ((RadioButton) radioGroup.findViewById(tab)).setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the checked tab id and both conditions, which onCreate reads back from the bundle.
        bundle.putInt("tab", radioGroup.getCheckedRadioButtonId());
        bundle.putParcelable("dp_hotel_condition", this.hotelCondition);
        bundle.putParcelable("dp_plan_condition", this.planCondition);
    }

    /**
     * Returns the same object this activity places in its result. It is null only before onCreate
     * sets it, or after a restore whose bundle held no value.
     */
    @Override
    @Nullable
    public DpPlanCondition getDpPlanCondition() {
        return planCondition;
    }

    /**
     * Returns the same object this activity places in its result. It is null only before onCreate
     * sets it, or after a restore whose bundle held no value.
     */
    @Override
    @Nullable
    public DpHotelCondition getDpHotelCondition() {
        return hotelCondition;
    }
}
