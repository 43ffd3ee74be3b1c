/*
 * Posts every entry of params as a form field to a fixed path and returns the body parsed as
 * LinkageAdGlimpse, blocking the calling thread. The adapter comes from the inherited
 * createAdapter.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.rest.jws.JwsJsonClient;
import net.brisavik.android.ws.json.LinkageAdGlimpse;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 連携広告を取得するクライアント
 */
public class LinkageAdGlimpseClient extends JwsJsonClient<LinkageAdGlimpse> {
    public LinkageAdGlimpseClient(Context context) {
        super(context);
    }

    @Override
    public LinkageAdGlimpse callApi(Map<String, ?> params) {
        return createAdapter(Api.class).getLinkageAdGlimpse(params);
    }

    public interface Api {
        @FormUrlEncoded
        @POST("/uw/uwa1200/UwwUserLinkageAdvTop.do")
        LinkageAdGlimpse getLinkageAdGlimpse(@FieldMap Map<String, ?> params);
    }
}
