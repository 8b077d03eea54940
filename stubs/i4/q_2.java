// Stub: stands in for kotlin-stdlib's empty map (MapsKt.emptyMap); hands on to kotlin-stdlib.
package i4;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class q_2 {
    public static final Map v = MapsKt.emptyMap();

    private q_2() {
    }
}
