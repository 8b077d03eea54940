// Stub: the serializable supplier wrapper that computes the value once.
package v2;

import java.io.Serializable;

public final class q_2 extends r implements Serializable {
    public q_2(p_2 delegate) {
        super(delegate);
    }
}
