/*
 * Posts the caller's options as form fields to the card-info path through an authenticated adapter
 * and returns the reply parsed as CardInfo, blocking until it arrives.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.auth.json.model.CardInfo;
import net.brisavik.android.auth.rest.client.JwsAuthJsonClient;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class CardInfoClient extends JwsAuthJsonClient<CardInfo> {

    public CardInfoClient(Context context) {
        super(context);
    }

    @Override
    public boolean isNeedApiKey() {
        // Unlike the clients that send an apiKey field, this form carries only the caller's
        // options.
        return false;
    }

    @Override
    public CardInfo callApi(Map<String, ?> options) {
        // Each map entry becomes one form field. A fresh authenticated adapter is built per call.
        return createAuthAdapter(Api.class, CardInfo.class).getCardInfo(options);
    }

    public interface Api {

        @FormUrlEncoded
        @POST("/ji/api/oauth/0/3/0/cardinfo.do")
        CardInfo getCardInfo(@FieldMap Map<String, ?> options);
    }
}
