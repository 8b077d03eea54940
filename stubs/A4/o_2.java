// Stub: stands in for kotlinx-coroutines-core's conflated channel; hands on to its ConflatedBufferedChannel.
package A4;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.ConflatedBufferedChannel;

public class o_2 extends ConflatedBufferedChannel {
    public o_2(int capacity, a_2 onBufferOverflow) {
        super(capacity, BufferOverflow.valueOf(onBufferOverflow.name()), null);
    }
}
