// Stub: stands in for an EXIF reader; hands on to android.media.ExifInterface.
package M;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public final class g_2 {
    private final ExifInterface exif;
    // ExifInterface hands values back already decoded, so the order only passes through to c_2.
    public final ByteOrder f = ByteOrder.BIG_ENDIAN;

    public g_2(InputStream stream) throws IOException {
        exif = new ExifInterface(stream);
    }

    // The tag's value, or null when the image has none.
    public c_2 c(String tag) {
        String value = exif.getAttribute(tag);
        return value == null ? null : new c_2(value);
    }
}
