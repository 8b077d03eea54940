// Stub: the result callback that SqlQueryBase's caller hands in.
package y3;

import java.io.Serializable;
import java.util.HashMap;

public interface c_2 {
    void a(Serializable value);

    void d(String sql, HashMap columnTypes);
}
