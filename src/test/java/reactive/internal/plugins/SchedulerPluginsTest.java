/*
 * Tests that SchedulerPlugins passes a scheduler through unchanged while its two static handler
 * fields are null, and returns the handlers' results once they are set. setHandler writes the
 * private fields by reflection. tearDown clears both fields so later tests see the pass-through
 * again.
 */
package reactive.internal.plugins;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import io.reactivex.functions.Function;
import reactive.core.Scheduler;

import static org.junit.Assert.assertSame;

public class SchedulerPluginsTest {

    private static Scheduler scheduler() {
        return new Scheduler() {
            @Override
            public Worker createWorker() {
                // No worker is needed, because these tests only compare scheduler identities and
                // never schedule anything.
                return null;
            }
        };
    }

    private final Scheduler plain = scheduler();
    private final Scheduler replaced = scheduler();

    /** The hooks are private fields that only an embedding program sets; the test sets them the same way. */
    private static void setHandler(String name, Object handler) throws Exception {
        Field field = SchedulerPlugins.class.getDeclaredField(name);
        field.setAccessible(true);
        // The target is null because the fields are static.
        field.set(null, handler);
    }

    @After
    public void tearDown() throws Exception {
        setHandler("callableHandler", null);
        setHandler("handler", null);
    }

    /** Without handlers the given schedulers pass through; with them, the handlers' results. */
    @Test
    public void handlersReplaceTheSchedulers() throws Exception {
        // Without a handler, initScheduler gives back the scheduler the callable returns.
        Callable<Scheduler> initial = () -> plain;
        assertSame(plain, SchedulerPlugins.initScheduler(initial));
        assertSame(plain, SchedulerPlugins.onScheduler(plain));

        // Both handlers map plain to replaced and anything else to null, so getting replaced back
        // shows the handler was given plain, or for initScheduler a callable yielding plain.
        setHandler("callableHandler", (Function<Callable<Scheduler>, Scheduler>) c -> c.call() == plain ? replaced : null);
        setHandler("handler", (Function<Scheduler, Scheduler>) s -> s == plain ? replaced : null);
        assertSame(replaced, SchedulerPlugins.initScheduler(initial));
        assertSame(replaced, SchedulerPlugins.onScheduler(plain));
    }
}
