// Stub: stands in for concurrent-futures' completer future; its result lives in w, an AbstractResolvableFuture.
package o;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class k_2 implements ListenableFuture {
    public final i_2 completer;
    public final l w = new l();

    public k_2(i_2 completer) {
        this.completer = completer;
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        w.addListener(listener, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return w.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return w.isCancelled();
    }

    @Override
    public boolean isDone() {
        return w.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return w.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return w.get(timeout, unit);
    }
}
