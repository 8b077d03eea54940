// Stub: stands in for kotlin-stdlib's array helpers (ArraysKt); hands on to kotlin-stdlib.
package i4;

import kotlin.collections.ArraysKt;

public final class g_2 {
    private g_2() {
    }

    // The array's items joined with the separator.
    public static String w(CharSequence separator, Object[] items) {
        return ArraysKt.joinToString(items, separator, "", "", -1, "...", null);
    }
}
