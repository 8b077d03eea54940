package app.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// Native graphics decodes and draws real pixels.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImageAndUriTest {
    @Test
    public void stripsOnlyCmcdParameters() {
        Uri uri = Uri.parse("https://cdn.test/seg.m4s?b=1&CMCD=br%3D300&c=3&b=2");
        assertEquals("https://cdn.test/seg.m4s?b=1&b=2&c=3", SqlQueryBase.stripCmcdQuery(uri).toString());
        Uri plain = Uri.parse("https://cdn.test/seg.m4s?b=1");
        assertSame(plain, SqlQueryBase.stripCmcdQuery(plain));
        Uri opaque = Uri.parse("mailto:a@b.test?CMCD=x");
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
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        byte[] data = Files.readAllBytes(file.toPath());

        Bitmap decoded = SqlQueryBase.decodeSampledBitmap(data, data.length, 100);
        assertEquals(50, decoded.getWidth());
        assertEquals(100, decoded.getHeight());
        IllegalStateException failure = assertThrows(IllegalStateException.class,
                () -> SqlQueryBase.decodeSampledBitmap(new byte[] {1, 2, 3}, 3, -1));
        assertEquals("Could not decode image data", failure.getMessage());
    }

    @Test
    public void mirrorsForMirroredOrientations() {
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(1, 0, Color.BLUE);
        assertSame(bitmap, SqlQueryBase.applyExifOrientation(bitmap, 1));
        Bitmap mirrored = SqlQueryBase.applyExifOrientation(bitmap, 2);
        assertEquals(Color.BLUE, mirrored.getPixel(0, 0));
        assertEquals(Color.RED, mirrored.getPixel(1, 0));
    }
}
