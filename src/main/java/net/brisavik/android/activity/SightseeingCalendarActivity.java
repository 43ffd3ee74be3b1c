/*
 * Shows the sightseeing calendar layout and titles the action bar from the "title" intent extra
 * alone, never from the activity title.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;

import net.brisavik.android.R;
import net.brisavik.android.ui.JalanActionBar;

public final class SightseeingCalendarActivity extends AbstractFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sightseeing_calendar);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        JalanActionBar actionBar = (JalanActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(title);
    }
}
