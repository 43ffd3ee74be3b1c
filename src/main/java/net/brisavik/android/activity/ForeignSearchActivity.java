/*
 * Hosts the foreign search fragment under an action bar and passes condition results from request
 * code 5 back to it. The page type is read from the "page" extra in onCreate and sent as a page
 * view each time the screen resumes; the home action returns to the top screen.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.ui.ActionBar;
import net.brisavik.android.ui.ActionBarListener;
import net.brisavik.android.ui.fragment.ForeignSearchFragment;
import net.brisavik.android.util.ActivityHelper;

/**
 * Search activity.
 * 
 */
public final class ForeignSearchActivity extends AbstractFragmentActivity
    implements ActionBarListener {
	
	/** ForeignSearch画面呼び出し元. */
	public Page pageType = Page.KAIGAI_SEARCH;

    /** 画面タイトルバー. */
    private ActionBar actionBar;
    /** 検索Fragment. */
    private ForeignSearchFragment searchFragment;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent i = getIntent();
        // Replaces the KAIGAI_SEARCH default with the caller's "page" extra, which is null when
        // the caller sent none.
        pageType = i.getParcelableExtra("page");	// 呼び出し元画面
        
        setContentView(R.layout.vs_search);
        // ActionBarのセットアップ
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        // 表示アイテムの設定
        actionBar.setDisplayShowHomeEnabled(true);
        // title
        actionBar.setTitle(getTitle());
        // アクションが起こった時通知を受け取るリスナを設定
        actionBar.setActionListener(this);
        
        // 検索Fragmentのセットアップ
        searchFragment = (ForeignSearchFragment) getSupportFragmentManager()
            .findFragmentById(R.id.foreign_search_fragment);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Request code 5 returns both a search condition and a hotel condition, and both go to
            // the fragment found in onCreate.
            case 5:
                // 検索条件
                ForeignSearchCondition condition = data.getParcelableExtra("foreign_search_condition");
                ForeignHotelCondition hotelCondition = data.getParcelableExtra("foreign_hotel_condition");
				searchFragment.setConditions(condition, hotelCondition);
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onActionButtonClick(View view) {
        switch (view.getId()) {
        case R.id.action_home:
			ActivityHelper.of(this).goToTop();
			break;
        default:
            break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // フォーカスをActionBarに移す
        actionBar.requestFocus();
        // Sent on every resume, so returning from another screen records another view of the
        // caller's page type.
        AnalyticsUtils.getInstance(getApplication()).trackPageView(pageType);
    }
}
