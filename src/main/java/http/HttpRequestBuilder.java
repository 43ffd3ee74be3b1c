/*
 * Runs one HTTP request over HttpURLConnection and turns its outcome into an ApiResults value.
 * Callers fill in headers, parameters and timeouts, then call build. build asks the subclass for
 * the URL, applies the timeouts and headers, and lets the subclass write its body through send. It
 * then reads the status and the matching stream. Subclasses choose where the parameters go by
 * calling encodedParams in url or in send.
 */
package http;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request over HttpURLConnection: headers, parameters and timeouts, sent by build(), which
 * returns what it ended in (see ApiResults).
 */
public abstract class HttpRequestBuilder {

    @NonNull
    protected final String path;
    /**
     * Insertion-ordered, so headers are set and parameters encoded in the order they were added; a
     * repeated key keeps its first position but takes its last value.
     */
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Milliseconds; left at 0, they give HttpURLConnection no timeout.
     */
    protected int readTimeout;
    protected int connectTimeout;

    protected HttpRequestBuilder(@NonNull String path) {
        this.path = path;
    }

    public void addHeaders(Map<String, String> values) {
        if (values != null) {
            headers.putAll(values);
        }
    }

    public void addParams(Map<String, String> values) {
        if (values != null) {
            params.putAll(values);
        }
    }

    public void setReadTimeout(int millis) {
        readTimeout = millis;
    }

    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    /** The parameters as application/x-www-form-urlencoded text. */
    protected String encodedParams() {
        // Example: {q="a b", n=null} encodes to "q=a+b&n=", with the null value becoming an empty
        // one.
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    protected abstract URL url() throws MalformedURLException;

    /** Writes the request body, if the method has one. */
    protected abstract void send(HttpURLConnection connection) throws IOException;

    @NonNull
    public ApiResults build() throws MalformedURLException {
        // Called before the try, so a bad URL escapes as MalformedURLException instead of becoming
        // an ExceptionError.
        URL url = url();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // Headers are set first, so a property set in send, such as POST's Content-Type,
            // replaces a header of the same name.
            send(connection);
            int status = connection.getResponseCode();
            if (status >= 200 && status < 300) {
                return new ApiResults.HttpSuccessResponse(status, connection.getHeaderFields(), read(connection.getInputStream()));
            }
            // Error replies read the error stream, which may be null; the body is then null.
            return new ApiResults.HttpError(status, connection.getHeaderFields(), read(connection.getErrorStream()));
        } catch (IOException e) {
            return new ApiResults.ExceptionError(e);
        } finally {
            if (connection != null) {
                // Runs on every outcome, releasing the connection after the body has been read.
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
