package app.http;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient the SDS requests (A/B tests, app update check) share, so they share its
 * connection pool.
 */
public final class HttpClient {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpClient() {
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }
}
