/*
 * Singleton Observable that fetches version and notification data through AppUpdateChecker, stores
 * it in the local database and tells registered observers when the data is ready. register starts
 * a fetch unless one is pending or the last one finished within five minutes. The fetch callback
 * saves the results and notifies observers, while a 10-second timer notifies early if the fetch is
 * slow. The scheduled, refreshing, lastFetchTime and refreshTask fields are shared by register,
 * the fetch callback and the timer task. pushAnnouncements reads the stored notifications back,
 * grouped by importance, and sends them over the Flutter main engine's channel.
 */
package app.sds;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.database.AppVersionInfoDao;
import app.database.NotificationDao;
import app.location3.FlutterScreen;
import app.net.NetworkUtils;
import appupdate.AppUpdateChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import net.brisavik.android.JalanApplication;

public class SdsNotificationHandler extends Observable {
    /**
     * One shared instance, created on the first getInstance call.
     */
    public static SdsNotificationHandler instance;
    /**
     * Replaced on each register call; the timer task posts its notification through whichever
     * handler was set last.
     */
    public Handler handler;
    /**
     * True while a fetch started by register has neither completed nor timed out; while it is set,
     * further register calls only add their observer.
     */
    public boolean scheduled = false;
    /**
     * Milliseconds of the last completed fetch, or -1 when there is none to reuse.
     */
    public long lastFetchTime = -1L;
    /**
     * Set by the timer when it fires before the fetch completes, so the late result is saved
     * without notifying observers a second time; register clears it when it starts a new fetch.
     */
    public boolean refreshing = false;
    public final Timer timer = new Timer("SDSNotificationHandlerTimer");
    /**
     * The pending 10-second fallback; it is cancelled when the fetch completes or when register
     * runs again.
     */
    public TimerTask refreshTask = null;

    public static SdsNotificationHandler getInstance() {
        if (instance == null) {
            instance = new SdsNotificationHandler();
        }

        return instance;
    }

    /**
     * Fetch callback: clears the pending flag, records the time and cancels the fallback before
     * saving, then notifies observers unless the timer already did.
     */
    private void onNotificationsLoaded(Context context, List<AppUpdateChecker.VersionInfo> versionInfoList, List<AppUpdateChecker.NotificationInfo> notificationList) {
        this.scheduled = false;
        this.lastFetchTime = System.currentTimeMillis();
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
            this.refreshTask = null;
        }

        this.saveNotifications(context, versionInfoList, notificationList);
        if (!this.refreshing) {
            this.notifyObserversChanged();
        }

    }

    /**
     * Adds the observer and returns true when a notification is on its way, whether from a pending
     * fetch, a recent one or a newly started one. Returns false when offline, or when
     * checkForUpdates returns false or throws a RuntimeException. The no-argument Handler binds to
     * the calling thread's Looper, so the caller's thread needs one.
     */
    public boolean register(@NonNull final Context context, @NonNull SdsUpdateObserver observer) {
        super.addObserver(observer);
        this.handler = new Handler();
        if (this.scheduled) {
            return true;
        } else {
            if (this.refreshTask != null) {
                this.refreshTask.cancel();
                this.refreshTask = null;
            }

            // Example: a fetch that finished at time t ms is reused until t + 300000. After that
            // the timestamp is reset to -1 and a new fetch starts.
            if (this.lastFetchTime > 0L && this.lastFetchTime + 300000L > System.currentTimeMillis()) {
                // Posted rather than called inline, so observers are notified on the handler's
                // thread after register has returned.
                this.handler.post(() -> {
                    this.notifyObserversChanged();
                });
                return true;
            } else {
                this.lastFetchTime = -1L;

                if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                    try {
                        if (NetworkUtils.isWifiConnected(context.getApplicationContext())) {
                            // On Wi-Fi the checker's interval is set to 0 before the check starts.
                            AppUpdateChecker.setCheckInterval(0L);
                        }

                        if (AppUpdateChecker.checkForUpdates(context.getApplicationContext(), (versionInfoList, notificationList) -> {
                            this.onNotificationsLoaded(context, versionInfoList, notificationList);
                        })) {
                            // If the callback has not arrived within 10000 ms, RefreshTimerTask
                            // notifies observers with whatever is already stored.
                            this.scheduled = true;
                            this.refreshTask = new RefreshTimerTask();
                            this.timer.schedule(this.refreshTask, 10000L);
                            this.refreshing = false;
                            return true;
                        }
                    } catch (RuntimeException ignored) {
                    }
                }

                return false;
            }
        }
    }

    /**
     * Returns message/url pairs for rows of the given importance, skipping any row where either
     * value is empty; the list is empty when the cursor is null or has no rows. On an error the
     * cursor is closed, any close failure is attached as suppressed, and the original error is
     * rethrown.
     */
    public final List<Map<String, String>> queryNotificationMaps(@NonNull Context context, @NonNull String importance) {
        NotificationDao dao = new NotificationDao(context);
        List<Map<String, String>> resultList = new ArrayList<>();
        Cursor cursor = dao.findByImportance(importance);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Map<String, String> item = new HashMap<>();
                        String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                        String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));

                        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(url)) {
                            item.put("message", message);
                            item.put("url", url);
                            resultList.add(item);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Throwable error) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }

                throw error;
            }
        }

        if (cursor != null) cursor.close();

        return resultList;
    }

    public final void notifyObserversChanged() {
        this.setChanged();
        this.notifyObservers();
    }

    public void pushAnnouncements(@NonNull Context context) {
        // The context must be the JalanApplication instance or the cast throws. Nothing is sent
        // when no channel is stored for FlutterScreen.main.
        io.flutter.plugin.common.MethodChannel channel = ((JalanApplication) context).flutterEngines.get(FlutterScreen.main);
        if (channel == null) return;

        // Importance 3 rows go out as strongAnnouncements and importance 1 rows as
        // weakAnnouncements, while importance 2 is sent only as an unread count.
        Map<String, Object> notificationInfo = new HashMap<String, Object>() {{
            put("strongAnnouncements", queryNotificationMaps(context, "3"));
            // Closed in finally, so the cursor is released even if reading the count fails.
            Cursor unreadCursor = new NotificationDao(context).findUnreadByImportance("2");
            try {
                put("unreadNormalAnnouncementCount", unreadCursor.getCount());
            } finally {
                unreadCursor.close();
            }
            put("weakAnnouncements", queryNotificationMaps(context, "1"));
        }};
        channel.invokeMethod("updateAnnouncements", notificationInfo);
    }

    /**
     * Replaces the stored data with the fetched lists. Notifications are saved in ascending number
     * order and passed to deleteExcept, and only the last version entry is kept. A
     * RuntimeException in the notification part returns before any version data is touched.
     */
    public void saveNotifications(Context context, List<AppUpdateChecker.VersionInfo> versionInfoList, List<AppUpdateChecker.NotificationInfo> notificationList) {
        NotificationDao dao = new NotificationDao(context.getApplicationContext());
        AppVersionInfoDao versionInfoDao = new AppVersionInfoDao(context.getApplicationContext());
        NotificationOrderComparator comparator = new NotificationOrderComparator();

        try {
            if (notificationList != null && !notificationList.isEmpty()) {
                // Sorts the caller's list in place by notification number.
                Collections.sort(notificationList, comparator);
                String[] savedIds = new String[notificationList.size()];
                int index = 0;

                for (AppUpdateChecker.NotificationInfo notificationInfo : notificationList) {
                    int number = notificationInfo.number;
                    String category = String.valueOf(notificationInfo.getProperty(
                            "category"));
                    // Title stays null when absent. The other fields go through String.valueOf,
                    // which turns a missing value into the text "null"; the lines below then reset
                    // that to an empty string.
                    String title = notificationInfo.getProperty("title") != null ? String.valueOf(notificationInfo.getProperty("title")) : null;
                    String mainJp = String.valueOf(notificationInfo.getProperty("content"));
                    String date = String.valueOf(notificationInfo.getProperty("date"));
                    String tmpImportance = String.valueOf(notificationInfo.getProperty("importance"));
                    // An empty order means 0, which later requests a fresh sort order. A
                    // non-numeric order throws NumberFormatException, which the outer catch
                    // absorbs, ending the save before deleteExcept and the version step run.
                    int tmpOrder = TextUtils.isEmpty(notificationInfo.getProperty("order")) ? 0 : Integer.parseInt(notificationInfo.getProperty("order"));
                    String message = String.valueOf(notificationInfo.getProperty("message"));
                    String url = String.valueOf(notificationInfo.getProperty("url"));
                    if ("null".equals(category)) category = "";
                    if ("null".equals(date)) date = "";
                    // A missing or empty importance defaults to 2.
                    if ("null".equals(tmpImportance) || TextUtils.isEmpty(tmpImportance))
                        tmpImportance = "2";
                    if ("null".equals(message)) message = "";
                    if ("null".equals(url)) url = "";
                    if ("2".equals(tmpImportance)) {
                        boolean isDuplicate = false;
                        // A stored row with the same number counts as a duplicate only if its
                        // category also matches; in that case an order of 0 takes the stored
                        // sort_order.
                        Cursor cursor = dao.findByNumber(String.valueOf(number));

                        try {
                            isDuplicate = cursor.getCount() > 0;
                            if (isDuplicate) {
                                cursor.moveToFirst();
                                String tmpCategory = cursor.getString(cursor.getColumnIndexOrThrow("category"));
                                if (!category.equals(tmpCategory)) {
                                    isDuplicate = false;
                                } else if (tmpOrder == 0) {
                                    tmpOrder = cursor.getInt(cursor.getColumnIndexOrThrow("sort_order"));
                                }
                            }
                        } catch (Throwable error) {
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                            }

                            throw error;
                        }
                        cursor.close();

                        // A fresh order is taken when a new row has order 0, or when
                        // existsOtherInCategory returns true for a duplicate. Example: a new row
                        // with order 0 gets nextSortOrder; a matching duplicate with order 0 keeps
                        // its stored sort_order unless that check is true.
                        if (!isDuplicate && tmpOrder == 0 || isDuplicate && dao.existsOtherInCategory(number, tmpOrder, category)) {
                            tmpOrder = dao.nextSortOrder();
                        }

                        dao.saveNotification(number, category, title, mainJp, date, tmpImportance, tmpOrder, message, url);
                        dao.syncCategorySortOrder(category);
                    } else {
                        dao.saveNotification(number, category, title, mainJp, date, tmpImportance, tmpOrder, message, url);
                    }

                    // Collects each saved number, one per list entry, for the deleteExcept call
                    // after the loop.
                    savedIds[index] = String.valueOf(number);
                    ++index;
                }

                dao.deleteExcept(savedIds);
            } else {
                // With no notifications fetched, deleteExcept receives a single empty string.
                dao.deleteExcept(new String[]{""});
            }
        } catch (RuntimeException ignored) {
            return;
        }

        if (versionInfoList != null && !versionInfoList.isEmpty()) {
            // Only the last entry of the version list is saved, and deleteVersionsExcept is given
            // just that version.
            AppUpdateChecker.VersionInfo tmpVersionInfo = versionInfoList.get(versionInfoList.size() - 1);
            versionInfoDao.save(tmpVersionInfo.version, tmpVersionInfo.versionUpCd, tmpVersionInfo.message);
            versionInfoDao.deleteVersionsExcept(new String[]{tmpVersionInfo.version});
        } else {
            // A null or empty version list clears all stored version rows.
            versionInfoDao.deleteAll();
        }
    }

    /**
     * Updates the database first, then resends the announcements so the Flutter side receives the
     * new unread count.
     */
    public void markAsRead(@NonNull Context context, @NonNull String category) {
        new NotificationDao(context).markAsRead(category);
        this.pushAnnouncements(context);
    }

    /**
     * Sorts ascending by notification number, and equal numbers compare as 0.
     */
    public class NotificationOrderComparator implements Comparator<AppUpdateChecker.NotificationInfo> {
        public NotificationOrderComparator() {
        }

        public int compare(AppUpdateChecker.NotificationInfo lhs, AppUpdateChecker.NotificationInfo rhs) {
            if (lhs.number > rhs.number) {
                return 1;
            } else {
                return lhs.number == rhs.number ? 0 : -1;
            }
        }
    }

    /**
     * Fires 10 s after a fetch starts unless onNotificationsLoaded cancels it first. It sets
     * refreshing so the late result will not notify again, posts a notification, and clears
     * scheduled so the next register starts a new fetch, since lastFetchTime is still unset.
     */
    public class RefreshTimerTask extends TimerTask {
        public void run() {
            refreshing = true;
            if (handler != null) {
                handler.post(() -> {
                    notifyObserversChanged();
                });
            }

            scheduled = false;
        }
    }

    /**
     * Observer whose default update calls onSdsUpdated only for notifications coming from
     * SdsNotificationHandler and ignores any other Observable.
     */
    public interface SdsUpdateObserver extends Observer {
        void onSdsUpdated();

        @Override
        default void update(Observable o, Object arg) {
            if (o instanceof SdsNotificationHandler) {
                onSdsUpdated();
            }
        }
    }
}
