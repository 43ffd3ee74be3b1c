/*
 * Collects foreign hotel search conditions on three tabs (days, persons and hotel class), each
 * backed by a fragment shown in a ViewFlipper. onCreate wires the tab RadioGroup and the footer
 * buttons, then picks the starting tab from saved state or the request code. Checking that tab
 * drives onCheckedChanged, which switches the flipper page, the title and the analytics page. On
 * confirm, confirmCondition takes the conditions passed in the launching intent and lets each
 * fragment write into them in turn. It returns both conditions as the result only if every
 * fragment accepts its input.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.ui.ActionBar;
import net.brisavik.android.ui.JalanFooterBar;
import net.brisavik.android.ui.dialog.SimpleAlertDialogFragment;
import net.brisavik.android.ui.fragment.ForeignDaysFragment;
import net.brisavik.android.ui.fragment.ForeignPersonFragment;
import net.brisavik.android.ui.fragment.HotelClassFragment;
import net.brisavik.android.util.ForeignConditionExtras;

public final class ForeignSearchConditionActivity extends AbstractFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private ActionBar actionBar;
    private RadioGroup tabGroup;
    private ViewFlipper tabFlipper;
    private JalanFooterBar footerBar;

    /**
     * Base analytics page from the launching intent; the per-tab content pages are derived from
     * it, and the page itself is tracked on every resume.
     */
    private Page page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        page = intent.getParcelableExtra("page");

        setContentView(R.layout.foreign_condition);

        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());

        // The "disable_tab" extra hides the whole tab bar, so the user cannot switch away from the
        // starting tab.
        if (intent.getBooleanExtra("disable_tab", false)) {
            findViewById(R.id.radio_group).setVisibility(View.GONE);
        }

        tabGroup = (RadioGroup) findViewById(R.id.radio_group);
        tabGroup.findViewById(R.id.tab_days);
        tabGroup.findViewById(R.id.tab_person);
        RadioButton typeBt = (RadioButton) tabGroup.findViewById(R.id.tab_class);

        footerBar = (JalanFooterBar) findViewById(R.id.footer_bar);

        // With "disable_class" only the class tab button is hidden, and the confirm button is
        // relabelled with the find_hotel string.
        if (intent.getBooleanExtra("disable_class", false)) {
            typeBt.setVisibility(View.GONE);
            footerBar.getPositiveButton().setText(R.string.find_hotel);
        }

        // The listener and tabFlipper must both be set before the initial setChecked below,
        // because that call fires onCheckedChanged, which uses the flipper.
        tabGroup.setOnCheckedChangeListener(this);
        tabFlipper = (ViewFlipper) findViewById(android.R.id.tabcontent);

        footerBar.getPositiveButton().setOnClickListener(new ConfirmClickListener(this));
        footerBar.getNegativeButton().setOnClickListener(new CancelClickListener(this));

        int checkId;

        // A restored instance reopens the tab saved in onSaveInstanceState. Otherwise request code
        // 2 opens the person tab, 10 opens the class tab, and any other value opens the days tab,
        // including the default of -1 when the extra is missing.
        if (savedInstanceState != null) {
            checkId = savedInstanceState.getInt("tab");
        } else {
            switch (intent.getIntExtra("requestCode", -1)) {
            case 2:
                checkId = R.id.tab_person;
                break;
            case 10:
                checkId = R.id.tab_class;
                break;
            default:
                checkId = R.id.tab_days;
                break;
            }
        }

        RadioButton checked = (RadioButton) tabGroup.findViewById(checkId);
        checked.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Page newPage = null;

        // Each tab id maps to a fixed flipper child index (days 0, person 1, class 2), so the
        // child order in the layout must match; an unknown id throws IllegalStateException.
        switch (checkedId) {
        case R.id.tab_days:
            newPage = Page.getForeignDayPage(page);
            actionBar.setTitle(R.string.condition_title_days);
            tabFlipper.setDisplayedChild(0);
            break;
        case R.id.tab_person:
            newPage = Page.getForeignPersonPage(page);
            actionBar.setTitle(R.string.condition_title_person);
            tabFlipper.setDisplayedChild(1);
            break;
        case R.id.tab_class:
            newPage = Page.getForeignHotelClassPage(page);
            actionBar.setTitle(R.string.condition_title_class);
            tabFlipper.setDisplayedChild(2);
            break;
        default:
            throw new IllegalStateException();
        }

        // A content page view is recorded on every tab change, including the initial selection
        // made in onCreate.
        AnalyticsUtils.getInstance(getApplication()).trackCotentPageView(newPage);
    }

    @Override
    public void onResume() {
        super.onResume();

        actionBar.requestFocus();

        AnalyticsUtils.getInstance(getApplication()).trackPageView(page);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the checked tab id so that onCreate can reselect it after recreation.
        outState.putInt("tab", tabGroup.getCheckedRadioButtonId());
    }

    void confirmCondition() {
        // The conditions come from the launching intent's extras, and the fragments modify these
        // objects in place before they are sent back.
        Intent intent = getIntent();
        ForeignSearchCondition sc = ForeignConditionExtras.getForeignSearchCondition(intent);
        ForeignHotelCondition hc = ForeignConditionExtras.getForeignHotelCondition(intent);

        FragmentManager fm = getSupportFragmentManager();
        ForeignDaysFragment daysFrag = (ForeignDaysFragment) fm.findFragmentById(R.id.foreign_days_content);

        // Fragments are applied in the order days, person, class. The first one that rejects its
        // input stops the confirm, the activity stays open and later fragments are not applied. No
        // dialog is shown here for a days or person rejection.
        if (!daysFrag.applyToCondition(sc)) {
            return;
        }

        ForeignPersonFragment personFrag = (ForeignPersonFragment) fm.findFragmentById(R.id.foreign_person_content);

        if (!personFrag.applyToCondition(sc)) {
            return;
        }

        HotelClassFragment classFrag = (HotelClassFragment) fm.findFragmentById(R.id.hotel_class_content);

        // A rejected hotel class selection shows an alert saying the upper and lower limits are
        // not chosen correctly.
        if (!classFrag.applyTo(hc)) {
            SimpleAlertDialogFragment fragment = SimpleAlertDialogFragment.newInstance("上限と下限の選択が正しくありません。");

            fragment.show(getSupportFragmentManager(), null);

            return;
        }

        // Only when all three fragments accept does the activity return RESULT_OK, with both
        // conditions under "foreign_search_condition" and "foreign_hotel_condition", and close.
        setResult(Activity.RESULT_OK, new Intent().putExtra("foreign_search_condition", sc)
                .putExtra("foreign_hotel_condition", hc));
        finish();
    }

}
