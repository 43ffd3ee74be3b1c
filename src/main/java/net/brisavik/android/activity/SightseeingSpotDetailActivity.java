/*
 * Shows the details of one sightseeing spot on the shared detail screen, using a single REST
 * response. loadMore runs under stateLock: it checks connectivity, resets paging state and starts
 * loading reviews, and on a full reset it also calls requestReviews. requestReviews builds fixed
 * query parameters and sends them through requestDetail. A successful reply whose result is "0"
 * goes to applyResponse, which stores it in detailResponse, converts its coordinates, settles
 * categoryType and calls tryRender. Most getters then read from detailResponse and return null, -1
 * or 0 until that first response arrives; detailResponse, categoryType, listLoaded and
 * reviewsLoaded are the state these steps share.
 */
package net.brisavik.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import app.net.NetworkUtils;
import app.database.LargeAreaDataSource;
import app.database.SightseeingGenreDao;
import app.database.SightseeingMiddleGenreDao;

import net.brisavik.android.R;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.rest.SightseeingSpotDetailResponse;
import net.brisavik.android.rest.client.SightseeingSpotDetailClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import geo.GeoPoint;
import geo.GeoUtils;

/**
 * The spot variant of AbstractSightseeingDetailActivity, in which nearly every override is a read
 * of detailResponse, so values only appear after applyResponse has run.
 */
public final class SightseeingSpotDetailActivity extends AbstractSightseeingDetailActivity {

    @Override
    public boolean isSpotType() {
        return true;
    }

    /**
     * Returns a fixed relative action path with no scheme or host.
     */
    @Override
    public String getSpotUrlBase() {
        return "/om/omp2000/omw2001Action.do";
    }

    /**
     * The fixed absolute prefix ends in "spotId=", so a spot id appended directly to it completes
     * the address.
     */
    @Override
    public String getEventUrlPrefix() {
        return "https://www.spot-guide.example/ou/oup2000/ouw2001.do?spotId=";
    }

    /**
     * Assigned only in applyResponse while stateLock is held, and null until the first accepted
     * detail response, which is why the getters test it before reading.
     */
    public SightseeingSpotDetailResponse detailResponse;
    /**
     * This and bookmarkStore are created in initDataSources with the application context, so they
     * are null before that call.
     */
    public SightseeingGenreDao historyStore;
    public SightseeingMiddleGenreDao bookmarkStore;

    /**
     * -1 means no data yet; otherwise this is the value applyResponse derived through GeoUtils,
     * not a raw response field.
     */
    @Override
    public int getLatitude() {
        return detailResponse == null ? -1 : detailResponse.latitudeMsec;
    }

    @Override
    public int getLongitude() {
        return detailResponse == null ? -1 : detailResponse.longitudeMsec;
    }

    @Override
    public String getSpotName() {
        return detailResponse == null ? null : detailResponse.sptName;
    }

    @Override
    public String getSpotHeadline() {
        return detailResponse == null ? null : detailResponse.postCode;
    }

    @Override
    public String getSpotAddress() {
        return detailResponse == null ? null : detailResponse.address;
    }

    /**
     * Joins prefecture and city with no separator, then one space, then the town, skipping empty
     * parts; the space is always added, so prefecture "X" alone yields "X ". Once detailResponse
     * is set, area must be non-null, because it is dereferenced without a check.
     */
    @Override
    public String getAreaName() {

        if (detailResponse == null) {
            return null;
        }

        StringBuilder strBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(detailResponse.area.prefectureName)) {
            strBuilder.append(detailResponse.area.prefectureName);
        }
        if (!TextUtils.isEmpty(detailResponse.area.cityName)) {
            strBuilder.append(detailResponse.area.cityName);
        }
        strBuilder.append(" ");
        if (!TextUtils.isEmpty(detailResponse.area.townName)) {
            strBuilder.append(detailResponse.area.townName);
        }
        return strBuilder.toString();
    }

    /**
     * Keys 1 to 12 come out in ascending order from the TreeMap, and each value is parsed from the
     * matching visitMonthN string. All twelve strings must be valid integers, since
     * Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    @Override
    public TreeMap<Integer, Integer> getRankMap() {

        if (detailResponse == null || detailResponse.visitTimes == null) {
            return null;
        }

        TreeMap<Integer, Integer> visitTimesMap = new TreeMap<>();
        visitTimesMap.put(1, Integer.parseInt(detailResponse.visitTimes.visitMonth1));
        visitTimesMap.put(2, Integer.parseInt(detailResponse.visitTimes.visitMonth2));
        visitTimesMap.put(3, Integer.parseInt(detailResponse.visitTimes.visitMonth3));
        visitTimesMap.put(4, Integer.parseInt(detailResponse.visitTimes.visitMonth4));
        visitTimesMap.put(5, Integer.parseInt(detailResponse.visitTimes.visitMonth5));
        visitTimesMap.put(6, Integer.parseInt(detailResponse.visitTimes.visitMonth6));
        visitTimesMap.put(7, Integer.parseInt(detailResponse.visitTimes.visitMonth7));
        visitTimesMap.put(8, Integer.parseInt(detailResponse.visitTimes.visitMonth8));
        visitTimesMap.put(9, Integer.parseInt(detailResponse.visitTimes.visitMonth9));
        visitTimesMap.put(10, Integer.parseInt(detailResponse.visitTimes.visitMonth10));
        visitTimesMap.put(11, Integer.parseInt(detailResponse.visitTimes.visitMonth11));
        visitTimesMap.put(12, Integer.parseInt(detailResponse.visitTimes.visitMonth12));

        return visitTimesMap;
    }

    /**
     * Writes one "kind:info" line per period entry, joined by newlines, and skips entries with an
     * empty kind; for example (A,x),("",y),(B,z) becomes "A:x\nB:z". A null or empty list gives ""
     * rather than null.
     */
    @Override
    public String getSpotPeriod() {

        if (detailResponse == null) {
            return null;
        }

        StringBuilder strBuilder = new StringBuilder();
        if (detailResponse.period != null && !detailResponse.period.isEmpty()) {
            for (SightseeingSpotDetailResponse.Period period : detailResponse.period) {
                // Skipped entries add no separator, because the newline is only added when text
                // already exists.
                if (TextUtils.isEmpty(period.periodKind)) {
                    continue;
                }
                if (strBuilder.length() > 0) {
                    strBuilder.append("\n");
                }
                strBuilder.append(period.periodKind);
                strBuilder.append(":");
                strBuilder.append(period.periodInfo);
            }
        }
        return strBuilder.toString();
    }

    /**
     * Same line-per-entry format as getSpotPeriod, built from the price list and keyed on
     * priceKind.
     */
    @Override
    public String getSpotNotice() {

        if (detailResponse == null) {
            return null;
        }

        StringBuilder strBuilder = new StringBuilder();
        if (detailResponse.price != null && !detailResponse.price.isEmpty()) {
            for (SightseeingSpotDetailResponse.Price price : detailResponse.price) {
                if (TextUtils.isEmpty(price.priceKind)) {
                    continue;
                }
                if (strBuilder.length() > 0) {
                    strBuilder.append("\n");
                }
                strBuilder.append(price.priceKind);
                strBuilder.append(":");
                strBuilder.append(price.priceInfo);
            }
        }
        return strBuilder.toString();
    }

    /**
     * Same format built from trafficInfo, keyed on accessRouteNo; an entry with an empty route
     * number is dropped even if it has access text.
     */
    @Override
    public String getSpotScheduleText() {

        if (detailResponse == null) {
            return null;
        }

        StringBuilder strBuilder = new StringBuilder();

        if (detailResponse.trafficInfo != null && !detailResponse.trafficInfo.isEmpty()) {
            for (SightseeingSpotDetailResponse.TrafficInfo trafficInfo : detailResponse.trafficInfo) {
                if (TextUtils.isEmpty(trafficInfo.accessRouteNo)) {
                    continue;
                }
                if (strBuilder.length() > 0) {
                    strBuilder.append("\n");
                }
                strBuilder.append(trafficInfo.accessRouteNo);
                strBuilder.append(":");
                strBuilder.append(trafficInfo.accessInfo);
            }
        }
        return strBuilder.toString();
    }

    /**
     * Each otherInfo entry starts a line with its name; the detail is added after a colon only
     * when non-empty, and the memo goes on its own next line. Name N, detail D and memo M give
     * "N:D\nM"; name N with only memo M gives "N\nM".
     */
    @Override
    public String getSpotInfoLine4() {

        if (detailResponse == null) {
            return null;
        }

        StringBuilder strBuilder = new StringBuilder();

        if (detailResponse.otherInfo != null && !detailResponse.otherInfo.isEmpty()) {
            for (SightseeingSpotDetailResponse.OtherInfo otherInfo : detailResponse.otherInfo) {
                if (TextUtils.isEmpty(otherInfo.infoName)) {
                    continue;
                }
                if (strBuilder.length() > 0) {
                    strBuilder.append("\n");
                }
                strBuilder.append(otherInfo.infoName);
                if (!TextUtils.isEmpty(otherInfo.infoDetail)) {
                    strBuilder.append(":");
                    strBuilder.append(otherInfo.infoDetail);
                }
                if (!TextUtils.isEmpty(otherInfo.infoMemo)) {
                    strBuilder.append("\n");
                    strBuilder.append(otherInfo.infoMemo);
                }
            }
        }
        return strBuilder.toString();
    }

    /**
     * Only the first category is used, and any others in the list are ignored.
     */
    @Override
    public String getGenreName() {
        if (detailResponse == null || detailResponse.spotCategoryList == null || detailResponse.spotCategoryList.isEmpty()) {
            return null;
        }
        return detailResponse.spotCategoryList.get(0).spotCategoryName;
    }

    /**
     * Only the first tag is used, in the same way as getGenreName.
     */
    @Override
    public String getSubGenreName() {
        if (detailResponse == null || detailResponse.spotTagList == null || detailResponse.spotTagList.isEmpty()) {
            return null;
        }
        return detailResponse.spotTagList.get(0).spotTagName;
    }

    /**
     * Replaces only the exact uppercase "<BR>" with a newline, since String.replace is
     * case-sensitive, then trims; " a<BR>b<BR>" becomes "a\nb".
     */
    @Override
    public String getSpotCaption() {
        if (detailResponse == null || detailResponse.sptSummary == null) {
            return null;
        }
        String summary = "";
        summary += detailResponse.sptSummary.replace("<BR>", "\n").trim();
        return summary;
    }

    /**
     * This getter and the next three read fields of offer and return null when offer is absent.
     */
    @Override
    public String getSpotUrl() {
        return detailResponse == null || detailResponse.offer == null ? null : detailResponse.offer.publishedLinkText;
    }

    @Override
    public String getSpotUrlLabel() {
        return detailResponse == null || detailResponse.offer == null ? null : detailResponse.offer.publishedURL;
    }

    @Override
    public String getSpotCopy() {
        return detailResponse == null || detailResponse.offer == null ? null : detailResponse.offer.disclaimerText;
    }

    @Override
    public String getSpotBaseUrl() {
        return detailResponse == null || detailResponse.offer == null ? null : detailResponse.offer.updateDate;
    }

    @Override
    public String getSpotTitleSuffix() {
        return detailResponse == null ? null : detailResponse.inquiryTelNo;
    }

    /**
     * Formats the lunch price range as lower円～upper円, using the pattern in lbl_price_format. A
     * blank bound leaves its side empty: lower "1000" with an empty upper gives format(1000)+"円～".
     * Returns null only when both bounds are empty, and lunch itself must be non-null.
     */
    @Override
    public String getInfoLine1() {
        if (detailResponse == null || detailResponse.trendOfVisitors == null || detailResponse.trendOfVisitors.priceRange == null ||
                (TextUtils.isEmpty(detailResponse.trendOfVisitors.priceRange.lunch.lowerAmount)
                        && TextUtils.isEmpty(detailResponse.trendOfVisitors.priceRange.lunch.upperAmount))) {
            return null;
        }

        // A new DecimalFormat is built on each call, and each non-empty bound must parse as an int
        // or Integer.parseInt throws.
        NumberFormat format = new DecimalFormat(getString(R.string.lbl_price_format));
        return (!TextUtils.isEmpty(detailResponse.trendOfVisitors.priceRange.lunch.lowerAmount) ? format.format(Integer.parseInt(detailResponse.trendOfVisitors.priceRange.lunch.lowerAmount)) + "円" : "")
                + "～"
                + (!TextUtils.isEmpty(detailResponse.trendOfVisitors.priceRange.lunch.upperAmount) ? format.format(Integer.parseInt(detailResponse.trendOfVisitors.priceRange.lunch.upperAmount)) + "円" : "");
    }

    /**
     * Same range formatting as getInfoLine1, applied to the dinner bounds.
     */
    @Override
    public String getInfoLine2() {
        if (detailResponse == null || detailResponse.trendOfVisitors == null || detailResponse.trendOfVisitors.priceRange == null ||
                (TextUtils.isEmpty(detailResponse.trendOfVisitors.priceRange.dinner.lowerAmount)
                        && TextUtils.isEmpty(detailResponse.trendOfVisitors.priceRange.dinner.upperAmount))) {
            return null;
        }

        NumberFormat format = new DecimalFormat(getString(R.string.lbl_price_format));
        return (!TextUtils.isEmpty(detailResponse.trendOfVisitors.priceRange.dinner.lowerAmount) ? format.format(Integer.parseInt(detailResponse.trendOfVisitors.priceRange.dinner.lowerAmount)) + "円" : "")
                + "～"
                + (!TextUtils.isEmpty(detailResponse.trendOfVisitors.priceRange.dinner.upperAmount) ? format.format(Integer.parseInt(detailResponse.trendOfVisitors.priceRange.dinner.upperAmount)) + "円" : "");
    }

    /**
     * Same range formatting as getInfoLine1, applied to the breakfast bounds.
     */
    @Override
    public String getInfoLine3() {
        if (detailResponse == null || detailResponse.trendOfVisitors == null || detailResponse.trendOfVisitors.priceRange == null ||
                (TextUtils.isEmpty(detailResponse.trendOfVisitors.priceRange.breakfast.lowerAmount)
                        && TextUtils.isEmpty(detailResponse.trendOfVisitors.priceRange.breakfast.upperAmount))) {
            return null;
        }

        NumberFormat format = new DecimalFormat(getString(R.string.lbl_price_format));
        return (!TextUtils.isEmpty(detailResponse.trendOfVisitors.priceRange.breakfast.lowerAmount) ? format.format(Integer.parseInt(detailResponse.trendOfVisitors.priceRange.breakfast.lowerAmount)) + "円" : "")
                + "～"
                + (!TextUtils.isEmpty(detailResponse.trendOfVisitors.priceRange.breakfast.upperAmount) ? format.format(Integer.parseInt(detailResponse.trendOfVisitors.priceRange.breakfast.upperAmount)) + "円" : "");
    }

    /**
     * Gives 0f before any response; after that, totalKuchikomiRating must be a numeric string,
     * because Float.parseFloat throws on null or malformed text.
     */
    @Override
    public float getRatingValue() {
        return detailResponse == null ? 0f : Float.parseFloat(detailResponse.totalKuchikomiRating);
    }

    /**
     * loadMore clears reviewsLoaded just before starting each review load, so the status turns
     * RUNNING at that moment.
     */
    @Override
    public AsyncTask.Status getLoadStatus() {
        // Only RUNNING or FINISHED is ever reported, based on the reviewsLoaded flag.
        return !reviewsLoaded ? AsyncTask.Status.RUNNING : AsyncTask.Status.FINISHED;
    }

    /**
     * Copies the first sptKuchikomi entry into a new SpotSummary; for example comment goes into
     * reviewCount and companion into gradeCode. Returns null when the list is null or empty.
     */
    @Override
    public SpotSummary getPrimarySpotSummary() {

        if (detailResponse != null && detailResponse.sptKuchikomi != null && !detailResponse.sptKuchikomi.isEmpty()) {
            SpotSummary summary = new SpotSummary();
            summary.name = detailResponse.sptKuchikomi.get(0).title;
            summary.rating = detailResponse.sptKuchikomi.get(0).rating;
            summary.reviewCount = detailResponse.sptKuchikomi.get(0).comment;
            summary.gradeCode = detailResponse.sptKuchikomi.get(0).companion;
            summary.author = detailResponse.sptKuchikomi.get(0).userName;
            summary.gender = detailResponse.sptKuchikomi.get(0).sex;
            summary.age = detailResponse.sptKuchikomi.get(0).userAge;

            return summary;
        }

        return null;
    }

    /**
     * Needs at least two entries, so a list with one entry gives a primary summary but a null
     * secondary one.
     */
    @Override
    public SpotSummary getSecondarySpotSummary() {

        if (detailResponse != null && detailResponse.sptKuchikomi != null && detailResponse.sptKuchikomi.size() > 1) {
            SpotSummary summary = new SpotSummary();
            summary.name = detailResponse.sptKuchikomi.get(1).title;
            summary.rating = detailResponse.sptKuchikomi.get(1).rating;
            summary.reviewCount = detailResponse.sptKuchikomi.get(1).comment;
            summary.gradeCode = detailResponse.sptKuchikomi.get(1).companion;
            summary.author = detailResponse.sptKuchikomi.get(1).userName;
            summary.gender = detailResponse.sptKuchikomi.get(1).sex;
            summary.age = detailResponse.sptKuchikomi.get(1).userAge;

            return summary;
        }

        return null;
    }

    @Override
    public String getCityCode() {
        return detailResponse != null && detailResponse.area != null ? detailResponse.area.cityCd : null;
    }

    @Override
    public String getCityName() {
        return detailResponse != null && detailResponse.area != null ? detailResponse.area.cityName : null;
    }

    @Override
    public String getPrefectureCode() {
        return detailResponse != null && detailResponse.area != null ? detailResponse.area.prefectureCd : null;
    }

    /**
     * Looks up the name through LargeAreaDataSource using prefectureCd instead of reading
     * area.prefectureName, and opens a new data source on every call.
     */
    @Override
    public String getPrefectureName() {

        if (detailResponse != null && detailResponse.area != null) {
            LargeAreaDataSource dataSource = new LargeAreaDataSource(getApplicationContext());
            return dataSource.getLargeAreaName(detailResponse.area.prefectureCd);
        }

        return null;
    }

    @Override
    public String getSmallAreaCode() {
        return detailResponse != null && detailResponse.area != null ? detailResponse.area.largeAreaCd : null;
    }

    @Override
    public String getLargeAreaName() {
        return detailResponse != null && detailResponse.area != null ? detailResponse.area.largeAreaName : null;
    }

    /**
     * Same "kind:info" line format as getSpotPeriod, built from the category list.
     */
    @Override
    public String getSpotSubtitleAlt() {
        if (detailResponse == null) {
            return null;
        }

        StringBuilder strBuilder = new StringBuilder();
        if (detailResponse.category != null && !detailResponse.category.isEmpty()) {
            for (SightseeingSpotDetailResponse.Category category : detailResponse.category) {
                if (TextUtils.isEmpty(category.categoryKind)) {
                    continue;
                }
                if (strBuilder.length() > 0) {
                    strBuilder.append("\n");
                }
                strBuilder.append(category.categoryKind);
                strBuilder.append(":");
                strBuilder.append(category.categoryInfo);
            }
        }
        return strBuilder.toString();
    }

    /**
     * A LinkedHashMap keeps kinds in first-seen order and merges repeated kinds with a newline;
     * (P,A),(W,B),(P,C) gives {P:"A\nC", W:"B"}. Returns an empty map, not null, when facility is
     * null or empty.
     */
    @Override
    public Map<String, String> getAdditionalInfo() {

        if (detailResponse == null) {
            return null;
        }

        Map<String, String> facilityMap = new LinkedHashMap<>();
        if (detailResponse.facility != null && !detailResponse.facility.isEmpty()) {
            for (SightseeingSpotDetailResponse.Facility facility : detailResponse.facility) {
                String oldValue = facilityMap.get(facility.facilityKind);
                if (oldValue != null) {
                    facilityMap.put(facility.facilityKind, oldValue + "\n" + facility.facilityInfo);
                } else {
                    facilityMap.put(facility.facilityKind, facility.facilityInfo);
                }
            }
        }
        return facilityMap;
    }

    /**
     * The flag getters below hand back the raw flag strings; the sptType-based ones return null
     * when sptType is absent.
     */
    @Override
    public String getFlagShop() {
        return detailResponse == null || detailResponse.sptType == null ? null : detailResponse.sptType.compLoneFlg;
    }

    @Override
    public String getFlagBaby() {
        return detailResponse == null || detailResponse.sptType == null ? null : detailResponse.sptType.compCoupleFlg;
    }

    @Override
    public String getFlagMisc() {
        return detailResponse == null || detailResponse.sptType == null ? null : detailResponse.sptType.compFriendsFlg;
    }

    @Override
    public String getFlagRelax() {
        return detailResponse == null || detailResponse.sptType == null ? null : detailResponse.sptType.compOneFlg;
    }

    @Override
    public String getFlagFamily() {
        return detailResponse == null || detailResponse.sptType == null ? null : detailResponse.sptType.compSeniorFlg;
    }

    @Override
    public String getFlagCouple() {
        return detailResponse == null ? null : detailResponse.tourRoyalFlg;
    }

    @Override
    public String getSpotAccessUrl() {
        return detailResponse == null ? null : detailResponse.hpUrl;
    }

    /**
     * True only when asbSpotFlg is exactly "1"; null and any other value give false.
     */
    @Override
    public boolean hasActivityPlan() {
        return detailResponse != null && "1".equals(detailResponse.asbSpotFlg);
    }

    @Override
    public String getFlagFree() {
        return detailResponse == null ? null : detailResponse.grmtPlaceFlg;
    }

    /**
     * The rating getters in this group read string values from graphEvalGourmet and return null
     * when it is absent.
     */
    @Override
    public String getRatingTaste() {
        return detailResponse == null || detailResponse.graphEvalGourmet == null ? null : detailResponse.graphEvalGourmet.gourmetTaste;
    }

    @Override
    public String getRatingFood() {
        return detailResponse == null || detailResponse.graphEvalGourmet == null ? null : detailResponse.graphEvalGourmet.gourmetPlace;
    }

    @Override
    public String getRatingService() {
        return detailResponse == null || detailResponse.graphEvalGourmet == null ? null : detailResponse.graphEvalGourmet.gourmetService;
    }

    @Override
    public String getRatingAtmosphere() {
        return detailResponse == null || detailResponse.graphEvalGourmet == null ? null : detailResponse.graphEvalGourmet.gourmetAtmosphere;
    }

    @Override
    public String getRatingPrice() {
        return detailResponse == null || detailResponse.graphEvalGourmet == null ? null : detailResponse.graphEvalGourmet.gourmetPrice;
    }

    /**
     * Calls super first so the base bindings are in place before the section header texts are
     * replaced; every id used here must exist in the layout, or findViewById returns null and
     * setText throws.
     */
    @Override
    public void bindViews() {
        super.bindViews();

        TextView label;
        label = (TextView) findViewById(R.id.headerCategoryText);
        label.setText("区分");
        label = (TextView) findViewById(R.id.headerOpenPeriodText);
        label.setText("営業時間");
        label = (TextView) findViewById(R.id.headerPriceText);
        label.setText("料金");
        label = (TextView) findViewById(R.id.headerFacilityText);
        label.setText("その他");
        label = (TextView) findViewById(R.id.headerOtherInfoText);
        label.setText("その他情報");
        TextView historyClearButton = (TextView) findViewById(R.id.historyClearButton);
        historyClearButton.setText(getString(R.string.lbl_history_clear));
    }

    /**
     * Calls super first, then fixes pageType and creates both DAOs, which must exist before
     * anything reads historyStore or bookmarkStore.
     */
    @Override
    public void initDataSources() {
        super.initDataSources();

        pageType = Page.SPOT_DETAIL;
        historyStore = new SightseeingGenreDao(getApplicationContext());
        bookmarkStore = new SightseeingMiddleGenreDao(getApplicationContext());
    }

    /**
     * Only delegates, so detailResponse is not saved; after the activity is recreated it stays
     * null until a new response is applied.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Tracks a page view only when the screen was not opened from the hotel map. categoryType "1"
     * selects SPOT_DETAIL_FROM_SPOT, and any other value, including null, selects
     * SPOT_DETAIL_FROM_GOURMET.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isFromHotelMap()) {
            Page pageName = "1".equals(categoryType) ? Page.SPOT_DETAIL_FROM_SPOT : Page.SPOT_DETAIL_FROM_GOURMET;
            AnalyticsUtils analytics = AnalyticsUtils.getInstance(getApplication());
            analytics.trackPageView(pageName);
        }
    }

    /**
     * Everything runs while stateLock is held. With no connection the method returns without
     * changing any state: a cache-driven request marks the load as failed, and otherwise a dialog
     * is shown, with id 0 for paging and id 1 for a reset.
     */
    @Override
    public void loadMore(boolean resetState, boolean requestFromCache) {
        stateLock.lock();
        try {
            boolean hasInternet = NetworkUtils.isConnected(getApplicationContext());
            if (!hasInternet) {
                if (requestFromCache) {
                    setLoadFailed(true);
                } else {
                    showDialog(!resetState ? 0 : 1);
                }
                return;
            }

            // Resources from the previous load are released before new requests start.
            onReleaseResources();
            if (resetState) {
                // The failed flag is cleared only while no response has been applied yet, so an
                // existing detail keeps its state.
                if (detailResponse == null) {
                    setLoadFailed(false);
                }
                // A reset returns totalCount to 0 and lastScrollCount to -1, so paging starts
                // again from the beginning.
                totalCount = 0;
                lastScrollCount = -1;
            }

            listFooter.setLoading(true);
            // reviewsLoaded is cleared before loadReviews so that getLoadStatus reports RUNNING
            // during the load.
            reviewsLoaded = false;
            loadReviews(resetState);

            // A full reset also refetches reviews, related content and the summary. listLoaded
            // stays false until applyResponse sets it.
            if (resetState) {
                listLoaded = false;
                requestReviews();
                requestPhotos();
                loadSpotList();
            }

        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Marks the list as loaded, stores the response, settles categoryType, writes the converted
     * coordinates and spotId into the response, and calls tryRender last so rendering sees every
     * field. result must be non-null, since its coordinates are read at once.
     */
    public void applyResponse(SightseeingSpotDetailResponse result) {
        stateLock.lock();
        try {
            listLoaded = true;
            detailResponse = result;
            GeoPoint geoPoint = GeoUtils.toGeoPoint(result.latitude, result.longitude);

            // A non-empty categoryType is kept as it is; otherwise it defaults to "1", or to "3"
            // when exLrgGenreCd is "02".
            if (TextUtils.isEmpty(categoryType)) {
                categoryType = "1";

                if ("02".equals(detailResponse.exLrgGenreCd)) {
                    categoryType = "3";
                }
            }
            //緯度、経度、スポットIDをセット
            detailResponse.latitudeMsec = geoPoint.latitudeMsec();
            detailResponse.longitudeMsec = geoPoint.longitudeMsec();
            // The response's sptId is overwritten with this activity's spotId, whatever the server
            // sent.
            detailResponse.sptId = spotId;

            tryRender();
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Sends the request asynchronously. A reply that arrives while the activity is finishing is
     * dropped, a reply is accepted only when response2 is non-null and result equals "0" ignoring
     * case, and any other reply goes to handleSpotError with null. Transport failures pass their
     * RetrofitError.
     */
    public void requestDetail(HashMap<String, String> params) {

        SightseeingSpotDetailClient client = new SightseeingSpotDetailClient(this);
        client.callbackApi(params, new Callback<SightseeingSpotDetailResponse>() {
            @Override
            public void success(SightseeingSpotDetailResponse response, Response response2) {
                if (isFinishing()) {
                    return;
                }
                if (response2 != null && "0".equalsIgnoreCase(response.result)) {
                    applyResponse(response);
                } else {
                    handleSpotError(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                handleSpotError(error);
            }
        });
    }

    /**
     * Builds the five fixed query parameters, matching the map's initial capacity, around the
     * current spotId, and hands them to requestDetail.
     */
    public void requestReviews() {
        HashMap<String, String> params = new HashMap<>(5);
        params.put("sptId", spotId);
        params.put("dispKbn", "1");
        params.put("pictSize", "5");
        params.put("kuchikomiFilter", "1");
        params.put("kuchikomiThreshold", "4");
        requestDetail(params);
    }
}
