// Stub: stands in for kotlinx-coroutines-core's buffered channel; hands on to its BufferedChannel.
package A4;

import kotlinx.coroutines.channels.BufferedChannel;

public class c_2 extends BufferedChannel {
    // Read before a default channel is built; it holds no state.
    public static final Object w = new Object();

    public c_2(int capacity) {
        super(capacity, null);
    }
}
