// Stub: stands in for kotlinx-coroutines-core's default channel capacity; hands on to Channel.Factory.
package A4;

import kotlinx.coroutines.channels.Channel;

public final class f_2 {
    public static final int b = Channel.Factory.getCHANNEL_DEFAULT_CAPACITY$kotlinx_coroutines_core();

    private f_2() {
    }
}
