/*
 * Tests the shared dispatchers. IoDispatcher runs each task exactly once on daemon threads and
 * refuses close. DefaultDispatcher.limitParallelism caps concurrent tasks, hands back itself at
 * the pool size and rejects zero. Latches wait at most 10 seconds, so a lost task fails a test
 * instead of hanging it.
 */
package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import coroutines.Dispatcher;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

public class IoDispatcherTest {
    @Test
    public void runsEveryTaskOnceOnDaemonWorkers() throws Exception {
        int tasks = 200;
        CountDownLatch done = new CountDownLatch(tasks);
        AtomicInteger runs = new AtomicInteger();
        // Collects each worker's daemon flag; comparing with Set.of(true) fails if even one task
        // ran on a non-daemon thread.
        Set<Boolean> daemon = ConcurrentHashMap.newKeySet();
        for (int i = 0; i < tasks; i++) {
            IoDispatcher.instance.execute(() -> {
                runs.incrementAndGet();
                daemon.add(Thread.currentThread().isDaemon());
                done.countDown();
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Each task counts down last, so the latch can open with every task run once; the pause
        // gives a task that runs twice time to push runs past 200.
        Thread.sleep(50);
        assertEquals(tasks, runs.get());
        assertEquals(Set.of(true), daemon);
    }

    @Test
    public void limitedDispatcherNeverRunsMoreThanItsLimit() throws Exception {
        Dispatcher limited = DefaultDispatcher.instance.limitParallelism(3);
        AtomicInteger running = new AtomicInteger();
        AtomicInteger most = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(30);
        for (int i = 0; i < 30; i++) {
            limited.dispatch(EmptyCoroutineContext.INSTANCE, () -> {
                // accumulateAndGet with Math::max keeps the peak number of tasks seen running at
                // once; the 5 ms sleep keeps tasks overlapping so that peak can reach the limit.
                most.accumulateAndGet(running.incrementAndGet(), Math::max);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                running.decrementAndGet();
                done.countDown();
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Exactly 3 proves both that the cap holds and that three tasks really ran together.
        assertEquals(3, most.get());
    }

    @Test
    public void limitsAtOrAboveThePoolOrBelowOneAreNotWrapped() {
        // assertSame requires the dispatcher itself, so any wrapper at this limit fails the test.
        assertSame(DefaultDispatcher.instance, DefaultDispatcher.instance.limitParallelism(ParallelismConfig.maxPoolSize));
        assertThrows(IllegalArgumentException.class, () -> DefaultDispatcher.instance.limitParallelism(0));
    }

    @Test
    public void ioDispatcherCannotBeClosed() {
        assertThrows(IllegalStateException.class, IoDispatcher.instance::close);
    }
}
