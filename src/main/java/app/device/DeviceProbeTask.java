/*
 * Runs one probe, chosen by an integer kind, each time invoke is called. The probes record the
 * current time into ReportTime.last, collect emulator-detection results or build and heap figures
 * into JSON, run three emulator checks over files, sockets, build values and system properties,
 * return single Build or time-zone values as strings, or construct SuppliedObject and
 * ProvidedObject instances. ReportBuilder creates instances with kinds 1, 2, 15 and 17 and passes
 * each to SafeCall.invoke. Kind 1 reads the deviceInfoProvider static that ReportBuilder installs,
 * so it throws if it runs before that setup. Any exception leaves invoke unchanged through
 * sneakyThrow.
 */
package app.device;

import safety.SafeCall;

import supplied.SuppliedObject;

import provided.ProvidedObject;

import android.os.Build;

import com.google.android.gms.internal.measurement.ReportTime;

import deviceinfo.DeviceInfoTask;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import prefs.PrefsContext;

import kotlin.text.StringsKt;

// Supplier tasks selected by kind: device properties, emulator checks and other values.
public final class DeviceProbeTask implements Function0 {
    /**
     * Selects the branch of invoke. Kinds 0 to 21 each have a case, and every other value falls to
     * the default. It is fixed at construction, so one instance always runs the same probe.
     */
    public final int kind;

    public DeviceProbeTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Every branch runs inside this try so that checked exceptions, such as those from the
        // reflective calls in kind 5, can leave invoke even though its Function0 signature
        // declares none.
        try {
            switch (kind) {
                case 0:
                    // Kind 0 stamps the shared ReportTime.last with the current moment.
                    // ThrottledReporter measures its one-minute window from this value.
                    ReportTime.last = new Date();
                    return Unit.INSTANCE;
                case 1:
                    {
                        // deviceInfoProvider is a static that ReportBuilder.invoke assigns. If it
                        // is still null, the Kotlin helper throws
                        // UninitializedPropertyAccessException, and the throw null after it is
                        // never reached.
                        PrefsContext deviceInfoProvider = android.support.v4.media.session.DeviceInfo.deviceInfoProvider;
                        if (deviceInfoProvider == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("deviceInfoProvider");
                            throw null;
                        }
                        // The map goes from detection-method name to a Boolean result. If it is
                        // empty, the object ends with an empty positiveDetections string and both
                        // counts at 0.
                        Map detections = (Map) SafeCall.invoke(new DeviceInfoTask(deviceInfoProvider, 2), MapsKt.emptyMap());
                        JSONObject results = new JSONObject();
                        for (Map.Entry entry : (Set<Map.Entry>) detections.entrySet()) {
                            // Each key must be a String and each value a non-null Boolean, or the
                            // cast or unboxing throws. A detection named positiveDetections,
                            // positiveDetectionCount or totalDetectionMethods would be overwritten
                            // by the summary fields below.
                            results.put((String) entry.getKey(), ((Boolean) entry.getValue()).booleanValue());
                        }
                        // LinkedHashMap keeps the order in which the detections map iterates, so
                        // the joined names follow that order. For {a=true, b=false, c=true},
                        // positiveDetections is "a,c", positiveDetectionCount is 2 and
                        // totalDetectionMethods is 3.
                        LinkedHashMap positives = new LinkedHashMap<>();
                        for (Map.Entry entry : (Set<Map.Entry>) detections.entrySet()) {
                            if ((Boolean) entry.getValue()) {
                                positives.put(entry.getKey(), entry.getValue());
                            }
                        }
                        List positiveNames = CollectionsKt.toList(positives.keySet());
                        // A limit of -1 means no truncation, so the "..." marker never appears.
                        // Every positive name is joined with a bare comma and no prefix or suffix.
                        results.put("positiveDetections", CollectionsKt.joinToString(positiveNames, ",", "", "", -1, "...", null));
                        results.put("positiveDetectionCount", positiveNames.size());
                        results.put("totalDetectionMethods", detections.size());
                        return results;
                    }
                case 2:
                    {
                        JSONObject buildInfo = new JSONObject();
                        buildInfo.put("BuildId", Build.ID);
                        buildInfo.put("BuildType", Build.TYPE);
                        buildInfo.put("BuildTags", Build.TAGS);
                        buildInfo.put("BuildHost", Build.HOST);
                        buildInfo.put("BuildUser", Build.USER);
                        buildInfo.put("BuildTime", Build.TIME);
                        String radioVersion = Build.getRadioVersion();
                        // getRadioVersion can return null, and putting null into a JSONObject
                        // removes the key, so the empty string keeps RadioVersion present.
                        buildInfo.put("RadioVersion", radioVersion == null ? "" : radioVersion);
                        String[] supportedAbis = Build.SUPPORTED_ABIS;
                        Intrinsics.checkNotNullExpressionValue(supportedAbis, "SUPPORTED_ABIS");
                        // Each ABI list becomes one comma-joined string, for example
                        // arm64-v8a,armeabi-v7a. An empty array gives an empty string.
                        buildInfo.put("SupportedAbis", ArraysKt.joinToString(supportedAbis, ",", "", "", -1, "...", null));
                        String[] supported32BitAbis = Build.SUPPORTED_32_BIT_ABIS;
                        Intrinsics.checkNotNullExpressionValue(supported32BitAbis, "SUPPORTED_32_BIT_ABIS");
                        buildInfo.put("Supported32BitAbis", ArraysKt.joinToString(supported32BitAbis, ",", "", "", -1, "...", null));
                        String[] supported64BitAbis = Build.SUPPORTED_64_BIT_ABIS;
                        Intrinsics.checkNotNullExpressionValue(supported64BitAbis, "SUPPORTED_64_BIT_ABIS");
                        buildInfo.put("Supported64BitAbis", ArraysKt.joinToString(supported64BitAbis, ",", "", "", -1, "...", null));
                        buildInfo.put("SecurityPatch", Build.VERSION.SECURITY_PATCH);
                        // Heap figures come from the Runtime of this process and are in bytes.
                        // They describe the app's VM, not the whole device.
                        Runtime runtime = Runtime.getRuntime();
                        JSONObject memoryInfo = new JSONObject();
                        memoryInfo.put("MaxMemory", runtime.maxMemory());
                        memoryInfo.put("TotalMemory", runtime.totalMemory());
                        memoryInfo.put("FreeMemory", runtime.freeMemory());
                        // totalMemory and freeMemory are read again here, so UsedMemory can differ
                        // slightly from the two values stored above if the heap changed between
                        // calls. With total 64 MiB and free 16 MiB, it is 48 MiB.
                        memoryInfo.put("UsedMemory", runtime.totalMemory() - runtime.freeMemory());
                        buildInfo.put("MemoryInfo", memoryInfo);
                        // availableProcessors is the count the VM sees at this moment, and it can
                        // change while the process runs.
                        buildInfo.put("ProcessorCount", runtime.availableProcessors());
                        return buildInfo;
                    }
                case 3:
                    {
                        // Kind 3 is true only when /proc/tty/drivers exists and its text contains
                        // goldfish in any letter case. Lowercasing with Locale.ROOT keeps the
                        // match independent of the device locale.
                        File drivers = new File("/proc/tty/drivers");
                        boolean goldfish;
                        if (drivers.exists()) {
                            // If the file exists but reading it fails, the exception leaves invoke
                            // through the catch below rather than yielding false.
                            String content = android.support.v4.media.session.DeviceInfo.readText(drivers).toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(content, "toLowerCase(...)");
                            goldfish = StringsKt.contains(content, "goldfish", false);
                        } else {
                            goldfish = false;
                        }
                        return goldfish;
                    }
                case 4:
                    {
                        // Genymotion sockets or build values
                        String[] sockets = {"/dev/socket/genyd", "/dev/socket/baseband_genyd"};
                        // The loop checks each socket path. The first path that exists skips the
                        // inner if and falls through to the assignment of true. Only when both
                        // paths are missing does i reach 2 and the build values get checked.
                        boolean genymotion = false;
                        int i = 0;
                        while (true) {
                            if (i < 2) {
                                String socket = sockets[i];
                                if (!new File(socket).exists()) {
                                    i++;
                                    continue;
                                }
                            } else {
                                String product = Build.PRODUCT;
                                Intrinsics.checkNotNullExpressionValue(product, "PRODUCT");
                                // These three matches are case-sensitive, unlike the lowercased
                                // checks in kinds 3 and 5, so a brand of "Generic" would not
                                // match. If none match, the break leaves genymotion false.
                                if (!StringsKt.contains(product, "vbox86p", false)) {
                                    String manufacturer = Build.MANUFACTURER;
                                    Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
                                    if (!StringsKt.contains(manufacturer, "Genymotion", false)) {
                                        String brand = Build.BRAND;
                                        Intrinsics.checkNotNullExpressionValue(brand, "BRAND");
                                        if (!StringsKt.contains(brand, "generic", false)) {
                                            break;
                                        }
                                    }
                                }
                            }
                            // Reached either from an existing socket or from a matching build
                            // value.
                            genymotion = true;
                            break;
                        }
                        return genymotion;
                    }
                case 5:
                    {
                        // Emulator markers in the listed properties
                        String[] properties = {"init.svc.qemud", "init.svc.qemu-props", "qemu.hw.mainkeys",
                                "qemu.sf.fake_camera", "qemu.sf.lcd_density", "ro.bootloader", "ro.bootmode",
                                "ro.hardware", "ro.kernel.android.qemud", "ro.kernel.qemu.gles", "ro.kernel.qemu",
                                "ro.product.device", "ro.product.model", "ro.product.name", "ro.serialno"};
                        boolean emulator = false;
                        int i = 0;
                        // The bound 15 is the length of the properties array written out by hand,
                        // so adding or removing a name requires changing it too. The loop stops at
                        // the first property whose lowercased value contains qemu, emulator or
                        // goldfish.
                        while (i < 15) {
                            // SystemProperties.get is reached by reflection on each pass. A
                            // missing class or method throws and leaves invoke through the catch
                            // below instead of returning false.
                            String property = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, properties[i]);
                            // A null value is treated as an empty string, which matches none of
                            // the three markers.
                            if (property == null) {
                                property = "";
                            }
                            Locale locale = Locale.ROOT;
                            String lowerForQemu = property.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(lowerForQemu, "toLowerCase(...)");
                            if (!StringsKt.contains(lowerForQemu, "qemu", false)) {
                                String lowerForEmulator = property.toLowerCase(locale);
                                Intrinsics.checkNotNullExpressionValue(lowerForEmulator, "toLowerCase(...)");
                                if (!StringsKt.contains(lowerForEmulator, "emulator", false)) {
                                    String lowerForGoldfish = property.toLowerCase(locale);
                                    Intrinsics.checkNotNullExpressionValue(lowerForGoldfish, "toLowerCase(...)");
                                    if (!StringsKt.contains(lowerForGoldfish, "goldfish", false)) {
                                        i++;
                                        continue;
                                    }
                                }
                            }
                            emulator = true;
                            break;
                        }
                        return emulator;
                    }
                case 6:
                    {
                        // Kinds 6 to 14 and 16 each return one Build string field. checkNotNull
                        // throws a NullPointerException if the field is null, so these kinds never
                        // return null.
                        String hardware = Build.HARDWARE;
                        Intrinsics.checkNotNull(hardware);
                        return hardware;
                    }
                case 7:
                    {
                        String brand = Build.BRAND;
                        Intrinsics.checkNotNull(brand);
                        return brand;
                    }
                case 8:
                    {
                        String board = Build.BOARD;
                        Intrinsics.checkNotNull(board);
                        return board;
                    }
                case 9:
                    {
                        String model = Build.MODEL;
                        Intrinsics.checkNotNull(model);
                        return model;
                    }
                case 10:
                    {
                        String fingerprint = Build.FINGERPRINT;
                        Intrinsics.checkNotNull(fingerprint);
                        return fingerprint;
                    }
                case 11:
                    {
                        String device = Build.DEVICE;
                        Intrinsics.checkNotNull(device);
                        return device;
                    }
                case 12:
                    {
                        String manufacturer = Build.MANUFACTURER;
                        Intrinsics.checkNotNull(manufacturer);
                        return manufacturer;
                    }
                case 13:
                    {
                        String bootloader = Build.BOOTLOADER;
                        Intrinsics.checkNotNull(bootloader);
                        return bootloader;
                    }
                case 14:
                    {
                        String serial = Build.SERIAL;
                        Intrinsics.checkNotNull(serial);
                        return serial;
                    }
                case 15:
                    // Kind 15 returns the API level as text, so 34 becomes "34". ReportBuilder
                    // stores this as SdkVersion.
                    return String.valueOf(Build.VERSION.SDK_INT);
                case 16:
                    {
                        String product = Build.PRODUCT;
                        Intrinsics.checkNotNull(product);
                        return product;
                    }
                case 17:
                    {
                        // Kind 17 returns the ID of the default time zone, such as Europe/Paris,
                        // which ReportBuilder reports as Timezone.
                        String id = TimeZone.getDefault().getID();
                        Intrinsics.checkNotNullExpressionValue(id, "getID(...)");
                        return id;
                    }
                case 18:
                    // Kinds 18 to 21 only construct an object from the numeric argument and return
                    // it without running it.
                    return new SuppliedObject(0);
                case 19:
                    return new SuppliedObject(1);
                case 20:
                    return new ProvidedObject(1);
                case 21:
                    return new SuppliedObject(2);
                // Kind 21 and every unlisted kind, including negative ones, return an equivalent
                // new SuppliedObject(2).
                default:
                    return new SuppliedObject(2);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw keyword only tells the compiler that this path
            // ends, and the caught Throwable propagates unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so no ClassCastException occurs and
        // the original Throwable is thrown as it is.
        throw (T) thrown;
    }
}
