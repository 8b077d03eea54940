/*
 * An eagerly created singleton. Its private constructor gives the inherited scheduler field a pool
 * capped at ParallelismConfig.maxPoolSize. close always throws, so the shared instance is never
 * shut down through it.
 */
package dispatch;

// The shared scheduler behind DefaultDispatcher.
public final class DefaultScheduler extends SchedulerDispatcher {
    public static final DefaultScheduler instance = new DefaultScheduler();

    private DefaultScheduler() {
        scheduler = new Scheduler(ParallelismConfig.maxPoolSize);
    }

    @Override // coroutines.DispatcherBase
    public final void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }
}
