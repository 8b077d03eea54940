/*
 * Immutable metadata value holding a single presentation time, with equality and hashing based on
 * that field alone.
 */
package metadata;

import media.Metadata;

public final class ThumbnailMetadata implements Metadata {
    public final long presentationTimeUs;

    public ThumbnailMetadata(long presentationTimeUs) {
        this.presentationTimeUs = presentationTimeUs;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ThumbnailMetadata.class != obj.getClass()) {
            return false;
        }
        // Two thumbnails are equal exactly when their presentation times match.
        return this.presentationTimeUs == ((ThumbnailMetadata) obj).presentationTimeUs;
    }

    public final int hashCode() {
        // If Long.hashCode returns 0, the hash is 527.
        return Long.hashCode(this.presentationTimeUs) + 527;
    }

    public final String toString() {
        // Output has the form ThumbnailMetadata: presentationTimeUs=2000.
        return "ThumbnailMetadata: presentationTimeUs=" + this.presentationTimeUs;
    }
}
