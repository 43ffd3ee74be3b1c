/*
 * Hosts an airport list fragment, shows its progress in the action bar, and returns the airport
 * the user picks. The title is fixed, while the subtitle is chosen from the board and place type
 * extras of the launching intent.
 */
package net.brisavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.listener.ProgressListener;

import net.brisavik.android.R;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.DpMultiAirportListFragment;

public final class DpMultiAirportListActivity extends AbstractFragmentActivity implements ProgressListener, DpMultiAirportListFragment.OnAirportSelectedListener {
    public JalanActionBar actionBar;
    public Page page;

    /**
     * Reports a result only when the caller passed a current airport and the pick differs from it.
     * A null current airport or the same pick just finishes, leaving the default canceled result.
     */
    @Override
    public void onAirportSelected(String airport) {
        String stringExtra = getIntent().getStringExtra("current_airport");
        if (!(stringExtra == null || stringExtra.equals(airport))) {
            Intent intent = new Intent();
            intent.putExtra("selected_airport", airport);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void showProgress(boolean visible) {
        // GONE, so a hidden progress bar takes no space.
        this.actionBar.setProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dp_multi_airport_list);
        Intent intent = getIntent();
        this.page = (Page)intent.getParcelableExtra("page");
        int boardType = intent.getIntExtra("dp_board_type", 0);
        int placeType = intent.getIntExtra("dp_place_type", 0);

        this.actionBar = (JalanActionBar)this.findViewById(R.id.action_bar);
        this.actionBar.setTitle(this.getString(R.string.dp_select_airport_title));
        // A subtitle is set only for board types 1 and 2 combined with place types 1 and 2. For
        // example, board 1 with place 2 picks dp_place_type_hotel_oosaka, while any other pair,
        // including the default 0, leaves no subtitle.
        if (boardType == 1) {
            if (placeType == 1) {
                actionBar.setSubtitle(this.getString(R.string.dp_place_type_hotel_kanto));
            } else if (placeType == 2) {
                actionBar.setSubtitle(this.getString(R.string.dp_place_type_hotel_oosaka));
            }
        } else if (boardType == 2) {
            if (placeType == 1) {
                actionBar.setSubtitle(this.getString(R.string.dp_place_type_ryokan_kanto));
            } else if (placeType == 2) {
                actionBar.setSubtitle(this.getString(R.string.dp_place_type_ryokan_oosaka));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.actionBar.requestFocus();
    }
}
