/*
 * Lets the user choose an overseas destination from two tabs: an area tab (a country list
 * fragment, a large-area fragment and a free-text search) and a history tab. The selected tab's
 * tag is stored in SharedPreferences named after page.title, so the next launch and
 * isHistoryTabSelected see the same tab; saved instance state takes priority when the activity is
 * recreated. Each pick (history row, prefecture, or an OK result from a child activity) goes
 * through returnOrStartHotels. That method merges stored search and hotel conditions for the
 * KAIGAI_SEARCH page, then either returns the intent to the caller or saves history and starts
 * ForeignHotelsActivity.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import jp.co.velravik.rs1.androidlib.jws.JwsListener;
import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.ConditionPreferences;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.db.AreaLookup;
import net.brisavik.android.db.ForeignHistoryStore;
import net.brisavik.android.db.PrefectureNameLookup;
import net.brisavik.android.ui.ActionBar;
import net.brisavik.android.ui.ActionBarListener;
import net.brisavik.android.ui.fragment.ForeignCountryListFragment;
import net.brisavik.android.ui.fragment.ForeignCountryListener;
import net.brisavik.android.ui.fragment.ForeignDestinationListener;
import net.brisavik.android.ui.fragment.ForeignLargeAreaListFragment;
import net.brisavik.android.ui.fragment.ForeignLargeAreaListener;
import net.brisavik.android.ui.fragment.ForeignProgressListener;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.util.AlertDialogFactory;
import net.brisavik.android.condition.ConditionExtras;
import net.brisavik.android.util.ConditionSaveBuilder;
import app.net.StringUtils;

/**
 * Implements the fragment, dialog and action bar listener interfaces, so fragments and views call
 * back into this activity instead of navigating on their own.
 */
public class ForeignDestinationActivity extends AbstractFragmentActivity implements
        RadioGroup.OnCheckedChangeListener,
        JwsListener,
        ActionBarListener,
        ForeignDestinationListener,
        ForeignLargeAreaListener,
        ForeignCountryListener,
        ForeignProgressListener {

    /**
     * Backs the history tab; onHistorySelected reads one row from it by row id.
     */
    ForeignHistoryStore destinationHistory;
    
    /**
     * Required launch extra. Its title names the SharedPreferences file that holds the "tab" key,
     * and it is passed on to child activities and analytics.
     */
    Page page;

    private ActionBar actionBar;
    private RadioGroup tabGroup;
    private ViewFlipper contentFlipper;
    private ImageButton searchButton;
    private EditText searchInput;
    private ImageView historyIcon;
    private AreaLookup areaNames;

    private PrefectureNameLookup prefectureNames;
    /**
     * Set by onLargeAreaSelected and used as the prefix of the "large > prefecture" destination
     * text. It stays set across later prefecture picks until another large area is chosen.
     */
    private String largeAreaName;
    private TextView emptyView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        page = intent.getParcelableExtra("page");
        // Without a "page" extra, neither the preferences name nor the analytics pages can be
        // derived, so launch fails immediately.
        if (page == null) {
            throw new IllegalStateException();
        }
        
        destinationHistory = new ForeignHistoryStore(getApplicationContext());
        areaNames = new AreaLookup(getApplicationContext());
        prefectureNames = new PrefectureNameLookup(getApplicationContext());

        setContentView(R.layout.foreign_destination_activity);

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setDisplayShowHomeEnabled(true);
        String title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            actionBar.setTitle(getTitle());
        } else {
            actionBar.setTitle(title);
        }
        actionBar.setActionListener(this);
        historyIcon = (ImageView) findViewById(R.id.foreign_history_icon);
        // Makes the area tab button visible even when the layout starts it hidden.
        findViewById(R.id.foreign_destination_tab_area).setVisibility(View.VISIBLE);
        tabGroup = (RadioGroup) findViewById(android.R.id.tabs);
        tabGroup.setOnCheckedChangeListener(this);
        // These tags are the strings written under the "tab" preference key, so they must match
        // TAB_AREA_TAG and TAB_HISTORY_TAG for the history comparison to work.
        findViewById(R.id.foreign_destination_tab_area).setTag(TAB_AREA_TAG);
        findViewById(R.id.foreign_destination_tab_history).setTag(TAB_HISTORY_TAG);
        contentFlipper = (ViewFlipper) findViewById(android.R.id.tabcontent);

        // Installed as the root of the R.id.fragment container without a back stack entry, so a
        // large-area fragment pushed later pops back to this list.
        ForeignCountryListFragment fragment = new ForeignCountryListFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.fragment, fragment);
        ft.commit();
        
        int checkId;
        // Saved state wins. Otherwise the stored "tab" preference is used, then the intent's "tab"
        // extra; only "history" (in any case) picks the history tab. For example, with no
        // preference and an intent extra of "History", the history tab is chosen, while null or
        // any other value gives the area tab.
        if (savedInstanceState != null) {
            checkId = savedInstanceState.getInt("tab");
        } else {
            SharedPreferences prefs = getSharedPreferences(page.title, MODE_PRIVATE);
            if (TAB_HISTORY_TAG.equalsIgnoreCase(prefs.getString("tab", intent.getStringExtra("tab")))) {
                checkId = R.id.foreign_destination_tab_history;
            } else {
                checkId = R.id.foreign_destination_tab_area;
            }
        }
        RadioButton button = (RadioButton) tabGroup.findViewById(checkId);
        // Checking the button fires onCheckedChanged through the listener set above, which flips
        // the content, toggles the history icon and search area and tracks analytics. historyIcon
        // and contentFlipper must therefore already be assigned at this point.
        button.setChecked(true);
        // Stores the chosen tab's tag immediately, so a state-restored tab also becomes the
        // remembered one.
        getSharedPreferences(page.title, MODE_PRIVATE).edit().putString("tab", findViewById(checkId).getTag().toString()).commit();

        searchInput = (EditText) findViewById(R.id.foreign_search_input);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.getForeignDestinationPage(page));

        emptyView = (TextView) findViewById(R.id.noresult_view);
        emptyView.setOnClickListener(new SearchClickListener(this));
    }

    @Override
    public void onPromptRequested(int type) {
        // Only prompt type 1 opens a dialog (dialog id 1, built in onCreateDialog); other types
        // are ignored.
        if (type == 1) {
            showDialog(1);
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        int mode = visible ? View.VISIBLE : View.GONE;
        actionBar.setIndeterminateProgressBarVisibility(mode);
    }

    /**
     * The boxed argument is unboxed, so it must not be null.
     */
    public void setEmptyViewVisible(Boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        emptyView.setVisibility(visibility);
    }

    @Override
    public void onHistorySelected(int rowId) {
        // Assumes the row exists and reads the first row; the cursor is closed in finally on every
        // path. With a large-area code, the code is sent as an extra and the title comes from the
        // area lookup. Without one, the destination text serves as the title. The destination
        // column is always passed as the place.
        Cursor cursor = destinationHistory.query(rowId);
        try {
            String title;
            Intent intent = new Intent();
            cursor.moveToFirst();
            if (!cursor.isNull(ForeignHistoryStore.COLUMN_LARGE_AREA_CODE)) {
                intent.putExtra("foreign_large_area_code", cursor.getString(ForeignHistoryStore.COLUMN_LARGE_AREA_CODE));
                title = areaNames.getLargeAreaName(cursor.getString(ForeignHistoryStore.COLUMN_LARGE_AREA_CODE));
            } else {
                title = cursor.getString(ForeignHistoryStore.COLUMN_DESTINATION);
            }
            returnOrStartHotels(intent, title, cursor.getString(ForeignHistoryStore.COLUMN_DESTINATION));
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onPrefectureSelected(String prefectureCode, String prefectureName, String humanReadableName) {
        // A non-empty human-readable name overrides the plain prefecture name for both the title
        // and the place text.
        prefectureName = TextUtils.isEmpty(humanReadableName) ? prefectureName : humanReadableName; 
        // When no large area was chosen in this activity, its name is derived in two steps: the
        // prefecture code maps to a lookup key through areaNames, and that key maps to a name
        // through prefectureNames. With "A" as the large-area name and "B" as the prefecture name,
        // the place becomes "A > B".
        if (TextUtils.isEmpty(largeAreaName)) {
            String key = areaNames.getPrefectureCode(prefectureCode);
            largeAreaName = prefectureNames.getPrefectureName(key);
        }
        // The prefecture code travels under the "foreign_large_area_code" extra, the same key that
        // history rows use.
        returnOrStartHotels(new Intent().putExtra("foreign_large_area_code", prefectureCode), prefectureName, largeAreaName + " > " + prefectureName);
    }

    @Override
    public void onLargeAreaSelected(String prefCode, String prefName, String largeAreaName) {
        // Remembered so that a later onPrefectureSelected can build the "large > prefecture" place
        // without another lookup.
        this.largeAreaName = largeAreaName;
        Bundle args = new Bundle();
        // The fragment reads its area from the "key_prefecture_code" argument, filled here from
        // prefName.
        args.putString("key_prefecture_code", prefName);
        ForeignLargeAreaListFragment hotelList = new ForeignLargeAreaListFragment();
        hotelList.setArguments(args);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment, hotelList);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adding to the back stack lets Back return to the country list instead of closing the
        // activity (on the area tab).
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public boolean isHistoryTabSelected() {
        // Reads the stored preference rather than the radio group, with the same intent-extra
        // fallback as onCreate, so it reflects the last tab written by onCheckedChanged.
        return TAB_HISTORY_TAG.equalsIgnoreCase(getSharedPreferences(page.title, MODE_PRIVATE).getString("tab", getIntent().getStringExtra("tab")));
    }

    @Override
    public void onActionButtonClick(View action) {
        // Home returns to the top screen; any other action does something only when it is the
        // searchButton view.
        switch (action.getId()) {
        case R.id.action_home:
            ActivityHelper.of(this).goToTop();
            break;
        default:
            if (action.equals(searchButton)) {
                onSearchRequested();
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result is forwarded with null title and place, so only the extras the child set,
        // plus the merged conditions, reach the next screen or the caller.
        if (resultCode == RESULT_OK) {
            returnOrStartHotels(data, null, null);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        supportInvalidateOptionsMenu();

        Page subPage;
        switch (checkedId) {
        // History shows flipper child 1 with the icon and hides the search area; the area tab
        // shows child 0, hides the icon and shows the search area. Both cases disable searchButton
        // when it exists.
        case R.id.foreign_destination_tab_history:
            if (null != searchButton) {
                searchButton.setEnabled(false);
            }
            contentFlipper.setDisplayedChild(1);
            subPage = Page.getForeignDestinationHistoryPage(page);
            
            historyIcon.setVisibility(View.VISIBLE);
            findViewById(R.id.foreign_search_area).setVisibility(View.GONE);
            break;
        case R.id.foreign_destination_tab_area:
            if (null != searchButton) {
                searchButton.setEnabled(false);
            }
            contentFlipper.setDisplayedChild(0);
            subPage = Page.getForeignAreaPage(page);

            historyIcon.setVisibility(View.GONE);
            findViewById(R.id.foreign_search_area).setVisibility(View.VISIBLE);
            break;
        // Only the two tab buttons exist in the group, so any other id is treated as a broken
        // layout.
        default:
            throw new IllegalStateException();
        }
        
        // Persists the tag so the next launch opens on this tab and isHistoryTabSelected agrees
        // with the UI.
        getSharedPreferences(page.title, MODE_PRIVATE).edit().putString("tab", findViewById(checkedId).getTag().toString()).commit();
        
        AnalyticsUtils.getInstance(getApplication()).trackCotentPageView(subPage);

        // Hides the soft keyboard so it does not stay open over the newly shown tab.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
        // Tracked on every resume, in addition to the destination page tracked once in onCreate.
        AnalyticsUtils.getInstance(getApplication()).trackPageView(page);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate ahead of the preference, so rotation keeps the tab that was on
        // screen.
        outState.putInt("tab", tabGroup.getCheckedRadioButtonId());
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = AlertDialogFactory.newBuilder(this);
        // Only dialog id 1 exists. Its listeners receive this activity and the id, and any other
        // id throws.
        switch (id) {
        case 1:
            return builder
                    .setMessage(R.string.dialog_message_clear)
                    .setPositiveButton(R.string.dialog_button_yes, new ConfirmPositiveListener(this, id))
                    .setNegativeButton(R.string.dialog_button_no, new ConfirmNegativeListener(this, id))
                    .setOnCancelListener(new ConfirmCancelListener(this, id)).create();
        default:
            throw new IllegalArgumentException();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 履歴タブ選択時はBackボタンで画面を閉じる
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (tabGroup.getCheckedRadioButtonId() == R.id.foreign_destination_tab_history)) {
            finish();
            return false;
        }
        // On the area tab, Back falls through to the default handling, which can first pop the
        // large-area fragment off the back stack.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Trims the input and ignores blank text. Only the area tab launches the area list, and the
     * method always returns true, even when nothing happens.
     */
    public boolean onSearchSubmit(View searchButton) {
        String search = searchInput.getText().toString();
        if (!StringUtils.isEmpty(search.trim())) {
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(searchButton.getWindowToken(), 0);
            Intent intent = new Intent();
            switch (tabGroup.getCheckedRadioButtonId()) {
            case R.id.foreign_destination_tab_area:
                startAreaList(intent, search.trim());
                break;
            default:
                break;
            }
        }
        return true;
    }

    /**
     * The search text becomes the child's title. The request code comes from this activity's own
     * "requestCode" extra; when that extra is absent, -1 is used, and Android then delivers no
     * result to onActivityResult.
     */
    private void startAreaList(Intent intent, String largeAre) {
        putSearchConditions(intent);
        intent.setClass(this, ForeignAreaListActivity.class);
        intent.putExtra("title", largeAre);
        intent.putExtra("page", page);
        startActivityForResult(intent, getIntent().getIntExtra("requestCode", -1));

        // Moves focus onto the area tab button, falling back to requestFocusFromTouch when
        // requestFocus fails, so the search input no longer keeps focus.
        findViewById(R.id.foreign_destination_tab_area).setFocusable(true);
        findViewById(R.id.foreign_destination_tab_area).setFocusableInTouchMode(true);
        if (!findViewById(R.id.foreign_destination_tab_area).requestFocus()) {
            findViewById(R.id.foreign_destination_tab_area).requestFocusFromTouch();
        }
    }

    /**
     * Null title or place leaves any existing extras in place. When started for a result, the
     * intent is returned with requestCode 0 and the activity finishes without saving history.
     * Otherwise history is saved and ForeignHotelsActivity is started, while this activity stays
     * open.
     */
    private void returnOrStartHotels(Intent hotelListIntent, String title, String place) {
        putSearchConditions(hotelListIntent);
        if (title != null) {
            hotelListIntent.putExtra("title", title);
        }
        if (place != null) {
            hotelListIntent.putExtra("foreign_destination", place);
        }

        if (getCallingActivity() != null) {
            hotelListIntent.putExtra("requestCode", 0);
            setResult(RESULT_OK, hotelListIntent);
            finish();
        } else {
            hotelListIntent.setClass(this, ForeignHotelsActivity.class);
            saveHistory(hotelListIntent, title, place);
            startActivity(hotelListIntent);
        }
    }

    private void putSearchConditions(Intent intent) {
        // Conditions are added only for the KAIGAI_SEARCH page; otherwise the intent passes
        // through unchanged. Stored conditions are loaded from the default-named preferences, and
        // the intent's own conditions (or the launching intent's) are merged into them before both
        // are put back on the intent.
        if (Page.KAIGAI_SEARCH.equals(page)) {
            SharedPreferences prefs = getSharedPreferences((String) null, MODE_PRIVATE);

            ForeignSearchCondition i_cond = getSearchCondition(intent);
            ForeignSearchCondition f_cond = ConditionPreferences.loadForeignSearchCondition(prefs);
            if (i_cond != null) {
                f_cond.merge(i_cond);
            }
            intent.putExtra("foreign_search_condition", f_cond);

            ForeignHotelCondition i_cond2 = getHotelCondition(intent);
            ForeignHotelCondition f_cond2 = ConditionPreferences.loadForeignHotelCondition(prefs);
            if (i_cond2 != null) {
                f_cond2.merge(i_cond2);
            }
            intent.putExtra("foreign_hotel_condition", f_cond2);
        }
    }

    /**
     * Prefers a condition already on the outgoing intent, then the one this activity was launched
     * with; it may return null, which skips the merge.
     */
    private ForeignSearchCondition getSearchCondition(Intent intent) {
        ForeignSearchCondition f_cond = ConditionExtras.getForeignSearchCondition(intent);
        if (f_cond == null) {
            f_cond = ConditionExtras.getForeignSearchCondition(getIntent());
        }
        return f_cond;
    }

    private ForeignHotelCondition getHotelCondition(Intent intent) {
        ForeignHotelCondition f_cond = ConditionExtras.getForeignHotelCondition(intent);
        if (f_cond == null) {
            f_cond = ConditionExtras.getForeignHotelCondition(getIntent());
        }
        return f_cond;
    }
    
    /**
     * Stores the prefecture code, large-area code, place and title read from the outgoing intent,
     * so the history tab can rebuild the same search later.
     */
    private void saveHistory(Intent hotelListIntent, String title, String place) {
        ConditionSaveBuilder.create(this, true)
            .setPrefectureCode(hotelListIntent.getStringExtra("foreign_prefecture_code"))
            .setLargeAreaCode(hotelListIntent.getStringExtra("foreign_large_area_code"))
            .setDestination(place)
            .setTitle(title)
            .save();
    }

    private static final String TAB_HISTORY_TAG = "history";
    private static final String TAB_AREA_TAG = "area";
}
