// Stub: stands in for kotlin-stdlib's collection helpers (CollectionsKt); hands on to kotlin-stdlib.
package i4;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class h_2 {
    private h_2() {
    }

    // joinToString; a null prefix or postfix is left out. defaults marks the arguments the caller left out.
    public static String c0(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int defaults) {
        return CollectionsKt.joinToString(items, separator, prefix == null ? "" : prefix, postfix == null ? "" : postfix, -1, "...", transform);
    }

    // The items copied to a list.
    public static List f0(Iterable items) {
        return CollectionsKt.toList(items);
    }
}
