/*
 * Process-wide timestamp that the throttled reporter compares against, as the report tests show.
 */
package com.google.android.gms.internal.measurement;

import java.util.Date;

public final class ReportTime {
    // When the last report time was recorded (DeviceProbeTask kind 0); null until then.
    public static Date last;

    private ReportTime() {
    }
}
