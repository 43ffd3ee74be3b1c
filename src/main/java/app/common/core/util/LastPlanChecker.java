/*
 * Checks whether the stored last plan is still available, once for each call to start, under a
 * fresh timestamp session id. start reads the stored codes and search condition, builds the query
 * and runs an ApiTask whose parser writes into a PlanVacantRoomsStore for that session. onResult
 * turns the parser into a result and then a session notice. cancel and stop only drop the running
 * task; release also detaches the listener, empties the store and drops the context, after which
 * start does nothing.
 */
package app.common.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.LinkedHashMap;

import app.database.PlanVacantRoomsStore;
import app.search.CommonUtils;
import app.xml.ApiTask;
import app.xml.PlanDetailParser;
import app.listener.JwsTask;
import net.brisavik.android.condition.SearchCondition;
import net.brisavik.android.model.PlanDetail;
import net.brisavik.android.util.AppPreferences;
import app.common.core.data.PlanAvailability;

/**
 * Checks, once per home session, whether the last considered plan can still be booked: it asks
 * the plan detail API for the stored hotel, plan and room with the stored search condition and
 * tells the listener the result, then that a new session has started (at once when no plan is stored).
 */
public final class LastPlanChecker implements JwsTask.ResultCallback<PlanDetailParser> {

    public interface Listener {
        void onLastPlanResult(boolean available, PlanDetail planDetail, PlanAvailability liteRoomPlan);

        void onSessionUpdated(String sessionId);
    }

    /**
     * Holds the application context, never an activity; it is null after release.
     */
    private Context context;
    private Listener listener;
    private ApiTask<PlanDetailParser> task;
    private PlanVacantRoomsStore store;
    /**
     * Id of the latest start; a pending no-plan notice fires only while this still matches it.
     */
    private String sessionId;

    public LastPlanChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        // True only after release.
        if (context == null) {
            return;
        }
        sessionId = CommonUtils.generateTimestampId();
        String hotelCode = AppPreferences.getLastHotelCode(context);
        String planCode = AppPreferences.getLastPlanCode(context);
        if (TextUtils.isEmpty(hotelCode) || TextUtils.isEmpty(planCode)) {
            // No plan to check: the new session is told at once (after the caller's own step).
            final String started = sessionId;
            // Posting lets the caller finish its own step first. The check on started drops this
            // notice if a later start has replaced the session, and a null listener after release
            // drops it too.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null && started.equals(sessionId)) {
                    listener.onSessionUpdated(started);
                }
            });
            return;
        }
        SearchCondition condition = new SearchCondition();
        SharedPreferences pref = context.getSharedPreferences("shared_name_for_last_plan", Context.MODE_PRIVATE);
        condition.loadPreferences(pref, 0);

        // Keeps keys in the order they are put: h_id, planCd and roomCd, then the condition's
        // parameters, with xml_ptn last.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("h_id", hotelCode);
        params.put("planCd", planCode);
        params.put("roomCd", AppPreferences.getLastRoomCode(context));
        condition.putQueryParamsFull(params, false);
        params.put("xml_ptn", "1");

        // Today's date unless the stored condition has a stay date.
        Calendar calendar = Calendar.getInstance();
        if (condition.stayDate != null) {
            calendar.setTime(condition.stayDate);
        }
        store = new PlanVacantRoomsStore(context, sessionId);
        task = new ApiTask<>(context, new PlanDetailParser(context, calendar, store, condition.isUnspecifiedDate()), this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    public void onResult(PlanDetailParser result) {
        task = null;
        if (listener == null) {
            return;
        }
        PlanDetail plan = null;
        // A plan counts only with status 200, a non-empty list and a named first plan; anything
        // else, including a null parser, reports unavailable with null plan and availability.
        if (result != null && result.statusCode == 200 && result.plans != null && !result.plans.isEmpty()
                && !TextUtils.isEmpty(result.plans.get(0).planName)) {
            plan = result.plans.get(0);
        }
        listener.onLastPlanResult(plan != null, plan, plan == null ? null : new PlanAvailability(plan, true));
        // The session notice comes after the result on this path.
        listener.onSessionUpdated(sessionId);
    }

    /** Stops the running check; start begins a new one. */
    public void stop() {
        cancel();
    }

    public void cancel() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    public void release() {
        listener = null;
        if (store != null) {
            store.deleteAll();
            store = null;
        }
        context = null;
    }
}
