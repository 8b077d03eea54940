/*
 * Formats the identity hash as hex, ignoring any overridden hashCode.
 */
package coroutines;

public final class ObjectIdentity {
    private ObjectIdentity() {
    }

    // The object's identity hash code in hex.
    public static String hexIdentity(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }
}
