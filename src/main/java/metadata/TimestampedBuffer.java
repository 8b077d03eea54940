/*
 * PoolBuffer subclass that adds a mutable elapsedUs value and passes the replacement mode straight
 * to the superclass.
 */
package metadata;

import decoder.PoolBuffer;

public final class TimestampedBuffer extends PoolBuffer {
    public long elapsedUs;

    public TimestampedBuffer(int bufferReplacementMode) {
        super(bufferReplacementMode);
    }
}
