// Stub: stands in for an EXIF tag's value, as ExifInterface gives it.
package exif;

import java.nio.ByteOrder;

public final class ExifValue {
    public final String value;

    public ExifValue(String value) {
        this.value = value;
    }

    // The value as an int; NumberFormatException when it is not a number.
    public int getIntValue(ByteOrder order) {
        return Integer.parseInt(value);
    }
}
