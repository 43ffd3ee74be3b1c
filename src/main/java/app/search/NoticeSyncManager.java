/*
 * Keeps the locally stored special articles in step with a web API and tells registered listeners
 * when a sync starts and finishes. The shared instance from getInstance tracks one NoticeSyncTask
 * at a time: startSync cancels any running task, checks the network, notifies listeners and runs a
 * new task on the thread pool. The task fetches through its ApiTask base, keeps the read flag of
 * articles already stored, and writes everything to SpecialStore. It then records the update date
 * that isSyncDue compares against a one-day interval. onResult tells every listener the sync
 * finished without looking at the parser.
 */
package app.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.listener.JwsTask;
import app.database.SpecialStore;
import app.net.NetworkUtils;
import app.xml.ApiTask;
import app.xml.SpecialAdParser;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 特集記事の同期を管理するクラスです。
*/
public final class NoticeSyncManager implements JwsTask.ResultCallback<SpecialAdParser> {

    public interface NoticeListener {
        void onSyncStarted();
        void onSyncFinished();
    }

    /**
     * An empty map, passed as the task parameters on every sync.
     */
    public static final LinkedHashMap<String, String> defaultParams = new LinkedHashMap<>(0);
    public final ArrayList<NoticeListener> listeners = new ArrayList<>();

    public static NoticeSyncManager instance;
    public Context context;
    public NoticeSyncTask syncTask;

    public NoticeSyncManager(Context context) {

        this.context = context;
    }

    /**
     * The first caller's context is kept for the life of the instance; contexts passed later are
     * ignored.
     */
    public synchronized static NoticeSyncManager getInstance(Context context) {

        if (instance == null) {

            instance = new NoticeSyncManager(context);
        }

        return instance;
    }

    /**
     * A sync is due when no update date is stored or a full day has passed since it. For a last
     * sync at 10:00, it becomes due just after 10:00 the next day. Both calendars come from
     * CalendarUtils.getTokyoCalendar, so they share one zone.
     */
    public static boolean isSyncDue(Context context) {

        Date lastSync = AppSettings.getSpecialUpdateDate(context);

        if (lastSync != null) {

            Calendar c = CalendarUtils.getTokyoCalendar();
            c.setTime(lastSync);
            c.add(Calendar.DATE, 1);

            return c.before(CalendarUtils.getTokyoCalendar());
        } else {
            return true;
        }
    }

    /**
     * 実行中の同期を停止します。
     */
    public void cancelSync() {

        if (syncTask != null && !syncTask.isCancelled()) {

            syncTask.cancel(true);
            // Detaches this manager as the result callback of the cancelled task.
            syncTask.setCallback(null);
        }
    }

    /**
     * 同期が実行中か否かを返します。
     */
    public boolean isSyncing() {

        // A cancelled task still counts as syncing until its status reaches FINISHED.
        return syncTask != null && syncTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * Listeners learn only that the sync ended, not whether data was stored. They must not add or
     * remove listeners from inside this callback, since the list is iterated directly under its
     * lock.
     */
    @Override
    public void onResult(SpecialAdParser parser) {

        synchronized (listeners) {

            for (NoticeListener listener : listeners) {

                listener.onSyncFinished();
            }
        }
    }

    public void addListener(NoticeListener listener) {

        synchronized (listeners) {

            listeners.add(listener);
        }
    }

    public void removeListener(NoticeListener listener) {

        synchronized (listeners) {

            listeners.remove(listener);
        }
    }

    public void startSync() {

        cancelSync();

        // With no network nothing happens, and listeners get neither a start nor a finish call.
        if (NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {

            synchronized (listeners) {

                for (NoticeListener listener : listeners) {

                    listener.onSyncStarted();
                }
            }

            syncTask = new NoticeSyncTask(context, this);
            syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, defaultParams);
        }
    }

    public void syncIfDue() {

        if (isSyncDue(context.getApplicationContext())) {

            startSync();
        }
    }

    public static final class NoticeSyncTask extends ApiTask<SpecialAdParser> {

        public Context context;
        public final SpecialStore noticeStore;

        public NoticeSyncTask(Context context, JwsTask.ResultCallback<SpecialAdParser> callback) {

            // The base task receives the context as passed, while the parser, this field and the
            // store all use the application context.
            super(context, new SpecialAdParser(context.getApplicationContext()), callback);

            this.context = context.getApplicationContext();
            this.noticeStore = new SpecialStore(this.context);
        }

        @Override
        public SpecialAdParser doInBackground(LinkedHashMap<String, String>... params) {

            SpecialAdParser parser = super.doInBackground(params);

            // Any of these means there is no usable response, so nothing is written and the stored
            // update date stays as it was, leaving the sync due.
            if (parser == null || parser.statusCode != HttpURLConnection.HTTP_OK
                    || TextUtils.isEmpty(parser.resultsLastUpdate) || parser.specials == null) {

                // データの取得に失敗したので、処理を終了します。
                return null;
            }

            for (ContentValues special : parser.specials) {

                // Looks up each incoming special by its special_id; a special not stored yet keeps
                // whatever read flag the parser gave it.
                Cursor cursor = noticeStore.queryBySpecialId(special.getAsString("special_id"));

                if (cursor != null) {
                    try {

                        if (cursor.moveToNext()) {

                            // 取得済みの既読フラグを引き継ぎます。
                            special.put("read_flg",
                                        cursor.getString(cursor.getColumnIndex("read_flg")));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }

            // After cancellation the write and the date stamp are skipped, so a cancelled sync
            // leaves the store unchanged and the sync still due.
            if (!isCancelled()) {

                noticeStore.insertSpecialLists(parser.categories,
                        parser.specials, parser.specialItems, parser.specialParams, parser.adParams);

                // isSyncDue reads this date, so the next sync becomes due one day after this
                // point.
                AppSettings.setSpecialUpdateDate(context, new Date());
            }

            return parser;
        }
    }
}
