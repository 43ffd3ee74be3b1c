/*
 * Builds a POST request: the URL is the path alone, and send writes the parameters as a
 * form-encoded UTF-8 body.
 */
package http;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A POST request: the parameters travel form-encoded in the body.
 */
public class PostRequestBuilder extends HttpRequestBuilder {

    public PostRequestBuilder(@NonNull String path) {
        super(path);
    }

    @Override
    protected URL url() throws MalformedURLException {
        return new URL(path);
    }

    @Override
    protected void send(HttpURLConnection connection) throws IOException {
        byte[] body = encodedParams().getBytes("UTF-8");
        connection.setRequestMethod("POST");
        // The method and output flag are set before getOutputStream, which opens the connection;
        // the stream is closed even if the write fails.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }
}
