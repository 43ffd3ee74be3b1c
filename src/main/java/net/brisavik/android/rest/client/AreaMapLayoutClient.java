/*
 * Fetches one fixed JSON layout configuration for the area map with a synchronous GET and returns
 * it parsed as AreaMapLayoutData.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

import app.search.UrlResolver;

import net.brisavik.android.rest.jws.JwsJsonClient;
import net.brisavik.android.ws.json.model.AreaMapLayoutData;

import retrofit.http.GET;

public class AreaMapLayoutClient extends JwsJsonClient<AreaMapLayoutData> {

    public AreaMapLayoutClient(@NonNull Context context) {
        super(context);
    }

    @Override
    public String getEndpoint() {
        // The same preference key is passed for both key arguments of the resolver.
        return UrlResolver.getBaseUrl(
                mContext,
                "DebugSettingsActivity.xml_uri_default",
                "DebugSettingsActivity.xml_uri_default");
    }

    @Override
    public AreaMapLayoutData callApi(@NonNull Map<String, ?> options) {
        // The options map is not read, because the request has no parameters. A new adapter is
        // created on each call.
        return createAdapter(Api.class).getSettings();
    }

    public interface Api {

        @GET("/jalan/doc/app/map/area_map_layout_config.json")
        AreaMapLayoutData getSettings();

    }
}
