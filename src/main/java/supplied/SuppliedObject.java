/*
 * Immutable value object with one int kind. The tests expect 1 from probe kind 19 and 2 from kind
 * -1.
 */
package supplied;

// The new object that DeviceProbeTask kinds 18, 19 and 21 supply.
public final class SuppliedObject {
    public final int kind;

    public SuppliedObject(int kind) {
        this.kind = kind;
    }
}
