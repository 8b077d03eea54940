/*
 * Immutable value that locates the still photo and the video inside a motion-photo file, holding
 * each part's start position and size plus the photo's presentation time in microseconds. equals
 * compares all five fields and hashCode mixes the same five, so objects that are equal always hash
 * the same.
 */
package metadata;

import media.Metadata;

public final class MotionPhotoMetadata implements Metadata {
    public final long photoPresentationTimeUs;
    public final long photoSize;
    public final long photoStartPosition;
    public final long videoSize;
    public final long videoStartPosition;

    /**
     * Arguments run photo first, then video, with the presentation time between photo size and
     * video start; callers should follow this order, not the alphabetical order of the field
     * declarations.
     */
    public MotionPhotoMetadata(long photoStartPosition, long photoSize, long photoPresentationTimeUs, long videoStartPosition, long videoSize) {
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimeUs = photoPresentationTimeUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class check rather than instanceof means no other type can compare equal.
        if (obj == null || MotionPhotoMetadata.class != obj.getClass()) {
            return false;
        }
        MotionPhotoMetadata motionPhotoMetadata = (MotionPhotoMetadata) obj;
        return this.photoStartPosition == motionPhotoMetadata.photoStartPosition && this.photoSize == motionPhotoMetadata.photoSize && this.photoPresentationTimeUs == motionPhotoMetadata.photoPresentationTimeUs && this.videoStartPosition == motionPhotoMetadata.videoStartPosition && this.videoSize == motionPhotoMetadata.videoSize;
    }

    public final int hashCode() {
        // Fields are folded in declaration order as ((((527 + a)·31 + b)·31 + c)·31 + d)·31 + e,
        // with int overflow wrapping. If every Long.hashCode value is 0, the result is 527·31⁴.
        return Long.hashCode(this.videoSize) + ((Long.hashCode(this.videoStartPosition) + ((Long.hashCode(this.photoPresentationTimeUs) + ((Long.hashCode(this.photoSize) + ((Long.hashCode(this.photoStartPosition) + 527) * 31)) * 31)) * 31)) * 31);
    }

    public final String toString() {
        // The presentation time is labelled photoPresentationTimestampUs, which differs from the
        // field name.
        return "Motion photo metadata: photoStartPosition=" + this.photoStartPosition + ", photoSize=" + this.photoSize + ", photoPresentationTimestampUs=" + this.photoPresentationTimeUs + ", videoStartPosition=" + this.videoStartPosition + ", videoSize=" + this.videoSize;
    }
}
