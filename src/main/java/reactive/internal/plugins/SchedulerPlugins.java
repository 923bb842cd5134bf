/*
 * Hooks that may replace schedulers: initScheduler builds the default scheduler from a Callable,
 * passing it through callableHandler when one is set, and onScheduler passes an existing scheduler
 * through handler when one is set. Each handler field is read once into a local, so a concurrent
 * change cannot swap it between the null check and the call.
 */
package reactive.internal.plugins;

import reactive.core.Scheduler;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

public final class SchedulerPlugins {

    private static volatile Function<Callable<Scheduler>, Scheduler> callableHandler;

    private static volatile Function<Scheduler, Scheduler> handler;

    /**
     * Any Throwable from the function is passed to Exceptions.propagate, and the result is
     * thrown.
     */
    static <T, R> R applyHandler(Function<T, R> f, T value) {
        try {
            return f.apply(value);
        } catch (Throwable e) {
            // Exceptions.propagate throws a RuntimeException or Error itself and wraps any other
            // throwable in a RuntimeException, which is returned and thrown here.
            throw Exceptions.propagate(e);
        }
    }

    static Scheduler applyCallableHandler(Function<Callable<Scheduler>, Scheduler> f,
            Callable<Scheduler> c) {
        Scheduler result = applyHandler(f, c);
        // Unlike callDefault, this null check is outside the try, so the exception is thrown as
        // is.
        if (result == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return result;
    }

    /**
     * The null check is inside the try, so this NullPointerException also goes through
     * Exceptions.propagate.
     */
    static Scheduler callDefault(Callable<Scheduler> c) {
        try {
            Scheduler result = c.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    public static Scheduler initScheduler(Callable<Scheduler> defaultScheduler) {
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Callable<Scheduler>, Scheduler> f = callableHandler;
        if (f == null) {
            return callDefault(defaultScheduler);
        }
        return applyCallableHandler(f, defaultScheduler);
    }

    public static Scheduler onScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = handler;
        // With no handler, the same scheduler is returned unchanged.
        if (f == null) {
            return scheduler;
        }
        return applyHandler(f, scheduler);
    }
}
