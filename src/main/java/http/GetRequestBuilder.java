/*
 * Builds a GET request: the encoded parameters go after the path as a query string, and send
 * writes no body, so the connection keeps its default method.
 */
package http;

import androidx.annotation.NonNull;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A GET request: the parameters travel in the query string.
 */
public class GetRequestBuilder extends HttpRequestBuilder {

    public GetRequestBuilder(@NonNull String path) {
        super(path);
    }

    @Override
    protected URL url() throws MalformedURLException {
        String query = encodedParams();
        if (query.isEmpty()) {
            return new URL(path);
        }
        // Joins with & when the path already has a query: "/x?a=1" plus "b=2" gives "/x?a=1&b=2".
        return new URL(path + (path.contains("?") ? "&" : "?") + query);
    }

    @Override
    protected void send(HttpURLConnection connection) {
    }
}
