/*
 * Thin wrapper over a ThreadPoolExecutor. enqueue stamps each task with System.nanoTime and the
 * blocking flag in a RunnableTask, then hands it to the pool.
 */
package dispatch;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

// Runs submitted tasks on daemon worker threads.
public final class Scheduler {
    private final AtomicInteger threadCount = new AtomicInteger();
    private final ThreadPoolExecutor executor;

    // A task takes an idle worker or starts a new one, up to maxPoolSize; idle workers end after 60 s.
    public Scheduler(int maxPoolSize) {
        // A SynchronousQueue holds nothing. When all maxPoolSize workers are busy, execute rejects
        // the task with the executor's default RejectedExecutionException.
        executor = new ThreadPoolExecutor(0, maxPoolSize, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), runnable -> {
            // Worker numbers count up from 1 for each Scheduler; daemon threads do not keep the
            // JVM alive.
            Thread thread = new Thread(runnable, "DefaultDispatcher-worker-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public void enqueue(Runnable runnable, boolean blocking) {
        executor.execute(new RunnableTask(runnable, System.nanoTime(), blocking));
    }
}
