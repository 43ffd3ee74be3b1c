/*
 * Edits the hotel features of one ForeignHotelCondition on a single tab and returns the result.
 * The condition is restored from saved state or, when "enable_hotel_condition" is true, taken from
 * the intent's extras (a new one if absent); otherwise it stays null. The feature list fragment
 * reads the condition through getHotelCondition. applyAndFinish writes the fragment's checked
 * items back into it and returns it under "foreign_hotel_condition".
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignOtherConditionGetters;
import net.brisavik.android.ui.ActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.fragment.ForeignHotelFeatureListFragment;
import net.brisavik.android.condition.ConditionExtras;

public final class ForeignOtherConditionActivity extends AbstractFragmentActivity implements
        RadioGroup.OnCheckedChangeListener,
        ForeignOtherConditionGetters {

    private Page page;

    private ActionBar actionBar;
    private RadioGroup tabGroup;
    private ViewFlipper contentFlipper;
    private ForeignHotelCondition hotelCondition;
    private JalanFooterBar footerBar;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        page = intent.getParcelableExtra("page");

        // Saved state takes priority over the intent, so edits survive recreation. Without the
        // enable flag, the condition is never created here.
        if (savedInstanceState != null) {
            hotelCondition = savedInstanceState.getParcelable("hotel_condition");
        } else {
            boolean hookHotelCondition = intent.getBooleanExtra("enable_hotel_condition", false);
            if (hookHotelCondition) {
                hotelCondition = ConditionExtras.getForeignHotelCondition(intent);
                if (hotelCondition == null) {
                    hotelCondition = new ForeignHotelCondition();
                }
            }
        }
        ConditionExtras.readConditions(intent);

        setContentView(2130903062);

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            actionBar.setTitle(getTitle());
        } else {
            actionBar.setTitle(title);
        }

        tabGroup = (RadioGroup) findViewById(2131427357);
        tabGroup.setOnCheckedChangeListener(this);
        // The tag is set on the tab view but only the checked id is saved; the tag is not read
        // back in this file.
        findViewById(R.id.hotel_features).setTag(TAB_HOTEL_FATURE);
        contentFlipper = (ViewFlipper) findViewById(android.R.id.tabcontent);
        
        footerBar = (JalanFooterBar) findViewById(R.id.foreign_other_condition_footer);
        footerBar.getPositiveButton().setOnClickListener(new FooterPositiveListener(this));
        footerBar.getNegativeButton().setOnClickListener(new FooterNegativeListener(this));

        // The features tab is the default, and a saved id replaces it. Checking the button fires
        // onCheckedChanged, which shows flipper child 0 and tracks the feature page.
        int checkId = R.id.hotel_features;
        if (savedInstanceState != null) {
            checkId = savedInstanceState.getInt("tab");
        }
        RadioButton button = (RadioButton) tabGroup.findViewById(checkId);
        button.setChecked(true);
    }

    @Override
    public ForeignHotelCondition getHotelCondition() {
        return hotelCondition;
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
        AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.getOtherPage(page));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", tabGroup.getCheckedRadioButtonId());
        // Saving the condition here lets onCreate restore it ahead of the intent's copy.
        outState.putParcelable("hotel_condition", hotelCondition);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the hotel features tab exists, so any other id throws.
        switch (checkedId) {
        case R.id.hotel_features:
            Page sub = Page.getForeignFeaturePage(page);
            contentFlipper.setDisplayedChild(0);
            AnalyticsUtils.getInstance(getApplication()).trackCotentPageView(sub);
            break;
        default:
            throw new IllegalStateException();
        }
    }

    /**
     * Copies the fragment's checked features into the shared condition object before returning it,
     * so the caller receives the edited condition rather than the original extra.
     */
    void applyAndFinish() {
        ForeignHotelFeatureListFragment fragment = (ForeignHotelFeatureListFragment) getSupportFragmentManager().findFragmentById(R.id.hotel_feature);
        fragment.saveCheckedToCondition(hotelCondition);
        
        Intent extras = new Intent();
        extras.putExtra("foreign_hotel_condition", hotelCondition);
        setResult(RESULT_OK, extras);
        finish();        
    }

    private static final String TAB_HOTEL_FATURE = "hotel_feature";
}
