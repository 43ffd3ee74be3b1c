/*
 * Fetches MailAddress with a blocking, authenticated form POST through the inherited
 * createAuthAdapter, sent without an API key. Its adapter builder gets a Gson converter whose
 * IntegerTypeAdapter turns empty or non-numeric values into null rather than failing the parse.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import net.brisavik.android.auth.json.model.MailAddress;
import net.brisavik.android.auth.rest.client.JwsAuthJsonClient;

import retrofit.RestAdapter;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * メールアドレスを取得するクライアント
 */
public class MailAddressClient extends JwsAuthJsonClient<MailAddress> {
    public MailAddressClient(Context context) {
        super(context);
    }

    @Override
    public RestAdapter.Builder createAdapterBuilder() {
        RestAdapter.Builder builder = super.createAdapterBuilder();
        // setConverter replaces any converter that the parent put on this builder.
        builder.setConverter(setupConverter());
        return builder;
    }

    @Override
    public boolean isNeedApiKey() {
        return false;
    }

    public Converter setupConverter() {
        // Unlike the converter in DpJsonClient, this one registers no date pattern and no String
        // adapter.
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
                .create();
        return new GsonConverter(gson);
    }

    @Override
    public MailAddress callApi(Map<String, ?> params) {
        return createAuthAdapter(Api.class, MailAddress.class).getMailAddress(params);
    }

    public interface Api {
        @FormUrlEncoded
        @POST("/ji/api/oauth/0/3/0/mailaddress.do")
        MailAddress getMailAddress(@FieldMap Map<String, ?> params);
    }
}
