// Stub: the completion handler that hands a Deferred's outcome to a completer's future.
package futures;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Deferred;

public final class CompletionHandler implements Function1 {
    public final Completer completer;
    public final Deferred deferred;
    public final int kind;

    public CompletionHandler(Completer completer, Deferred deferred, int kind) {
        this.completer = completer;
        this.deferred = deferred;
        this.kind = kind;
    }

    // cause is null when the Deferred has its value, a CancellationException when it was cancelled.
    @Override
    public Object invoke(Object cause) {
        if (cause == null) {
            completer.future.delegate.set(deferred.getCompleted());
        } else if (cause instanceof CancellationException) {
            completer.future.delegate.cancel(false);
        } else {
            completer.future.delegate.setException((Throwable) cause);
        }
        return Unit.INSTANCE;
    }
}
