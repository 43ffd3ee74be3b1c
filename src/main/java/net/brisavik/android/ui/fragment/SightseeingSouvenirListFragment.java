/*
 * Shows souvenir rows from a local database for the chosen prefecture and area, with a
 * result-count header, an ad header and a footer that shows loading progress. onCreateView builds
 * the adapter and footer, and onActivityCreated attaches them and the headers to the ListView.
 * setConditions stores the filter. search resets the views, then either asks the host
 * SightseeingActivity to fetch or calls loadCursor directly. loadCursor swaps the new cursor in
 * and updates the count and the empty state. Row clicks and ad clicks go to the host when it
 * implements SouvenirListener.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.ListFragment;

import app.adapter.SouvenirAdapter;
import app.database.LargeAreaDataSource;
import app.database.SouvenirDao;
import app.search.AppSettings;

import net.brisavik.android.R;
import net.brisavik.android.activity.SightseeingActivity;
import net.brisavik.android.ad.view.ClickAdView;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.ui.ListFooterView;

public final class SightseeingSouvenirListFragment extends ListFragment {

    /**
     * Implemented by the host activity and picked up in onAttach; both callbacks are skipped while
     * no listener is set.
     */
    public interface SouvenirListener {
        void onSouvenirSelected(String souvenirId);
        void onAdClicked(String adLink);
    }

    public ClickAdView adView;
    public SouvenirListener listener;
    public TextView countText;
    public TextView emptyView;
    public SouvenirAdapter adapter;
    public ListFooterView footerView;
    /**
     * Filter used by loadCursor and by ad loading; setConditions may replace it with a code looked
     * up from the area.
     */
    public String prefecture;
    public String area;

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The item comes from the ListView, not the adapter, because two header views come before
        // the rows; the null check covers positions that hold no cursor.
        Cursor cursor = (Cursor) l.getItemAtPosition(position);
        if (cursor == null || listener == null) {
            return;
        }
        // The adapter's cursor must contain a souvenir_id column, which is what the host receives.
        listener.onSouvenirSelected(cursor.getString(cursor.getColumnIndex("souvenir_id")));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ListView listView = getListView();
        // The footer was built in onCreateView, which runs before this method, so it already
        // exists here.
        listView.addFooterView(footerView);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setDivider(null);
        listView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.basic_bg_000, null));

        // The adapter starts with no cursor, so rows only appear once loadCursor swaps one in.
        setListAdapter(adapter);
        setListShown(true);

        // ヘッダー
        View header = getActivity().getLayoutInflater().inflate(R.layout.layout_sightseeing_list_header, null);
        // countText is only assigned here, so search and loadCursor must not run before
        // onActivityCreated.
        countText = (TextView) header.findViewById(R.id.result_count);
        ((TextView) header.findViewById(R.id.label)).setText(getString(R.string.common_result_count_souvenir));
        header.findViewById(R.id.summary).setVisibility(View.GONE);
        header.findViewById(R.id.input_search_condition).setVisibility(View.GONE);
        listView.addHeaderView(header);

        View headerAd = getActivity().getLayoutInflater().inflate(R.layout.layout_sightseeing_list_header_ad, null);
        adView = headerAd.findViewById(R.id.ad);
        // The ad starts hidden and is first loaded with no prefecture or area; search reloads it
        // with the current filter.
        adView.setVisibility(View.GONE);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.getInstance(getActivity().getApplication())
                        .trackPageView(Page.SIGHTSEEING_CLICKAD_SOUVENIR);
                if (listener != null) {
                    // The clicked view's tag is passed on as the ad link, so the ad view must
                    // carry a String tag.
                    listener.onAdClicked((String) v.getTag());
                }
            }
        });
        adView.setVid(AnalyticsUtils.getInstance(getActivity().getApplication()).getVid());
        adView.load(null, null);

        // The empty message sits in the ad header instead of ListFragment's own empty view, which
        // is cleared below so the headers stay visible with no rows; setEmptyState toggles it.
        emptyView = (TextView) headerAd.findViewById(R.id.txtEmpty);
        emptyView.setVisibility(View.GONE);
        emptyView.setText(getString(R.string.list_empty, getString(R.string.sightseeing_souvenir)));
        setEmptyText(null);
        listView.setEmptyView(null);

        // Added after the count header, so the ad header appears below it.
        listView.addHeaderView(headerAd);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SouvenirListener) {
            listener = (SouvenirListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the filter and fields across configuration changes, which
        // is why onCreateView first drops the previous adapter's cursor before creating a new
        // adapter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (adapter != null) {
            adapter.changeCursor(null);
        }
        adapter = new SouvenirAdapter(getActivity(), null);

        footerView = new ListFooterView(getContext());
        footerView.setLoading(false);
        footerView.setDescriptionText(null);
        footerView.setLoadMoreText(null);
        footerView.setEnabled(false);
        footerView.setBackgroundResource(R.drawable.selector_header);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            // Stops any ad load still running before the fragment goes away.
            adView.cancelTask();
        }
        if (getView() != null) {
            ListView listView = getListView();
            if (listView != null && listView.getHeaderViewsCount() > 0) {
                listView.removeHeaderView(adView);
            }
        }
        if (adapter != null) {
            // changeCursor(null) lets the adapter close the last query's cursor.
            adapter.changeCursor(null);
        }
    }

    public void setConditions(@Nullable String prefectureCode, @Nullable String area) {
        this.prefecture = prefectureCode;
        this.area = area;
        // Only when both values are non-empty and the prefecture is two characters long is it
        // replaced by the code LargeAreaDataSource gives for the area; otherwise both are kept as
        // passed.
        if (!TextUtils.isEmpty(prefectureCode) && !TextUtils.isEmpty(this.area)) {
            if (prefectureCode.length() == 2) {
                LargeAreaDataSource dataSource = new LargeAreaDataSource(getContext());
                this.prefecture = dataSource.getPrefectureCode(this.area);
            }
        }
    }

    public void search() {
        if (adView != null) {
            adView.load(this.prefecture, this.area);
        }

        getListView().setSelection(0);
        Context context = getActivity();
        
        // Without a SightseeingActivity host nothing else happens, though the ad was already
        // reloaded above.
        if (!(context instanceof SightseeingActivity)) {
            return;
        }

        // Old rows are cleared and the footer shows a loading state, with the loading count text,
        // until loadCursor finishes.
        adapter.changeCursor(null);
        
        footerView.collapseFooter();
        footerView.setLoading(true);
        footerView.setVisibility(View.VISIBLE);
        
        countText.setText(getString(R.string.result_count_loading));
        setEmptyState(false);

        // When AppSettings.isDayElapsedSince returns true for the souvenir key, the host's
        // fetchSouvenirs is asked to fetch; otherwise the local table is queried right away.
        if (AppSettings.isDayElapsedSince(getContext(), "net.brisavik.android.sightseeing_souvenir")) {
            ((SightseeingActivity) getActivity()).fetchSouvenirs();
        } else {
            loadCursor();
        }
    }

    public final void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            adapter.changeCursor(null);
            emptyView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
    }

    public void loadCursor() {
        SouvenirDao dao = new SouvenirDao(getContext());
        Cursor c = null;

        // Example: prefecture P and area A, both set and different, query by both; if area is
        // empty or equals P, only P is used; with no prefecture c stays null and the list ends up
        // empty.
        if (!TextUtils.isEmpty(area)
                && !TextUtils.isEmpty(prefecture)
                && !TextUtils.equals(area, prefecture)) {
            c = dao.queryByPrefectureAndArea(prefecture, area);
        } else if (!TextUtils.isEmpty(prefecture)){
            c = dao.queryByPrefecture(prefecture);
        }

        adapter.changeCursor(c);
        adapter.notifyDataSetChanged();

        footerView.setLoading(false);
        footerView.expandFooter();

        // 数字を更新
        if (c != null && c.getCount() != 0) {
            setEmptyState(false);
            countText.setText(String.valueOf(c.getCount()));
            getListView().setSelection(0);
        } else {
            setEmptyState(true);
            countText.setText("0");
            footerView.setVisibility(View.GONE);
        }

        // The search-result event is sent only when the stored long for the souvenir key is
        // nonzero, with the count falling back to 0 for a null cursor.
        if (AppSettings.getLongForKey(getContext(), "net.brisavik.android.sightseeing_souvenir") != 0) {
            int count = c != null ? c.getCount() : 0;
            Page page = Page.getHotelsPage(Page.SIGHTSEEING, true);
            AnalyticsUtils.getInstance(getActivity().getApplication()).fireWithSightseeingData(page, "dummy", null, getString(R.string.title_sightseeing_souvenir), count, area, null, Event.getSightseeingSearchResultEvent("souvenir"));
        }
    }

}
