/*
 * Captures the processor count once, at class load; later changes are not seen.
 */
package internal;

public final class CoroutinesConfig {
    public static final int defaultParallelism = Runtime.getRuntime().availableProcessors();

    private CoroutinesConfig() {
    }
}
