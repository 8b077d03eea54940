// Stub: stands in for kotlinx-coroutines-core's BufferOverflow; o_2 hands it on by name.
package A4;

public enum a_2 {
    SUSPEND,
    DROP_OLDEST,
    DROP_LATEST
}
