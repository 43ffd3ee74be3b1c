package mainthread;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** An RxJava scheduler that runs its work on the main thread's looper. */
public final class MainThreadScheduler {

    private MainThreadScheduler() {
    }

    public static Scheduler get() {
        Handler main = new Handler(Looper.getMainLooper());
        return Schedulers.from(main::post);
    }
}
