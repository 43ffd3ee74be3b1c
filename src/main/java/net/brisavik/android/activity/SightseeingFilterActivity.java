/*
 * Shows the sightseeing search-condition screen. When it is launched with the genre_list extra, it
 * instead puts only the genre list fragment in the content area and returns before loading the
 * normal layout. In the normal case it tracks a page view chosen by the category extra.
 */
package net.brisavik.android.activity;

import android.os.Bundle;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.SightseeingGenreListFragment;

/**
 * 観光系検索の条件設定.
 */
public final class SightseeingFilterActivity extends AbstractFragmentActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SightseeingFilterFragment opens this screen again with "genre_list" to pick a genre.
		if (getIntent().getBooleanExtra("genre_list", false)) {
			// On a recreated activity the fragment manager restores the fragment itself; adding it
			// again would stack a second copy.
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction()
						.replace(android.R.id.content, new SightseeingGenreListFragment()).commit();
			}
			return;
		}

		this.setContentView(R.layout.sightseeing_filter);

		JalanActionBar actionBar = (JalanActionBar)this.findViewById(R.id.sight_filter_actionbar);
		actionBar.setTitle(getString(R.string.sightseeing_filter_button));

		//ページ計測
        String categoryCode = getIntent().getStringExtra("category");
        // Category "1", "2" and "3" pick the spot, event and gourmet condition pages; any other or
        // missing value tracks no page.
        if("1".equals(categoryCode)){//スポット
        	AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.SIGHTSEEING_CONDITION_SPOT);
        }else if("2".equals(categoryCode)){//イベント
        	AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.SIGHTSEEING_CONDITION_EVENT);
        }else if("3".equals(categoryCode)){//グルメ
        	AnalyticsUtils.getInstance(getApplication()).trackPageView(Page.SIGHTSEEING_CONDITION_GOURMET);
        }

	}
}
