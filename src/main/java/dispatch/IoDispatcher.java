/*
 * Process-wide singleton for Dispatchers.IO that also serves as an Executor. Every runnable goes
 * to a parallelism-limited view of DefaultDispatcher that is built once during static
 * initialization. execute goes through dispatch with an empty coroutine context, and close is
 * refused.
 */
package dispatch;

import internal.CoroutinesConfig;
import internal.SystemProperties;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import coroutines.Dispatcher;
import coroutines.DispatcherBase;

import java.util.concurrent.Executor;

public final class IoDispatcher extends DispatcherBase implements Executor {
    public static final IoDispatcher instance;
    public static final Dispatcher dispatcher;

    static {
        instance = new IoDispatcher();
        // The limit comes from the kotlinx.coroutines.io.parallelism system property and defaults
        // to the larger of defaultParallelism and 64, so a defaultParallelism of 8 gives 64 and
        // one of 100 gives 100.
        dispatcher = DefaultDispatcher.instance.limitParallelism(
                SystemProperties.getIntProperty(Math.max(CoroutinesConfig.defaultParallelism, 64), 12, "kotlinx.coroutines.io.parallelism"));
    }

    @Override // coroutines.DispatcherBase
    public final void close() {
        // close always throws, so the shared instance can never be shut down through this method.
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override // coroutines.DispatcherBase
    public final void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
        dispatcher.dispatch(coroutineContext, runnable);
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        dispatch(EmptyCoroutineContext.INSTANCE, runnable);
    }

    @Override // coroutines.DispatcherBase
    public final String toString() {
        return "Dispatchers.IO";
    }
}
