/*
 * Robolectric tests of ThrottledReporter's Base64-encoded JSON report. They cover the account,
 * device and locale fields it carries, how ids are hashed, and how logged failures are reported
 * and then cleared. They also check LoginTime's 24-hour form and the 60-second throttle. setUp
 * clears every static cache and the failure log, and pins Build fields, locale and time zone, so
 * each value can be traced to this test.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.media.session.DeviceInfo;
import android.util.Base64;

import com.google.android.gms.internal.measurement.ReportTime;

import deviceid.DeviceIdProvider;

import errors.ExceptionLog;

import ids.IdCache;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import prefs.PrefsContext;

@RunWith(RobolectricTestRunner.class)
public class ReportBuilderTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Statics persist across tests in one JVM, so each test starts with empty caches.
        IdCache.androidId = IdCache.uuid = IdCache.mediaDrmId = null;
        DeviceInfo.modelName = DeviceInfo.fingerprint = DeviceInfo.manufacturer = DeviceInfo.hardware = DeviceInfo.buildProduct = DeviceInfo.board = DeviceInfo.bootLoader = DeviceInfo.serial = DeviceInfo.device = DeviceInfo.brand = DeviceInfo.sdkVersion = null;
        DeviceInfo.isEmulator = null;
        ReportTime.last = null;
        ExceptionLog.exceptions.clear();
        // A distinct value per Build field lets each report field be matched to its source.
        String[][] build = {{"MODEL", "Model-M"}, {"MANUFACTURER", "Maker-X"}, {"BRAND", "Brand-B"},
                {"FINGERPRINT", "fp/1"}, {"HARDWARE", "hw-1"}, {"PRODUCT", "prod-1"}, {"BOARD", "board-1"},
                {"BOOTLOADER", "boot-1"}, {"SERIAL", "serial-1"}, {"DEVICE", "device-1"}};
        for (String[] field : build) {
            ReflectionHelpers.setStaticField(Build.class, field[0], field[1]);
        }
        // France and Paris are expected to appear as "fr", "FR" and "Europe/Paris" in the report.
        Locale.setDefault(Locale.FRANCE);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
    }

    /**
     * Lowercase hex MD5, padded to 32 digits because BigInteger drops leading zeros.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * The reporter must emit unwrapped Base64, so the text is checked before the JSON it carries
     * is decoded.
     */
    private JSONObject report(ThrottledReporter reporter) throws Exception {
        String encoded = (String) reporter.invoke();
        assertFalse(encoded.contains("\n"));
        return new JSONObject(new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void reportCarriesAccountIdsAndDeviceValues() throws Exception {
        // Written through secure settings, so the report has an android_id to hash.
        Settings.Secure.putString(context.getContentResolver(), "android_id", "android-id-1");
        // Seeded failure text that must come first in Exceptions, ahead of anything the report
        // itself logs.
        ExceptionLog.exceptions.add("earlier failure");
        JSONObject report = report(new ThrottledReporter(false, context, "sub-1", "acc-1", "login"));

        assertEquals("acc-1", report.getString("Account"));
        assertEquals("sub-1", report.getString("Subscriber"));
        assertEquals("login", report.getString("Action"));
        assertEquals("Successfully", report.getString("ActionResult"));
        // Shape only: two digits, two digits, a four-digit year, then hours, minutes and seconds.
        assertTrue(report.getString("LoginTime").matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(md5("android-id-1"), report.getString("AndroidCode"));
        // Builds a second DeviceIdProvider over the same preferences. The match holds only if the
        // stored UUID is stable across calls.
        String uuid = (String) new DeviceIdProvider(new PrefsContext(context, 9), 2).invoke();
        assertEquals(md5(uuid), report.getString("CustomCode"));
        // Robolectric's DRM device has no unique id, so the code is left out and its failure logged.
        assertFalse(report.has("MediaDRMCode"));
        // None of the emulator checks fire on the plain test device.
        assertFalse(report.getBoolean("IsEmulator"));
        assertEquals("Model-M", report.getString("ModelName"));
        assertEquals("Maker-X", report.getString("Manufacturer"));
        assertEquals("Brand-B", report.getString("Brand"));
        assertEquals("35", report.getString("SdkVersion"));
        assertEquals("Android", report.getString("OS"));
        assertEquals("Europe/Paris", report.getString("Timezone"));
        assertEquals("fr", report.getString("SystemLanguage"));
        assertEquals("FR", report.getString("Country"));

        // DeviceDetails is a JSON object stored as a string, so it is parsed a second time.
        JSONObject details = new JSONObject(report.getString("DeviceDetails"));
        assertEquals("fp/1", details.getString("Fingerprint"));
        assertEquals("hw-1", details.getString("Hardware"));
        assertEquals("prod-1", details.getString("BuildProduct"));
        assertEquals("board-1", details.getString("Board"));
        assertEquals("boot-1", details.getString("BootLoader"));
        assertEquals("serial-1", details.getString("Serial"));
        assertEquals("device-1", details.getString("Device"));
        // Carries the full emulator summary, including its count of 4 methods.
        assertEquals(4, details.getJSONObject("EmulatorDetectionResults").getInt("totalDetectionMethods"));
        assertEquals(Build.ID, details.getJSONObject("RuntimeInfo").getString("BuildId"));

        // Failures are joined with ";": the seeded text plus the one failure logged while building
        // this report.
        String[] exceptions = report.getString("Exceptions").split(";");
        assertEquals("earlier failure", exceptions[0]);
        assertEquals(2, exceptions.length);

        // The next report carries only what failed since this one.
        JSONObject next = report(new ThrottledReporter(false, context, "sub-1", "acc-1", "login"));
        assertFalse(next.getString("Exceptions").contains("earlier failure"));
    }

    @Test
    public void reportLeavesOutAndroidCodeWithoutAndroidId() throws Exception {
        // No android_id was written in this test, so the key is absent altogether.
        assertFalse(report(new ThrottledReporter(false, context, "s", "a", "x")).has("AndroidCode"));
    }

    @Test
    public void loginTimeKeepsAfternoonHours() throws Exception {
        // The current UTC hour from epoch millis. For example, at 9 UTC the offset is (14-9+24)%24
        // = 5, giving GMT+5, where local time is 14.
        int utcHour = (int) (System.currentTimeMillis() / 3_600_000 % 24);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (14 - utcHour + 24) % 24));
        String loginTime = report(new ThrottledReporter(false, context, "s", "a", "x")).getString("LoginTime");
        // The hour is characters 11-12 of the LoginTime text; a 12-hour format would show 02 and
        // fail. The >= tolerates the hour ticking over between choosing the offset and building
        // the report.
        assertTrue(loginTime, Integer.parseInt(loginTime.substring(11, 13)) >= 14);
    }

    @Test
    public void throttledReportNeedsAGapOfOver60Seconds() {
        // With ReportTime.last null, the throttled reporter produces a report.
        assertNotNull(new ThrottledReporter(true, context, "s", "a", "x").invoke());
        // Kind 0 stamps ReportTime.last, so the next throttled call falls inside the window.
        new DeviceProbeTask(0).invoke();
        // Inside the window the throttled reporter returns null, while an unthrottled one still
        // reports.
        assertNull(new ThrottledReporter(true, context, "s", "a", "x").invoke());
        assertNotNull(new ThrottledReporter(false, context, "s", "a", "x").invoke());
        // 60.9 s ago is still throttled and 61 s ago is not, so the cut-off lies between the two.
        ReportTime.last = new Date(System.currentTimeMillis() - 60_900);
        assertNull(new ThrottledReporter(true, context, "s", "a", "x").invoke());
        ReportTime.last = new Date(System.currentTimeMillis() - 61_000);
        assertNotNull(new ThrottledReporter(true, context, "s", "a", "x").invoke());
    }
}
