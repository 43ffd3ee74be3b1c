/*
 * Fetches the app-indexing settings, a fixed JSON file, with a blocking GET and parses them into
 * an AppIndexingData array. callApi ignores its params and returns whatever the adapter yields.
 */
package net.brisavik.android.rest.client;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

import net.brisavik.android.rest.jws.JwsJsonClient;
import net.brisavik.android.ws.json.model.AppIndexingData;

import retrofit.http.GET;

public class AppIndexingInfoClient extends JwsJsonClient<AppIndexingData[]> {

    public AppIndexingInfoClient(@NonNull Context context) {
        super(context);
    }

    @Override
    public AppIndexingData[] callApi(@NonNull Map<String, ?> params) {
        return createAdapter(Api.class).getSettings();
    }

    public interface Api {

        @GET("/appindexing/jalan_appindexing.json")
        AppIndexingData[] getSettings();

    }

}
