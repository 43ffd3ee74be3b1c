/*
 * Lists the small areas of the large area given by the "large_area_code" extra, under a header row
 * that shows that large area's name, and returns the choice to the caller as RESULT_OK. A row
 * returns its small-area code and name; the header returns null for both, meaning no small area.
 * The adapter owns the database cursor, which onDestroy releases by swapping in null.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import app.database.LargeAreaDataSource;
import app.database.SmallAreaStore;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.State;
import net.brisavik.android.ui.JalanActionBar;

/**
 * 小エリアの選択画面。
 */
public final class SmallAreaListActivity extends AbstractFragmentActivity implements AdapterView.OnItemClickListener {

    public String largeAreaCode;
    public ListView listView;
    public TextView headerText;
    public SimpleCursorAdapter adapter;
    public JalanActionBar actionBar;
    private View headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        largeAreaCode = getIntent().getStringExtra("large_area_code");
        LargeAreaDataSource largeAreaDataSource = new LargeAreaDataSource(getApplicationContext());
        SmallAreaStore query = new SmallAreaStore(getApplicationContext());
        // CursorAdapter needs an "_id" column in the cursor; only small_area_name is shown, in
        // text1.
        adapter = new SimpleCursorAdapter(this, R.layout.simple_cursor_list_item_1,
                query.queryByLargeAreaCode(largeAreaCode),
                new String[] {"small_area_name"},
                new int[] {android.R.id.text1});

        setContentView(R.layout.activity_small_area);

        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getTitle());

        listView = findViewById(android.R.id.list);
        View header = getLayoutInflater().inflate(R.layout.list_header_small_area, null, false);
        headerText = header.findViewById(R.id.header_small_area_title_text);
        headerText.setText(largeAreaDataSource.getLargeAreaName(largeAreaCode));
        // The header takes list position 0, so every item position is shifted by one, which
        // onItemClick accounts for.
        listView.addHeaderView(header);
        headerView = header;

        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // changeCursor closes the previous cursor, so this releases the query opened in onCreate.
        adapter.changeCursor(null);

        if (listView != null && listView.getHeaderViewsCount() > 0) {
            listView.removeHeaderView(headerView);
        }

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String smallAreaCode = null;
        String smallAreaName = null;

        // With one header, position 0 is the header and position 1 is the first small area; the
        // header count is read from the list, so the check still holds if more headers are added.
        if (position < ((ListView) parent).getHeaderViewsCount()) {
            // ヘッダーが選択されたときは小エリアなしで返す
        } else {
            Cursor cursor = (Cursor) parent.getItemAtPosition(position);
            // getColumnIndexOrThrow throws if the query lacks these columns.
            smallAreaCode = cursor.getString(cursor.getColumnIndexOrThrow("small_area_code"));
            smallAreaName = cursor.getString(cursor.getColumnIndexOrThrow("small_area_name"));
        }

        Intent data = new Intent()
            .putExtra("large_area_code", largeAreaCode)
            .putExtra("small_area_code", smallAreaCode)
            .putExtra("small_area_name", smallAreaName);

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        actionBar.requestFocus();

        AnalyticsUtils.getInstance(getApplication()).trackPageView(State.SMALL_AREA_LIST);
    }
}
