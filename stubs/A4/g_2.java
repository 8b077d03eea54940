// Stub: stands in for kotlinx-coroutines-core's channel factory; hands on to Channel.Factory.
package A4;

import kotlinx.coroutines.channels.Channel;

public final class g_2 {
    public static final Channel.Factory a = Channel.Factory;

    private g_2() {
    }
}
