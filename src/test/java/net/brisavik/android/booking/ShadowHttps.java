package net.brisavik.android.booking;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The booking and coupon clients speak https to their host; the replacement server on 127.0.0.1
 * speaks plain http only (no TLS under Robolectric here), so the tests reach it by http.
 */
public final class ShadowHttps {

    private ShadowHttps() {}

    @Implements(net.brisavik.android.rest.JalanJsonClient.class)
    public static class Json {
        @Implementation
        protected String getScheme() {
            return "http";
        }
    }

    @Implements(net.brisavik.android.rest.JalanRestClient.JsonClient.SecureClient.class)
    public static class Secure {
        @Implementation
        protected String getScheme() {
            return "http";
        }
    }
}
