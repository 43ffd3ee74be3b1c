/*
 * Successful status response carrying two booleans read from the body, asIdp and asRp, plus the
 * raw HTTP result handed to the parent. StatusRequest creates the builder from the success result,
 * sets both flags and builds; a flag never set defaults to false.
 */
package oauth;

import androidx.annotation.NonNull;

import http.ApiResults;

public class StatusResponse extends ApiResponse.SuccessResponse {

    public final boolean asIdp;
    public final boolean asRp;

    public StatusResponse(@NonNull final Builder builder) {
        super(builder.response);
        this.asIdp = builder.asIdp;
        this.asRp = builder.asRp;
    }

    public static class Builder {
        private @NonNull ApiResults.HttpSuccessResponse response;
        private boolean asIdp;
        private boolean asRp;

        /**
         * Private, so builders are obtained only through builder(response).
         */
        private Builder(@NonNull final ApiResults.HttpSuccessResponse response) {
            this.response = response;
        }

        public @NonNull Builder setAsIdp(final boolean asIdp) {
            this.asIdp = asIdp;
            return this;
        }

        public @NonNull Builder setAsRp(final boolean asRp) {
            this.asRp = asRp;
            return this;
        }

        public @NonNull StatusResponse build() {
            return new StatusResponse(this);
        }
    }

    public static @NonNull Builder builder(@NonNull final ApiResults.HttpSuccessResponse response) {
        return new Builder(response);
    }

    public enum StatusField {
        asIdp,
        asRp,
        ;

        /**
         * Both flags are required; StatusRequest rejects a body missing either one before reading
         * them.
         */
        public static final StatusField[] requiredFields = new StatusField[]{
                asIdp,
                asRp,
        };
    }
}
