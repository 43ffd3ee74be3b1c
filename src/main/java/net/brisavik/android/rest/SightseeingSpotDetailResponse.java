/*
 * Holds one decoded spot-detail response as plain public fields that Gson fills by matching each
 * @SerializedName key, with nested static classes for the JSON objects and arrays inside it.
 * Nothing here checks or converts values: a key the JSON lacks leaves its field at the Java
 * default, 0 for numbers and null for strings, objects and lists. Nested classes are only data
 * holders and depend on nothing but each other. The nested classes implement Serializable, and
 * toString gives a one-line text dump of most top-level fields.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import net.brisavik.android.rest.client.SightseeingRestClient;

/**
 * Gson also reads fields declared in superclasses, so one parse fills whatever
 * SightseeingRestClient.DetailErrorResults declares together with the spot fields below.
 */
public class SightseeingSpotDetailResponse extends SightseeingRestClient.DetailErrorResults {

    /**
     * The three counts are int, so an absent key and a real zero both read as 0; Gson accepts a
     * quoted number such as "12" here but fails the whole parse on non-numeric text.
     */
    @SerializedName("numberOfResults")
    public int numberOfResults;

    @SerializedName("count")
    public int count;

    @SerializedName("displayFrom")
    public int displayFrom;

    /**
     * sptId is one of the fields toString leaves out.
     */
    @SerializedName("sptId")
    public String sptId;

    @SerializedName("sptName")
    public String sptName;

    /**
     * The three code keys and the three name keys after them are read separately; nothing here
     * checks that a code and its name belong together.
     */
    @SerializedName("exLrgGenreCd")
    public String exLrgGenreCd;

    @SerializedName("middleGenreCd")
    public String middleGenreCd;

    @SerializedName("smallGenreCd")
    public String smallGenreCd;

    @SerializedName("exLrgGenreName")
    public String exLrgGenreName;

    @SerializedName("middleGenreName")
    public String middleGenreName;

    @SerializedName("smallGenreName")
    public String smallGenreName;

    /**
     * Null when the JSON has no area object; toString prints it in Object's default class@hash
     * form because Area does not override toString.
     */
    @SerializedName("area")
    public Area area;

    /**
     * A missing coordinate reads as 0.0, which cannot be told apart from a real 0.0 value.
     */
    @SerializedName("longitude")
    public double longitude;

    @SerializedName("latitude")
    public double latitude;

    /**
     * List fields are null when the key is missing and empty when the JSON carries [], so readers
     * must handle both; this list and spotTagList are not part of toString.
     */
    @SerializedName("spotCategoryList")
    public ArrayList<SpotCategoryList> spotCategoryList;

    @SerializedName("spotTagList")
    public ArrayList<SpotTagList> spotTagList;

    @SerializedName("comment")
    public String comment;

    @SerializedName("sptSummary")
    public String sptSummary;

    /**
     * toString prints lists as [a, b] through ArrayList.toString, with each element in its default
     * Object form.
     */
    @SerializedName("sptPict")
    public ArrayList<SptPict> sptPict;

    @SerializedName("sptKuchiPict")
    public ArrayList<SptKuchiPict> sptKuchiPict;

    @SerializedName("address")
    public String address;

    @SerializedName("postCode")
    public String postCode;

    /**
     * sptTelNo is a nested object holding number and memo, while the inquiry and reservation
     * numbers below are flat strings with their own memo keys.
     */
    @SerializedName("sptTelNo")
    public SptTelNo sptTelNo;

    @SerializedName("category")
    public ArrayList<Category> category;

    @SerializedName("trafficInfo")
    public ArrayList<TrafficInfo> trafficInfo;

    @SerializedName("period")
    public ArrayList<Period> period;

    @SerializedName("price")
    public ArrayList<Price> price;

    @SerializedName("facility")
    public ArrayList<Facility> facility;

    @SerializedName("otherInfo")
    public ArrayList<OtherInfo> otherInfo;

    @SerializedName("inquiryTelNo")
    public String inquiryTelNo;

    @SerializedName("inquiryTelNoMemo")
    public String inquiryTelNoMemo;

    @SerializedName("reservationTelNo")
    public String reservationTelNo;

    @SerializedName("reservationTelNoMemo")
    public String reservationTelNoMemo;

    @SerializedName("hpUrl")
    public String hpUrl;

    /**
     * Null when the JSON has no visitTimes object; otherwise each month value is a separate string
     * field.
     */
    @SerializedName("visitTimes")
    public VisitTimes visitTimes;

    /**
     * Kept as a string, so numeric use needs parsing by the reader; Gson turns a JSON number under
     * this key into its text, e.g. 4.5 becomes "4.5".
     */
    @SerializedName("totalKuchikomiRating")
    public String totalKuchikomiRating;

    /**
     * The key uses a lower-case k, unlike totalKuchikomiRating; Gson fills the field only on an
     * exact key match, otherwise it stays 0.
     */
    @SerializedName("totalkuchikomiCount")
    public int totalkuchikomiCount;

    @SerializedName("sptKuchikomi")
    public ArrayList<SptKuchikomi> sptKuchikomi;

    @SerializedName("localHotelInfo")
    public ArrayList<LocalHotelInfo> localHotelInfo;

    @SerializedName("fooMooDetailUrl")
    public String fooMooDetailUrl;

    @SerializedName("fooMooCouponUrl")
    public String fooMooCouponUrl;

    @SerializedName("wifiHikariStation")
    public String wifiHikariStation;

    @SerializedName("webLinkUrl")
    public String webLinkUrl;

    /**
     * Flags are kept as strings; unlike the other string fields, toString prints these two without
     * quotes.
     */
    @SerializedName("tourRoyalFlg")
    public String tourRoyalFlg;

    @SerializedName("grmtPlaceFlg")
    public String grmtPlaceFlg;

    @SerializedName("sptType")
    public SptType sptType;

    /**
     * Each graph object is null when its key is absent, so its fields must not be read before a
     * null check.
     */
    @SerializedName("graphEvalSatisfaction")
    public GraphEvalSatisfaction graphEvalSatisfaction;

    @SerializedName("graphTravelType")
    public GraphTravelType graphTravelType;

    @SerializedName("graphEvalGourmet")
    public GraphEvalGourmet graphEvalGourmet;

    @SerializedName("trendOfVisitors")
    public TrendOfVisitors trendOfVisitors;

    /**
     * asbSpotFlg and offer are not part of toString.
     */
    @SerializedName("asbSpotFlg")
    public String asbSpotFlg;

    @SerializedName("offer")
    public Offer offer;

    // 更新日時
    public String lastUpdateDate;

    public String place;

    public int latitudeMsec;

    public int longitudeMsec;

    /**
     * Builds the dump by string concatenation: null fields print as null, string fields are
     * wrapped in single quotes, and nested objects and lists fall back to Object.toString because
     * no nested class overrides it. It omits sptId, spotCategoryList, spotTagList, asbSpotFlg,
     * offer, latitudeMsec and longitudeMsec, and prints none of the inherited fields.
     */
    @Override
    public String toString() {
        return "SpotDetail{" +
                "numberOfResults=" + numberOfResults +
                ", count=" + count +
                ", displayFrom=" + displayFrom +
                ", sptName='" + sptName + '\'' +
                ", exLrgGenreCd='" + exLrgGenreCd + '\'' +
                ", middleGenreCd='" + middleGenreCd + '\'' +
                ", smallGenreCd='" + smallGenreCd + '\'' +
                ", exLrgGenreName='" + exLrgGenreName + '\'' +
                ", middleGenreName='" + middleGenreName + '\'' +
                ", smallGenreName='" + smallGenreName + '\'' +
                ", area=" + area +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", comment='" + comment + '\'' +
                ", sptSummary='" + sptSummary + '\'' +
                ", sptPict=" + sptPict +
                ", sptKuchiPict=" + sptKuchiPict +
                ", address='" + address + '\'' +
                ", postCode='" + postCode + '\'' +
                ", sptTelNo=" + sptTelNo +
                ", category=" + category +
                ", trafficInfo=" + trafficInfo +
                ", period=" + period +
                ", price=" + price +
                ", facility=" + facility +
                ", otherInfo=" + otherInfo +
                ", inquiryTelNo='" + inquiryTelNo + '\'' +
                ", inquiryTelNoMemo='" + inquiryTelNoMemo + '\'' +
                ", reservationTelNo='" + reservationTelNo + '\'' +
                ", reservationTelNoMemo='" + reservationTelNoMemo + '\'' +
                ", hpUrl='" + hpUrl + '\'' +
                ", visitTimes=" + visitTimes +
                ", totalKuchikomiRating='" + totalKuchikomiRating + '\'' +
                ", totalkuchikomiCount=" + totalkuchikomiCount +
                ", sptKuchikomi=" + sptKuchikomi +
                ", localHotelInfo=" + localHotelInfo +
                ", fooMooDetailUrl='" + fooMooDetailUrl + '\'' +
                ", fooMooCouponUrl='" + fooMooCouponUrl + '\'' +
                ", wifiHikariStation='" + wifiHikariStation + '\'' +
                ", webLinkUrl='" + webLinkUrl + '\'' +
                ", tourRoyalFlg=" + tourRoyalFlg +
                ", grmtPlaceFlg=" + grmtPlaceFlg +
                ", sptType=" + sptType +
                ", graphEvalSatisfaction=" + graphEvalSatisfaction +
                ", graphTravelType=" + graphTravelType +
                ", graphEvalGourmet=" + graphEvalGourmet +
                ", trendOfVisitors=" + trendOfVisitors +
                ", lastUpdateDate='" + lastUpdateDate + '\'' +
                ", place='" + place + '\'' +
                '}';
    }

    /**
     * Declares no serialVersionUID, so the JVM derives one from the class shape and adding or
     * removing a field makes earlier serialized Area data unreadable; every nested class here is
     * in the same position. Codes are kept as strings, so a code such as "01" keeps its leading
     * zero.
     */
    public static class Area implements Serializable {
        @SerializedName("cityName")
        public String cityName;
        @SerializedName("townCd")
        public String townCd;
        @SerializedName("regionName")
        public String regionName;
        @SerializedName("largeAreaCd")
        public String largeAreaCd;
        @SerializedName("prefectureCd")
        public String prefectureCd;
        @SerializedName("townName")
        public String townName;
        @SerializedName("prefectureName")
        public String prefectureName;
        @SerializedName("cityCd")
        public String cityCd;
        @SerializedName("largeAreaName")
        public String largeAreaName;

    }

    /**
     * One element of spotTagList, pairing the spotTag value with its spotTagName.
     */
    public static class SpotTagList implements Serializable {
        @SerializedName("spotTag")
        public String spotTag;
        @SerializedName("spotTagName")
        public String spotTagName;
    }

    public static class SpotCategoryList implements Serializable {
        @SerializedName("spotCategory")
        public String spotCategory;
        @SerializedName("spotCategoryName")
        public String spotCategoryName;
    }

    /**
     * SptPict and SptKuchiPict both use the pictUrl and caption keys; each class maps them on its
     * own, and only SptKuchiPict adds nickname.
     */
    public static class SptPict implements Serializable {
        @SerializedName("caption")
        public String caption;
        @SerializedName("pictUrl")
        public String pictUrl;

    }

    public static class SptKuchiPict implements Serializable {
        @SerializedName("pictUrl")
        public String pictUrl;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("caption")
        public String caption;

    }

    /**
     * Filled from the single sptTelNo object, not from a list.
     */
    public static class SptTelNo implements Serializable {
        @SerializedName("telNo")
        public String telNo;
        @SerializedName("telNoMemo")
        public String telNoMemo;

    }

    /**
     * Category, Period, Price and Facility share one shape, an info string plus a kind string,
     * each read from its own key names.
     */
    public static class Category implements Serializable {
        @SerializedName("categoryInfo")
        public String categoryInfo;
        @SerializedName("categoryKind")
        public String categoryKind;

    }

    /**
     * Elements keep the JSON array order; accessRouteNo is a string and nothing here sorts by it.
     */
    public static class TrafficInfo implements Serializable {
        @SerializedName("accessRouteNo")
        public String accessRouteNo;
        @SerializedName("accessInfo")
        public String accessInfo;

    }

    public static class Period implements Serializable {
        @SerializedName("periodInfo")
        public String periodInfo;
        @SerializedName("periodKind")
        public String periodKind;

    }

    public static class Price implements Serializable {
        @SerializedName("priceInfo")
        public String priceInfo;
        @SerializedName("priceKind")
        public String priceKind;

    }

    public static class Facility implements Serializable {
        @SerializedName("facilityInfo")
        public String facilityInfo;
        @SerializedName("facilityKind")
        public String facilityKind;

    }

    /**
     * Each element carries three independent strings; any of them is null when its key is missing
     * from that element.
     */
    public static class OtherInfo implements Serializable {
        @SerializedName("infoMemo")
        public String infoMemo;
        @SerializedName("infoName")
        public String infoName;
        @SerializedName("infoDetail")
        public String infoDetail;

    }

    /**
     * Gson maps by key, so the declaration order from visitMonth1 through visitMonth9 does not
     * matter; a month missing from the JSON leaves its field null.
     */
    public static class VisitTimes implements Serializable {
        @SerializedName("visitMonth1")
        public String visitMonth1;
        @SerializedName("visitMonth10")
        public String visitMonth10;
        @SerializedName("visitMonth11")
        public String visitMonth11;
        @SerializedName("visitMonth12")
        public String visitMonth12;
        @SerializedName("visitMonth2")
        public String visitMonth2;
        @SerializedName("visitMonth3")
        public String visitMonth3;
        @SerializedName("visitMonth4")
        public String visitMonth4;
        @SerializedName("visitMonth5")
        public String visitMonth5;
        @SerializedName("visitMonth6")
        public String visitMonth6;
        @SerializedName("visitMonth7")
        public String visitMonth7;
        @SerializedName("visitMonth8")
        public String visitMonth8;
        @SerializedName("visitMonth9")
        public String visitMonth9;

    }

    /**
     * rating, travelYear, travelMonth and userAge are strings that the reader must parse for
     * numeric use, and travelDate is a separate key that nothing here keeps in step with
     * travelYear and travelMonth.
     */
    public static class SptKuchikomi implements Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("rating")
        public String rating;
        @SerializedName("companion")
        public String companion;
        @SerializedName("travelMonth")
        public String travelMonth;
        @SerializedName("userName")
        public String userName;
        @SerializedName("travelYear")
        public String travelYear;
        @SerializedName("sex")
        public String sex;
        /**
         * Null when the review has no picture key, empty when it has [].
         */
        @SerializedName("kuchikomiPicture")
        public ArrayList<KuchikomiPicture> kuchikomiPicture;
        @SerializedName("travelDate")
        public String travelDate;
        @SerializedName("userAge")
        public String userAge;
        @SerializedName("titleInpTypFlg")
        public String titleInpTypFlg;
        @SerializedName("comment")
        public String comment;

        /**
         * Holds only a picture URL per element of kuchikomiPicture.
         */
        public static class KuchikomiPicture implements Serializable {
            @SerializedName("pictUrl")
            public String pictUrl;

        }

    }

    /**
     * Each access mode has a value key and a separate memo key, e.g. accessCar with accessCarMemo;
     * all are strings.
     */
    public static class LocalHotelInfo implements Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("supplement")
        public String supplement;
        @SerializedName("accessTrainBussMemo")
        public String accessTrainBussMemo;
        @SerializedName("hotelId")
        public String hotelId;
        /**
         * Null when the hotel entry has no room key.
         */
        @SerializedName("room")
        public ArrayList<Room> room;
        @SerializedName("publishPicture")
        public String publishPicture;
        @SerializedName("notifyDuration")
        public String notifyDuration;
        @SerializedName("publishDate")
        public String publishDate;
        @SerializedName("planName")
        public String planName;
        @SerializedName("accessCarMemo")
        public String accessCarMemo;
        @SerializedName("accessOnFootMemo")
        public String accessOnFootMemo;
        @SerializedName("accessCar")
        public String accessCar;
        @SerializedName("accessTrainBuss")
        public String accessTrainBuss;
        @SerializedName("hotelName")
        public String hotelName;
        @SerializedName("hotelComment")
        public String hotelComment;
        @SerializedName("planCD")
        public String planCD;
        @SerializedName("accessOnFoot")
        public String accessOnFoot;

        /**
         * planPrice is a string, so comparing or summing prices needs parsing first.
         */
        public static class Room implements Serializable {
            @SerializedName("roomCD")
            public String roomCD;
            @SerializedName("roomTypeName")
            public String roomTypeName;
            @SerializedName("roomType")
            public String roomType;
            @SerializedName("planPrice")
            public String planPrice;

        }

    }

    /**
     * All five companion flags are strings, each null when its key is absent.
     */
    public static class SptType implements Serializable {
        @SerializedName("compOneFlg")
        public String compOneFlg;
        @SerializedName("compFriendsFlg")
        public String compFriendsFlg;
        @SerializedName("compSeniorFlg")
        public String compSeniorFlg;
        @SerializedName("compLoneFlg")
        public String compLoneFlg;
        @SerializedName("compCoupleFlg")
        public String compCoupleFlg;

    }

    /**
     * Five int counters keyed satisfaction01 to satisfaction05; Gson maps by key so their mixed
     * declaration order does not matter, and a missing key reads as 0.
     */
    public static class GraphEvalSatisfaction implements Serializable {
        @SerializedName("satisfaction04")
        public int satisfaction04;
        @SerializedName("satisfaction01")
        public int satisfaction01;
        @SerializedName("satisfaction03")
        public int satisfaction03;
        @SerializedName("satisfaction02")
        public int satisfaction02;
        @SerializedName("satisfaction05")
        public int satisfaction05;

    }

    /**
     * float fields: Gson narrows each JSON number to float, keeping about seven significant
     * digits, and a missing key reads 0.0f.
     */
    public static class GraphTravelType implements Serializable {
        @SerializedName("typeFriends")
        public float typeFriends;
        @SerializedName("typeCouple")
        public float typeCouple;
        @SerializedName("typeOne")
        public float typeOne;
        @SerializedName("typeLone")
        public float typeLone;
        @SerializedName("typeSenior")
        public float typeSenior;

    }

    /**
     * Gourmet values are strings, unlike the numeric satisfaction and travel-type graphs.
     */
    public static class GraphEvalGourmet implements Serializable {
        @SerializedName("gourmetTaste")
        public String gourmetTaste;
        @SerializedName("gourmetPlace")
        public String gourmetPlace;
        @SerializedName("gourmetPrice")
        public String gourmetPrice;
        @SerializedName("gourmetAtmosphere")
        public String gourmetAtmosphere;
        @SerializedName("gourmetService")
        public String gourmetService;

    }

    /**
     * Groups seven nested objects, each null when its key is missing from trendOfVisitors.
     */
    public static class TrendOfVisitors implements Serializable {
        @SerializedName("ages")
        public Ages ages;
        @SerializedName("hours")
        public Hours hours;
        /**
         * The field has the same name as its type; in expression context inside this class the
         * simple name NumberOfPeople means the field, and outside it is reached as
         * trendOfVisitors.NumberOfPeople while the JSON key stays numberOfPeople.
         */
        @SerializedName("numberOfPeople")
        public NumberOfPeople NumberOfPeople;
        @SerializedName("sex")
        public Sex sex;
        @SerializedName("congestion")
        public Congestion congestion;
        @SerializedName("priceRange")
        public PriceRange priceRange;
        @SerializedName("ageOfChild")
        public AgeOfChild ageOfChild;

        /**
         * Five buckets with suffixes 10 to 50, all strings.
         */
        public static class Ages implements Serializable {
            @SerializedName("ages30")
            public String ages30;
            @SerializedName("ages40")
            public String ages40;
            @SerializedName("ages10")
            public String ages10;
            @SerializedName("ages20")
            public String ages20;
            @SerializedName("ages50")
            public String ages50;

        }

        /**
         * Unlike the other trend objects, Hours has four keys, hours10 to hours40.
         */
        public static class Hours implements Serializable {
            @SerializedName("hours30")
            public String hours30;
            @SerializedName("hours40")
            public String hours40;
            @SerializedName("hours10")
            public String hours10;
            @SerializedName("hours20")
            public String hours20;

        }

        public static class NumberOfPeople implements Serializable {
            @SerializedName("numberOfPeople30")
            public String numberOfPeople30;
            @SerializedName("numberOfPeople40")
            public String numberOfPeople40;
            @SerializedName("numberOfPeople10")
            public String numberOfPeople10;
            @SerializedName("numberOfPeople20")
            public String numberOfPeople20;
            @SerializedName("numberOfPeople50")
            public String numberOfPeople50;

        }

        public static class Sex implements Serializable {
            @SerializedName("sex30")
            public String sex30;
            @SerializedName("sex40")
            public String sex40;
            @SerializedName("sex10")
            public String sex10;
            @SerializedName("sex20")
            public String sex20;
            @SerializedName("sex50")
            public String sex50;

        }

        public static class Congestion implements Serializable {
            @SerializedName("congestion30")
            public String congestion30;
            @SerializedName("congestion40")
            public String congestion40;
            @SerializedName("congestion10")
            public String congestion10;
            @SerializedName("congestion20")
            public String congestion20;
            @SerializedName("congestion50")
            public String congestion50;

        }

        /**
         * Each meal is its own object with upper and lower amounts as strings; nothing here checks
         * that lowerAmount is not above upperAmount.
         */
        public static class PriceRange implements Serializable {
            @SerializedName("dinner")
            public Dinner dinner;
            @SerializedName("breakfast")
            public Breakfast breakfast;
            @SerializedName("lunch")
            public Lunch lunch;

            public static class Dinner implements Serializable {
                @SerializedName("upperAmount")
                public String upperAmount;
                @SerializedName("lowerAmount")
                public String lowerAmount;

            }

            public static class Breakfast implements Serializable {
                @SerializedName("upperAmount")
                public String upperAmount;
                @SerializedName("lowerAmount")
                public String lowerAmount;

            }

            public static class Lunch implements Serializable {
                @SerializedName("upperAmount")
                public String upperAmount;
                @SerializedName("lowerAmount")
                public String lowerAmount;

            }
        }

        /**
         * Five string buckets with suffixes 10 to 50, each null when absent.
         */
        public static class AgeOfChild implements Serializable {
            @SerializedName("ageOfChild30")
            public String ageOfChild30;
            @SerializedName("ageOfChild40")
            public String ageOfChild40;
            @SerializedName("ageOfChild10")
            public String ageOfChild10;
            @SerializedName("ageOfChild20")
            public String ageOfChild20;
            @SerializedName("ageOfChild50")
            public String ageOfChild50;

        }
    }

    /**
     * publishedCdType is int, so a missing key reads as 0; the other Offer fields are strings.
     */
    public static class Offer implements Serializable {
        @SerializedName("publishedCdType")
        public int publishedCdType;
        @SerializedName("publishedURL")
        public String publishedURL;
        @SerializedName("disclaimerText")
        public String disclaimerText;
        @SerializedName("publishedLinkText")
        public String publishedLinkText;
        @SerializedName("updateDate")
        public String updateDate;
    }
}
