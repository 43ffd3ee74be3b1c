/*
 * Global hook points through which e_2 values are created and replaced. initScheduler rejects a
 * null Callable, then calls it directly when no init handler is installed, or passes it to the
 * installed handler. Either path rejects a null result. applyScheduler rejects null, returns its
 * argument unchanged when schedulerHandler is unset, and otherwise returns the handler's output.
 * Each handler field is volatile and read once into a local, so a concurrent change cannot alter
 * one call halfway.
 */
package scheduler.hook;

import hc.e_2;

import java.util.concurrent.Callable;

import jc.a_2;
import functional.d_2;

/**
 * 实现直接添加Scheduler处理器
 */
public final class SchedulerHooks {

    public static volatile d_2<Callable<e_2>, e_2> initSchedulerHandler;
    public static volatile d_2<e_2, e_2> schedulerHandler;

    /**
     * Any Throwable from f.apply, checked or not, is passed to a_2.a and whatever that returns is
     * thrown.
     */
    public static <T, R> R callFunction(d_2<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            throw a_2.a(ex);
        }
    }

    public static e_2 applyInitHandler(d_2<Callable<e_2>, e_2> f, Callable<e_2> s) {
        e_2 scheduler = callFunction(f, s);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    public static e_2 callInitDefault(Callable<e_2> s) {
        try {
            e_2 scheduler = s.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            // The null-result NullPointerException thrown above is also caught here and passed to
            // a_2.a.
            throw a_2.a(ex);
        }
    }

    public static e_2 initScheduler(Callable<e_2> s) {
        if (s == null) {
            throw new NullPointerException("scheduler == null");
        }
        d_2<Callable<e_2>, e_2> f = initSchedulerHandler;
        if (f == null) {
            return callInitDefault(s);
        }
        return applyInitHandler(f, s);
    }

    public static e_2 applyScheduler(e_2 scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        d_2<e_2, e_2> f = schedulerHandler;
        if (f == null) {
            return scheduler;
        }
        return callFunction(f, scheduler);
    }

}
