/*
 * Shows a dialog anchored to the top of the screen that lists regions read from a database cursor,
 * and returns the picked region's code and name as the activity result. onCreate reads the
 * caller's extras and wires the views. It then fills the parallel regionNames and regionCodes
 * lists from the cursor, binds the names to a ChoiceListAdapter, and calls selectCurrentRegion to
 * check the row whose code matches the code passed in. Because both lists share indexes, a clicked
 * position looks up the code and name together.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.brisavik.android.R;
import net.brisavik.android.adapter.ChoiceListAdapter;
import net.brisavik.android.database.RegionQuery;

/**
 * 温泉ランキングエリア選択ダイアログ
 */
public final class OnsenRankingRegionSelectDialogActivity extends Activity {

    // 三角の表示位置
    private int paddingTriangleTop;
    // 選択地区
    private String regionCode;
    // 三角のイメージビュー
    private ImageView triangleImage;
    // TextView
    private TextView titleView;
    // 閉じるボタン
    private ImageView closeButton;
    // ListView
    private ListView listView;
    // 地区リスト
    private ArrayList<String> regionNames;
    /**
     * Filled in step with regionNames, one entry per cursor row, so index i in both lists
     * describes the same region.
     */
    private ArrayList<String> regionCodes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.ActionBarTheme);

        // Intentから渡された値取得
        paddingTriangleTop = getIntent().getIntExtra("key_padding_triangle_top", 0);
        // May be null when the caller passes no code; selectCurrentRegion then leaves every row
        // unchecked.
        regionCode = getIntent().getStringExtra("key_region_code");

        // タイトルバーを非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_region_select);
        getWindow().getAttributes().gravity = Gravity.TOP;

        // 三角イメージの配置
        triangleImage = (ImageView) findViewById(R.id.triangle);
        triangleImage.setPadding(0, 0, 0, 0);

        // TextViewの配置
        titleView = (TextView) findViewById(R.id.title);
        // The vertical triangle offset, which defaults to 0 when the extra is absent, becomes the
        // title view's height in pixels.
        titleView.setHeight(paddingTriangleTop);

        // 閉じるボタン
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 地区選択
        listView = (ListView) findViewById(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The clicked position indexes both lists directly and is returned as key_region_code and
        // key_region_name with RESULT_OK.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("key_region_code", regionCodes.get(position));
                intent.putExtra("key_region_name", regionNames.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 全地区取得
        regionNames = new ArrayList<String>();
        regionCodes = new ArrayList<String>();
        // Starts as null so that the finally block skips closing when queryRegions throws before a
        // cursor is assigned.
        Cursor c = null;
        try {
            // カーソルを取得
            c = new RegionQuery(getApplicationContext()).queryRegions();
            // データ取得 (列1: 地区コード, 列2: 地区名)
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                // Name and code are added in the same pass, which keeps the two lists aligned by
                // index.
                regionNames.add(c.getString(2));
                regionCodes.add(c.getString(1));
            }
        } finally {
            // カーソルを閉じる
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        // Only the names are displayed; the codes stay in regionCodes for lookup by position.
        ChoiceListAdapter adapter = new ChoiceListAdapter(this, regionNames);
        listView.setAdapter(adapter);

        // Called after the adapter is attached, so the rows it checks exist.
        selectCurrentRegion();
    }

    /**
     *   現在選択している地域を選択状態にする
     */
    private void selectCurrentRegion() {
        // A null or empty code returns at once and nothing is checked.
        if (TextUtils.isEmpty(regionCode)) {
            return;
        }
        for (int i = 0; i < regionCodes.size(); i++) {
            boolean checked = TextUtils.equals(regionCodes.get(i), regionCode);
            // List positions are offset by the header count; for example, with one header, region
            // index 2 is list position 3. Rows before the match are explicitly unchecked, and if
            // no code matches, every row ends unchecked.
            listView.setItemChecked(listView.getHeaderViewsCount() + i, checked);
            if (checked) {
                // Scrolls the matched row into view, and the loop stops at this first match.
                listView.setSelection(listView.getHeaderViewsCount() + i);
                break;
            }
        }
    }
}
