/*
 * Starts a same-night hotel search in one of two ways. Tapping one of three fixed guest/room
 * presets overwrites the guest counts and goes straight to DestinationActivity. The edit button
 * opens SearchConditionActivity for a result, with the saved guest counts and nights copied in; an
 * OK result replaces both conditions and opens DestinationActivity with a per-person flag. Both
 * routes end in startDestinationActivity, which attaches the page, title, both conditions and a
 * multiple-area flag.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import app.history.ConditionHelper;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.analytics.State;
import net.brisavik.android.condition.PlanCondition;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.ui.JalanActionBar;

/**
 * Same-night search screen. The conditions built in onCreate carry no date and have midnight
 * set, and every path below reuses those objects.
 */
public final class TonightActivity extends AbstractFragmentActivity {

    /**
     * Assigned in onCreate and used again in onResume.
     */
    public JalanActionBar actionBar;
    public static final Page page = Page.TONIGHT;
    /**
     * Mutated in place by the preset and edit paths, but replaced outright by the objects the
     * editor returns in onActivityResult.
     */
    public SearchCondition searchCondition;
    public PlanCondition planCondition;

    /**
     * Each constant's index is its button's position in presets: BUTTON1 is 0, BUTTON2 is 1 and
     * BUTTON3 is 2.
     */
    public enum PresetButton {
        BUTTON1(0),
        BUTTON2(1),
        BUTTON3(2);
        public final int index;
        private PresetButton(int idx) {
            index = idx;
        }
        public int getIndex() {
            return index;
        }
    }

    /**
     * One adult count and room count pair applied by a preset button.
     */
    public static class ConditionPreset {
        public ConditionPreset(int adultCount, int roomCount) {
            this.adultCount = adultCount;
            this.roomCount = roomCount;
        }
        public int adultCount;
        public int roomCount;
    }
    /**
     * The order must match the PresetButton indexes: button 1 is 1 adult and 1 room, button 2 is 2
     * adults and 1 room, button 3 is 1 adult and 2 rooms. Removing an entry makes the matching
     * lookup throw ArrayIndexOutOfBoundsException.
     */
    public final ConditionPreset[] presets = new ConditionPreset[] {
            new ConditionPreset(1, 1),
            new ConditionPreset(2, 1),
            new ConditionPreset(1, 2)
    };

    /**
     * Wired in onCreate; each of the three handlers differs only in the enum constant used to pick
     * its preset.
     */
    private void onPreset1Click(View view) {
        ConditionPreset preset = presets[PresetButton.BUTTON1.getIndex()];
        applyPresetAndSearch(preset.adultCount, preset.roomCount);
    }

    private void onPreset2Click(View view) {
        ConditionPreset preset = presets[PresetButton.BUTTON2.getIndex()];
        applyPresetAndSearch(preset.adultCount, preset.roomCount);
    }

    private void onPreset3Click(View view) {
        ConditionPreset preset = presets[PresetButton.BUTTON3.getIndex()];
        applyPresetAndSearch(preset.adultCount, preset.roomCount);
    }

    private void onEditConditionClick(View view) {
        startConditionEdit();
    }

    /**
     * Every other guest count is zeroed so that only the preset's adults remain. For example,
     * preset 3 leaves adultCount 1, roomCount 2 and all the rest 0. planCondition is left as it
     * was.
     */
    public void applyPresetAndSearch(int adultCount, int roomCount) {
        searchCondition.adultCount = adultCount;
        searchCondition.roomCount = roomCount;
        searchCondition.elementarySchoolCount = 0;
        searchCondition.infantMealAndBedCount = 0;
        searchCondition.infantMealOnlyCount = 0;
        searchCondition.infantBedOnlyCount = 0;
        searchCondition.infantNoOptionsCount = 0;
        // A null intent makes startDestinationActivity build a plain DestinationActivity intent,
        // so this route lacks the perperson extra that the editor route adds.
        startDestinationActivity(null);
    }

    /**
     * Extras are added onto whatever intent is passed in, so a caller's own extras, such as
     * perperson, are kept.
     */
    public void startDestinationActivity(Intent intent) {
        if (intent == null){
            intent = new Intent(this, DestinationActivity.class);
        }
        intent.putExtra("page", page)
                .putExtra("title", getString(R.string.title_tonight_destination))
                .putExtra("search_condition", searchCondition)
                .putExtra("plan_condition", planCondition);
        // The flag defaults to false when the key has never been saved.
        SharedPreferences pref = getSharedPreferences((String) null, MODE_PRIVATE);
        intent.putExtra("key_multiple_area_select_enable", pref.getBoolean("key_multiple_area_select_enable", false));

        startActivity(intent);
    }

    /**
     * Only guest counts and the stay count (nights) come from the saved condition. The date and midnight flag set
     * in onCreate stay on the object passed to the editor.
     */
    public final void startConditionEdit() {
        SharedPreferences preferences = getSharedPreferences((String) null, MODE_PRIVATE);
        SearchCondition cond = ConditionHelper.loadSearchCondition(preferences);
        searchCondition.adultCount = cond.adultCount;
        searchCondition.roomCount = cond.roomCount;
        searchCondition.elementarySchoolCount = cond.elementarySchoolCount;
        searchCondition.infantMealAndBedCount = cond.infantMealAndBedCount;
        searchCondition.infantMealOnlyCount = cond.infantMealOnlyCount;
        searchCondition.infantBedOnlyCount = cond.infantBedOnlyCount;
        searchCondition.infantNoOptionsCount = cond.infantNoOptionsCount;
        PlanCondition planCond = ConditionHelper.loadPlanCondition(preferences);
        // Copying the saved nights lets the editor open with them, while stayDate and midnight
        // keep the values set in onCreate.
        searchCondition.stayCount = cond.stayCount;

        // Request code 2 is the one case handled in onActivityResult, and the call goes through
        // the override below, which also adds page and requestCode.
        startActivityForResult(new Intent(this, SearchConditionActivity.class)
                .putExtra("search_condition", searchCondition)
                .putExtra("plan_condition", planCondition)
                .putExtra("disable_tab", true), 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as the user backing out, leaves both conditions unchanged and
        // starts nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // After this, later preset taps mutate the editor's returned objects instead
                    // of the ones built in onCreate.
                    searchCondition = data.getParcelableExtra("search_condition");
                    planCondition = data.getParcelableExtra("plan_condition");

                    Intent intent = new Intent(this, DestinationActivity.class)
                        .putExtra("perperson", true);

                    startDestinationActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tonight);

        findViewById(R.id.preset1_button).setOnClickListener(this::onPreset1Click);
        findViewById(R.id.preset2_button).setOnClickListener(this::onPreset2Click);
        findViewById(R.id.preset3_button).setOnClickListener(this::onPreset3Click);
        findViewById(R.id.edit_condition_button).setOnClickListener(this::onEditConditionClick);

        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());

        // Nothing is read from savedInstanceState, so a recreated activity starts again from fresh
        // conditions.
        searchCondition = new SearchCondition();
        searchCondition.stayDate = null;
        searchCondition.midnight = true;
        planCondition = new PlanCondition();
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.TONIGHT);
    }

    /**
     * Every for-result launch from this screen, including startConditionEdit, gets page and
     * requestCode added to the caller's intent before it is delegated.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("page", page)
                .putExtra("requestCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }


}
