/*
 * Describes a JSON hotel search call for Retrofit. RestApi posts a body map to the search path
 * with an API-key header and delivers the parsed reply through a Callback. Response mirrors that
 * reply as nested data: a list of hotels, each with a list of room plans carrying prices and
 * stock, all filled by Gson through the SerializedName keys. Request holds the search conditions
 * under the same kind of keys, and Rooms gives guest counts per room. The two path constants name
 * a release and a debug base address, and this class does not choose between them.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import net.brisavik.android.abtest.AbTestAnnotation;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;

@AbTestAnnotation(targetVersion = "SMJALAN_21278")
public final class ZamApi extends JalanJsonApi {

    /**
     * Both base addresses end at the version segment with no trailing slash, while RestApi paths
     * such as /search start with one, so joining them gives a single separator.
     */
    public static final String RELEASE_API_PATH = "https://api.example/v2";
    public static final String DEBUG_API_PATH = "https://dev1.dev.api.example/v2";

    /**
     * Written in the "Name: value" form that Headers expects, unlike API_KEY, which is only a
     * header name whose value is supplied on each call.
     */
    private static final String CONTENT_TYPE = "Content-type: application/json";
    private static final String API_KEY = "X-API-KEY";

    public interface RestApi {
        /**
         * Async form: the method returns void, and the final Callback receives the parsed Response
         * on success or the error on failure. The apiKey argument becomes the X-API-KEY header and
         * the map is serialized as the JSON body.
         */
        @Headers({CONTENT_TYPE})
        @POST("/search")
        void getZamData(
                @Header(API_KEY) String apiKey, @Body Map<String, Object> requestBody, Callback<Response> callback);
    }

    public static final class Response extends JalanJsonResponse {

        /**
         * A fixed serial id keeps instances serialized earlier readable; the same holds for the
         * ids in the nested classes.
         */
        private static final long serialVersionUID = -6605799055053999198L;

        /**
         * Null when the reply has no data key, so callers must null-check getData() before walking
         * down to hotels.
         */
        @SerializedName("data")
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data implements Serializable {

            private static final long serialVersionUID = -346750956676133319L;

            /**
             * Each entry is one hotel. The list is null, not empty, when the key is absent.
             */
            @SerializedName("hotels")
            private List<Hotels> hotels;

            /**
             * Returns the deserialized list itself, so changes a caller makes to it are seen by
             * every later caller.
             */
            public List<Hotels> getHotels() {
                return hotels;
            }

            public static class Hotels implements Serializable {

                private static final long serialVersionUID = -8850178411761106401L;

                @SerializedName("hotelId")
                private String hotelId;

                /**
                 * Null when absent; inside it, each plan is identified by its planId together with
                 * its roomTypeId.
                 */
                @SerializedName("roomPlans")
                private List<RoomPlans> roomPlans;

                public String getHotelId() {
                    return hotelId;
                }

                public List<RoomPlans> getRoomPlans() {
                    return roomPlans;
                }

                public static class RoomPlans implements Serializable {

                    private static final long serialVersionUID = -2079232197805073305L;

                    /**
                     * Prices and stock are primitive ints, so a key missing from the reply leaves
                     * 0, which cannot be told apart from a real zero.
                     */
                    @SerializedName("adultPrice")
                    private int adultPrice;

                    @SerializedName("planId")
                    private String planId;

                    @SerializedName("roomDayPrice")
                    private int roomDayPrice;

                    @SerializedName("roomTypeId")
                    private String roomTypeId;

                    /**
                     * A stock of 0 comes either from the reply or from a missing key.
                     */
                    @SerializedName("stock")
                    private int stock;

                    @SerializedName("totalPrice")
                    private int totalPrice;

                    public int getAdultPrice() {
                        return adultPrice;
                    }

                    public String getPlanId() {
                        return planId;
                    }

                    public int getRoomDayPrice() {
                        return roomDayPrice;
                    }

                    public String getRoomTypeId() {
                        return roomTypeId;
                    }

                    public int getStock() {
                        return stock;
                    }

                    public int getTotalPrice() {
                        return totalPrice;
                    }
                }
            }
        }
    }

    public static final class Request extends JalanJsonRequest {

        private static final long serialVersionUID = -8646823114928782458L;

        @SerializedName("checkInDate")
        private final String checkInDate;

        /**
         * Nights and both price bounds are wrapper Integers so they can be left null, unlike the
         * int counts in Rooms.
         */
        @SerializedName("nights")
        private final Integer nights;

        /**
         * Stored as given: the constructor does not check that minPrice is at most maxPrice.
         */
        @SerializedName("maxPrice")
        private final Integer maxPrice;

        @SerializedName("minPrice")
        private final Integer minPrice;

        @SerializedName("hotelTypes")
        private final List<String> hotelTypes;

        @SerializedName("targetType")
        private final String targetType;

        @SerializedName("targets")
        private final List<String> targets;

        @SerializedName("extras")
        private final List<String> extras;

        @SerializedName("rooms")
        private final List<Rooms> rooms;

        /**
         * The argument order differs from the field order, so positional calls must follow it. For
         * two nights, a 5000 to 20000 range and one room, pass (targetType, targets, 2, rooms,
         * checkInDate, 5000, 20000, hotelTypes, extras); swapping the two price arguments silently
         * reverses the range.
         */
        public Request(
                final String targetType,
                final List<String> targets,
                final Integer nights, final List<Rooms> rooms,
                final String checkInDate,
                final Integer minPrice, final Integer maxPrice,
                final List<String> hotelTypes,
                final List<String> extras
        ) {
            // The lists are stored by reference, so later changes by the caller to targets, rooms,
            // hotelTypes or extras show up in this request.
            this.targetType = targetType;
            this.targets = targets;
            this.nights = nights;
            this.rooms = rooms;
            this.checkInDate = checkInDate;
            this.minPrice = minPrice;
            this.maxPrice = maxPrice;
            this.hotelTypes = hotelTypes;
            this.extras = extras;
        }

        /**
         * One entry per room. Every count is a primitive int, so each one is written, zeros
         * included.
         */
        public static class Rooms implements Serializable {

            private static final long serialVersionUID = -1729044375641349869L;

            @SerializedName("adults")
            private int adults;
            @SerializedName("children1")
            private int children1;
            @SerializedName("children2")
            private int children2;
            @SerializedName("children3")
            private int children3;
            @SerializedName("children4")
            private int children4;
            @SerializedName("children5")
            private int children5;

            /**
             * Positional counts: Rooms(2, 1, 0, 0, 0, 0) means two adults and one child counted
             * under children1. Values are not checked, so negatives pass through unchanged.
             */
            public Rooms(int adults, int children1, int children2, int children3, int children4, int children5) {
                this.adults = adults;
                this.children1 = children1;
                this.children2 = children2;
                this.children3 = children3;
                this.children4 = children4;
                this.children5 = children5;
            }
        }
    }

}
