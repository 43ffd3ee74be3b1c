/*
 * Shows only the tutorial layout; the close button finishes this activity, which uncovers the
 * screen beneath it.
 */
package net.brisavik.android.activity;

import android.os.Bundle;

import net.brisavik.android.R;

/**
 * 日付選択のチュートリアル. 検索条件画面の初回表示時に上に重ねて開き、閉じるボタンで終わる。
 */
public final class DateSelectorTutorialActivity extends AbstractFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_selector_tutorial);
        // finish sets no result, so the caller receives RESULT_CANCELED.
        findViewById(R.id.date_selector_tutorial_close).setOnClickListener(v -> finish());
    }
}
