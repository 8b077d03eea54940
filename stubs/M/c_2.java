// Stub: stands in for an EXIF tag's value, as ExifInterface gives it.
package M;

import java.nio.ByteOrder;

public final class c_2 {
    public final String value;

    public c_2(String value) {
        this.value = value;
    }

    // The value as an int; NumberFormatException when it is not a number.
    public int e(ByteOrder order) {
        return Integer.parseInt(value);
    }
}
