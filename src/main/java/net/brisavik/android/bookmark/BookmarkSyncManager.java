/*
 * Starts bookmark synchronization through BookmarkSyncService, using one instance shared via
 * getInstance. startSync runs its checks in order (token or receiver flag, exemption setting,
 * maintenance, network) and returns the code of the first that fails. Otherwise it binds the
 * service and sends the intent once connected, or starts the service directly when syncService is
 * already known. restartSync uses that stored service to cancel, then either restart or reset.
 */
package net.brisavik.android.bookmark;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;

import app.search.AppSettings;

import app.net.NetworkUtils;

import net.brisavik.android.JalanApplication;
import net.brisavik.android.auth.BookmarkSyncService;
import net.brisavik.android.auth.JalanAuth;

import maintenance.MaintenanceChecker;

/**
 * ブックマークの同期用クラス。
 */
public final class BookmarkSyncManager {

    /**
     * 同期結果を受け取るReceiver
     */
    public static class SyncResultReceiver extends ResultReceiver {
        /**
         * When true, startSync proceeds even without an available access token.
         */
        public final boolean resultEnabled;

        public SyncResultReceiver(Handler handler, boolean resultEnabled) {
            super(handler);
            this.resultEnabled = resultEnabled;
        }
    }

    /** シングルトン */
    public static BookmarkSyncManager sInstance;

    public BookmarkSyncService syncService;

    public Context context;

    public BookmarkSyncManager(Context context){
        super();
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls get the same instance.
     */
    public static synchronized BookmarkSyncManager getInstance(Context context){
        if(sInstance == null){
            sInstance = new BookmarkSyncManager(context);
        }
        return sInstance;
    }

    /**
     * Does nothing until a bind has set syncService; in the background only reset() runs and no
     * intent is sent.
     */
    public void restartSync(){
        if(syncService != null){
            // 同期処理キャンセル
            syncService.cancel();

            // フォアグラウンド時は直ちに再同期、それ以外の場合は再同期準備のみ
            if(((JalanApplication) context.getApplicationContext()).isForeground()) {
                Intent intent = new Intent(context.getApplicationContext(), BookmarkSyncService.class);
                // Task type 3 appears only here; the other entry points send 0, 1 or 2.
                intent.putExtra("task_type", 3);
                context.startService(intent);
            } else {
                syncService.reset();
            }
        }

    }

    /**
     * 強制同期処理
     *
     * @param hotelIds 宿ID(複数指定可)。
     * @return 同期実行結果状態コード。
     */
    public int syncHotels(String... hotelIds) {
        return startSync(null, 2, hotelIds);
    }

    /**
     * 強制同期処理
     *
     * @param hotelIds 宿ID(複数指定可)。
     * @return 同期実行結果状態コード。
     */
    public int syncBookmarks(String... hotelIds) {
        return startSync(null, 1, hotelIds);
    }

    public final int startSync(final SyncResultReceiver receiver, int syncType, String... hotelIds) {

        // 認可チェック
        if( !(JalanAuth.isAccessTokenAvailable(context)||(receiver!=null && receiver.resultEnabled)) ) {
            // Fails unless a token exists or the receiver allows it; for example, a null receiver
            // with no token returns 6.
            return 6;
        }

        // 同期携行チェック
        if(!AppSettings.isBookmarkSyncExemptionAccepted(context)){
            return 10;
        }

        // メンテナンスチェック
        if(MaintenanceChecker.isUnderMaintenance(this.context)) {
            // 同期中断扱いとし、次回同期は強制的に設定
            BookmarkSyncService.updateLastSyncDate(context, 0);
            return 9;
        }

        // ネットワークチェック
        if(!NetworkUtils.isNetworkConnected(context)) {
            return 4;
        }

        synchronized (BookmarkSyncManager.this) {
            // 同期Intent起動
            final Intent intent = new Intent(context.getApplicationContext(), BookmarkSyncService.class);
            intent.putExtra("task_type", syncType);
            if (receiver != null) {
                intent.putExtra("result_receiver", receiver);
            }
            // An empty array is treated like null, so no hotel_code_list extra is added.
            if (hotelIds != null && hotelIds.length > 0){
                intent.putExtra("hotel_code_list", hotelIds);
            }

            if (syncService == null) {
                // 初回のbind時はインテント実行できない為、インテントを保持し接続後処理内で実行
                ServiceConnection connection = new ServiceConnection() {

                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        // The captured intent is sent only if the app is in the foreground when
                        // binding completes; otherwise this request is dropped, though the service
                        // stays bound.
                        syncService = ((BookmarkSyncService.BookmarkSyncBinder) service).getService();

                        if (((JalanApplication) context.getApplicationContext()).isForeground()) {
                            context.startService(intent);
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        syncService = null;
                    }

                };
                // Binding alone does not deliver the extras as a start command; that happens only
                // through startService.
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } else if (((JalanApplication) context.getApplicationContext()).isForeground()){
                context.startService(intent);
            }
            // 1 is returned whether the intent was started, deferred to the bind callback, or not
            // sent at all.
            return 1;
        }
    }

    /**
     * 強制同期処理
     *
     * @return 同期実行結果状態コード。
     */
    public int syncWithReceiver(SyncResultReceiver receiver) {
        // The cast passes a null array, which the length check treats the same as no hotels.
        return startSync(receiver, 0, (String[])null);
    }

}
