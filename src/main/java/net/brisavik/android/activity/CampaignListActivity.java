/*
 * Hosts the campaign list screen. It sets up the action bar from the layout and sends a
 * campaign-list analytics event on every resume. When a campaign is picked in the embedded list
 * fragment, it opens the detail activity with that campaign's values. The fragment reaches this
 * class through OnCampaignSelectedListener.
 */
package net.brisavik.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.CampaignListFragment;
import net.brisavik.android.util.ActivityHelper;
import app.database.VosCodeReader;

public final class CampaignListActivity extends AbstractFragmentActivity implements JalanActionBar.OnActionButtonClickListener, CampaignListFragment.OnCampaignSelectedListener {
	private JalanActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_search_layout);

		// The bar comes from the layout, so this lookup must follow setContentView; onResume and
		// the click callback both rely on this field.
		actionBar = (JalanActionBar) findViewById(R.id.header_actionbar);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(getTitle());
		actionBar.setOnActionButtonClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		actionBar.requestFocus();
		// アナリティクス送信
		AnalyticsUtils.getInstance(getApplication()).fireWithCampaignVosArray(
				State.CAMPAIGN_LIST, new VosCodeReader(getApplicationContext()).getLatestVosCode());
	}

	@Override
	public void onActionButtonClick(View v) {
		// Only the right-hand button is handled, and it returns to the top screen; clicks on any
		// other button are ignored.
		if (v.getId() == R.id.action_bar_btn_right) {
			ActivityHelper.of(CampaignListActivity.this).goToTop();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCampaignSelected(String landingPageUrl, String campaignCode,
			String name, String callBack, String acquired) {
		// Each selected value travels as a string extra, so the detail screen must read these
		// exact keys as written; acquired holds the fragment's campaign_get column.
		startActivity(new Intent(this, CampaignDetailActivity.class)
				.putExtra("landing_page_url", landingPageUrl)
				.putExtra("campaign_code", campaignCode)
				.putExtra("campaign_name", name)
				.putExtra("call_back", callBack)
				.putExtra("aquired", acquired));
	}

}
