// Stub: stands in for concurrent-futures' completer: a tag, its future and a cancellation future.
package o;

public final class i_2 {
    public Object a;
    public k_2 b;
    public l c;
}
