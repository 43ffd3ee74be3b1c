/*
 * Gson target for the allow-list reply: the top-level Results object holds the Urls and
 * ExcludeUrls string arrays, each null when absent, which WebViewWhiteListApi stores separately.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WebViewWhiteListResponse {

    @SerializedName("Results")
    public Results results;

    public static class Results implements Serializable {

        private static final long serialVersionUID = -6869351708422292037L;

        @SerializedName("Urls")
        public ArrayList<String> urlList;

        @SerializedName("ExcludeUrls")
        public ArrayList<String> excludeUrlList;

    }

}
