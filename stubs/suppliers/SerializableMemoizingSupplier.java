// Stub: stands in for Guava's serializable memoizing supplier, the wrapper that computes the value once.
package suppliers;

import com.google.common.base.Supplier;

import java.io.Serializable;

public final class SerializableMemoizingSupplier extends MemoizingSupplier implements Serializable {
    public SerializableMemoizingSupplier(Supplier delegate) {
        super(delegate);
    }
}
