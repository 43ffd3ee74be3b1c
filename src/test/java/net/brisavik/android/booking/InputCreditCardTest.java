package net.brisavik.android.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.InputCreditCardActivity;
import net.brisavik.android.auth.JalanAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D2: the card form loads with the member's token and its "ok" redirect hands the card token back. */
@RunWith(RobolectricTestRunner.class)
public class InputCreditCardTest {

    @Test
    public void cardFormReturnsTheCardToken() throws Exception {
        String server = Member.signIn().url();
        // As the payment step opens it (ReservationPaymentFragment.onNewCardClick).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputCreditCardActivity.class)
                .putExtra("h_id", "300001");
        Activity activity = AppHost.start(intent);
        WebView webView = activity.findViewById(R.id.web_view);

        Uri form = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertTrue(form.toString(), form.toString().startsWith(server + "us/usp5000/usw5006.do"));
        assertEquals("300001", form.getQueryParameter("yadNo"));
        assertEquals(JalanAuth.getAccessToken(activity),
                shadowOf(webView).getLastAdditionalHttpHeaders().get("WV-Access-Token"));

        String ok = form.buildUpon().path("us/usp5000/input_creditcard_ok").clearQuery()
                .appendQueryParameter("sbpsToken", "tok-1").appendQueryParameter("maskedCcNumber", "************1111")
                .build().toString();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, ok));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("tok-1", shadowOf(activity).getResultIntent().getStringExtra("sbpsToken"));
        assertEquals("************1111", shadowOf(activity).getResultIntent().getStringExtra("maskedCcNumber"));
    }
}
