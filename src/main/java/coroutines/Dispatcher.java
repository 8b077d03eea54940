/*
 * LimitedDispatcher caps concurrency: every task joins one queue, and at most parallelism drain
 * workers are handed to the base dispatcher. Each worker polls the shared queue under its lock
 * until it is empty, then lowers running and exits. Tasks therefore run in queue order across
 * however many workers are live.
 */
package coroutines;

import java.util.ArrayDeque;

import kotlin.coroutines.CoroutineContext;

// Runs tasks for a coroutine context.
public abstract class Dispatcher {
    public abstract void dispatch(CoroutineContext coroutineContext, Runnable runnable);

    // A dispatcher over this one that runs at most parallelism of its tasks at once.
    public Dispatcher limitParallelism(int parallelism) {
        return new LimitedDispatcher(this, parallelism);
    }

    private static final class LimitedDispatcher extends Dispatcher {
        private final Dispatcher base;
        private final int parallelism;
        private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
        /**
         * Counts drain workers handed to base that have not yet finished; guarded by the queue
         * lock.
         */
        private int running;

        LimitedDispatcher(Dispatcher base, int parallelism) {
            this.base = base;
            this.parallelism = parallelism;
        }

        @Override
        public void dispatch(CoroutineContext coroutineContext, Runnable runnable) {
            synchronized (queue) {
                queue.add(runnable);
                // At the cap, a live worker will pick the task up later. For example, with
                // parallelism 2 and two workers running, a third task just waits in the queue.
                if (running >= parallelism) {
                    return;
                }
                running++;
            }
            // Called outside the lock, so base never starts drain while this thread still holds
            // it.
            base.dispatch(coroutineContext, () -> drain());
        }

        // Each worker takes queued tasks until none are left, so no more than parallelism run.
        private void drain() {
            while (true) {
                Runnable next;
                synchronized (queue) {
                    next = queue.poll();
                    if (next == null) {
                        // The decrement happens in the same lock as the empty poll, so a task
                        // added right after sees running below the cap and starts a new worker.
                        running--;
                        return;
                    }
                }
                try {
                    next.run();
                } catch (Throwable thrown) {
                    // A failing task goes to the thread's handler instead of ending the loop, so
                    // later queued tasks still run.
                    Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), thrown);
                }
            }
        }
    }
}
