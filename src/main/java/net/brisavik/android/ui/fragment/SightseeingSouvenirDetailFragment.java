/*
 * Shows one souvenir read from local database tables: its name, area header, caption, up to five
 * pictures, a carousel of other souvenirs and a list of stores that sell it. onCreateView takes
 * the ID from the activity intent and calls showSouvenir, which fills the souvenir fields through
 * loadSouvenir before binding any view. loadSpotIds then collects the linked spot IDs and asks the
 * host activity to load their events; the activity later passes the results to showStores, which
 * adds one child fragment per spot. Tapping a carousel item repeats this path for the new ID. The
 * code casts the host activity to SightseeingSouvenirDetailActivity.
 */
package net.brisavik.android.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

import app.xml.SightseeingWannaGoManager;

import net.brisavik.android.analytics.R;
import net.brisavik.android.activity.SightseeingSouvenirDetailActivity;
import net.brisavik.android.adapter.SightseeingSouvenirCarouselRecyclerAdapter;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Event;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.rest.SightseeingListResponse;
import net.brisavik.android.ui.MotionableScrollView;

import app.adapter.TabPagerAdapter;

import app.database.LargeAreaDataSource;
import app.database.SouvenirDao;
import app.database.SouvenirSequenceDao;
import app.database.SouvenirSpotDao;
import app.database.PrefectureLookup;

/**
 *  観光物産詳細 
 */
public final class SightseeingSouvenirDetailFragment extends Fragment implements SightseeingSouvenirCarouselRecyclerAdapter.OnSouvenirClickListener {

    @BindView(R.id.header_souvenir_name) TextView mHeaderSouvenirName;
    @BindView(R.id.header_souvenir_area) TextView mHeaderSouvenirArea;
    @BindView(R.id.picture_switcher) ViewSwitcher mPictureSwitcher;
    @BindView(android.R.id.tabhost) TabHost mPictureTabHost;
    @BindView(R.id.picture_pager) ViewPager mPicturePager;
    @BindView(R.id.purchasable_store_frame) ViewGroup mPurchasableStoreFrame;
    @BindView(R.id.other_souvenir_label) TextView mOtherSouvenirLabel;
    @BindView(net.brisavik.android.analytics.R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.comment_text_view) TextView mCaptionText;
    @BindView(net.brisavik.android.auth.R.id.content) MotionableScrollView mScrollView;

    /**
     * Rebuilt on every showSouvenir call before setupPictures adds tabs to it.
     */
    public TabPagerAdapter picturePagerHelper;
    /**
     * This field and the three after it are written by loadSouvenir and read by the header,
     * caption, carousel and picture steps.
     */
    public String prefectureCode;
    public String largeAreaCode;
    public String souvenirId;
    public String souvenirName;
    public String outline;
    public DetailListener listener;
    public SightseeingSouvenirCarouselRecyclerAdapter carouselAdapter;
    public View rootView;
    /**
     * Store fragments currently shown, keyed by spot ID; clearStoreFragments empties it before
     * each new set is added.
     */
    public Map<String, SightseeingPurchasableStoreFragment> storeFragments;
    /**
     * Spot IDs in database cursor order, filled by loadSpotIds; showStores walks this list, so it
     * has to be loaded before store data arrives.
     */
    public List<String> spotIds;
// --- ライフサイクル系メソッド
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the loaded fields and the carousel adapter across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.sightseeing_souvenir_fragment_container, container, false);
        ButterKnife.bind(this, rootView);

        // To keep store fragments by spot ID
        storeFragments = new HashMap<>();

        String souvenirId = getActivity().getIntent().getStringExtra("sightseeing_souvenir_id");
        // showSouvenir stores the ID in the field through loadSouvenir; the local variable only
        // carries it there.
        this.showSouvenir(souvenirId);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Notify listener current souvenir's info
        if (listener != null) {
            listener.onSouvenirLoaded(souvenirName);
        }

        // Loading spot IDs here starts the store request for the first souvenir; onSouvenirClick
        // does the same for later ones.
        loadSpotIds();
    }

  // --- publicメソッド

    /**
     * リスナーを設定する
     *
     * @param listener リスナーのオブジェクト
     */
    public void setListener(DetailListener listener) {
        this.listener = listener;
    }

    /**
     * 特定の観光物産IDの詳細を表示する
     *
     * @param souvenirId 観光物産ID
     */
    public final void showSouvenir(String souvenirId) {
    	// No views are touched once the host is gone or finishing.
    	if (getActivity() == null || getActivity().isFinishing()) {
    		return;
    	}

        // Query souvenir data
        loadSouvenir(souvenirId);

        // Header
        bindHeader(this.rootView);

        // Set default comment
        mCaptionText.setText(outline);

        // Other souvenir
        setupCarousel();

        // Update souvenir name
        mHeaderSouvenirName.setText(souvenirName);

        // Update area name
        String prefectureName = new PrefectureLookup(getContext()).getNameByCode(prefectureCode);
        String largeAreaName = new LargeAreaDataSource(getContext()).getLargeAreaName(largeAreaCode);
        // With no large-area name only the prefecture is shown; otherwise both names go into the
        // formatted label.
        if (TextUtils.isEmpty(largeAreaName)) {
            mHeaderSouvenirArea.setText(prefectureName);
        } else {
            mHeaderSouvenirArea.setText(getString(R.string.souvenir_detail_area_label, prefectureName, largeAreaName));
        }

        // Update tab pager
        Resources res = getResources();
        // Created before setupPictures, which adds every tab through this helper.
        picturePagerHelper = new TabPagerAdapter(getActivity(), mPictureTabHost, mPicturePager, null,
                ImageView.ScaleType.CENTER_CROP, res.getDimensionPixelSize(R.dimen.picture_width));

        // Notify listener current souvenir's info
        if (listener != null) {
            listener.onSouvenirLoaded(souvenirName);
        }

        // Pictures
        setupPictures();

        // Requests a redraw of the whole detail view after its content has been replaced.
        rootView.postInvalidate();
    }

    /**
     * 購入できる店舗毎の表示
     * 以前のストアを消して、引数のストアを更新する
     *
     * @param kankous 施設IDをキーに店舗を格納したMap
     */
    public void showStores(@Nullable Map<String, SightseeingListResponse.Kankou> kankous) {
    	if (getActivity() == null || getActivity().isFinishing()) {
    		return;
    	}

        SightseeingWannaGoManager wannaGoHelper = ((SightseeingSouvenirDetailActivity) getActivity()).getWannaGoHelper();

        // Old stores are removed before the empty check, so an empty or null map also clears
        // stores from a previous souvenir.
        clearStoreFragments();

        // 空の場合は表示しない
        if (kankous == null || kankous.isEmpty()) {
            mPurchasableStoreFrame.setVisibility(View.GONE);
            return;
        }

        final FragmentManager childFragmentManager = getChildFragmentManager();
        final FragmentTransaction ft = childFragmentManager.beginTransaction();
        SightseeingPurchasableStoreFragment storeFragment;
        boolean isLast;
        // Stores are added in spotIds order, not map order, and spots missing from the map are
        // skipped; for example, spotIds [A, B, C] with data for A and C adds A with isLast false
        // and C with isLast true.
        for (int idx=0; idx < spotIds.size(); idx++) {
            String spotId = spotIds.get(idx);

            SightseeingListResponse.Kankou kankou = kankous.get(spotId);
            if (kankou == null) {
                continue;
            }

            // isLast is based on the position in spotIds, so if the last spot has no data, no
            // fragment gets true.
            isLast = idx == spotIds.size() - 1;
            storeFragment = SightseeingPurchasableStoreFragment.newInstance(
                    kankou, isLast, wannaGoHelper.isSpotDeleted(kankou.spotEventId));
            storeFragment.setListener((SightseeingPurchasableStoreFragment.SightseeingActionListener) getActivity());
            // Each fragment is tagged with its spot ID, which lets updateStore and the map find it
            // again.
            ft.add(R.id.purchasable_store_container, storeFragment, spotId);
            storeFragments.put(spotId, storeFragment);
        }

        ft.commit();
        mPurchasableStoreFrame.setVisibility(View.VISIBLE);
    }

    /**
     * WannaGoボタンの状態更新
     *
     * @param spotEventId スポットイベントID
     */
    public void updateStore(String spotEventId) {

    	if (getActivity() == null) {
    		return;
    	}

        // 店舗IDでフラグメントを検索
        Fragment f = getChildFragmentManager().findFragmentByTag(spotEventId);
        // Acts only when a store fragment is registered under this tag, and refreshes just its
        // WannaGo button from the activity's deleted state.
        if (f instanceof SightseeingPurchasableStoreFragment) {
            SightseeingWannaGoManager wannaGoHelper = ((SightseeingSouvenirDetailActivity) getActivity()).getWannaGoHelper();

            // Update WannaGo view of the fragment
            SightseeingPurchasableStoreFragment sightseeingPurchasableStoreFragment = (SightseeingPurchasableStoreFragment) f;
            sightseeingPurchasableStoreFragment.updateWannaGoButton(wannaGoHelper.isSpotDeleted(spotEventId));
        }
    }

    /**
     * 観光物産データをDBから読み込む
     *
     * @param souvenirId 観光物産ID
     */
    public final void loadSouvenir(String souvenirId) {
        this.souvenirId = souvenirId;

        // Query souvenir data
        SouvenirDao dao = new SouvenirDao(getContext());
        Cursor souvenir = dao.queryBySouvenirId(this.souvenirId);
        if (souvenir != null) {
            // The cursor is closed in finally whether or not a row is read.
            try {
                if (souvenir.moveToFirst()) {
                    prefectureCode = souvenir.getString(souvenir.getColumnIndex("prefecture_code"));
                    largeAreaCode = souvenir.getString(souvenir.getColumnIndex("large_area_code"));
                    outline = souvenir.getString(souvenir.getColumnIndex("outline"));
                    souvenirName = souvenir.getString(souvenir.getColumnIndex("souvenir_name"));
                }
            } finally {
                souvenir.close();
            }
        }
    }

    /**
     * 以前のストア用フラグメントを除去
     */
    public final void clearStoreFragments() {
        // Remove previous fragment
        if (storeFragments.size() > 0) {
            final FragmentManager childFragmentManager = getChildFragmentManager();
            final ViewGroup purchasableStoreContainer = (ViewGroup) rootView.findViewById(R.id.purchasable_store_container);
            final FragmentTransaction ft = childFragmentManager.beginTransaction();
            purchasableStoreContainer.removeAllViews();
            // Iterating over a copy of the key set lets the loop remove entries from
            // storeFragments without disturbing the iteration.
            SightseeingPurchasableStoreFragment fragment;
            // Every recorded fragment is removed from the map.
            for (String spotId : new ArrayList<>(storeFragments.keySet())) {
                fragment = storeFragments.remove(spotId);
                if (fragment != null) {
                    // Clearing the listener stops a removed fragment from calling back into the
                    // activity.
                    fragment.setListener(null);
                    ft.remove(fragment);
                }
            }
            ft.commit();
        }
    }

    /**
     * タップされたエリアのコードをリスナー経由で通知する。
     * @param view エリアのViewオブジェクト
     */
    private void notifyAreaClicked(View view) {
        // Nothing is reported when no listener has been set.
        if (this.listener != null) {
            listener.onAreaSelected(prefectureCode, prefectureCode);
        }
    }

    /**
     * タップされたエリアのコードをリスナー経由で通知する。
     * @param view エリアのViewオブジェクト
     */
    private void notifyLargeAreaClicked(View view) {
        if (this.listener != null) {
            listener.onAreaSelected(prefectureCode, largeAreaCode);
        }
    }

    /**
     * ヘッダー部分にエリア名を表示。
     * @param parent ルートViewオブジェクト
     */
    public void bindHeader(@NonNull View parent) {
        final ViewGroup areaHeader = (ViewGroup) parent.findViewById(R.id.area_header);
        final TextView areaName = (TextView) parent.findViewById(R.id.selected_area_name);
        final ViewGroup largeAreaHeader = (ViewGroup) parent.findViewById(R.id.largearea_header);
        final TextView largeAreaName = (TextView) parent.findViewById(R.id.selected_largearea_name);
        LargeAreaDataSource dataSource = new LargeAreaDataSource(getContext());
        String areaCode = prefectureCode;
        String prefectureName = dataSource.getLargeAreaName(areaCode);
        String largeAreaNameValue = dataSource.getLargeAreaName(largeAreaCode);
        areaHeader.setOnClickListener(v -> this.notifyAreaClicked(v));
        areaName.setText(prefectureName);
        // The large-area header is shown and clickable only when a large-area name exists, and the
        // area header's background switches between its small and large forms to match.
        if (!TextUtils.isEmpty(largeAreaNameValue)) {
            largeAreaHeader.setVisibility(View.VISIBLE);
            largeAreaHeader.setOnClickListener(v -> this.notifyLargeAreaClicked(v));
            largeAreaName.setText(largeAreaNameValue);
            areaHeader.setBackgroundResource(R.drawable.common_btn_area_small);
        } else {
            areaHeader.setBackgroundResource(R.drawable.common_btn_area_large);
            largeAreaHeader.setVisibility(View.GONE);
        }
    }

    /**
     * おみやげカルーセルの準備
     */
    public final void setupCarousel() {
        String prefectureName = new PrefectureLookup(getContext()).getNameByCode(prefectureCode);
        mOtherSouvenirLabel.setText(getString(R.string.souvenir_detail_souvenir_list_label, prefectureName));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is created once and then reloaded with the new souvenir and prefecture, so a
        // carousel tap reuses it.
        if (carouselAdapter == null) {
            carouselAdapter = new SightseeingSouvenirCarouselRecyclerAdapter(getContext(), souvenirId, prefectureCode, this);
        } else {
            carouselAdapter.reload(souvenirId, prefectureCode);
        }
        // The adapter is attached only when it is not already set, which avoids resetting the
        // RecyclerView on every reload.
        if (mRecyclerView.getAdapter() != carouselAdapter) {
            mRecyclerView.setAdapter(carouselAdapter);
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setHasFixedSize(true);
        }
        carouselAdapter.notifyDataSetChanged();
    }

    /**
     * 画像を準備
     */
    public final void setupPictures() {
        Context context = getContext();

        // Query pictures
        SouvenirSequenceDao dao = new SouvenirSequenceDao(context);
        List<NameValueBean> values = dao.getSeqNameValues(context, souvenirId);

        // TabHost needs setup() before tabs can be added, and clearAllTabs drops the previous
        // souvenir's pictures.
        mPictureTabHost.setup();

        mPictureTabHost.clearAllTabs();

        if (!values.isEmpty()) {
            // Keeps every page in memory so switching tabs does not reload pictures.
            mPicturePager.setOffscreenPageLimit(values.size());

            int i= 0;
            for (NameValueBean value : values) {
                // The post-increment check breaks after the tab at index 4, so at most five tabs
                // are added; a list of seven stops after indices 0 to 4.
                picturePagerHelper.addTab(mPictureTabHost.newTabSpec(String.valueOf(i)).setIndicator(
                        getActivity().getLayoutInflater().inflate(R.layout.widget_picture_indicator_tab, null)), value);

                // Max 5 pictures
                if(i++ >= 4) break;
            }

            // Child 0 shows the picture pager; child 1 is shown when the souvenir has no pictures.
            mPictureSwitcher.setDisplayedChild(0);
        } else {
            mPictureSwitcher.setDisplayedChild(1);
        }
    }

  // --- interface
    /**
     * 観光物産詳細フラグメントのイベントリスナー
     */
    public interface DetailListener {
        void onAreaSelected(String prefectureCode, String largeAreaCode);
        void onSouvenirLoaded(String name);
    }

    /**
     * おみやげカルーセルのタップ時処理
     */
    @Override
    public void onSouvenirClick(String souvenirId, int index) {
        // The carousel position is sent with the analytics event.
        AnalyticsUtils.getInstance(getActivity().getApplication()).trackEvent(Page.SIGHTSEEING_SOUVENIR_CAROUSEL,
                Event.getSelectSouvenirCarouselEvent(index));
        
        ((SightseeingSouvenirDetailActivity) getActivity()).setContentVisible(true);
        
        // Scrolls back to the top so the new souvenir is seen from its header.
        mScrollView.scrollTo(0, 0);
        
        this.showSouvenir(souvenirId);
        
        loadSpotIds();
    }

    /**
     * 観光物産に紐づく施設IDを取得
     */
    public final void loadSpotIds() {
        SouvenirSpotDao dao = new SouvenirSpotDao(getContext());
        Cursor cursor = dao.queryBySouvenirId(souvenirId);
        // A null cursor leaves an empty list, which is still passed to the activity.
        spotIds = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    spotIds.add(cursor.getString(cursor.getColumnIndex("spot_id")));
                }
            } finally {
                cursor.close();
            }
        }

        SightseeingSouvenirDetailActivity activity = (SightseeingSouvenirDetailActivity) this.getActivity();

        // The activity loads events for these spots and later hands the results to showStores.
        activity.loadSpotEvents("1", spotIds);
    }
}
