/*
 * Tests equals, hashCode and toString of the MotionPhotoMetadata and ThumbnailMetadata value
 * classes.
 */
package metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class MetadataTest {
    @Test
    public void motionPhotoMetadataComparesAllFields() {
        MotionPhotoMetadata metadata = new MotionPhotoMetadata(1, 2, 3, 4, 5);
        assertEquals(new MotionPhotoMetadata(1, 2, 3, 4, 5), metadata);
        assertEquals(new MotionPhotoMetadata(1, 2, 3, 4, 5).hashCode(), metadata.hashCode());
        assertNotEquals(new MotionPhotoMetadata(1, 2, 3, 4, 6), metadata);
        // Changing only videoSize changes the hash, so that last field takes part in hashCode.
        assertNotEquals(new MotionPhotoMetadata(1, 2, 3, 4, 6).hashCode(), metadata.hashCode());
        assertEquals("Motion photo metadata: photoStartPosition=1, photoSize=2, photoPresentationTimestampUs=3, "
                + "videoStartPosition=4, videoSize=5", metadata.toString());
    }

    @Test
    public void thumbnailMetadataHashesItsLongTimestamp() {
        assertEquals(new ThumbnailMetadata(1L << 32), new ThumbnailMetadata(1L << 32));
        assertNotEquals(new ThumbnailMetadata(1), new ThumbnailMetadata(2));
        // Long.hashCode XORs the two 32-bit halves, so 1L << 32 hashes to 1 and the expected value
        // is 528; hashing only the low 32 bits would give 527.
        assertEquals(Long.hashCode(1L << 32) + 527, new ThumbnailMetadata(1L << 32).hashCode());
        assertEquals("ThumbnailMetadata: presentationTimeUs=7", new ThumbnailMetadata(7).toString());
    }
}
