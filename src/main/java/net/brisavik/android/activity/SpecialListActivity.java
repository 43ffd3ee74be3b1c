/*
 * Shows the special list layout, sets the custom action bar title to the activity's label, and on
 * each resume puts focus back on the action bar and records a special-list page view.
 */
package net.brisavik.android.activity;

import android.os.Bundle;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;

public final class SpecialListActivity extends AbstractFragmentActivity {

	public JalanActionBar mActionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_list);

		// Found only after setContentView, because findViewById searches the layout it inflated.
		mActionBar = findViewById(R.id.action_bar);

		// Action Bar
		mActionBar.setTitle(getTitle());
	}

	@Override
	public void onResume() {
		super.onResume();

		// リクエストフォーカスによるコントロールの状態更新
		mActionBar.requestFocus();

		// アナリティクス (ページビュー)
		AnalyticsUtils.getInstance(getApplication()).trackPageView(State.SPECIAL_LIST);
	}
}
