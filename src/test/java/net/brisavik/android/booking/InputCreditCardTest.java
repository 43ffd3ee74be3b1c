package net.brisavik.android.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.InputCreditCardActivity;
import net.brisavik.android.auth.JalanAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * D2: the card form loads with the member's token; a card typed into the server's page comes back
 * through the page's redirect as the card token, and a short number as the page's error.
 */
@RunWith(RobolectricTestRunner.class)
public class InputCreditCardTest {

    @Test
    public void cardFormReturnsTheCardToken() throws Exception {
        String server = Member.signIn().url();
        Activity activity = openForm();
        WebView webView = activity.findViewById(R.id.web_view);

        Uri form = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertTrue(form.toString(), form.toString().startsWith(server + "us/usp5000/usw5006.do"));
        assertEquals("300001", form.getQueryParameter("yadNo"));
        assertEquals(JalanAuth.getAccessToken(activity),
                shadowOf(webView).getLastAdditionalHttpHeaders().get("WV-Access-Token"));

        String ok = submitCard(form.toString(), "4111 1111 1111 1111", "TARO TABINO");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, ok));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent card = shadowOf(activity).getResultIntent();
        assertNotNull(card.getStringExtra("sbpsToken"));
        assertEquals("****-****-****-1111", card.getStringExtra("maskedCcNumber"));
        assertEquals("203508", card.getStringExtra("ccExpiration"));
        assertEquals("V", card.getStringExtra("cardBrandCode"));
        assertEquals("TARO TABINO", card.getStringExtra("cardHolder"));
    }

    /** A short number: the page's error tells to check the card, and the form closes with its code. */
    @Test
    public void shortCardNumberIsRefused() throws Exception {
        Member.signIn();
        Activity activity = openForm();
        WebView webView = activity.findViewById(R.id.web_view);
        String ng = submitCard(shadowOf(webView).getLastLoadedUrl(), "4111 1111", "TARO TABINO");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, ng));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("クレジットカードの認証に失敗しました。入力内容をご確認ください。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("MASTOKEN_03", shadowOf(activity).getResultIntent().getStringExtra("errMsgCd"));
    }

    /** As the payment step opens it (ReservationPaymentFragment.onNewCardClick). */
    private static Activity openForm() throws Exception {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), InputCreditCardActivity.class)
                .putExtra("h_id", "300001"));
    }

    /**
     * Fetches the card page the web view loads and sends it a card (expiry 08/2035) as its form
     * does; returns where the page redirects, as the web view hands it to its client.
     */
    static String submitCard(String form, String number, String holder) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(form).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("name=\"cardNumber\""));
        String sent = Uri.parse(form).buildUpon().appendQueryParameter("cardNumber", number)
                .appendQueryParameter("expMonth", "08").appendQueryParameter("expYear", "2035")
                .appendQueryParameter("cardHolder", holder).appendQueryParameter("send", "1").build().toString();
        HttpURLConnection submit = (HttpURLConnection) new URL(sent).openConnection();
        submit.setInstanceFollowRedirects(false);
        assertEquals(302, submit.getResponseCode());
        return new URL(new URL(form), submit.getHeaderField("Location")).toString();
    }
}
