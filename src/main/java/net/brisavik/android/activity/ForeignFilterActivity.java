/*
 * Hosts the filter fragment and passes its outcome back to the caller. The analytics page is
 * derived from the incoming "page" extra through Page.getFilterPage, and that page, along with the
 * request code, is attached to every activity started for a result. When
 * "key_is_execute_nallow_down" is set, the fragment is prefilled with the intent's search and
 * hotel conditions, with empty ones used for any that are missing. An OK result for request code 5
 * refreshes the fragment's conditions. onFilterResult returns the fragment's intent to the caller.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.ui.ActionBar;
import net.brisavik.android.ui.fragment.ForeignFilterFragment;

public final class ForeignFilterActivity extends AbstractFragmentActivity implements
        net.brisavik.android.ui.ActionBarListener, net.brisavik.android.ui.fragment.ForeignFilterListener {

    private ForeignFilterFragment filterFragment;
    
    private ActionBar actionBar;
    private Page page;
    String largeAreaCode;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        page = Page.getFilterPage((Page) intent.getParcelableExtra("page"));
        largeAreaCode = intent.getStringExtra("foreign_large_area_code");

        setContentView(R.layout.foreign_filter_activity);

        actionBar = (ActionBar) findViewById(R.id.actionbar);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            actionBar.setTitle(getTitle());
        } else {
            actionBar.setTitle(title);
        }
        actionBar.setActionListener(this);

        // The fragment is declared in the layout, so this lookup only succeeds after
        // setContentView.
        filterFragment = (ForeignFilterFragment) getSupportFragmentManager().findFragmentById(R.id.filter);
        if (intent.getBooleanExtra("key_is_execute_nallow_down", false)) {
            // Missing extras become fresh, empty conditions, so the fragment never receives null
            // on this path.
            ForeignSearchCondition foreignSearchCondition = intent.getParcelableExtra("foreign_search_condition") == null ? new ForeignSearchCondition() : (ForeignSearchCondition) intent.getParcelableExtra("foreign_search_condition");
            ForeignHotelCondition foreignHotelCondition = intent.getParcelableExtra("foreign_hotel_condition") == null ? new ForeignHotelCondition() : (ForeignHotelCondition) intent.getParcelableExtra("foreign_hotel_condition");
            filterFragment.setConditions(foreignSearchCondition, foreignHotelCondition);
        }
    }

    @Override
    public void onActionButtonClick(View action) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Only request code 5 is handled; its result replaces both conditions in the fragment.
            case 5:
                filterFragment.setConditions((ForeignSearchCondition) data.getParcelableExtra("foreign_search_condition"),
                        (ForeignHotelCondition) data.getParcelableExtra("foreign_hotel_condition"));
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        actionBar.requestFocus();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every launch for a result carries this screen's filter page and its own request code, so
        // the child can track analytics and echo the code back.
        super.startActivityForResult(intent.putExtra("page", page).putExtra("requestCode",
                requestCode), requestCode);
    }
    
    @Override
    public void onFilterClosed() {
        finish();
    }

    @Override
    public void onFilterResult(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }
}
