/*
 * Runs ThrottledReporter once on an IoDispatcher worker and prints its Base64 result as UTF-8
 * text. It then runs DeviceProbeTask(0) and reports again, printing what a report right afterwards
 * returns.
 */
package example;

import android.content.Context;
import android.util.Base64;

import app.device.DeviceProbeTask;
import app.device.ThrottledReporter;

import dispatch.IoDispatcher;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Example, not part of the test run: Robolectric plays the Android host that hands in the Context.
// Run with: mvn -q test -Dtest=ReportExample
@RunWith(RobolectricTestRunner.class)
public class ReportExample {
    private static Object reportOnIo(Context context) throws Exception {
        // The future carries the worker's result back to the test thread; get blocks until the
        // report is complete.
        CompletableFuture<Object> report = new CompletableFuture<>();
        IoDispatcher.instance.execute(() -> report.complete(new ThrottledReporter(true, context, "subscriber-1", "account-1", "login").invoke()));
        return report.get();
    }

    @Test
    public void main() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String encoded = (String) reportOnIo(context);
        // The report is Base64 without line breaks; decoding it shows its UTF-8 text.
        System.out.println("Report: " + new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8));
        new DeviceProbeTask(0).invoke();
        System.out.println("Throttled report right after: " + reportOnIo(context));
    }
}
