// Stub: stands in for concurrent-futures' settable future; hands on to AbstractResolvableFuture.
package o;

import androidx.concurrent.futures.AbstractResolvableFuture;

public final class l extends AbstractResolvableFuture {
    public boolean set(Object value) {
        return super.set(value);
    }

    public boolean k(Throwable thrown) {
        return setException(thrown);
    }
}
