/*
 * Lists the small areas of one large area and returns the one the user picks. onCreate reads the
 * large-area code, carrier ID and work data from the intent. It binds a cursor from SmallAreaStore
 * to the list, showing each row's small_area_name, and places a header above the rows with the
 * large area's name. Tapping the header returns a null small-area code, and tapping a row returns
 * that row's code; both replies also carry the large-area code. onResume sends a page view, and
 * onDestroy releases the cursor and the header.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.DpWorkDataCondition;
import net.brisavik.android.ui.JalanActionBar;

import app.database.LargeAreaDataSource;
import app.database.SmallAreaStore;

/**
 * エリア(小エリア)選択画面Activity.
 */
public final class DpSmallAreaListActivity extends AbstractFragmentActivity implements
        AdapterView.OnItemClickListener {

    /**
     * アクションバー.
     */
    public JalanActionBar mActionBar;

    /**
     * エリア選択リスト.
     */
    public ListView mListView;

    /**
     * ヘッダーテキスト.
     */
    public TextView mAreaHeaderText;

    /**
     * ヘッダービュー.
     */
    private View mHeaderView;

    /**
     * リスト用アダプタ.
     */
    public SimpleCursorAdapter mAdapter;

    /**
     * 大エリアコード.
     */
    public String mLargeAreaCode;

    /**
     * Page.
     */
    public Page mPage;

    /**
     * キャリアID.
     */
    public int mCarrierId;

    /**
     * DpWorkDataCondition.
     */
    public DpWorkDataCondition mWorkDataCondition;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // ページ
        mPage = Page.getSmallAreaPage((Page) intent.getParcelableExtra("page"));
        //大エリアコード
        mLargeAreaCode = intent.getStringExtra("large_area_code");
        // キャリアID
        mCarrierId = intent.getIntExtra("dp_carrier_id", 0);
        // WorkData
        mWorkDataCondition = intent.getParcelableExtra("dp_work_data_condition");

        // 大エリアDataSource
        LargeAreaDataSource largeAreaDataSource = new LargeAreaDataSource(getApplicationContext());
        SmallAreaStore smallAreaStore = new SmallAreaStore(getApplicationContext());

        // The adapter maps the cursor's small_area_name column to text1 in each row; the cursor
        // must also hold small_area_code, which onItemClick reads.
        mAdapter = new SimpleCursorAdapter(this, R.layout.list_item_small_area,
                smallAreaStore.queryByLargeAreaCode(mLargeAreaCode),
                new String[] {
                        "small_area_name"
                },
                new int[] {
                        android.R.id.text1
                }
        );

        // レイアウトロード
        setContentView(R.layout.activity_dp_small_area_list);

        // アクションバー設定
        mActionBar = (JalanActionBar) findViewById(R.id.jalan_action_bar);
        mActionBar.setTitle(getTitle());

        // リスト設定
        mListView = (ListView) findViewById(android.R.id.list);
        View vi = getLayoutInflater().inflate(R.layout.layout_large_area_header, null);
        mAreaHeaderText = (TextView) vi.findViewById(R.id.large_area_header_text);
        mAreaHeaderText.setText(largeAreaDataSource.getLargeAreaName(mLargeAreaCode));

        // The header is added before setAdapter, which older Android versions require for header
        // views.
        mListView.addHeaderView(vi);
        mHeaderView = vi;
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        // changeCursor(null) closes the cursor the adapter held, releasing the database query when
        // the screen goes away.
        mAdapter.changeCursor(null);
        // Guarded because the list may hold no header if onCreate did not finish.
        if (mListView != null && mListView.getHeaderViewsCount() > 0) {
            mListView.removeHeaderView(mHeaderView);
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int pos, final long itemId) {
        Intent intent;
        String smallAreaCode;

        ListView list = (ListView) parent;
        // Headers take the first positions. With one header, position 0 is the "show all" header
        // and position 1 is the first cursor row.
        if (pos < list.getHeaderViewsCount()) {
            // show all
            smallAreaCode = null;
        } else {
            // Through the header-wrapping adapter, getItemAtPosition returns the cursor moved to
            // the tapped row.
            Cursor cursor = (Cursor) parent.getItemAtPosition(pos);
            int index = cursor.getColumnIndex("small_area_code");
            smallAreaCode = cursor.getString(index);
        }

        intent = new Intent()
                .putExtra("large_area_code", mLargeAreaCode)
                .putExtra("small_area_code", smallAreaCode);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActionBar.requestFocus();

        AnalyticsUtils apxAnalyticsUtils = AnalyticsUtils.getInstance(this.getApplication());
        // The flag is true only when work data was passed and its workId is non-empty. A null
        // condition or an empty workId both give false.
        apxAnalyticsUtils.trackDpPageView(
                Page.DP_SMALL_AREA_SELECT, mCarrierId,
                !(mWorkDataCondition == null || TextUtils.isEmpty(mWorkDataCondition.workId)));
    }
}
