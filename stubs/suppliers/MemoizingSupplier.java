// Stub: stands in for Guava's memoizing supplier, which Guava does not make public: a wrapper that computes the value once.
package suppliers;

import com.google.common.base.Supplier;

public class MemoizingSupplier implements Supplier {
    private final Supplier delegate;
    private boolean computed;
    private Object value;

    public MemoizingSupplier(Supplier delegate) {
        this.delegate = delegate;
    }

    /**
     * Locks on every call; Guava's locks only before the first computation.
     */
    @Override
    public synchronized Object get() {
        if (!computed) {
            value = delegate.get();
            computed = true;
        }
        return value;
    }
}
