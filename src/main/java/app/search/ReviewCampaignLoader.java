package app.search;

import android.content.Context;
import android.os.AsyncTask;

import app.listener.JwsTask;
import app.xml.ApiTask;
import app.xml.CampaignParser;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.brisavik.android.JalanApplication;

/**
 * Singleton that loads and caches the review campaign configuration.
 * <p>
 * {@link #fetch} returns the cached campaign data while it is fresh; otherwise it starts
 * a network fetch whose result is passed to every {@link ReviewCampaignListener} added via
 * {@link #addListener}.
 */
public final class ReviewCampaignLoader implements JwsTask.ResultCallback<CampaignParser> {

    // Singleton instance
    public static ReviewCampaignLoader instance;

    public interface ReviewCampaignListener {
        void onCampaignLoaded(CampaignParser campaign);
    }

    /**
     * The campaign request is sent with no query parameters. This map is static and shared by
     * every request.
     */
    public static final LinkedHashMap<String, String> params;
    static {
        params = new LinkedHashMap<>(0);
    }

    public Context context;

    public final ArrayList<ReviewCampaignListener> listeners = new ArrayList<>();

    /**
     * Static, so it outlives the instance. It is rebuilt from preferences only when it is null and
     * the stored data is still fresh.
     */
    public static CampaignParser cachedResult;

    public ApiTask<CampaignParser> pendingTask;

    // Constructs a ReviewCampaignLoader with the given context.
    public ReviewCampaignLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared singleton instance, creating it with the given context if necessary.
     */
    public static synchronized ReviewCampaignLoader getInstance(Context context) {
        // The first caller's context is kept for the life of the process. Contexts passed later
        // are ignored.
        if (instance == null) {
            instance = new ReviewCampaignLoader(context);
        }
        return instance;
    }

    // Checks whether the cached campaign data has expired (older than one day).
    public static boolean isExpired(Context appContext) {
        // No saved date counts as expired. A date saved at 10:00 stays fresh until 10:00 the next
        // day, Tokyo time.
        Date campaignDate = AppSettings.getReviewCampaignDate(appContext);
        if (campaignDate != null) {
            Calendar cal = CalendarUtils.getTokyoCalendar();
            cal.setTime(campaignDate);
            cal.add(Calendar.DAY_OF_MONTH, 1);

            Calendar nowTime = CalendarUtils.getTokyoCalendar();
            return cal.before(nowTime);
        }

        return true;
    }

    // Cancels the pending network request, if any.
    public void cancelPending() {
        if (pendingTask != null) {
            if (!pendingTask.isCancelled()) {
                pendingTask.cancel(true);
                // The callback is cleared so that a cancelled task cannot deliver to onResult.
                pendingTask.setCallback(null);
            }
        }
    }

    /**
     * Returns null when a request was started; listeners then get the result through onResult. The
     * fresh-cache path always returns non-null.
     */
    public CampaignParser fetch() {
        synchronized (this) {
            Context appContext = context.getApplicationContext();
            // Check if the cache is expired
            if (isExpired(appContext)) {
                // Send request
                pendingTask = new ApiTask<>(context, new CampaignParser(appContext));
                pendingTask.setCallback(this);
                pendingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            } else {
                // Set remoteProperties
                updateRemoteProperties();
                // Return the result from cache
                if (cachedResult == null) {
                    cachedResult = new CampaignParser();
                    cachedResult.campaignFlag = AppSettings.getReviewCampaignFlg(appContext);
                    cachedResult.topTitle = AppSettings.getReviewCampaignTopTitle(appContext);
                    cachedResult.detailTitle = AppSettings.getReviewCampaignDetailTitle(appContext);
                    cachedResult.contents = AppSettings.getReviewCampaignContent(appContext);
                    cachedResult.url = AppSettings.getReviewCampaignUrl(appContext);
                }
                return cachedResult;
            }
        }
        return null;
    }

    @Override
    public void onResult(CampaignParser result) {
        // On a non-200 status the stored campaign is cleared and listeners receive null.
        if (result.statusCode == 200) {
            AppSettings.saveReviewCampaign(context.getApplicationContext(), new Date(), result.campaignFlag, result.topTitle, result.detailTitle, result.contents, result.url);
        } else {
            // For a status code other than 200, delete the campaign cache.
            AppSettings.clearReviewCampaign(context.getApplicationContext());
            result = null;
        }
        cachedResult = null;
        // Runs after the save or clear, so Flutter receives the values just stored.
        updateRemoteProperties();
        for (ReviewCampaignListener listener : listeners) {
            listener.onCampaignLoaded(result);
        }
    }

    public final void updateRemoteProperties() {
        Context c = context;
        String shouldShowCampaign = AppSettings.getReviewCampaignFlg(c);
        // shouldShowCampaign is true only when the flag is exactly "1". A null flag gives false.
        final Map<String, Object> remoteProperties = new HashMap<String, Object>() {{
            put("shouldShowCampaign", shouldShowCampaign != null && shouldShowCampaign.equals("1"));
            put("topTitle", AppSettings.getReviewCampaignTopTitle(c));
        }};
        // The application context must be a JalanApplication. The properties are sent to every
        // registered engine.
        for (MethodChannel engine : ((JalanApplication) context.getApplicationContext()).flutterEngines.values()) {
            engine.invokeMethod(
                    "updateReviewCampaignRemoteProperties",
                    remoteProperties
            );
        }
    }

    // Adds a listener for campaign data loaded events.
    public void addListener(ReviewCampaignListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    // Removes a previously added campaign data loaded listener.
    public void removeListener(ReviewCampaignListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
