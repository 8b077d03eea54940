// Stub: the completion handler that hands a Deferred's outcome to a completer's future.
package H;

import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Deferred;

import o.i_2;

public final class m0_2 implements Function1 {
    public final i_2 completer;
    public final Deferred deferred;
    public final int kind;

    public m0_2(i_2 completer, Deferred deferred, int kind) {
        this.completer = completer;
        this.deferred = deferred;
        this.kind = kind;
    }

    // cause is null when the Deferred has its value, a CancellationException when it was cancelled.
    @Override
    public Object invoke(Object cause) {
        if (cause == null) {
            completer.b.w.set(deferred.getCompleted());
        } else if (cause instanceof CancellationException) {
            completer.b.w.cancel(false);
        } else {
            completer.b.w.k((Throwable) cause);
        }
        return Unit.INSTANCE;
    }
}
