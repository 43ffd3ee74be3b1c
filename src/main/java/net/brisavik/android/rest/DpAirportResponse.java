/*
 * Gson binding for the airport lookup reply, where the outer "response" object wraps the airport
 * list, a search time string and a sales period. All nested types are Serializable, so the whole
 * tree can go through Java serialization.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import net.brisavik.android.model.DpAirport;
import net.brisavik.android.rest.client.DpJsonClient;

public class DpAirportResponse extends DpJsonClient.DpBaseResponse {
    private static final long serialVersionUID = 4526068564416676670L;
    @SerializedName("response")
    public Response response;

    /**
     * The four period bounds stay raw strings and are never parsed here; Gson fills them by field
     * name because none has a SerializedName.
     */
    public static class SalesPeriod implements Serializable {
        private static final long serialVersionUID = -7520569819547333975L;
        public String rcSetPeriodFrom;
        public String rcSetPeriodTo;
        public String setPeriodFrom;
        public String setPeriodTo;
    }

    public static class Response implements Serializable {
        private static final long serialVersionUID = 5607182436193577751L;
        @SerializedName("aptInfo")
        public ArrayList<DpAirport> airportInfo;
        @SerializedName("aptSearchTime")
        public String airportSearchTime;
        @SerializedName("salesDate")
        public SalesPeriod salesPeriod;
    }
}
