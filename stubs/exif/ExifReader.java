// Stub: stands in for an EXIF reader; hands on to android.media.ExifInterface.
package exif;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public final class ExifReader {
    private final ExifInterface exif;
    // ExifInterface hands values back already decoded, so the order only passes through to ExifValue.
    public final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    public ExifReader(InputStream stream) throws IOException {
        exif = new ExifInterface(stream);
    }

    // The tag's value, or null when the image has none.
    public ExifValue getAttribute(String tag) {
        String value = exif.getAttribute(tag);
        return value == null ? null : new ExifValue(value);
    }
}
