/*
 * Robolectric tests of the device probes. They cover the emulator checks alone and merged into
 * DeviceProbeTask kind 1's JSON summary, the values other kinds return, and the locale tasks.
 * setUp binds the shared DeviceInfo providers to the test application, because the checks read
 * them statically. tearDown undoes system-property overrides so they do not reach other tests.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.support.v4.media.session.DeviceInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.internal.measurement.ReportTime;

import deviceinfo.DeviceInfoTask;
import deviceinfo.SettingInfoTask;

import input.InputMethodHolder;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import prefs.PrefsContext;

import provided.ProvidedObject;

import settings.SettingInfoProvider;

import supplied.SuppliedObject;

@RunWith(RobolectricTestRunner.class)
public class DeviceProbeTaskTest {
    private Context context;

    /**
     * Binds the providers afresh for each test; the MEmu check reads inputMethodProvider.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DeviceInfo.deviceInfoProvider = new PrefsContext(context, 10);
        DeviceInfo.inputMethodProvider = new InputMethodHolder(context);
    }

    @After
    public void tearDown() {
        // Clears the ro.hardware override set below, so later tests see the default properties.
        ShadowSystemProperties.reset();
    }

    @Test
    public void emulatorChecksReportEachMethod() throws Exception {
        // On the plain test device no check fires, so kind 0 yields false.
        assertEquals(false, new DeviceInfoTask(DeviceInfo.deviceInfoProvider, 0).invoke());

        // Setting Build.MANUFACTURER makes the genymotion check fire. Enabling a MEmu input method
        // makes memuInputMethod fire.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Genymotion");
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(Arrays.asList(
                new InputMethodInfo("com.microvirt.memuime", "com.microvirt.memuime.MemuIME", "MEmu", null)));
        Map detections = (Map) new DeviceInfoTask(DeviceInfo.deviceInfoProvider, 2).invoke();
        // The map text follows DeviceInfoTask's insertion order.
        assertEquals("{goldfishDriver=false, genymotion=true, qemuProperties=false, memuInputMethod=true}", detections.toString());
        assertEquals(true, new DeviceInfoTask(DeviceInfo.deviceInfoProvider, 0).invoke());

        // The property is overridden after the map was built, yet kind 1 reports qemuProperties as
        // true. So kind 1 runs the checks again, and goldfishDriver still stays false.
        ShadowSystemProperties.override("ro.hardware", "Goldfish");
        JSONObject results = (JSONObject) new DeviceProbeTask(1).invoke();
        // Positives are the true keys, joined by commas in check order: 3 of the 4 methods.
        assertEquals("genymotion,qemuProperties,memuInputMethod", results.getString("positiveDetections"));
        assertEquals(3, results.getInt("positiveDetectionCount"));
        assertEquals(4, results.getInt("totalDetectionMethods"));
        assertTrue(results.getBoolean("qemuProperties"));
    }

    @Test
    public void deviceValues() throws Exception {
        // Cleared first, so the non-null assertion proves that kind 0 stamps the time.
        ReportTime.last = null;
        new DeviceProbeTask(0).invoke();
        assertNotNull(ReportTime.last);
        // Kind 2 reports the JVM's processor count and a nested MemoryInfo object.
        JSONObject runtime = (JSONObject) new DeviceProbeTask(2).invoke();
        assertEquals(Runtime.getRuntime().availableProcessors(), runtime.getInt("ProcessorCount"));
        assertTrue(runtime.getJSONObject("MemoryInfo").has("UsedMemory"));
        assertEquals(Build.MODEL, new DeviceProbeTask(9).invoke());
        // The SDK version comes back as a String, not an int.
        assertEquals("35", new DeviceProbeTask(15).invoke());
        assertEquals(TimeZone.getDefault().getID(), new DeviceProbeTask(17).invoke());
        assertEquals(1, ((SuppliedObject) new DeviceProbeTask(19).invoke()).kind);
        assertEquals(1, ((ProvidedObject) new DeviceProbeTask(20).invoke()).kind);
        // Kind -1 yields a SuppliedObject of kind 2, unlike kind 19's kind 1.
        assertEquals(2, ((SuppliedObject) new DeviceProbeTask(-1).invoke()).kind);

        // Both locale tasks read the default at call time, so setting it just before is enough.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("DE", new SettingInfoTask(0, new SettingInfoProvider()).invoke());
        assertEquals("de", new SettingInfoTask(1, new SettingInfoProvider()).invoke());
    }
}
