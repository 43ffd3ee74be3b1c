/*
 * Appends URL-encoded query parameters to a base URL with a chained builder, encoding in UTF-8 by
 * default.
 */
package app.net;

import android.annotation.TargetApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import calvizo.core.exception.R2SystemException;

@TargetApi(4)
public class UrlBuilder {
    public static Builder create(String url) {
        return new Builder(url, "UTF-8");
    }

    public static class Builder {
        public final StringBuilder url;
        public final String charset;
        public boolean noQuery;

        public Builder(String url, String charset) {
            // The extra 100 characters only pre-size the buffer for parameters.
            this.url = new StringBuilder(url.length()+100);
            this.url.append(url);
            this.charset = charset;
            // A base URL that already contains '?' gets all further parameters joined with '&'.
            this.noQuery = url.indexOf('?') < 0;
        }

        /**
         * Encodes key and value in form style, so spaces become '+': create("/p").addParam("a", "x
         * y").addParam("b", "1") builds "/p?a=x+y&b=1". An unknown charset is wrapped in
         * R2SystemException.
         */
        public Builder addParam(String key, String value) throws R2SystemException {
            try {
                if (noQuery) {
                    url.append('?');
                    url.append(URLEncoder.encode(key, charset));
                    url.append('=');
                    url.append(URLEncoder.encode(value, charset));
                    noQuery = false;
                } else {
                    url.append('&');
                    url.append(URLEncoder.encode(key, charset));
                    url.append('=');
                    url.append(URLEncoder.encode(value, charset));
                }
                return this;
            } catch (UnsupportedEncodingException e) {
                throw new R2SystemException("Unsupported encoding: " + charset, e);
            }
        }

        public String build() {
            return url.toString();
        }
    }
}
