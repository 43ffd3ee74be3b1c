/*
 * Syncs the want-to-go spots between local tables and the server, and holds the state that the
 * task and runnable classes share through its static accessors. startSync resets the flags, takes
 * two id snapshots and requests category "1" in sync mode. ListResultRunnable pages through
 * categories "1", "3" and "2", then dispatchSync fills four queues and starts a
 * PostTask/PostResultRunnable chain that ends in notifyCompleted. restartSync walks the lists
 * without sync, refilling the order table, and ends in reportResult. The remaining methods wrap
 * three DAOs or send a single edit.
 */
package app.xml;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.brisavik.android.R;
import net.brisavik.android.rest.SightSeeingWannaGoResponse;
import net.brisavik.android.rest.client.SightseeingWannaGoClient;

import app.database.NearSpotStore;
import app.database.SightseeingDao;
import app.database.SightseeingEventDao;
import dates.DateUtils;
import app.search.TaskRunner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SightseeingWannaGoManager {
    /**
     * Queues of ids to post, one per editKbn/odkType pair as the field names show. startSync
     * creates them. ListResultRunnable fills the two category 2 queues and dispatchSync fills the
     * two category 1 queues.
     */
    public ArrayList<String> spotIdsCategory2Event2;
    public ArrayList<String> spotIdsCategory2Event1;
    public ArrayList<String> spotIdsCategory1Event2;
    public ArrayList<String> spotIdsCategory1Event1;
    /**
     * Snapshot of getUnsyncedEventIds taken by startSync. List results remove every id the server
     * returns.
     */
    public ArrayList<String> registeredSpotIds;
    /**
     * Snapshot of getSyncedEventIds taken by startSync and cut down the same way. dispatchSync
     * queues whatever remains for 1/x posts.
     */
    public ArrayList<String> syncSpotIds;
    /**
     * Zero-based page within the category being listed, reset to 0 at each category switch.
     */
    public int pageIndex;
    /**
     * Chunks of 100 still to post for each queue. dispatchSync sets them and each successful post
     * lowers one by 1. Each count also serves as the 1-based index of the next chunk to send.
     */
    public int remainingPages12;
    public int remainingPages11;
    public int remainingPages22;
    public int remainingPages21;
    /**
     * Read only at the next check, which comes after a list page or before a post, so a request
     * already sent still completes.
     */
    public boolean cancelled;
    /**
     * Set on any sync failure once state 1 has been reported; every later step then returns
     * without reporting.
     */
    public boolean errorOccurred;
    /**
     * Sent with list requests only when both this value and latitude are nonzero.
     */
    public int longitude;
    public int latitude;
    /**
     * The plain-load counterpart of errorOccurred; reportResult turns it into progress state 1.
     */
    public boolean failed;
    public SyncStateListener stateListener;
    public SyncProgressListener progressListener;
    public final Activity activity;
    /**
     * sightseeingDao backs the query and flag helpers, spotEventDao the sync matching and posts,
     * and wannaGoOrderDao the order table that plain loads fill.
     */
    public SightseeingEventDao sightseeingDao;
    public SightseeingDao spotEventDao;
    public NearSpotStore wannaGoOrderDao;
    /**
     * Set only by the two-argument constructor, and postSpotEdit calls it for both outcomes, so
     * edits need that constructor.
     */
    public SyncResultCallback resultCallback;

    /**
     * State codes as this code sends them: 0 when a sync finishes, 1 on any failure, 2 when
     * cancelled.
     */
    public interface SyncStateListener {
        void onSyncState(int state);
    }

    /**
     * Receives 0 when a plain list load finishes and 1 when it has failed.
     */
    public interface SyncProgressListener {
        void onStateChanged(int state);
    }

    public interface SyncResultCallback {
        void onResult(SightSeeingWannaGoResponse result, RetrofitError error);
    }

    public SightseeingWannaGoManager(Activity activity) {
        this.activity = activity;
        sightseeingDao = new SightseeingEventDao(activity);
        spotEventDao = new SightseeingDao(activity);
        wannaGoOrderDao = new NearSpotStore(activity);
    }

    public SightseeingWannaGoManager(Activity activity, SyncResultCallback callback) {
        this.activity = activity;
        resultCallback = callback;
        sightseeingDao = new SightseeingEventDao(activity);
        spotEventDao = new SightseeingDao(activity);
        wannaGoOrderDao = new NearSpotStore(activity);
    }

    /**
     * Like the other increment and decrement helpers, this returns the value from before the
     * change; callers read the field again instead.
     */
    public static int decrementRemainingPages11(SightseeingWannaGoManager manager) {
        return manager.remainingPages11--;
    }

    public static void notifyCompletedOf(SightseeingWannaGoManager manager) {
        manager.notifyCompleted();
    }

    public static ArrayList getSyncSpotIds(SightseeingWannaGoManager manager) {
        return manager.syncSpotIds;
    }

    public static SightseeingDao getSpotEventDao(SightseeingWannaGoManager manager) {
        return manager.spotEventDao;
    }

    public static boolean isRegisteredAtOrAfter(String date, String otherDate) {
        return isAtOrAfter(date, otherDate);
    }

    public static ArrayList getSpotIdsCategory2Event2(SightseeingWannaGoManager manager) {
        return manager.spotIdsCategory2Event2;
    }

    public static ArrayList getSpotIdsCategory2Event1(SightseeingWannaGoManager manager) {
        return manager.spotIdsCategory2Event1;
    }

    public static SyncStateListener getStateListener(SightseeingWannaGoManager manager) {
        return manager.stateListener;
    }

    public static boolean isErrorOccurred(SightseeingWannaGoManager manager) {
        return manager.errorOccurred;
    }

    public static boolean setErrorOccurred(SightseeingWannaGoManager manager, boolean errorOccurred) {
        manager.errorOccurred = errorOccurred;
        return errorOccurred;
    }

    public static SyncResultCallback getResultCallback(SightseeingWannaGoManager manager) {
        return manager.resultCallback;
    }

    public static Activity getActivity(SightseeingWannaGoManager manager) {
        return manager.activity;
    }

    public static boolean isFailed(SightseeingWannaGoManager manager) {
        return manager.failed;
    }

    public static boolean setFailed(SightseeingWannaGoManager manager, boolean failed) {
        manager.failed = failed;
        return failed;
    }

    public static boolean isCancelled(SightseeingWannaGoManager manager) {
        return manager.cancelled;
    }

    public static SyncProgressListener getProgressListener(SightseeingWannaGoManager manager) {
        return manager.progressListener;
    }

    public static int getPageIndex(SightseeingWannaGoManager manager) {
        return manager.pageIndex;
    }

    public static int setPageIndex(SightseeingWannaGoManager manager, int pageIndex) {
        manager.pageIndex = pageIndex;
        return pageIndex;
    }

    public static int incrementPageIndex(SightseeingWannaGoManager manager) {
        return manager.pageIndex++;
    }

    public static HashMap buildListParams(SightseeingWannaGoManager manager, String categoryType, int displayFrom) {
        return manager.buildListRequestParams(categoryType, displayFrom);
    }

    public static void requestListPage(SightseeingWannaGoManager manager, String categoryType, HashMap params, boolean syncMode) {
        manager.requestListAsync(categoryType, params, syncMode);
    }

    public static void dispatchSyncOf(SightseeingWannaGoManager manager) {
        manager.dispatchSync();
    }

    /**
     * Both strings are parsed with the zero-padded pattern that insertSpotEvent stores. Equal
     * times count as at or after, since compareTo then gives 0.
     */
    public static boolean isAtOrAfter(String date, String otherDate) {
        boolean result = false;
        try {
            DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            if (format.parse(date).compareTo(format.parse(otherDate)) >= 0) {
                result = true;
            }
        } catch (ParseException e) {
            // unparsable dates count as not later
        }
        return result;
    }

    public static void reportResultOf(SightseeingWannaGoManager manager) {
        manager.reportResult();
    }

    public static HashMap buildEditParams(SightseeingWannaGoManager manager, String editKbn, String odkType, String spotEventId) {
        return manager.buildEditRequestParams(editKbn, odkType, spotEventId);
    }

    public static int getRemainingPages22(SightseeingWannaGoManager manager) {
        return manager.remainingPages22;
    }

    public static int decrementRemainingPages22(SightseeingWannaGoManager manager) {
        return manager.remainingPages22--;
    }

    public static ArrayList getRegisteredSpotIds(SightseeingWannaGoManager manager) {
        return manager.registeredSpotIds;
    }

    public static ArrayList toIdChunks(SightseeingWannaGoManager manager, ArrayList ids) {
        return manager.chunkIds(ids);
    }

    public static int getRemainingPages21(SightseeingWannaGoManager manager) {
        return manager.remainingPages21;
    }

    public static int decrementRemainingPages21(SightseeingWannaGoManager manager) {
        return manager.remainingPages21--;
    }

    public static void postSpotEvents(SightseeingWannaGoManager manager, String categoryType, String eventType, ArrayList ids, int index) {
        manager.postSpotEventsAsync(categoryType, eventType, ids, index);
    }

    public static ArrayList getSpotIdsCategory1Event2(SightseeingWannaGoManager manager) {
        return manager.spotIdsCategory1Event2;
    }

    public static int getRemainingPages12(SightseeingWannaGoManager manager) {
        return manager.remainingPages12;
    }

    public static int decrementRemainingPages12(SightseeingWannaGoManager manager) {
        return manager.remainingPages12--;
    }

    public static ArrayList getSpotIdsCategory1Event1(SightseeingWannaGoManager manager) {
        return manager.spotIdsCategory1Event1;
    }

    public static int getRemainingPages11(SightseeingWannaGoManager manager) {
        return manager.remainingPages11;
    }

    /**
     * Ends a plain list load, sending 1 when failed is set and 0 otherwise.
     */
    public final void reportResult() {
        if (failed) {
            progressListener.onStateChanged(1);
            return;
        }
        progressListener.onStateChanged(0);
    }

    /**
     * The flags and queues must be reset before the first request, because ListResultRunnable
     * reads the flags on every page and adds to the category 2 queues without null checks.
     */
    public void startSync() {
        errorOccurred = false;
        cancelled = false;
        failed = false;
        pageIndex = 0;
        spotIdsCategory2Event2 = new ArrayList<>();
        spotIdsCategory2Event1 = new ArrayList<>();
        spotIdsCategory1Event2 = new ArrayList<>();
        spotIdsCategory1Event1 = new ArrayList<>();
        spotEventDao.insertEmptyRows();
        registeredSpotIds = spotEventDao.getUnsyncedEventIds();
        syncSpotIds = spotEventDao.getSyncedEventIds();
        requestListAsync("1", buildListRequestParams("1", 1), true);
    }

    /**
     * After an error it stays silent, since state 1 was already reported. A cancel is reported as
     * 2. Only a clean finish runs insertEmptySyncRows and reports 0.
     */
    public final void notifyCompleted() {
        if (errorOccurred) {
            return;
        }
        if (cancelled) {
            stateListener.onSyncState(2);
            return;
        }
        spotEventDao.insertEmptySyncRows();
        stateListener.onSyncState(0);
    }

    public void setSyncIndicator(boolean sync) {
        sightseeingDao.setAllSelected(sync);
    }

    public void setSpotFlag(String spotId, boolean selected) {
        sightseeingDao.setSelected(spotId, selected);
    }

    public void updateSyncState(String spotId, String date, String state) {
        spotEventDao.updateRegisterDate(spotId, date, state);
    }

    /**
     * countPendingSpots queries the DAO each time it is called, up to three times here. Above 999
     * the limit-over string with 999 is shown, and 0 hides the badge.
     */
    public void showBadgeCount(TextView badgeView) {
        if (countPendingSpots() > 0) {
            String text;
            if (countPendingSpots() > 999) {
                text = activity.getString(R.string.activity_box_map_badge_limit_over, 999);
            } else {
                text = String.valueOf(countPendingSpots());
            }
            badgeView.setText(text);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    public void updateSpotState(String spotId, String state) {
        sightseeingDao.updateSyncState(spotId, state);
    }

    public void removeWannaGoOrder(String spotId) {
        wannaGoOrderDao.deleteBySpotIds(spotId);
    }

    public void clearWannaGoOrders() {
        wannaGoOrderDao.deleteAll();
    }

    public void deleteSightseeing(String spotId) {
        sightseeingDao.deleteById(spotId);
    }

    public void deleteSpotEvent(String spotId) {
        sightseeingDao.deleteByIds(spotId);
    }

    public String getSpotKind(String spotId) {
        return sightseeingDao.findCategoryType(spotId);
    }

    public List<String> getSpotIdList(String categoryType) {
        return sightseeingDao.findIdsByCategoryType(categoryType);
    }

    /**
     * Every id the want-to-go list shows in the category, one per entry: the batches of
     * listSpotIdsByType split at their commas. Null when the category has none.
     */
    public List<String> getAllIdsByCategory(String categoryType) {
        List<String> batches = listSpotIdsByType(categoryType);
        if (batches == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();
        for (String batch : batches) {
            // split drops trailing empty strings but keeps a lone empty one, so an empty batch
            // adds one empty id.
            for (String id : batch.split(",")) {
                ids.add(id);
            }
        }
        return ids;
    }

    // Joins the ids into comma-separated chunks of up to 100 ids each.
    public final ArrayList<String> chunkIds(ArrayList<String> ids) {
        // chunkCount equals countChunks, so the result has as many entries as the matching
        // remaining count. For example, 250 ids give a chunkCount of 3 and chunks of 100, 100 and
        // 50 ids.
        int chunkCount = (int) Math.ceil(ids.size() / 100.0);
        ArrayList<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = ids.iterator();
        outer:
        while (true) {
            int count = 0;
            while (iterator.hasNext()) {
                String id = iterator.next();
                count++;
                builder.append(id);
                builder.append(",");
                // A full chunk drops its trailing comma, clears the builder and restarts the outer
                // loop with count back at 0.
                if (count == 100) {
                    chunks.add(builder.deleteCharAt(builder.lastIndexOf(",")).toString());
                    builder.setLength(0);
                    continue outer;
                }
            }
            // Ids left after the iterator runs out form a last, shorter chunk. With exactly 200
            // ids the builder is empty here, so no empty chunk is added. An empty list returns no
            // chunks.
            if (chunks.size() <= chunkCount && builder.length() > 0) {
                chunks.add(builder.deleteCharAt(builder.lastIndexOf(",")).toString());
            }
            return chunks;
        }
    }

    /**
     * Returns findUpdateLocalDate, the local side of the isAtOrAfter comparison in
     * ListResultRunnable.
     */
    public String getRegisterServerDate(String spotId) {
        return sightseeingDao.findUpdateLocalDate(spotId);
    }

    public final int countChunks(ArrayList<String> ids) {
        return (int) Math.ceil(ids.size() / 100.0);
    }

    public String formatCurrentDate() {
        return new SimpleDateFormat(activity.getString(R.string.format_datetime), Locale.getDefault()).format(new Date());
    }

    /**
     * Returns whatever findRegisterLocalDate gives for the id.
     */
    public String getSpotSyncState(String spotId) {
        return sightseeingDao.findRegisterLocalDate(spotId);
    }

    /**
     * Returns whatever findSelectedFlag gives for the id.
     */
    public String getSpotUpdateDate(String spotId) {
        return sightseeingDao.findSelectedFlag(spotId);
    }

    public int countAllSightseeing() {
        return sightseeingDao.countSelected();
    }

    public int countByType(String categoryType) {
        return sightseeingDao.countSelectedByCategory(categoryType);
    }

    public List<String> listByType(String categoryType) {
        return sightseeingDao.findSelectedIdsByCategory(categoryType);
    }

    /**
     * Returns whatever findSelectedIds gives.
     */
    public String getLastSyncDate() {
        return sightseeingDao.findSelectedIds();
    }

    /**
     * Returns findSyncState for the id. ListResultRunnable compares this value with
     * CATEGORY_TYPE_FIRST and CATEGORY_TYPE_SECOND.
     */
    public String getSpotCategory(String spotId) {
        return sightseeingDao.findSyncState(spotId);
    }

    public int countPendingSpots() {
        return sightseeingDao.countUnsynced();
    }

    public int countSpotEvents() {
        return sightseeingDao.countUnsyncedEntries();
    }

    public int countByCategory(String categoryType) {
        return sightseeingDao.countUnsyncedByCategory(categoryType);
    }

    public List<String> listAllSpotIds() {
        return sightseeingDao.findUnsyncedIds();
    }

    public List<String> listSpotIdsByType(String categoryType) {
        return sightseeingDao.findUnsyncedIdsByCategory(categoryType);
    }

    public List<String> listSpotIdsByCategory(String categoryType) {
        return sightseeingDao.findIdsByCategoryType(categoryType);
    }

    public int countWannaGoOrders(String categoryType) {
        return wannaGoOrderDao.countByCategory(categoryType);
    }

    public List<String> listWannaGoOrders(String categoryType) {
        return wannaGoOrderDao.getSpotIdBatches(categoryType);
    }

    /**
     * Writes one row through sightseeingDao, with both local dates set to now.
     */
    public void insertSightseeing(String categoryType, String spotEventId, String syncState) {
        List<ContentValues> rows = new ArrayList<>();
        ContentValues values = new ContentValues();
        values.put("sightseeing_category_type", categoryType);
        values.put("sightseeing_spt_evt_id", spotEventId);
        values.put("sightseeing_register_local_date", formatCurrentDate());
        values.put("sightseeing_update_local_date", formatCurrentDate());
        values.put("sightseeing_sync_state", syncState);
        rows.add(values);
        sightseeingDao.insertAll(rows);
    }

    /**
     * Adds one order-table row per call; restartSync clears the table before a load fills it
     * again.
     */
    public void insertWannaGoOrder(String categoryType, String spotEventId) {
        List<ContentValues> rows = new ArrayList<>();
        ContentValues values = new ContentValues();
        values.put("wanna_go_in_order_of_near_category_type", categoryType);
        values.put("wanna_go_in_order_of_near_spt_evt_id", spotEventId);
        rows.add(values);
        wannaGoOrderDao.insertAll(rows);
    }

    public void insertSpotEvent(String categoryType, String spotEventId, String registDate, String syncState) {
        // The server date may lack zero padding. It is rewritten into the padded pattern
        // isAtOrAfter parses and stored as both register dates, while the update date is now.
        String serverDate = DateUtils.convertFormat(registDate, "yyyy/MM/dd H:m:s", "yyyy/MM/dd HH:mm:ss");
        List<ContentValues> rows = new ArrayList<>();
        ContentValues values = new ContentValues();
        values.put("sightseeing_category_type", categoryType);
        values.put("sightseeing_spt_evt_id", spotEventId);
        values.put("sightseeing_register_server_date", serverDate);
        values.put("sightseeing_register_local_date", serverDate);
        values.put("sightseeing_update_local_date", formatCurrentDate());
        values.put("sightseeing_sync_state", syncState);
        rows.add(values);
        spotEventDao.insertAll(rows);
    }

    public boolean isSpotDeleted(String spotId) {
        return sightseeingDao.hasUnsyncedId(spotId);
    }

    public void markSpotDeleted(String spotId) {
        sightseeingDao.removeOrRevert(spotId);
    }

    public void purgeSpot(String spotId) {
        sightseeingDao.removeOrRevertAll(spotId);
    }

    /**
     * dispatchSync starts the chain and PostResultRunnable continues it, one chunk per task.
     */
    public final void postSpotEventsAsync(String categoryType, String eventType, ArrayList<String> ids, int index) {
        TaskRunner.execute(new PostTask(this, "", 0, "", categoryType, eventType, ids, index));
    }

    /**
     * A single edit outside the sync chain. odkType is "2" only for category "2", and the reply or
     * the error goes to resultCallback rather than to the manager's flags.
     */
    public void postSpotEdit(String categoryType, String spotEventId, String bookmarkType, String editKbn) {
        Map<String, String> params = new HashMap<>();
        params.put("editKbn", editKbn);
        params.put("odkType", "2".equals(categoryType) ? "2" : "1");
        params.put("spotEventId", spotEventId);
        params.put("bookmarkType", bookmarkType);
        SightseeingWannaGoClient client = new SightseeingWannaGoClient(activity.getApplicationContext());
        client.post(params, new Callback<SightSeeingWannaGoResponse>() {
            @Override
            public void success(SightSeeingWannaGoResponse response, Response rawResponse) {
                resultCallback.onResult(response, null);
            }

            @Override
            public void failure(RetrofitError error) {
                resultCallback.onResult(null, error);
            }
        });
    }

    public void clearSightseeing() {
        sightseeingDao.resetAll();
    }

    /**
     * Each page gets a new ListTask; ListResultRunnable decides the paging and the category order.
     */
    public final void requestListAsync(String categoryType, HashMap<String, String> params, boolean syncMode) {
        TaskRunner.execute(new ListTask(this, "", 0, "", params, syncMode, categoryType));
    }

    /**
     * Runs once, after the last list page in sync mode. It expects the four queues and both
     * snapshots that startSync creates.
     */
    public final void dispatchSync() {
        // Ids still listed here were not returned by the server.
        ArrayList<String> registered = registeredSpotIds;
        if (registered != null && !registered.isEmpty()) {
            for (String spotId : registeredSpotIds) {
                spotEventDao.deleteByEventId(spotId);
            }
        }
        ArrayList<String> unsynced = syncSpotIds;
        if (unsynced != null && !unsynced.isEmpty()) {
            for (String spotId : syncSpotIds) {
                // Leftover synced ids are split by the category type stored in spotEventDao. "2"
                // goes to 1/2, and anything else, null included, goes to 1/1.
                if ("2".equals(spotEventDao.getCategoryType(spotId))) {
                    spotIdsCategory1Event2.add(spotId);
                    continue;
                }
                spotIdsCategory1Event1.add(spotId);
            }
        }
        // The counts are set before the error and cancel checks. Each count is also the first
        // chunk index passed below, so a list of 250 ids starts at chunk 3.
        remainingPages22 = countChunks(spotIdsCategory2Event2);
        remainingPages21 = countChunks(spotIdsCategory2Event1);
        remainingPages12 = countChunks(spotIdsCategory1Event2);
        remainingPages11 = countChunks(spotIdsCategory1Event1);
        if (errorOccurred) {
            return;
        }
        if (cancelled) {
            stateListener.onSyncState(2);
            return;
        }
        // Only the first non-empty queue is started here, and PostResultRunnable moves through the
        // later ones in the same order. With every queue empty, the sync ends at once.
        if (spotIdsCategory2Event2 != null && !spotIdsCategory2Event2.isEmpty()) {
            postSpotEventsAsync("2", "2", chunkIds(spotIdsCategory2Event2), remainingPages22);
        } else if (spotIdsCategory2Event1 != null && !spotIdsCategory2Event1.isEmpty()) {
            postSpotEventsAsync("2", "1", chunkIds(spotIdsCategory2Event1), remainingPages21);
        } else if (spotIdsCategory1Event2 != null && !spotIdsCategory1Event2.isEmpty()) {
            postSpotEventsAsync("1", "2", chunkIds(spotIdsCategory1Event2), remainingPages12);
        } else if (spotIdsCategory1Event1 != null && !spotIdsCategory1Event1.isEmpty()) {
            postSpotEventsAsync("1", "1", chunkIds(spotIdsCategory1Event1), remainingPages11);
        } else {
            notifyCompleted();
        }
    }

    public void setLocation(int latitude, int longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * bookmarkType is fixed at "2", the same value that list requests send.
     */
    public final HashMap<String, String> buildEditRequestParams(String editKbn, String odkType, String spotEventId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("editKbn", editKbn);
        params.put("odkType", odkType);
        params.put("spotEventId", spotEventId);
        params.put("bookmarkType", "2");
        return params;
    }

    public void setProgressListener(SyncProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Takes effect at the next flag check, after a list page or before a post.
     */
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public void setStateListener(SyncStateListener listener) {
        stateListener = listener;
    }

    public final HashMap<String, String> buildListRequestParams(String categoryType, int displayFrom) {
        HashMap<String, String> params = new HashMap<>();
        params.put("bookmarkType", "2");
        params.put("categoryType", categoryType);
        params.put("displayFrom", String.valueOf(displayFrom));
        // Location and order "0" are sent only when latitude and longitude are both nonzero;
        // otherwise none of the three is sent.
        if (longitude != 0 && latitude != 0) {
            params.put("longitude", String.valueOf(longitude));
            params.put("latitude", String.valueOf(latitude));
            params.put("order", "0");
        }
        return params;
    }

    /**
     * A plain list load. The order table is cleared before the first page because every result
     * appends ids to it. The queues and snapshots are left alone, as this path never reads them.
     */
    public void restartSync() {
        wannaGoOrderDao.deleteAll();
        errorOccurred = false;
        cancelled = false;
        failed = false;
        pageIndex = 0;
        requestListAsync("1", buildListRequestParams("1", 1), false);
    }
}
