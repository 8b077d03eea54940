package dispatch;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import kotlin.coroutines.CoroutineContext;

import coroutines.DispatcherBase;

/**
 * Subclasses must assign scheduler before the first dispatch, or dispatch fails with a
 * NullPointerException.
 */
public abstract class SchedulerDispatcher extends DispatcherBase {
    public Scheduler scheduler;

    @Override // coroutines.DispatcherBase
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        Scheduler scheduler = this.scheduler;
        AtomicLongFieldUpdater atomicLongFieldUpdater = Scheduler.UPDATER;
        // Passes false here, while DefaultDispatcher passes true for the same parameter.
        scheduler.enqueue(runnable, false);
    }
}
