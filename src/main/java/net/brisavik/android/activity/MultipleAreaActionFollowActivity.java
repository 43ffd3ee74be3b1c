/*
 * A guide screen laid over the area tab that records itself as shown as soon as it is created,
 * then closes with its button.
 */
package net.brisavik.android.activity;

import android.os.Bundle;

import app.search.AppSettings;

import net.brisavik.android.R;

/**
 * エリアの複数選択の案内. エリアタブで初めてエリア一覧が出たときに一度だけ重ねて開く。
 */
public final class MultipleAreaActionFollowActivity extends AbstractFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_area_action_follow);
        // 表示した時点で案内済みとし、次からは開かない。
        AppSettings.setAreaActionFollowDisplayed(getApplicationContext(), true);
        // Closing only finishes this screen; the setting stays set even if the user leaves by
        // back.
        findViewById(R.id.multiple_area_follow_close).setOnClickListener(v -> finish());
    }
}
