package net.brisavik.android.booking;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.ReservationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** D1: a signed-in member books a plan: input, payment, confirm, complete. */
@Config(shadows = {ShadowHttps.Json.class, ShadowHttps.Secure.class})
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Test
    public void bookAPlan() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StubServer server = Member.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class)
                .putExtra("hotel_code", "300001").putExtra("plan_code", "P1").putExtra("room_code", "R1")
                .putExtra("stay_day", "20270109").putExtra("stay_count", 1).putExtra("room_count", 1);
        Activity shown = AppHost.follow(AppHost.start(intent), 2000, 20000);
        dump("INPUT", shown);
        View input = ((FragmentActivity) shown).getSupportFragmentManager().findFragmentByTag("input_fragment").requireView();
        ((android.widget.Spinner) input.findViewById(R.id.checkin_spinner)).setSelection(1);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.view.ViewGroup) input.findViewById(R.id.rooms_layout)).getChildAt(0).findViewById(R.id.man_increase).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        click(shown, "input_fragment", R.id.submit);
        shown = AppHost.follow(shown, 2000, 20000);
        dump("AFTER SUBMIT", shown);
        click(shown, "payment_fragment", R.id.submit);
        shown = AppHost.follow(shown, 2000, 20000);
        dump("AFTER PAY", shown);
        click(shown, "confirm_fragment", R.id.btn_confirm);
        shown = AppHost.follow(shown, 2000, 20000);
        dump("AFTER CONFIRM", shown);
    }

    private static void click(Activity shown, String tag, int id) {
        Fragment f = ((FragmentActivity) shown).getSupportFragmentManager().findFragmentByTag(tag);
        View v = f.requireView().findViewById(id);
        System.out.println("CLICK " + tag + " " + v + " shown=" + v.isShown());
        v.performClick();
    }

    private static void dump(String what, Activity shown) {
        System.out.println(what + " " + shown + " finishing=" + shown.isFinishing() + " " + AppHost.texts(shown));
        for (Fragment f : ((FragmentActivity) shown).getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                System.out.println("DIALOG " + f + " " + AppHost.texts(shown));
                android.app.Dialog d = ((androidx.fragment.app.DialogFragment) f).getDialog();
                System.out.println("  " + texts(d.getWindow().getDecorView(), new java.util.ArrayList<>()));
            }
        }
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null) System.out.println("LATEST DIALOG " + d.isShowing() + " " + texts(d.getWindow().getDecorView(), new java.util.ArrayList<>()));
    }

    private static java.util.List<String> texts(View v, java.util.List<String> out) {
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
        return out;
    }
}
