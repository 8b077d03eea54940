package com.google.android.gms.internal.measurement;

import java.util.Date;

public final class F1_2 {
    // When the last report time was recorded (DeviceProbeTask kind 0); null until then.
    public static Date b;

    private F1_2() {
    }

    // The hash of a long, as Long.hashCode gives it.
    public static int i(long value) {
        return (int) (value ^ (value >>> 32));
    }
}
