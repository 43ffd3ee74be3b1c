// Stand-in for the sign-in SDK's configuration (no registry serves the SDK): holds the client id and
// the front/API URLs the app hands it, and makes the random nonce and state values of a sign-in.
package config;

import android.net.Uri;

import java.security.SecureRandom;

public final class AppConfig {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int TIMEOUT_MILLIS = 30000;
    private static AppConfig instance = new AppConfig(new Builder());

    private final String clientId;
    private final String frontUrl;
    private final String apiUrl;
    private final boolean enabled;
    private final boolean debuggable;

    private AppConfig(Builder builder) {
        clientId = builder.clientId;
        frontUrl = builder.frontUrl;
        apiUrl = builder.apiUrl;
        enabled = builder.enabled;
        debuggable = builder.debuggable;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static synchronized void initialize(AppConfig config) {
        instance = config;
    }

    public static synchronized AppConfig getInstance() {
        return instance;
    }

    public String getClientId() {
        return clientId;
    }

    /** The sign-in front's root (scheme and host of the front URL). */
    public Uri getBaseUri() {
        return Uri.parse(frontUrl).buildUpon().path("/").build();
    }

    /** An OIDC authorization request on the sign-in front (its login path). */
    public static boolean isAuthorizationUri(Uri uri) {
        Uri base = getInstance().getBaseUri();
        return uri != null && base.getHost() != null
                && base.getHost().equals(uri.getHost())
                && uri.getPath() != null && uri.getPath().startsWith(Endpoints.AUTHORIZATION.getPath());
    }

    public String getFrontUrl() {
        return frontUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The sign-in front's authority (host and port of the front URL). */
    public String getFrontAuthority() {
        return Uri.parse(frontUrl).getAuthority();
    }

    /** The OIDC server's root (scheme and host of the front URL). */
    public Uri getOidcBaseUri() {
        return getBaseUri();
    }

    /** The API server's root (scheme and host of the API URL). */
    public Uri getApiBaseUri() {
        return Uri.parse(apiUrl).buildUpon().path("/").build();
    }

    /** The sign-in front's endpoints. */
    public Endpoints getEndpoints() {
        return Endpoints.AUTHORIZATION;
    }

    /** Read timeout of the SDK's requests, in milliseconds. */
    public int getReadTimeout() {
        return TIMEOUT_MILLIS;
    }

    /** Connect timeout of the SDK's requests, in milliseconds. */
    public int getConnectTimeout() {
        return TIMEOUT_MILLIS;
    }

    /** WebView debugging of the sign-in screens follows the app's debug flag. */
    public boolean isDebuggable() {
        return debuggable;
    }

    /** The configuration is held in memory as the app hands it over: nothing to reload. */
    public void refresh() {
    }

    /** Paths on the sign-in front. */
    public enum Endpoints {
        AUTHORIZATION("/member/OIDCLogin/");

        private final String path;

        Endpoints(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /** A fresh random value for oauth_nonce. */
    public static String nonce() {
        return random(16);
    }

    /** A fresh random value for the state parameter of an authorization request. */
    public static String generateState() {
        return random(16);
    }

    private static String random(int bytes) {
        byte[] buffer = new byte[bytes];
        RANDOM.nextBytes(buffer);
        StringBuilder sb = new StringBuilder();
        for (byte b : buffer) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static final class Builder {
        private String clientId = "";
        private String frontUrl = "";
        private String apiUrl = "";
        private boolean enabled;
        private boolean debuggable;

        public Builder clientId(String value) {
            clientId = value;
            return this;
        }

        public Builder frontUrl(String value) {
            frontUrl = value;
            return this;
        }

        public Builder apiUrl(String value) {
            apiUrl = value;
            return this;
        }

        public Builder enabled(boolean value) {
            enabled = value;
            return this;
        }

        public Builder debuggable(boolean value) {
            debuggable = value;
            return this;
        }

        public AppConfig build() {
            return new AppConfig(this);
        }
    }
}
