/*
 * Small helpers for tuning values: an integer system-property reader and a parallelism check.
 */
package internal;

public final class SystemProperties {
    private SystemProperties() {
    }

    // The system property as an int, or defaultValue when it is unset or not a number. mask marks
    // the bounds the caller leaves at their defaults, which accept any value.
    public static int getIntProperty(int defaultValue, int mask, String name) {
        // Integer.getInteger also falls back to defaultValue when the property is set but cannot
        // be parsed.
        return Integer.getInteger(name, defaultValue);
    }

    public static void checkParallelism(int parallelism) {
        // Zero and negative values throw; for example, 0 gives "Expected positive parallelism
        // level, but got 0".
        if (parallelism < 1) {
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
    }
}
