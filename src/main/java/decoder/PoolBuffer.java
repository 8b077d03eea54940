package decoder;

// A decoder buffer; kind is its buffer replacement mode.
public class PoolBuffer {
    public final int kind;

    public PoolBuffer(int kind) {
        this.kind = kind;
    }
}
