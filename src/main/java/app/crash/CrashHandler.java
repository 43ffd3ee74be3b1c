/*
 * Installs one process-wide uncaught-exception handler and chains it to whatever default handler
 * was set before, so each crash passes through this handler and then reaches the earlier one.
 * install uses double-checked locking on the volatile instance, so concurrent callers create and
 * register only one handler.
 */
package app.crash;

import android.content.Context;

import app.net.DebugLog;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public Context context;
	public Thread.UncaughtExceptionHandler previousHandler;
	public static volatile CrashHandler instance;

	/**
	 * デフォルトのコンストラクター
	 * @param context アプリケーションコンテキスト
	 */
	public CrashHandler(final Context context) {
		this.context = context;
	}

	/**
	 * ハンドラのインストール
	 * @param context アプリケーションコンテキスト
	 */
	public static void install(Context context) {
		// ハンドラ設定
		if (instance == null) {
			synchronized (CrashHandler.class) {
				if (instance == null) {
					// If DebugLog.init throws, instance stays null, so a later install call tries
					// again.
					try {
						DebugLog.init(context);
						// Only the application context is kept, so the long-lived static instance
						// holds no Activity.
						instance = new CrashHandler(context.getApplicationContext());
						instance.setPreviousHandler(Thread.getDefaultUncaughtExceptionHandler());
						Thread.setDefaultUncaughtExceptionHandler(instance);
					} catch (Exception e) {
						DebugLog.isEnabled();
					}
				}
			}
		}
	}

	public final void setPreviousHandler(Thread.UncaughtExceptionHandler previousHandler) {
		this.previousHandler = previousHandler;
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable ex) {
		DebugLog.isEnabled();

    	// 標準のハンドラーを呼び出す
        if (this.previousHandler != null) {
        	this.previousHandler.uncaughtException(thread, ex);
        }
	}
}
