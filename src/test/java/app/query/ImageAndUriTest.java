/*
 * Robolectric tests of three SqlQueryBase helpers. They cover stripping CMCD query parameters from
 * a Uri, decoding JPEG bytes with sampling and EXIF rotation, and building flip transforms for
 * mirrored orientations.
 */
package app.query;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ImageAndUriTest {
    @Test
    public void stripsOnlyCmcdParameters() {
        Uri uri = Uri.parse("https://cdn.test/seg.m4s?b=1&CMCD=br%3D300&c=3&b=2");
        // CMCD is removed and the rest come back sorted by name, with the repeated b values kept
        // in their original order.
        assertEquals("https://cdn.test/seg.m4s?b=1&b=2&c=3", SqlQueryBase.stripCmcdQuery(uri).toString());
        Uri plain = Uri.parse("https://cdn.test/seg.m4s?b=1");
        // With nothing to strip, the very same Uri object is returned, not a copy.
        assertSame(plain, SqlQueryBase.stripCmcdQuery(plain));
        Uri opaque = Uri.parse("mailto:a@b.test?CMCD=x");
        // An opaque mailto Uri has no parsed query, so it comes back unchanged even though its
        // text contains CMCD.
        assertSame(opaque, SqlQueryBase.stripCmcdQuery(opaque));
    }

    @Test
    public void decodesSampledAndRotatedByExif() throws Exception {
        Bitmap source = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // Orientation 6 is a quarter-turn, so the decoded width and height swap.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        byte[] data = Files.readAllBytes(file.toPath());

        // The 400x200 source comes back 50x100: a quarter of each side, with width and height
        // swapped by the rotation.
        Bitmap decoded = SqlQueryBase.decodeSampledBitmap(data, data.length, 100);
        assertEquals(50, decoded.getWidth());
        assertEquals(100, decoded.getHeight());
        // With invalid data disallowed, three arbitrary bytes cannot decode, and the helper throws
        // IllegalStateException with this message.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        IllegalStateException failure = assertThrows(IllegalStateException.class,
                () -> SqlQueryBase.decodeSampledBitmap(new byte[] {1, 2, 3}, 3, -1));
        assertEquals("Could not decode image data", failure.getMessage());
    }

    @Test
    public void mirrorsForMirroredOrientations() {
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        // Orientation 1 needs no transform, so the same bitmap is returned.
        assertSame(bitmap, SqlQueryBase.applyExifOrientation(bitmap, 1));
        // Holds two points, both starting at (0,0): the first is mapped by orientation 2's matrix,
        // the second by orientation 4's.
        float[] corners = {0, 0, 0, 0};
        shadowOf(SqlQueryBase.applyExifOrientation(bitmap, 2)).getCreatedFromMatrix().mapPoints(corners, 0, corners, 0, 1);
        Bitmap flipped = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        shadowOf(SqlQueryBase.applyExifOrientation(flipped, 4)).getCreatedFromMatrix().mapPoints(corners, 2, corners, 2, 1);
        // (4,0) is a horizontal flip across the 4-pixel width, and (0,2) is a vertical flip across
        // the 2-pixel height.
        assertArrayEquals(new float[] {4, 0, 0, 2}, corners, 0f);
    }
}
