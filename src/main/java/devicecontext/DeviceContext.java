/*
 * Immutable value object with one int kind, fixed at construction.
 */
package devicecontext;

// Marks a provider as bound; callers only check that it is set.
public final class DeviceContext {
    public final int kind;

    public DeviceContext(int kind) {
        this.kind = kind;
    }
}
