/*
 * Shows a dialog anchored to the top of the screen that lists eight fixed regions from two static
 * parallel lists, and returns the picked region's code and name as the activity result. onCreate
 * reads a triangle offset and the current region code from the extras, and binds the names to a
 * ChoiceListAdapter. It then calls selectCurrentRegion to check the row whose code matches. The
 * clicked position indexes both lists, so their order must stay aligned.
 */
package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Intent;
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

/**
 * 地区選択ダイアログ
 */
public final class RegionSelectDialogActivity extends Activity {

    // 地区コード
    public static final ArrayList<String> regionCodes = new ArrayList<String>();
    static {
        // Shared by all instances and public; entry i pairs with entry i of regionNames, for
        // example "03" with 関東・甲信越.
        regionCodes.add("00");
        regionCodes.add("01");
        regionCodes.add("02");
        regionCodes.add("03");
        regionCodes.add("04");
        regionCodes.add("05");
        regionCodes.add("06");
        regionCodes.add("07");
    };

    // 地区名
    private static final ArrayList<String> regionNames = new ArrayList<String>();
    static {
        // Eight names in the same order as the eight codes.
        regionNames.add("全国");
        regionNames.add("北海道");
        regionNames.add("東北");
        regionNames.add("関東・甲信越");
        regionNames.add("東海");
        regionNames.add("近畿・北陸");
        regionNames.add("中国・四国");
        regionNames.add("九州・沖縄");
    };

    // 三角の表示位置(top)
    private int triangleTop;
    // 三角の表示位置(left)
    private int triangleLeft;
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.ActionBarTheme);

        // Intentから渡された値取得
        triangleTop = getIntent().getIntExtra("key_padding_triangle_top", 0);
        // Horizontal triangle offset; defaults to 0 when absent.
        triangleLeft = getIntent().getIntExtra("key_padding_triangle_left", 0);
        regionCode = getIntent().getStringExtra("key_region_code");

        // タイトルバーを非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_region_select);
        getWindow().getAttributes().gravity = Gravity.TOP;

        // 三角イメージの配置
        triangleImage = (ImageView) findViewById(R.id.triangle);
        // The left offset becomes left padding in pixels, shifting the triangle image to the
        // right.
        triangleImage.setPadding(triangleLeft, 0, 0, 0);

        // TextViewの配置
        titleView = (TextView) findViewById(R.id.title);
        // The vertical offset becomes the title view's height in pixels.
        titleView.setHeight(triangleTop);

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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position maps straight onto the static lists; for example, position 1
                // returns "01" and 北海道.
                intent.putExtra("key_region_code", regionCodes.get(position));
                intent.putExtra("key_region_name", regionNames.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The adapter receives the static names list itself.
        ChoiceListAdapter adapter = new ChoiceListAdapter(this, regionNames);
        listView.setAdapter(adapter);

        selectCurrentRegion();
    }

    /**
     *   現在選択している地域を選択状態にする
     */
    private void selectCurrentRegion() {
        // Without a current code, no row is checked.
        if (TextUtils.isEmpty(regionCode)) {
            return;
        }
        for (int i = 0; i < regionCodes.size(); i++) {
            boolean checked = TextUtils.equals(regionCodes.get(i), regionCode);
            // The header count shifts list positions past any header rows. Rows before the match
            // are unchecked, and an unknown code such as "09" leaves all eight rows unchecked.
            listView.setItemChecked(listView.getHeaderViewsCount() + i, checked);
            if (checked) {
                // Scrolls to the matched row, then stops at this first match.
                listView.setSelection(listView.getHeaderViewsCount() + i);
                break;
            }
        }
    }

}
