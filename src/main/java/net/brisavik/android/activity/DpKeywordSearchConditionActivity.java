/*
 * Lets the user enter a keyword and a prefecture code through an embedded search fragment and
 * returns both to the caller. On first start the fragment is created from the launching intent's
 * extras; after recreation it is taken back from the saved state. This activity registers itself
 * as the fragment's search listener, so both the fragment's search action and the OK button end in
 * submitSearch. That method either finishes with the two values or shows a message when the
 * keyword is empty.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.dialog.MessageDialog;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.DpKeywordSearchFragment;

public class DpKeywordSearchConditionActivity extends AbstractFragmentActivity implements DpKeywordSearchFragment.OnSearchListener {
    @BindView(R.id.action_bar)
    JalanActionBar mActionBar;
    @BindView(R.id.ok)
    MaterialButton mOKButton;
    /**
     * Holds the search fragment. It is set in onCreate and saved under "search_fragment", so
     * recreation reuses the same instance instead of adding another.
     */
    public DpKeywordSearchFragment fragment;

    /**
     * An empty or null keyword shows a message dialog and keeps the activity open; otherwise the
     * result carries the keyword and prefecture code extras and the activity finishes. Example:
     * keyword "" shows the dialog, while keyword "abc" returns RESULT_OK with "abc".
     */
    public final void submitSearch() {
        if (!TextUtils.isEmpty(this.fragment.getKeyword())) {
            setResult(RESULT_OK, new Intent().putExtra("keyword", this.fragment.getKeyword()).putExtra("prefecture_code", this.fragment.getPrefectureCode()));
            finish();
            return;
        }
        MessageDialog.newInstanceFromResId(R.string.dp_keyword_search_no_input).show(getSupportFragmentManager(), null);
    }

    public final void setOkButtonListener() {
        this.mOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DpKeywordSearchConditionActivity.this.submitSearch();
            }
        });
    }

    @Override
    public void onSearch() {
        submitSearch();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is not resized or panned when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        if (bundle != null) {
            // getFragment can return null when nothing was stored under that key, and the null
            // check below then skips registering the listener.
            this.fragment = (DpKeywordSearchFragment) getSupportFragmentManager().getFragment(bundle, "search_fragment");
        } else {
            Intent intent = getIntent();
            this.fragment = DpKeywordSearchFragment.newInstance(intent.getStringExtra("keyword"), intent.getStringExtra("prefecture_code"));
            // commit only schedules the add, so the container from the layout set below exists by
            // the time the transaction runs.
            getSupportFragmentManager().beginTransaction().add(R.id.activity_fragment, this.fragment, "JAL").commit();
        }
        // The listener is set on both the restored and the new path, so either fragment reports
        // searches to this activity.
        if (this.fragment != null) {
            this.fragment.setSearchListener(this);
        }
        setContentView(R.layout.activity_dp_keyword_search_condition);
        // ButterKnife.bind must follow setContentView because it looks up the action bar and OK
        // button in the content just set.
        ButterKnife.bind(this);
        this.mActionBar.setTitle(R.string.dp_keyword_search_condition_title);
        setOkButtonListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.getInstance(getApplication()).trackDpPageView(Page.DP_KEYWORD_CONDITION, 4, false);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.fragment != null) {
            getSupportFragmentManager().putFragment(bundle, "search_fragment", this.fragment);
        }
    }
}
