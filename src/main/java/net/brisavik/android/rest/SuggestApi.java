/*
 * Describes the request and reply shapes of the suggestion service and the Retrofit interface used
 * to call it. A caller posts a JSON body with the query, and Gson fills Response from the reply.
 * Its "suggests" array becomes Suggest objects, each with a score, a type and a nested Detail. The
 * response classes are read-only holders: their fields are set by Gson and exposed through getters
 * only. SuggestClient chooses between the two host constants when it builds the adapter.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

/**
 * 検索候補取得APIの実装を行う
 */
public final class SuggestApi extends JalanJsonApi {
    /**
     * Production base URL. RestApi's "/" path is resolved against whichever of these two hosts the
     * client returns as its endpoint.
     */
    public static final String RELEASE_API_PATH = "https://suggest.api.example";
    /**
     * Staging base URL, returned when the staging check is true and no debug override is stored.
     */
    public static final String DEBUG_API_PATH = "https://suggest.stg.api.example";

    private static final String CONTENT_TYPE = "Content-type: application/json";

    /**
     * リクエスト情報を提供する
     */
    public static final class Request extends JalanJsonRequest {
        /**
         * Fixed so a serialized Request stays readable across builds. Changing it makes earlier
         * serialized copies fail to deserialize, and the same holds for the other serialVersionUID
         * fields here.
         */
        private static final long serialVersionUID = -907499157741908056L;
        /**
         * 検索クエリ.
         */
        @SerializedName("query")
        private final String query;

        /**
         * コンストラクタ
         * @param query 検索クエリ
         */
        public Request(String query) {
            // No check is made, so a null or empty query is stored unchanged.
            this.query = query;
        }

        public String getQuery() {
            return query;
        }
    }

    /**
     * レスポンス情報を保持する.
     */
    public static final class Response extends JalanJsonResponse {
        /**
         * Fields are private and have no setters, so Gson fills them by reflection from the JSON
         * keys named in each annotation. A key missing from the reply leaves its field at the Java
         * default: null for objects, false for booleans.
         */
        private static final long serialVersionUID = -2523823117256836665L;

        /**
         * クエリ
         */
        @SerializedName("query")
        private String query;
        /**
         * suggest
         */
        @SerializedName("suggests")
        private List<Suggest> suggests;
        /**
         * マッチング同義語
         */
        @SerializedName("match_synonyms")
        private boolean matchSynonyms;
        /**
         * 同義語解決
         */
        @SerializedName("resolve_synonyms")
        private boolean resolveSynonyms;

        public String getQuery() {
            return query;
        }

        /**
         * Returns null when the reply has no "suggests" key. SuggestClient treats that as a
         * failure rather than as an empty result.
         */
        public List<Suggest> getSuggests() {
            return suggests;
        }

        /**
         * Echoes the reply's "match_synonyms" flag. SuggestClient passes it, together with the
         * query, into every SuggestItem it builds.
         */
        public boolean isMatchSynonyms() {
            return matchSynonyms;
        }

        public boolean isResolveSynonyms() {
            return resolveSynonyms;
        }

        /**
         * サジェスト情報
         */
        public static class Suggest implements Serializable {
            /**
             * One element of the "suggests" array. Score and type come straight from the JSON, and
             * the remaining fields sit in detail.
             */
            private static final long serialVersionUID = -5840536258046687160L;

            /**
             * スコア
             */
            @SerializedName("score")
            private float score;
            /**
             * タイプ
             */
            @SerializedName("type")
            private String type;

            /**
             * Nested object under "detail". It is null when the element carries no such key, so
             * callers must check it before reading from it.
             */
            @SerializedName("detail")
            private Detail detail;

            public float getScore(){
                return score;
            }

            public String getType(){
                return type;
            }

            public Detail getDetail() {
                return detail;
            }

            /**
             * サジェスト詳細情報.
             */
            public static class Detail implements Serializable {
                /**
                 * Flat holder for every field a suggestion may carry. Fields absent from a given
                 * element stay null for strings and 0 for floats.
                 */
                private static final long serialVersionUID = 4634097308423027315L;

                @SerializedName("synonym_id")
                private String synonymId;

                @SerializedName("search_word")
                private String searchWord;

                @SerializedName("freeword")
                private String freeword;

                /**
                 * Numeric coordinates are floats and default to 0 when absent, so a missing value
                 * cannot be told apart from a real 0.
                 */
                @SerializedName("j_yad_x")
                private float jYadX;

                @SerializedName("j_yad_y")
                private float jYadY;

                @SerializedName("wgs_x")
                private float wgsX;

                @SerializedName("wgs_y")
                private float wgsY;
                /**
                 * From here on, coordinate values are kept as the strings sent, unlike the float
                 * fields above, and parsing them is left to callers.
                 */
                @SerializedName("disp_x")
                private String dispX;
                @SerializedName("disp_y")
                private String dispY;
                @SerializedName("yad_x")
                private String yadX;
                @SerializedName("yad_y")
                private String yadY;
                @SerializedName("j_yad_map_x")
                private String jYadMapX;
                @SerializedName("j_yad_map_y")
                private String jYadMapY;
                @SerializedName("yad_no")
                private String yadNo;
                @SerializedName("stn_cd2")
                private String stnCd2;
                @SerializedName("stn_name")
                private String stnName;
                @SerializedName("lrg_cd")
                private String lrgCd;
                @SerializedName("lrg_name")
                private String lrgName;
                @SerializedName("sml_cd")
                private String smlCd;
                @SerializedName("sml_name")
                private String smlName;
                @SerializedName("ken_cd")
                private String kenCd;
                @SerializedName("ken_name")
                private String kenName;
                @SerializedName("lrg_osn_cd")
                private String lrgOsnCd;
                @SerializedName("lrg_osn_name")
                private String lrgOsnName;
                @SerializedName("lrg_osn_kana")
                private String lrgOsnKana;
                @SerializedName("wid_cd")
                private String widCd;
                @SerializedName("wid_name")
                private String widName;
                @SerializedName("spt_id")
                private String sptId;
                @SerializedName("yad_name")
                private String yadName;
                @SerializedName("spt_nm_pub")
                private String sptNmPub;
                @SerializedName("tag_name")
                private String tagName;
                /**
                 * カテゴリ名.
                 */
                @SerializedName("category_name")
                private String categoryName;

                public String getSynonymId() {
                    return synonymId;
                }

                public String getSearchWord() {
                    return searchWord;
                }

                public String getFreeWord() {
                    return freeword;
                }

                /**
                 * Getter names keep the field's lower-case j prefix, so the pattern is getjYadX
                 * rather than getJYadX.
                 */
                public float getjYadX() {
                    return jYadX;
                }

                public float getjYadY() {
                    return jYadY;
                }

                public float getWgsX() {
                    return wgsX;
                }

                public float getWgsY() {
                    return wgsY;
                }

                public String getDispX() {
                    return dispX;
                }

                public String getDispY() {
                    return dispY;
                }

                public String getYadX() {
                    return yadX;
                }

                public String getYadY() {
                    return yadY;
                }

                public String getjYadMapX() {
                    return jYadMapX;
                }

                public String getjYadMapY() {
                    return jYadMapY;
                }

                public String getYadNo() {
                    return yadNo;
                }

                public String getStnCd2() {
                    return stnCd2;
                }

                public String getStnName() {
                    return stnName;
                }

                public String getLrgCd() {
                    return lrgCd;
                }

                public String getLrgName() {
                    return lrgName;
                }

                public String getSmlCd() {
                    return smlCd;
                }

                public String getSmlName() {
                    return smlName;
                }

                public String getKenCd() {
                    return kenCd;
                }

                public String getKenName() {
                    return kenName;
                }

                public String getLrgOsnCd() {
                    return lrgOsnCd;
                }

                public String getLrgOsnName() {
                    return lrgOsnName;
                }

                public String getLrgOsnKana() {
                    return lrgOsnKana;
                }

                public String getWidCd() {
                    return widCd;
                }

                public String getWidName() {
                    return widName;
                }

                public String getSptId() {
                    return sptId;
                }

                public String getYadName() {
                    return yadName;
                }

                public String getSptNmPub() {
                    return sptNmPub;
                }

                public String getTagName() {
                    return tagName;
                }

                public String getCategoryName() {
                    return categoryName;
                }
            }
        }
    }

    /**
     * The void return with a Callback parameter makes each call asynchronous: the parsed Response
     * or the error arrives on the callback. The body is a plain string map that the adapter's
     * converter turns into a JSON object, for example {"query":"abc"}.
     */
    public interface RestApi {
        @Headers(CONTENT_TYPE)
        @POST("/")
        void getSuggestList(@Body Map<String, String> body, Callback<Response> callback);
    }
}
