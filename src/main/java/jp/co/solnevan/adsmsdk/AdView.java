/*
 * Shows one ad in a view that stays hidden until an ad is ready, and reports progress to an
 * optional AdListener. loadAd checks connectivity and the display setting, then starts an info
 * task for the given pid. That result arrives in onAdsmInfoTaskFinished, which applies the
 * launch-count gate, builds weighted candidates and draws one with pickWeighted. setAdsmCommTask
 * then fetches app data for that candidate, and onAdsmTaskFinished either displays the image or
 * moves on through showNext until every candidate has been tried. currentIndex and the candidates
 * list are shared across these callbacks, so each new loadAd cancels pending tasks before starting
 * over.
 */
package jp.co.solnevan.adsmsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import jp.co.solnevan.adsmsdk.model.AdsmInfo;
import jp.co.solnevan.adsmsdk.model.AppInfo;
import jp.co.solnevan.adsmsdk.net.AdInfoRequest;
import jp.co.solnevan.adsmsdk.net.AdInfoTask;
import jp.co.solnevan.adsmsdk.net.AdsmRequest;
import jp.co.solnevan.adsmsdk.net.AdsmResponse;
import jp.co.solnevan.adsmsdk.net.AdsmTask;
import jp.co.solnevan.adsmsdk.net.TaskCallback;
import jp.co.solnevan.adsmsdk.net.TaskFinishedListener;
import jp.co.solnevan.adsmsdk.util.AdsmLog;
import jp.co.solnevan.adsmsdk.util.AdsmPrefs;
import jp.co.solnevan.adsmsdk.util.AdsmUtil;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

import calvizo.core.view.WebImageView;

/**
 * Implements TaskCallback for the info request and TaskFinishedListener for the service request,
 * so both network results come back to this view.
 */
public class AdView extends RelativeLayout implements TaskCallback<AdInfoRequest>,
        TaskFinishedListener {

    /**
     * The only format accepted for posting end dates in isExpired; any other text fails to parse
     * and is then treated as not expired.
     */
    private static final String[] DEFAULT_DATE_FORMATS = { "yyyy/MM/dd" };

    Context context;

    /**
     * 広告情報取得タスク
     */
    private AdInfoTask<AdInfoRequest> InfoTask;

    /**
     * サービス情報取得タスク
     */
    private AdsmTask<AdsmRequest> AdsTask;

    public AdStyle adStyle;
    /**
     * Index in candidates of the ad being requested or shown; it is -1 when pickWeighted found no
     * usable weight, which setAdsmCommTask turns into the absent screen.
     */
    private int currentIndex;
    AdListener adListener = null;

    private AdSettings requestSettings;

    /**
     * Last info and app data received, kept so later callbacks such as onPresentScreen and
     * onAbsentScreen can pass them to the listener.
     */
    AdsmInfo adsmInfo;
    AppInfo adsmApp;

    /**
     * Cleared and refilled on each info response; each entry's shown flag records that it was
     * already tried during the current load.
     */
    private ArrayList<AdCandidate> candidates = new ArrayList<AdCandidate>();

    private WebImageView bannerImage;

    /**
     * AdView
     * 
     * @param context
     *            コンテキスト
     */
    public AdView(Context context) {
        this(context, AdStyle.DEFAULT);
    }

    /**
     * AdView
     * 
     * @param context
     *            コンテキスト
     * @param adStyle
     *            広告の表示スタイル
     */
    public AdView(Context context, AdStyle adStyle) {
        super(context);
        this.adStyle = adStyle;
        this.context = context;
        setupView(context);
    }

    /**
     * ViewにLayout, Listenerを設定する。
     * 
     * @param context
     */
    private void setupView(Context context) {
        // Stays hidden until onAdsmTaskFinished has an ad to show.
        setVisibility(GONE);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(true);

        View v;
        // Style type 1 uses the banner layout and any other type uses the tips layout; the same
        // test later picks the close button id and the image field.
        if (this.adStyle.type == 1) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.ad_banner, null);
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.ad_tips, null);
        }

        // Both layouts must provide a WebImageView with id button_click, since it carries both the
        // ad image and the tap handler.
        bannerImage = (WebImageView) v.findViewById(R.id.button_click);
        bannerImage.setOnClickListener(new AdClickListener(this, context));

        if (this.adStyle.type == 1) {
            bindCloseButton(v, R.id.button_close);
        } else {
            bindCloseButton(v, R.id.button_close_tips);
        }

        addView(v);
    }

    private void bindCloseButton(View v, int id) {
        Button closeButton = (Button) v.findViewById(id);
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Marks the current candidate as tried and advances cyclically. Example with three candidates
     * starting at 1: it tries 1, then 2, then 0; after 0 the index is back at 1, every entry is
     * shown, and the absent screen follows. Because the walk is sequential from the first pick,
     * each candidate is tried at most once per load.
     */
    private void showNext(final ArrayList<AdCandidate> adCandidates) {
        adCandidates.get(currentIndex).shown = true;

        currentIndex++;

        if (currentIndex >= adCandidates.size()) {
            currentIndex = 0;
        }

        if (!allShown(adCandidates)) {
            setAdsmCommTask(adCandidates);
        } else {
            showAbsentScreen();
        }
    }

    /**
     * Takes the first adCount of the five id and weight slots. An adCount of "7" is clamped to 5,
     * and a non-numeric count gives 0 and no candidates. Non-numeric weights become 0, which
     * sumWeights and pickWeighted later skip. The method appends to the given list, so the caller
     * clears it first.
     */
    private void populateCandidates(AdsmInfo adsmInfo,
            ArrayList<AdCandidate> adCandidates) {
        if (adsmInfo != null) {
            String ids[] = new String[] {
                adsmInfo.adId1, adsmInfo.adId2, adsmInfo.adId3, adsmInfo.adId4, adsmInfo.adId5
            };
            String weights[] = new String[] {
                    adsmInfo.adWeight1, adsmInfo.adWeight2, adsmInfo.adWeight3, adsmInfo.adWeight4,
                    adsmInfo.adWeight5
            };

            int count = parseIntOrDefault(adsmInfo.adCount, 0);
            if (count >= ids.length) {
                count = ids.length;
            }

            for (int i = 0; i < count; i++) {
                int weight = parseIntOrDefault(weights[i], 0);
                adCandidates.add(new AdCandidate(ids[i], weight, false));
            }
        }
    }

    /**
     * An empty value, or one that fails to parse, counts as not expired. The parsed date falls at
     * the start of its day, so a date equal to today is already before now and counts as expired.
     */
    private static boolean isExpired(String yyyymmdd) {
        boolean ret = false;
        if (!AdsmUtil.isNotEmpty(yyyymmdd)) {
            return ret;
        }
        try {
            Date date = DateUtils.parseDate(yyyymmdd, DEFAULT_DATE_FORMATS);
            Date now = new Date();
            ret = date.before(now);
        } catch (DateParseException e) {
            AdsmLog.info("AdView", e.getMessage(), e);
        }
        return ret;
    }

    /**
     * Returns true for any status other than 200 after telling the listener NETWORK_ERROR. Both
     * request types are passed here as the response type they extend. Listener exceptions are
     * caught and logged.
     */
    private boolean handleHttpError(AdsmResponse httpResponse) {
        if (httpResponse.statusCode != 200) {
            if (adListener != null) {
                try {
                    adListener.onFailedToReceiveAd(ErrorCode.NETWORK_ERROR);
                    AdsmLog.error("AdView", "NETWORK_ERROR");
                } catch (Exception e) {
                    AdsmLog.error("AdView",
                            "isErrorHttpStatus#onFailedToReceiveAd Exception:"
                                    + e.toString());
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null input also yields the default, because Integer.parseInt throws NumberFormatException
     * for null; each failure is logged with the bad value.
     */
    static int parseIntOrDefault(String value, int defaultValue) {
        int result;
        try {
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            result = defaultValue;
            AdsmLog.error("", String.format("数値以外の%sが設定されています", value));
        }
        return result;
    }

    /**
     * Counts only weights in 1..100, the same range pickWeighted accepts; for example, weights 30,
     * 0, 150 and 40 sum to 70.
     */
    private static int sumWeights(ArrayList<AdCandidate> adCandidates) {
        int sum = 0;
        for (AdCandidate candidate : adCandidates) {
            if (candidate.weight <= 0 || candidate.weight > 100) {
                continue;
            }
            sum += candidate.weight;
        }
        return sum;
    }

    /**
     * Cancels each task that is still active and drops its reference; a task already cancelled is
     * left as it is. It is called before each new load and on release.
     */
    private void cancelTasks() {
        if (InfoTask == null || InfoTask.isCancelled()) {
        } else {
            InfoTask.cancel(true);
            InfoTask = null;
        }
        if (AdsTask == null || AdsTask.isCancelled()) {
        } else {
            AdsTask.cancel(true);
            AdsTask = null;
        }
    }

    /**
     * No active network, or one that is not connected, counts as unavailable.
     */
    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Picks the banner or tips image address to match the inflated layout, resolves it through
     * AdsmUtil.getImageUri and hands the resulting string to the image view.
     */
    private void loadImage() {
        if (this.adStyle.type == 1) {
            String url = AdsmUtil.getImageUri(context, adsmApp.bannerImageUrl)
                    .toString();
            AdsmLog.info("AdView", "ImageUrl = [" + url + "]");
            bannerImage.setUri(url);
        } else {
            String url = AdsmUtil.getImageUri(context, adsmApp.tipsImageUrl)
                    .toString();
            AdsmLog.info("AdView", "ImageUrl = [" + url + "]");
            bannerImage.setUri(url);
        }

        bannerImage.b();
    }

    /**
     * Also returns true for an empty list, since the loop then finds no unshown entry.
     */
    private static boolean allShown(ArrayList<AdCandidate> adCandidates) {
        for (AdCandidate candidate : adCandidates) {
            if (!candidate.shown) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns -1 when the list is null or no weight is in 1..100. Example: weights 20 and 50 give
     * a total of 70, so rand falls in 0..69. The first candidate is picked when rand is less than
     * 20, otherwise the second. The random range is capped at 100 even when the total is higher.
     */
    private static int pickWeighted(ArrayList<AdCandidate> adCandidates) {
        int result = -1;
        if (adCandidates != null) {
            int tatalWeight = sumWeights(adCandidates);
            if (tatalWeight > 0) {
                Random random = new Random();
                int rand = random.nextInt(tatalWeight > 100 ? 100 : tatalWeight);
                int sum = 0;
                // Skips the same out-of-range weights as sumWeights, so the cumulative ranges line
                // up with the total the random number is drawn from.
                for (int i = 0; i < adCandidates.size(); i++) {
                    AdCandidate candidate = adCandidates.get(i);
                    if (candidate.weight <= 0 || candidate.weight > 100) {
                        continue;
                    }
                    if (rand < sum + candidate.weight) {
                        result = i;
                        break;
                    } else {
                        sum += candidate.weight;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 広告が表示されない旨を通知、およびレイアウトを消す
     */
    private void showAbsentScreen() {
        if (adListener != null) {
            if (adsmApp != null) {
                try {
                    adListener.onAbsentScreen(adsmInfo, adsmApp);
                } catch (Exception e) {
                    AdsmLog.error("AdView",
                            "setAbsentScreen#onAbsentScreen(adsmInfo, adsm) Exception:"
                                    + e.toString());
                }
            } else if (adsmInfo != null) {
                try {
                    adListener.onAbsentScreen(adsmInfo);
                } catch (Exception e) {
                    AdsmLog.error("AdView",
                            "setAbsentScreen#onAbsentScreen(adsmInfo) Exception:"
                                    + e.toString());
                }
            } else {
                try {
                    adListener.onAbsentScreen();
                } catch (Exception e) {
                    AdsmLog.error("AdView",
                            "setAbsentScreen#onAbsentScreen() Exception:"
                                    + e.toString());
                }
            }
            AdsmLog.info("AdView", "onAbsentScreen");
        }
        setVisibility(GONE);
    }

    /**
     * Requests app data for the candidate at currentIndex, and the result comes back through
     * onFinished. A -1 index or an empty ad id ends the load with the absent screen instead.
     */
    private void setAdsmCommTask(ArrayList<AdCandidate> adCandidates) {
        if (currentIndex < 0) {
            showAbsentScreen();
            return;
        }

        String adid = adCandidates.get(currentIndex).adId;

        if (AdsmUtil.isEmpty(adid)) {
            showAbsentScreen();
            return;
        }

        AdsTask = new AdsmTask<AdsmRequest>(
                this.context, new AdsmRequest(adid), this);
        AdsTask.execute();
    }

    /**
     * リソース解放
     */
    public void release() {
        // After the listener is dropped, this view notifies nobody.
        cancelTasks();

        if (adListener != null) {
            adListener = null;
        }
    }

    /**
     * 広告を再読み込み
     * 
     * @param adSettings
     *            広告表示設定
     */
    public void loadAd(AdSettings adSettings, String pid) {
        // Kept for the launch-count check in onAdsmInfoTaskFinished.
        requestSettings = adSettings;

        cancelTasks();

        if (!isNetworkAvailable(context)) {
            if (adListener != null) {
                try {
                    adListener.onFailedToReceiveAd(ErrorCode.NETWORK_ERROR);
                    AdsmLog.error("AdView", "NETWORK_ERROR");
                } catch (Exception e) {
                    AdsmLog.error("AdView", "loadAd#onFailedToReceiveAd Exception:"
                            + e.toString());
                }
            }
            return;
        }

        // Display mode 0 defers to AdsmPrefs.canDisplay, while other modes skip that check. On
        // refusal only the no-argument onAbsentScreen is called, and the view keeps its current
        // visibility.
        if (adSettings.displayMode == 0
                && !AdsmPrefs.canDisplay(context)) {
            AdsmLog.debug("AdView", "表示しない");
            if (adListener != null) {
                try {
                    adListener.onAbsentScreen();
                    AdsmLog.info("AdView", "onAbsentScreen");
                } catch (Exception e) {
                    AdsmLog.error("AdView", "loadAd#onAbsentScreen Exception:"
                            + e.toString());
                }
            }
            return;
        }

        // The pid goes into the info request, and its result arrives in onAdsmInfoTaskFinished.
        InfoTask = new AdInfoTask<AdInfoRequest>(context, new AdInfoRequest(
               pid), this);
        InfoTask.execute();
    }

    /**
     * Handles the app data for the candidate at currentIndex. The candidate is passed over through
     * showNext when its weight is outside 1..100, when its posting date has expired, or when its
     * package is already installed on the device. Otherwise the image is loaded, the view shown,
     * the listener told and the display recorded.
     */
    public void onAdsmTaskFinished(AdsmRequest aiReq) {
        if (handleHttpError(aiReq)) {
            setVisibility(GONE);
            return;
        }
        if (aiReq.appInfo == null) {
            setVisibility(GONE);
            return;
        }
        // onReceiveAd fires for every successful response, even when the candidate is skipped
        // afterwards.
        if (adListener != null) {
            try {
                adListener.onReceiveAd();
            } catch (Exception e) {
                AdsmLog.error("AdView",
                        "onAdsmTaskFinished#onReceiveAd Exception:"
                                + e.toString());
            }
        }

        this.adsmApp = aiReq.appInfo;
        
        // 抽選された広告の確認
        if (candidates.get(currentIndex).weight <= 0
                || candidates.get(currentIndex).weight > 100) {
            showNext(candidates);
            return;
        }

        if (isExpired(adsmApp.postingExpireDate)) {
            showNext(candidates);
            return;
        }

        // getApplicationInfo succeeds only when the advertised package is installed; that leaves
        // ai non-null, and the ad is skipped.
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(adsmApp.applicationPackage, 0);
            AdsmLog.info("AdView", adsmApp.applicationPackage + " is found");
        } catch (PackageManager.NameNotFoundException e) {
            ai = null;
            AdsmLog.debug("AdView", adsmApp.applicationPackage + " is not found", e);
            AdsmLog.debug("AdView", "application_id = " + adsmApp.applicationId);
            AdsmLog.debug("AdView", "application_name = " + adsmApp.applicationName);
            AdsmLog.debug("AdView", "application_package = " + adsmApp.applicationPackage);
            AdsmLog.debug("AdView", "banner_image_url = " + adsmApp.bannerImageUrl);
            AdsmLog.debug("AdView", "banner_closebutton_image_url = "
                    + adsmApp.bannerCloseButtonImageUrl);
            AdsmLog.debug("AdView", "tips_image_url = " + adsmApp.tipsImageUrl);
            AdsmLog.debug("AdView", "tips_closebutton_image_url = "
                    + adsmApp.tipsCloseButtonImageUrl);
            AdsmLog.debug("AdView", "google_play_url = " + adsmApp.googlePlayUrl);
            AdsmLog.debug("AdView", "apple_market_url = " + adsmApp.appleMarketUrl);
            AdsmLog.debug("AdView", "ios_scheme = " + adsmApp.iosScheme);
            AdsmLog.debug("AdView", "posting_expire_date = " + adsmApp.postingExpireDate);

        }
        if (ai == null) {
            loadImage();
            setVisibility(VISIBLE);
            if (adListener != null) {
                try {
                    adListener.onPresentScreen(adsmInfo, adsmApp);
                    AdsmLog.error("AdView", "onPresentScreen");
                } catch (Exception e) {
                    AdsmLog.error("AdView",
                            "onAdsmTaskFinished#onPresentScreen Exception:"
                                    + e.toString());
                }
            }
            // Recorded only when an ad is actually shown.
            AdsmPrefs.recordDisplayed(context);
        } else {
            showNext(candidates);
        }
    }

    @Override
    public void onAdsmInfoTaskFinished(AdInfoRequest aiReq) {
        if (handleHttpError(aiReq)) {
            setVisibility(GONE);
            return;
        }

        if (aiReq.adsmInfo == null) {
            setVisibility(GONE);
            return;
        }

        adsmInfo = aiReq.adsmInfo;

        AdsmLog.debug("AdView", "アプリ起動回数 = "
                + requestSettings.getLaunchCount(context));

        int tgt = requestSettings.minLaunchCount != -1 ? requestSettings.minLaunchCount
                : parseIntOrDefault(adsmInfo.minLaunchCount, 5);

        // A zero or non-numeric ad count reports the info-only absent callback and leaves the view
        // as it is.
        if (parseIntOrDefault(adsmInfo.adCount, 0) == 0) {
            if (adListener != null) {
                try {
                    adListener.onAbsentScreen(adsmInfo);
                    AdsmLog.info("AdView", "onAbsentScreen");
                } catch (Exception e) {
                    AdsmLog.error("AdView",
                            "onAdsmInfoTaskFinished#onAbsentScreen Exception:"
                                    + e.toString());
                }
            }
            return;
        }

        if (requestSettings.getLaunchCount(context) >= tgt) {
            // Candidates are rebuilt from scratch each time, which also resets every shown flag.
            candidates.clear();
            populateCandidates(adsmInfo, candidates);
            currentIndex = pickWeighted(candidates);
            setAdsmCommTask(candidates);
        } else {
            showAbsentScreen();
        }
    }

    @Override
    public void onFinished(Object result) {
        onAdsmTaskFinished((AdsmRequest) result);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * APPバナーの背景を変更
     * 
     * @param resourceId
     */
    public void setBannerBackgroundResource(int resourceId) {
        // findViewById searches only this view and the layout added in setupView, so the id must
        // exist in that inflated layout.
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_banner);
        rl.setBackgroundResource(resourceId);
    }

    /**
     * APPバナーを閉じるボタンのステートリストを変更
     * 
     * @param resId
     */
    public void setBannerButtonBackgroundResource(int resId) {
        Button bt = (Button) findViewById(R.id.button_close);
        bt.setBackgroundResource(resId);
    }

    /**
     * APP Tipsの背景を変更
     * 
     * @param resId
     */
    public void setTipsBackgroundResource(int resId) {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_tips);
        rl.setBackgroundResource(resId);
    }

    /**
     * APP Tipsを閉じるボタンのステートリストを変更
     * 
     * @param resId
     */
    public void setTipsButtonBackgroundResource(int resId) {
        Button bt = (Button) findViewById(R.id.button_close_tips);
        bt.setBackgroundResource(resId);
    }
}
