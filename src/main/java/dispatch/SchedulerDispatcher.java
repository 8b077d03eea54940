/*
 * Base for dispatchers that send each runnable to a Scheduler as a non-blocking task.
 */
package dispatch;

import kotlin.coroutines.CoroutineContext;

import coroutines.DispatcherBase;

public abstract class SchedulerDispatcher extends DispatcherBase {
    /**
     * Must be set before the first dispatch, because dispatch dereferences it with no null check.
     */
    public Scheduler scheduler;

    @Override // coroutines.DispatcherBase
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        scheduler.enqueue(runnable, false);
    }
}
