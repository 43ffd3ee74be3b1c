/*
 * Retrofit declaration for posting a card as the request body to the card path, with the
 * application ID as a header. The Response variant blocks the calling thread, while the Callback
 * variant returns at once and reports to the callback.
 */
package jp.co.solnevan.lifestyle.smartdevice.now.client;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

public interface RlsNowCardService {

    @POST(RlsNowConstants.URL_CARD)
    Response createCard(@Header(RlsNowConstants.APPLICATION_ID) String applicationId, @Body RlsNowCard card);

    @POST(RlsNowConstants.URL_CARD)
    void createCard(@Header(RlsNowConstants.APPLICATION_ID) String applicationId, @Body RlsNowCard card, Callback<String> callback);

}
