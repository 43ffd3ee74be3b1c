/*
 * Hosts a hotel coupon list fragment for the hotel code carried in the intent, below an action bar
 * titled with the list title. The fragment is added only when none with its tag exists yet.
 */
package net.brisavik.android.activity;

import android.os.Bundle;

import app.search.IntentExtras;

import net.brisavik.android.R;
import net.brisavik.android.ui.JalanActionBar;
import net.brisavik.android.ui.fragment.HotelCouponListFragment;

public class DiscountCouponListActivity extends AbstractFragmentActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discount_coupon_list);

        final JalanActionBar actionBar = (JalanActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getResources().getString(R.string.discount_coupon_list_title));

        final String hotelCode = IntentExtras.getHotelCode(getIntent());

        // After recreation the fragment manager has already restored the tagged fragment, so this
        // check stops a second copy being added.
        if (getSupportFragmentManager().findFragmentByTag("discount_coupon_list_fragment") == null) {
            HotelCouponListFragment fragment = HotelCouponListFragment.newInstance(hotelCode);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, fragment, "discount_coupon_list_fragment")
                    .commit();
        }
    }
}
