/*
 * Registers or removes a like on a sightseeing photo by multipart POST through the authenticated
 * adapter. The access token goes as the "token" part and the caller's map supplies the remaining
 * parts. post checks the token first and fails before any network work when it is empty. The
 * response is returned synchronously.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import app.net.StringUtils;

import net.brisavik.android.rest.SightSeeingLikeResponse;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;

public class SightseeingLikeClient extends SightseeingRestClient.JsonClient.SecureClient {


    public interface Api {
        String PATH = "/ou/oua1500/oua1521.do";

        /**
         * Declared to throw JalanRestClientException, which post passes on to its caller.
         */
        @Multipart
        @POST(PATH)
        SightSeeingLikeResponse request(@Part("token") String token,
                                        @PartMap Map<String, String> data) throws SightseeingRestClient.JalanRestClientException;
    }

    /**
     * The mode values are ints, but the parameter map holds strings, so callers must convert them,
     * as in "1" for register.
     */
    public static final int VALUE_MODE_REGISTER = 1;
    public static final int VALUE_MODE_UNREGISTER = 2;
    /**
     * Same name as the token part, so a params entry under this key would duplicate it.
     */
    public static final String KEY_ACCESS_TOKEN = "token";
    public static final String KEY_PHOTO_TYPE = "pictType";
    public static final String KEY_PHOTO_ID = "pictId";
    public static final String KEY_PHOTO_NO = "pictNo";
    public static final String KEY_MODE = "mode";

    public SightseeingLikeClient(Context context) {
        super(context);
    }

    public SightSeeingLikeResponse post(Map<String,String> params) throws SightseeingRestClient.JalanRestClientException {
        // The token is read again at the request below. Both reads must return the same value for
        // the check to cover the sent token.
        if (StringUtils.isEmpty(getAccessToken())) {
            // Thrown before the adapter is created, so an empty token never reaches the server.
            throw new SightseeingRestClient.InvalidAuthException(null);
        }

        Api api = createAuthAdapter(Api.class, SightSeeingLikeResponse.class);

        return api.request(getAccessToken(), params);
    }
}
