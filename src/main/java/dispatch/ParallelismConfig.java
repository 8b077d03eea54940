/*
 * Reads the pool cap once, at class load, from the system property. It falls back to 2097150 when
 * the property is unset or not a number.
 */
package dispatch;

import internal.SystemProperties;

public final class ParallelismConfig {
    // The most worker threads the scheduler starts.
    public static final int maxPoolSize = SystemProperties.getIntProperty(2097150, 12, "kotlinx.coroutines.scheduler.max.pool.size");

    private ParallelismConfig() {
    }
}
