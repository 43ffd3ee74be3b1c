/*
 * Posts the caller's form fields to the point-info endpoint through the authenticated adapter from
 * JwsAuthJsonClient and returns the parsed PointInfo synchronously. isNeedApiKey returning false
 * marks this client as needing no API key.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.auth.json.model.PointInfo;
import net.brisavik.android.auth.rest.client.JwsAuthJsonClient;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class PointInfoClient extends JwsAuthJsonClient<PointInfo> {

    public interface Api {

        @FormUrlEncoded
        @POST("/ji/api/oauth/0/3/0/pointinfo.do")
        PointInfo getPointInfo(@FieldMap Map<String, ?> paramMap);

    }

    public PointInfoClient(Context context) {
        super(context);
    }

    @Override
    public boolean isNeedApiKey() {
        return false;
    }

    @Override
    public PointInfo callApi(Map<String, ?> paramMap) {
        // The model class is passed along with the interface so the auth adapter knows the
        // response type.
        Api api = createAuthAdapter(Api.class, PointInfo.class);
        return api.getPointInfo(paramMap);
    }
}
