/*
 * Singleton dispatcher that passes every runnable to the shared DefaultScheduler's scheduler
 * marked as blocking, and names itself Dispatchers.IO.
 */
package dispatch;

import kotlin.coroutines.CoroutineContext;

import coroutines.Dispatcher;

import internal.SystemProperties;

public final class DefaultDispatcher extends Dispatcher {
    public static final DefaultDispatcher instance;

    static {
        instance = new DefaultDispatcher();
    }

    @Override // coroutines.Dispatcher
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        // The true flag marks the task blocking, whereas SchedulerDispatcher passes false.
        DefaultScheduler.instance.scheduler.enqueue(runnable, true);
    }

    @Override // coroutines.Dispatcher
    public final Dispatcher limitParallelism(int parallelism) {
        SystemProperties.checkParallelism(parallelism);
        // With a maxPoolSize of 10, for example, limits of 10 or 64 return this dispatcher itself,
        // while a limit of 4 goes to the base-class view.
        return parallelism >= ParallelismConfig.maxPoolSize ? this : super.limitParallelism(parallelism);
    }

    @Override // coroutines.Dispatcher
    public final String toString() {
        return "Dispatchers.IO";
    }
}
