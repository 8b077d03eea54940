/*
 * Immutable value object with one int kind; the probe test expects 1.
 */
package provided;

// The new object that DeviceProbeTask kind 20 supplies.
public final class ProvidedObject {
    public final int kind;

    public ProvidedObject(int kind) {
        this.kind = kind;
    }
}
