/*
 * Destination picker: typing an area name opens DpAreaListActivity, and a large-area result under
 * request code 100 is handled here too; the chosen area is then returned to the caller. Before any
 * result is returned or any child screen is opened, applyConditions loads the search, hotel and
 * plan conditions saved for the current carrier and merges any conditions the intent carries over
 * them. Page, carrier ID, JR destination code and work data come from the launching intent on
 * first creation and from the saved bundle after recreation. The areaListOpening flag blocks a
 * second area-list launch until onResume clears it.
 */
package net.brisavik.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.database.LargeAreaDataSource;
import app.database.PrefectureLookup;
import app.listener.ProgressListener;
import app.search.DpUtils;
import app.search.IntentExtras;
import app.search.AppSettings;
import app.history.DpConditionHelper;
import app.net.StringUtils;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpHotelCondition;
import net.brisavik.android.condition.DpPlanCondition;
import net.brisavik.android.condition.DpSearchCondition;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.AreaExpandableListFragment;
import net.brisavik.android.ui.fragment.DpAreaExpandableListFragment;

/**
 * 目的地選択画面
 */
public class DpDestinationActivity extends AbstractFragmentActivity implements
    ProgressListener,
    RadioGroup.OnCheckedChangeListener,
    DpAreaExpandableListFragment.AreaSelectedListener {

    /**ページ*/
    public Page page;

    /**キャリアID*/
    public int carrierId = -1;
    /**JR目的地コード*/
    public String jrDestinationCode;
    /**作業データ条件*/
    public DpWorkDataCondition workDataCondition;

    /** アクションバー表示*/
    public JalanActionBar actionBar;

    /**
     * Hidden whenever the area tab is selected.
     */
    public ImageView hintImage;
    public RadioGroup tabGroup;
    /**
     * Child 0 holds the area tab's content.
     */
    public ViewFlipper tabFlipper;
    /**
     * Free-text area name; its editor action runs submitDestinationSearch.
     */
    public EditText destinationEdit;
    /**都道府県の取得*/
    public PrefectureLookup areaNameLookup;
    /**大エリアコード→都道府県の取得*/
    public LargeAreaDataSource areaCodeLookup;
    /**エリア連続タップ抑制フラグ*/
    public boolean areaListOpening = false;

    @Override
    public void showProgress(final boolean show) {
        // Progress is shown only through the action bar's progress indicator.
        actionBar.setProgressBarVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks the given intent first and falls back to the intent that started this screen, so a
     * child's result intent without a hotel condition inherits the caller's; the result can still
     * be null.
     */
    public final DpHotelCondition findHotelCondition(final Intent intent) {
        DpHotelCondition hotelCondition = IntentExtras.getDpHotelCondition(intent);
        if (hotelCondition == null) {
            hotelCondition = IntentExtras.getDpHotelCondition(getIntent());
        }
        return hotelCondition;
    }

    /**
     * Same two-step lookup as findHotelCondition, for the plan condition.
     */
    public final DpPlanCondition findPlanCondition(final Intent intent) {
        DpPlanCondition planCondition = IntentExtras.getDpPlanCondition(intent);
        if (planCondition == null) {
            planCondition = IntentExtras.getDpPlanCondition(getIntent());
        }
        return planCondition;
    }

    /**
     * Same two-step lookup as findHotelCondition, for the search condition.
     */
    public final DpSearchCondition findSearchCondition(final Intent intent) {
        DpSearchCondition searchCondition = IntentExtras.getDpSearchCondition(intent);
        if (searchCondition == null) {
            searchCondition = IntentExtras.getDpSearchCondition(getIntent());
        }
        return searchCondition;
    }

    public final void finishWithResult(@NonNull Intent intent, @Nullable String cartActionBarTitle, @Nullable String areaName) {
        applyConditions(intent);
        // With a null areaName, any "destination" extra already in the intent is left as it is.
        if (areaName != null) {
            intent.putExtra("destination", areaName);
        }
        intent.putExtra("requestCode", 0);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only the first list item is used; a missing or empty list, or an empty prefecture or
     * large-area code, does nothing and this screen stays open.
     */
    public final void handleLargeAreaResult(@NonNull Intent intent) {
        //大エリア選択
        ArrayList<AreaExpandableListFragment.AreaItem> list =
                (ArrayList<AreaExpandableListFragment.AreaItem>)intent.getSerializableExtra("large_area_list");
        if (list != null && !list.isEmpty()) {
            String prefectureCode = list.get(0).prefectureCode;
            String largeAreaCode  = list.get(0).largeAreaCode;
            if (!TextUtils.isEmpty(prefectureCode) && !TextUtils.isEmpty(largeAreaCode)) {
                onLargeAreaSelected(prefectureCode ,
                        list.get(0).prefectureName ,
                        largeAreaCode ,
                        list.get(0).largeAreaName);
            }
        }
    }

    public final void openAreaList(Intent intent , String searchText) {
        // Guard against double taps; the flag stays set until onResume resets it.
        if (areaListOpening) {
            return;
        }
        areaListOpening = true;
        applyConditions(intent);
        intent.setClass(this, DpAreaListActivity.class);
        intent.putExtra("title", searchText);
        intent.putExtra("page", page);
        intent.putExtra("dp_carrier_id", carrierId);
        intent.putExtra("dp_jr_destination_code", jrDestinationCode);
        // Request code 99 routes the answer to the area-list branch of onActivityResult.
        startActivityForResult(intent, 99);
    }

    /**
     * For each condition type, the copy saved for carrierId is loaded fresh, the intent's (or the
     * launching intent's) condition is merged over it, and the merged object replaces the extra.
     */
    public final void applyConditions(Intent intent) {
        SharedPreferences sp = getSharedPreferences((String)null, Context.MODE_PRIVATE);

        DpSearchCondition searchCondition = findSearchCondition(intent);
        DpSearchCondition storedCondition = DpConditionHelper.loadDpSearchCondition(carrierId, sp);
        if (searchCondition != null) {
            storedCondition.mergeFrom(searchCondition);
        }

        intent.putExtra("dp_search_condition", storedCondition);
        // When carrierId is 3, only the search condition is attached; hotel and plan extras stay
        // as the intent already had them.
        if (carrierId != 3) {
            DpHotelCondition hotelCondition = findHotelCondition(intent);
            DpHotelCondition storedHoteltCondition = DpConditionHelper.loadDpHotelCondition(carrierId, sp);
            if (hotelCondition != null) {
                storedHoteltCondition.mergeFrom(hotelCondition);
            }
            intent.putExtra("dp_hotel_condition", storedHoteltCondition);

            DpPlanCondition planCondition = findPlanCondition(intent);
            DpPlanCondition storedPlanCondition = DpConditionHelper.loadDpPlanCondition(carrierId, sp);
            if (planCondition != null) {
                storedPlanCondition.mergeFrom(planCondition);
            }
            intent.putExtra("dp_plan_condition", storedPlanCondition);
        }
    }

    @Override
    public void onCheckedChanged(final RadioGroup group, int checkedId) {
        // Rebuilds the options menu for the newly selected tab.
        supportInvalidateOptionsMenu();

        // Only the area tab exists; any other id throws.
        switch (checkedId) {
        case R.id.tab_destination_area:
            tabFlipper.setDisplayedChild(0);
            hintImage.setVisibility(View.GONE);
            // Saves the tab's tag ("area") in preferences named after the page title.
            getSharedPreferences(page.title, Context.MODE_PRIVATE)
                .edit().putString("tab", findViewById(checkedId).getTag().toString()).apply();
            break;
        default:
            throw new IllegalStateException();
        }

        // Hides the keyboard only if some view holds focus.
        if (getCurrentFocus() != null) {
            KeyboardHelper.hideKeyboard(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The soft keyboard neither resizes nor pans this layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        Intent intent = getIntent();
        // Values restored from the bundle are not re-validated.
        if (savedInstanceState != null) {
            page         = savedInstanceState.getParcelable("page");
            carrierId    = savedInstanceState.getInt("dp_carrier_id");
            jrDestinationCode = savedInstanceState.getString("dp_jr_destination_code");
            workDataCondition  = savedInstanceState.getParcelable("dp_work_data_condition");
        } else {
            page = intent.getParcelableExtra("page");
            // Page and carrier ID are required on first launch; -1 marks a missing carrier ID.
            if (page == null) {
                throw new IllegalStateException();
            }

            carrierId = intent.getIntExtra("dp_carrier_id", -1);
            if (carrierId == -1) {
                throw new IllegalStateException();
            }

            jrDestinationCode = intent.getStringExtra("dp_jr_destination_code");

            workDataCondition = intent.getParcelableExtra("dp_work_data_condition");
        }

        areaNameLookup   = new PrefectureLookup(getApplicationContext());
        areaCodeLookup   = new LargeAreaDataSource(getApplicationContext());

        setContentView(R.layout.activity_dp_destination);

        actionBar = (JalanActionBar)findViewById(R.id.jalan_action_bar);
        // A non-empty "title" extra overrides the activity's own title.
        String cartActionBarTitle = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(cartActionBarTitle)) {
            actionBar.setTitle(getTitle());
        } else {
            actionBar.setTitle(cartActionBarTitle);
        }

        hintImage = (ImageView)findViewById(R.id.hint_image);

        tabGroup = (RadioGroup)findViewById(android.R.id.tabs);
        // The listener is attached before the tab is checked, so checking it runs
        // onCheckedChanged, which needs hintImage, tabFlipper and the tab tag to be set before
        // that call.
        tabGroup.setOnCheckedChangeListener(this);

        // onCheckedChanged reads this tag and stores it in preferences.
        findViewById(R.id.tab_destination_area).setTag("area");
        tabFlipper = (ViewFlipper)findViewById(android.R.id.tabcontent);

        int selectedTabId = R.id.tab_destination_area;
        if (savedInstanceState != null) {
            // Restores the tab id written by onSaveInstanceState.
            selectedTabId = savedInstanceState.getInt("tab");
        }
        ((RadioButton)tabGroup.findViewById(selectedTabId)).setChecked(true);
        getSharedPreferences(page.title, Context.MODE_PRIVATE)
            .edit().putString("tab", findViewById(selectedTabId).getTag().toString()).apply();

        destinationEdit = (EditText)findViewById(R.id.param_destination_edit);
        destinationEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Always true, so the editor action is consumed even when the input is blank.
                return submitDestinationSearch();
            }
        });

        destinationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
           @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
               // キーボートを隠す
               if (hasFocus == false) {
                   // Runs when focus leaves the field, for example when onResume moves focus to
                   // the action bar.
                   KeyboardHelper.hideKeyboardForView(v);
               }
            }
        });
    }

    @Override
    public void onLargeAreaSelected(final String prefectureCode, String prefectureName,
            final String largeAreaCode, String largeAreaName) {
        // Each branch returns the same two codes and a label such as "A > B" for prefecture name
        // "A" and large-area name "B".
        if (carrierId == 3) {
            Intent intent = new Intent()
                    .putExtra("prefecture_code", prefectureCode)
                    .putExtra("large_area_code", largeAreaCode);
            finishWithResult(intent, largeAreaName, prefectureName + " > " + largeAreaName);
        } else {
            // For a two-character prefecture code, the label's prefecture name is replaced by the
            // name of the prefecture that the large-area code maps to.
            if (prefectureCode.length() == 2) {
                //都道府県が指定された
                String pref = areaCodeLookup.getPrefectureCode(largeAreaCode);
                prefectureName = areaNameLookup.getNameByCode(pref);

                Intent intent = new Intent()
                        .putExtra("prefecture_code", prefectureCode)
                        .putExtra("large_area_code", largeAreaCode);
                finishWithResult(intent, largeAreaName, prefectureName + " > " + largeAreaName);
            } else {
                //大エリアが指定された
                Intent intent = new Intent()
                        .putExtra("prefecture_code", prefectureCode)
                        .putExtra("large_area_code", largeAreaCode);
                finishWithResult(intent, largeAreaName, prefectureName + " > " + largeAreaName);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows openAreaList again after returning from a child screen.
        areaListOpening = false; // エリア選択解除

        // Moves focus off destinationEdit so its focus listener hides the keyboard.
        actionBar.requestFocus();

        // アナリティクス
        AnalyticsUtils.getInstance(getApplication()).trackDpPageView(
                Page.DP_LARGE_AREA_SELECT,
                carrierId,
                workDataCondition != null && !TextUtils.isEmpty(workDataCondition.workId));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the ones read back in onCreate.
        outState.putInt("tab", tabGroup.getCheckedRadioButtonId());
        outState.putParcelable("page", page);
        outState.putInt("dp_carrier_id", carrierId);
        outState.putString("dp_jr_destination_code", jrDestinationCode);
        outState.putParcelable("dp_work_data_condition", workDataCondition);
    }

    @Override
    public void startActivityForResult(Intent intent, final int requestCode) {
        // Every child launch gets the launching intent's extras through DpUtils.inheritExtras,
        // plus a "requestCode" extra.
        DpUtils.inheritExtras(getIntent(), intent);
        super.startActivityForResult(intent.putExtra("requestCode", requestCode), requestCode);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored and this screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 99:
                //場所を選択
                AppSettings.setDpAreaSelectSegment(getApplicationContext(), "list");
                finishWithResult(data, null, null);
                break;
            case 100:
                //大エリアを選択
                AppSettings.setDpAreaSelectSegment(getApplicationContext(), "map");
                handleLargeAreaResult(data);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 入力された場所で検索
     * @return 常にtrue
     */
    public boolean submitDestinationSearch() {
        int checkedId = tabGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.tab_destination_area) {
            String inputString = destinationEdit.getText().toString();
            //入力したエリア名でエリア一覧を開く
            if (!StringUtils.isEmpty(inputString.trim())) {
                KeyboardHelper.hideKeyboard(this);
                openAreaList(new Intent(), inputString.trim());
            }
        } else {
            // Any tab other than the area tab throws.
            throw new IllegalStateException();
        }
        return true;
    }
}
