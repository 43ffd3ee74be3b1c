/*
 * Retrofit declaration of three credential calls (check, add and revoke). Each call has a blocking
 * variant that returns the raw Response and a Callback variant that returns at once. Every call
 * sends the application ID as a header. The user ID, plus an auth code or token where needed, goes
 * as URL query parameters rather than in a body.
 */
package jp.co.solnevan.lifestyle.smartdevice.now.client;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface RlsNowUserService {

    @POST(RlsNowConstants.URL_CHECK_CREDENTIALS)
    Response checkCredentials(@Header(RlsNowConstants.APPLICATION_ID) String applicationId, @Query(RlsNowConstants.USER_ID) String userId);

    @POST(RlsNowConstants.URL_CHECK_CREDENTIALS)
    void checkCredentials(@Header(RlsNowConstants.APPLICATION_ID) String applicationId, @Query(RlsNowConstants.USER_ID) String userId, Callback<String> callback);

    /**
     * The auth code is sent with the user ID as a second query parameter.
     */
    @POST(RlsNowConstants.URL_ADD_CREDENTIALS)
    Response addCredentials(@Header(RlsNowConstants.APPLICATION_ID) String applicationId,
                            @Query(RlsNowConstants.USER_ID) String userId,
                            @Query(RlsNowConstants.AUTH_CODE) String authCode);

    @POST(RlsNowConstants.URL_ADD_CREDENTIALS)
    void addCredentials(@Header(RlsNowConstants.APPLICATION_ID) String applicationId,
                        @Query(RlsNowConstants.USER_ID) String userId,
                        @Query(RlsNowConstants.AUTH_CODE) String authCode,
                        Callback<String> callback);

    /**
     * Revoking sends the token for the user under the token query name, alongside userId.
     */
    @POST(RlsNowConstants.URL_REVOKE_CREDENTIALS)
    Response revokeCredentials(@Header(RlsNowConstants.APPLICATION_ID) String applicationId,
                            @Query(RlsNowConstants.USER_ID) String userId,
                            @Query(RlsNowConstants.TOKEN) String token);

    @POST(RlsNowConstants.URL_REVOKE_CREDENTIALS)
    void revokeCredentials(@Header(RlsNowConstants.APPLICATION_ID) String applicationId,
                        @Query(RlsNowConstants.USER_ID) String userId,
                        @Query(RlsNowConstants.TOKEN) String token,
                        Callback<String> callback);

}
