/*
 * Unit tests for Scheduler. Its createWorker hands out HeldWorker objects that record the task,
 * delay and unit instead of running them, and keeps them in workers in creation order. Each test
 * then runs a held task by hand and checks what the scheduler wrapped around it. tearDown resets
 * RxJavaPlugins so the schedule hook set in a test does not outlive it.
 */
package reactive.core;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SchedulerTest {

    /**
     * Records the hook and task runs in the order they happened.
     */
    private final List<String> log = new ArrayList<>();

    /** A worker that keeps the task it is given, to run it when the test says. */
    private static class HeldWorker extends Scheduler.Worker {
        Runnable task;
        long delay;
        TimeUnit unit;
        boolean disposed;

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            task = run;
            this.delay = delay;
            this.unit = unit;
            // Returning the worker itself as the Disposable lets the test check that
            // scheduleDirect returns the worker it used.
            return this;
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    private final List<HeldWorker> workers = new ArrayList<>();

    private final Scheduler scheduler = new Scheduler() {
        @Override
        public Worker createWorker() {
            HeldWorker worker = new HeldWorker();
            workers.add(worker);
            return worker;
        }
    };

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * scheduleDirect hands the task, wrapped by the schedule hook, to a fresh worker at once;
     * the worker is disposed when the task ends, also when it throws.
     */
    @Test
    public void scheduledTaskRunsThroughTheHookOnAWorkerThenDisposesIt() {
        // The hook wraps the task, so a log of "hook" then "task" shows the scheduler passed the
        // task through the hook.
        RxJavaPlugins.setScheduleHandler(run -> () -> {
            log.add("hook");
            run.run();
        });
        Disposable first = scheduler.scheduleDirect(() -> log.add("task"));
        HeldWorker worker = workers.get(0);
        assertSame(worker, first);
        // A direct schedule with no delay reaches the worker as 0 nanoseconds.
        assertEquals(0L, worker.delay);
        assertEquals(TimeUnit.NANOSECONDS, worker.unit);
        assertFalse(worker.isDisposed());
        // Running the held task on the test thread stands for the worker running it.
        worker.task.run();
        assertEquals(List.of("hook", "task"), log);
        assertTrue(worker.isDisposed());

        scheduler.schedule(() -> {
            throw new IllegalStateException("task failed");
        }, 5, TimeUnit.SECONDS);
        HeldWorker second = workers.get(1);
        // The 5-second delay reaches the worker unchanged.
        assertEquals(5L, second.delay);
        try {
            second.task.run();
            // fail is reached only if the exception was swallowed instead of passed on.
            fail();
        } catch (IllegalStateException expected) {
            // The worker is disposed even though the task ended by throwing.
            assertTrue(second.isDisposed());
        }
    }
}
