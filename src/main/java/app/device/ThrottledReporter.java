/*
 * Returns either the Base64 report string from ReportBuilder or null.
 */
package app.device;

import android.content.Context;

import com.google.android.gms.internal.measurement.ReportTime;

import java.util.Date;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import safety.SafeCall;

// Builds a report; when throttled, only if the recorded time is over a minute old.
public final class ThrottledReporter implements Function0 {
    public final boolean throttle;
    public final Context context;
    public final String subscriber;
    public final String account;
    public final String action;

    public ThrottledReporter(boolean throttle, Context context, String subscriber, String account, String action) {
        this.throttle = throttle;
        this.context = context;
        this.subscriber = subscriber;
        this.account = account;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        if (throttle && ReportTime.last != null) {
            long now = new Date().getTime();
            Date last = ReportTime.last;
            Intrinsics.checkNotNull(last);
            // Elapsed seconds are truncated before the comparison, so 60.9 s counts as 60 and is
            // refused, while 61 s passes. ReportTime.last is set by DeviceProbeTask kind 0.
            if ((now - last.getTime()) / 1000 > 60L) {
                // The arguments are reordered because ReportBuilder takes account before
                // subscriber.
                return (String) SafeCall.invoke(new ReportBuilder(context, account, subscriber, action), null);
            }
            return null;
        }
        // With throttling off or no time recorded, a report is built on every call.
        return (String) SafeCall.invoke(new ReportBuilder(context, account, subscriber, action), null);
    }
}
