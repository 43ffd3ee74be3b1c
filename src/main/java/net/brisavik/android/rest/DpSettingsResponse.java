/*
 * Gson model of the settings reply that DpSettingsApi reads: Results groups TopEntry, HotelDetail
 * and InCart, each holding nested entries whose fields map to capitalized JSON keys. Every field
 * is a nullable reference, so an absent key stays null and the reader skips that value instead of
 * overwriting stored settings.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DpSettingsResponse {

    public static class Results implements Serializable {

        private static final long serialVersionUID = 8444945136155636522L;

        public static class TopEntry implements Serializable {

            private static final long serialVersionUID = 7187004526464655651L;

            /**
             * Shared by jal, ana and rentacar and extended by JrEntry; refuseType and actionType
             * are Integer so a missing key stays null and is told apart from 0.
             */
            public static class CarrierEntry implements Serializable {

                private static final long serialVersionUID = -2225132285774444759L;

                @SerializedName("RefuseType")
                public Integer refuseType;

                @SerializedName("ActionType")
                public Integer actionType;

                @SerializedName("AlertTitle")
                public String alertTitle;

                @SerializedName("AlertMessage")
                public String alertMessage;

            }

            /**
             * Inherits the four alert fields and adds two blocks that share the Nta key set but
             * are stored to separate settings.
             */
            public static class JrEntry extends CarrierEntry {

                private static final long serialVersionUID = 4384015247553810830L;

                /**
                 * The reader stores each of these four strings only when it is non-empty.
                 */
                public static class Nta implements Serializable {

                    private static final long serialVersionUID = 1774559334078651241L;

                    @SerializedName("SiteCode")
                    public String siteCode;

                    @SerializedName("PageType")
                    public String pageType;

                    @SerializedName("JrJalAnaKbn")
                    public String jrJalAnaKbn;

                    @SerializedName("NtaUrl")
                    public String ntaUrl;

                }

                @SerializedName("Nta")
                public Nta nta;

                @SerializedName("NtaBridge")
                public Nta ntaBridge;

            }

            /**
             * Holds only RefuseType; the reader turns exactly 1 into true and every other number
             * into false.
             */
            public static class KeywordSearch implements Serializable {

                private static final long serialVersionUID = -2680803460874866555L;

                @SerializedName("RefuseType")
                public Integer refuseType;

            }

            @SerializedName("JAL")
            public CarrierEntry jal;

            @SerializedName("ANA")
            public CarrierEntry ana;

            @SerializedName("JR")
            public JrEntry jr;

            @SerializedName("Rentacar")
            public CarrierEntry rentacar;

            @SerializedName("KeywordSearch")
            public KeywordSearch keywordSearch;

        }

        public static class HotelDetail implements Serializable {

            private static final long serialVersionUID = 4884958327699864432L;

            /**
             * The reader stores this refuseType as the raw Integer rather than reducing it to a
             * flag.
             */
            public static class ReserveNumGlimpseSettings implements Serializable {

                private static final long serialVersionUID = -1461250976145455430L;

                @SerializedName("RefuseType")
                public Integer refuseType;

            }

            @SerializedName("ReserveNumGlimpse")
            public ReserveNumGlimpseSettings reserveNumGlimpse;

        }

        public static class InCart implements Serializable {

            private static final long serialVersionUID = 1419790022904970043L;

            /**
             * One Information string per entry; the reader skips only null, so an empty string is
             * kept.
             */
            public static class CarrierInCart implements Serializable {

                private static final long serialVersionUID = -6714383769932643604L;

                @SerializedName("Information")
                public String information;

            }

            @SerializedName("JAL")
            public CarrierInCart jal;

            @SerializedName("ANA")
            public CarrierInCart ana;

        }

        /**
         * Gson matches key names case-sensitively, so these capitalized strings must match the
         * reply exactly or the field stays null.
         */
        @SerializedName("TopEntry")
        public TopEntry topEntry;

        @SerializedName("HotelDetail")
        public HotelDetail hotelDetail;

        @SerializedName("InCart")
        public InCart inCart;

    }

    @SerializedName("Results")
    public Results results;

}
