package net.brisavik.android.booking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import net.brisavik.android.AppHost;
import net.brisavik.android.activity.ReservationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D4: a reservation opened by its number alone (as the Flutter bridge opens it) shows its detail. */
@RunWith(RobolectricTestRunner.class)
public class ReservationDetailTest {

    @Test
    public void reservationNumberFindsTheHotelAndShowsTheDetail() throws Exception {
        Member.signIn();
        // The number alone: the screen pages the member's list for the hotel, then asks the detail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationDetailActivity.class)
                .putExtra("rsv_no", "0R00000002");
        Activity shown = AppHost.follow(AppHost.start(intent), 2000, 15000);
        assertFalse(shown.isFinishing());
        List<String> texts = AppHost.texts(shown);
        assertTrue(texts.toString(), texts.contains("0R00000002"));
        assertTrue(texts.toString(), texts.contains("新宿ステーションホテル"));
    }
}
