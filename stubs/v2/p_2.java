// Stub: stands in for a value supplier.
package v2;

public interface p_2 {
    Object get();
}
