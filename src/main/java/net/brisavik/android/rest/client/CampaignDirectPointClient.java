/*
 * Sends a campaign point-grant request as a form-encoded POST through an authenticated Retrofit
 * adapter and returns the parsed CampaignInfo. The caller's map passes through unchanged as form
 * fields, and no API key is required.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.auth.json.model.CampaignInfo;
import net.brisavik.android.auth.rest.client.JwsAuthJsonClient;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class CampaignDirectPointClient extends JwsAuthJsonClient<CampaignInfo> {

    public CampaignDirectPointClient(Context context) {
        super(context);
    }

    @Override
    public CampaignInfo callApi(Map<String, ?> params) {
        return createAuthAdapter(Api.class, CampaignInfo.class)
                .campaignDirectPoint(params);
    }

    @Override
    public boolean isNeedApiKey() {
        return false;
    }

    /**
     * Retrofit implements this interface from its annotations; each entry of the map becomes one
     * form field of the POST body.
     */
    interface Api {
        @FormUrlEncoded
        @POST("/ji/api/xauth/0/3/0/pointDirectGive.do")
        CampaignInfo campaignDirectPoint(@FieldMap Map<String, ?> params);
    }

}
