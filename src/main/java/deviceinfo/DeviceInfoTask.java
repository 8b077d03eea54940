/*
 * Each check runs through SafeCall with false as the fallback. A probe that throws therefore
 * counts as not detected, and its failure text is logged for the next report. Three checks are
 * DeviceProbeTask kinds 3 to 5. The fourth is DeviceIdProvider kind 3 over the bound input-method
 * holder.
 */
package deviceinfo;

import android.support.v4.media.session.DeviceInfo;

import app.device.DeviceProbeTask;

import deviceid.DeviceIdProvider;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function0;

import prefs.PrefsContext;

import safety.SafeCall;

// Kind 2 runs every emulator check into a map of method name to result; kind 0 tells whether any
// of them detected an emulator.
public final class DeviceInfoTask implements Function0 {
    public final PrefsContext provider;
    public final int kind;

    public DeviceInfoTask(PrefsContext provider, int kind) {
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Insertion order fixes the key order of the map returned for kind 2, which the detection
        // test compares as text.
        LinkedHashMap detections = new LinkedHashMap();
        detections.put("goldfishDriver", SafeCall.invoke(new DeviceProbeTask(3), Boolean.FALSE));
        detections.put("genymotion", SafeCall.invoke(new DeviceProbeTask(4), Boolean.FALSE));
        detections.put("qemuProperties", SafeCall.invoke(new DeviceProbeTask(5), Boolean.FALSE));
        detections.put("memuInputMethod", SafeCall.invoke(new DeviceIdProvider(DeviceInfo.inputMethodProvider, 3), Boolean.FALSE));
        // Every kind other than 2 gets the Boolean, not only kind 0.
        if (kind == 2) {
            return detections;
        }
        // True as soon as any single check fired.
        return detections.containsValue(Boolean.TRUE);
    }
}
