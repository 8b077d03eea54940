/*
 * Uses %02x on the boxed Byte, so a negative byte prints from its low eight bits; for example, -1
 * gives ff. A non-Byte argument throws ClassCastException.
 */
package format;

import kotlin.jvm.functions.Function1;

// Kind 0 formats a byte as two lowercase hex digits.
public final class ByteFormatter implements Function1 {
    public final int kind;

    public ByteFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        return String.format("%02x", (Byte) value);
    }
}
