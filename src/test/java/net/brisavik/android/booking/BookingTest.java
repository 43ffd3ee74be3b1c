package net.brisavik.android.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.ReservationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** D1: a signed-in member books a plan: input, payment, confirm, complete. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Test
    public void bookAPlanShowsAndStoresTheReservation() throws Exception {
        StubServer server = Member.signIn();
        // Input: the member's name comes filled in; a check-in time and one adult are chosen.
        Activity shown = openBooking();
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).contains("タビノ"));
        shown = submitInput(shown, R.id.man_increase);

        // Payment, at the hotel: the plan's price for one adult a night.
        assertTrue(AppHost.texts(shown).toString(), AppHost.texts(shown).contains("9,800"));
        step(shown, "payment_fragment").findViewById(R.id.submit).performClick();
        shown = AppHost.follow(shown, 1000, 20000);

        step(shown, "confirm_fragment").findViewById(R.id.btn_confirm).performClick();
        shown = AppHost.follow(shown, 1000, 20000);

        // Complete: the number shown is the reservation the member's list now holds.
        step(shown, "complete_fragment");
        String number = null;
        for (String text : AppHost.texts(shown)) {
            if (text.matches("0R\\d{8}")) {
                number = text;
            }
        }
        assertNotNull(AppHost.texts(shown).toString(), number);
        String shownNumber = number;
        @SuppressWarnings("unchecked")
        Map<String, Object> stored = ((List<Map<String, Object>>) server.dataSet("member").get("reservations")).stream()
                .filter(r -> r.get("no").equals(shownNumber)).findFirst().orElseThrow();
        assertEquals("300001", stored.get("hotelId"));
        assertEquals("2027/01/09", stored.get("checkIn"));
        assertEquals("9800", stored.get("pay"));
    }

    /** More guests than the room type holds: the plan check's message is shown and input stays. */
    @Test
    public void tooManyGuestsForTheRoomStayOnInput() throws Exception {
        Member.signIn();
        Activity shown = submitInput(openBooking(), R.id.man_increase, R.id.woman_increase);

        step(shown, "input_fragment");
        List<String> dialog = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) shown).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                texts(((DialogFragment) f).getDialog().getWindow().getDecorView(), dialog);
            }
        }
        assertTrue(dialog.toString(), dialog.contains("この部屋タイプには1名様までご宿泊いただけます"));
    }

    /** Booking plan P1 (a single room) of hotel 300001 for one night, as PlanDetailActivity.openReservation starts it. */
    private static Activity openBooking() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class)
                .putExtra("hotel_code", "300001").putExtra("plan_code", "P1").putExtra("room_code", "R1")
                .putExtra("stay_day", "20270109").putExtra("stay_count", 1).putExtra("room_count", 1)
                .putExtra("midnight_flg", 0);
        return AppHost.follow(AppHost.start(intent), 1000, 20000);
    }

    /** Chooses the first check-in time, adds the guests (each button one tap) to the first room and goes on. */
    private static Activity submitInput(Activity shown, int... guests) throws Exception {
        View input = step(shown, "input_fragment");
        ((Spinner) input.findViewById(R.id.checkin_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        View room = ((ViewGroup) input.findViewById(R.id.rooms_layout)).getChildAt(0);
        for (int guest : guests) {
            room.findViewById(guest).performClick();
        }
        input.findViewById(R.id.submit).performClick();
        return AppHost.follow(shown, 1000, 20000);
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The booking step shown: its fragment's view, the flipper's current child. */
    private static View step(Activity shown, String tag) {
        View view = ((FragmentActivity) shown).getSupportFragmentManager().findFragmentByTag(tag).requireView();
        assertTrue(tag + " is not shown", view.isShown());
        return view;
    }
}
