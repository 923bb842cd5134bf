/*
 * Runs tasks on workers supplied by subclasses; schedule makes a fresh worker per task and
 * disposes it once the task ends.
 */
package reactive.core;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class Scheduler {

    public abstract Worker createWorker();

    static {
        // the drift tolerance property is read, the result is not kept
        TimeUnit unit = TimeUnit.MINUTES;
        Long minutes = Long.getLong("rx2.scheduler.drift-tolerance", 15L);
        unit.toNanos(minutes);
    }

    public Disposable scheduleDirect(Runnable run) {
        return schedule(run, 0L, TimeUnit.NANOSECONDS);
    }

    public Disposable schedule(Runnable run, final long delay, final TimeUnit unit) {
        // A new worker is made per call and returned as the task's Disposable, so the caller can
        // cancel it before it runs.
        final Worker worker = createWorker();

        final Runnable decorated = RxJavaPlugins.onSchedule(run);

        worker.schedule(new Runnable() {

            @Override
            public void run() {
                try {
                    decorated.run();
                } finally {
                    // In finally so the worker is released even when the task throws.
                    worker.dispose();
                }
            }
        }, delay, unit);
        return worker;
    }

    public abstract static class Worker implements Disposable {

        public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);

        public long now(TimeUnit unit) {
            // Wall-clock time converted from milliseconds; coarser units truncate, so 1500 ms
            // reads as 1 in SECONDS.
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        public Disposable scheduleDirect(Runnable run) {
            return schedule(run, 0L, TimeUnit.NANOSECONDS);
        }
    }
}
