/*
 * Fetches MemberInfo with a blocking, authenticated form POST built by the inherited
 * createAuthAdapter, and isNeedApiKey returns false. Every entry of params becomes a form field.
 * Unlike MailAddressClient, it keeps the parent's converter.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import java.util.Map;

import net.brisavik.android.auth.json.model.MemberInfo;
import net.brisavik.android.auth.rest.client.JwsAuthJsonClient;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class MemberInfoClient extends JwsAuthJsonClient<MemberInfo> {
    public MemberInfoClient(Context context) {
        super(context);
    }

    @Override
    public boolean isNeedApiKey() {
        return false;
    }

    @Override
    public MemberInfo callApi(Map<String, ?> params) {
        return createAuthAdapter(Api.class, MemberInfo.class).getMemberInfo(params);
    }

    public interface Api {
        @FormUrlEncoded
        @POST("/ji/api/oauth/0/3/0/memberinfo.do")
        MemberInfo getMemberInfo(@FieldMap Map<String, ?> params);
    }
}
