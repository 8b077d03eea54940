// Stub: stands in for kotlin-stdlib's text helpers (StringsKt); hands on to kotlin-stdlib.
package w4;

import kotlin.text.StringsKt;

public final class f_2 {
    private f_2() {
    }

    // Whether text contains part, case-sensitively.
    public static boolean x(CharSequence text, CharSequence part) {
        return StringsKt.contains(text, part, false);
    }

    // text padded at the start with '0' up to length.
    public static String E(int length, String text) {
        return StringsKt.padStart(text, length, '0');
    }
}
