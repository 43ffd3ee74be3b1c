package net.brisavik.android.dp;

import net.brisavik.android.rest.client.DpJsonClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The package-tour clients speak https to their host; the replacement server on 127.0.0.1 speaks
 * plain http only (no TLS under Robolectric here), so the tests reach it by http.
 */
@Implements(DpJsonClient.class)
public class ShadowDpJsonClient {

    @Implementation
    protected String getScheme() {
        return "http";
    }
}
