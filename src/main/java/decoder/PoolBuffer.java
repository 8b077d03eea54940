/*
 * Immutable holder: the mode is fixed at construction and exposed as a final field.
 */
package decoder;

// A decoder buffer and its buffer replacement mode.
public class PoolBuffer {
    public final int bufferReplacementMode;

    public PoolBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }
}
