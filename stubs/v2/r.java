// Stub: a supplier wrapper that computes the value once.
package v2;

public class r implements p_2 {
    private final p_2 delegate;
    private boolean computed;
    private Object value;

    public r(p_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized Object get() {
        if (!computed) {
            value = delegate.get();
            computed = true;
        }
        return value;
    }
}
