// Stub: stands in for concurrent-futures' completer: a tag, its future and a cancellation future.
package futures;

import androidx.concurrent.futures.ResolvableFuture;

public final class Completer {
    public Object tag;
    public CompleterFuture future;
    public ResolvableFuture cancellationFuture;
}
