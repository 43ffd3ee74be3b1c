/*
 * Posts a spot or event review photo as a multipart request over https and decodes the XML reply.
 * post refuses to run without a stored access token. It then picks the Api overload by whether a
 * photo path was given, sending the token as its own part and each params entry as a further part.
 * HTTP errors go through an AuthHandler that reads error bodies as SightSeeingPhotoResponse.
 */
package net.brisavik.android.rest.client;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import app.net.StringUtils;

import net.brisavik.android.rest.SightSeeingPhotoResponse;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.mime.TypedFile;

public class SightseeingPhotoClient extends SightseeingRestClient.XMLClient.SecureClient {

    public static final String KEY_ACCESS_TOKEN = "access_token";

    // ODK区分
    public static final String KEY_ODK_TYPE = "odk_type";
    public static final String KEY_EVT_ID = "evt_id";
    public static final String KEY_SPT_ID = "spt_id";
    public static final String KEY_IMG_FILE = "img_file";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_YEAR = "year";
    public static final String KEY_MONTH = "month";
    public static final String KEY_DAY = "day";

    /**
     * Integer codes for KEY_ODK_TYPE; the params map holds strings, so callers convert them before
     * putting them in.
     */
    public static final int ODK_TYPE_SPOT = 1;
    public static final int ODK_TYPE_EVENT = 2;

    /**
     * Both methods post to the same path; the second adds the photo as the img_file part.
     */
    public interface Api {
        String PATH = "/ou/oua2000/xauth/kuchikomipict/post.do";

        @Multipart
        @POST(PATH)
        SightSeeingPhotoResponse request(@Part("access_token") String access_token, @PartMap Map<String, String> params) throws JalanRestClientException;

        @Multipart
        @POST(PATH)
        SightSeeingPhotoResponse request(@Part("access_token") String access_token, @PartMap Map<String, String> params, @Part("img_file") TypedFile file) throws JalanRestClientException;
    }

    public SightseeingPhotoClient(Context context) {
        super(context);
    }

    public SightSeeingPhotoResponse post(String photoPath, Map<String, String> params) throws JalanRestClientException {

        // Fails before any network call when no token is stored; the one-argument constructor runs
        // with null, so the exception has no cause and a null response.
        if(StringUtils.isEmpty(getAccessToken())){
            throw new InvalidAuthException(null);
        }


        // The file is always labelled application/octet-stream, whatever its actual content.
        if (!TextUtils.isEmpty(photoPath)) {
            TypedFile photo = new TypedFile("application/octet-stream", new File(photoPath));
            return createAuthAdapter(Api.class, SightSeeingPhotoResponse.class).request(getAccessToken(), params, photo);
        }else {
            return createAuthAdapter(Api.class, SightSeeingPhotoResponse.class).request(getAccessToken(), params);
        }
    }
}
