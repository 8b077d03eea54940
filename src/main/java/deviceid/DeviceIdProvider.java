/*
 * Produces one identifying or probe value per instance, chosen by kind when invoke is called, and
 * the source object must be of the type that branch casts it to. Kind 0 returns the android_id
 * setting, kind 1 a SHA-256 hash of the DRM device unique ID joined to a cached model name, and
 * kind 2 an installation ID kept in both shared preferences and a file. Kind 3 returns a Boolean
 * telling whether any enabled input method matches a marker, and any other kind returns a fresh
 * random UUID. Every throwable, including a ClassCastException from a mismatched source, leaves
 * invoke unwrapped.
 */
package deviceid;

import safety.SafeCall;

import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.media.session.DeviceInfo;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;

import app.device.DeviceProbeTask;

import kotlin.collections.ArraysKt;

import format.ByteFormatter;

import input.InputMethodHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import androidid.ContextHolder;

import prefs.PrefsContext;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class DeviceIdProvider implements Function0 {
    /**
     * Values 0 to 3 pick a branch; every other value, negatives included, falls to the default
     * random UUID.
     */
    public final int kind;
    /**
     * Cast to ContextHolder for kind 0, PrefsContext for kind 2 and InputMethodHolder for kind 3;
     * kind 1 and the default branch never read it.
     */
    public final Object source;

    public DeviceIdProvider(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    // Settings.Secure.getString returns null when the setting is absent, and that
                    // null is returned as is.
                    return Settings.Secure.getString(((ContextHolder) this.source).resolver, "android_id");
                case 1: {
                    // Widevine DRM scheme UUID
                    UUID widevineUuid = new UUID(-1301668207276963122L, -6645017420763422227L);
                    // An unsupported scheme makes the constructor throw before the try block, so
                    // there is then nothing to release.
                    MediaDrm mediaDrm = new MediaDrm(widevineUuid);
                    byte[] deviceUniqueId;
                    try {
                        deviceUniqueId = mediaDrm.getPropertyByteArray("deviceUniqueId");
                        Intrinsics.checkNotNullExpressionValue(deviceUniqueId, "getPropertyByteArray(...)");
                    } finally {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            mediaDrm.release();
                        } else {
                            mediaDrm.release();
                        }
                    }
                    // The raw bytes are only hashed and never returned, so the result always
                    // carries a 32-byte digest whatever the length of the device ID.
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    Intrinsics.checkNotNullExpressionValue(messageDigest, "getInstance(...)");
                    messageDigest.update(deviceUniqueId);
                    byte[] digest = messageDigest.digest();
                    Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
                    // The result has the form "<hex of SHA-256>+<model name>".
                    String hash = ArraysKt.joinToString(digest, "", "", "", -1, "...", new ByteFormatter(0));
                    // The model name is filled in once and cached. "unknown" is the default when
                    // the probe yields nothing.
                    if (DeviceInfo.modelName == null) {
                        // The provider must be set before the first probe even though this branch
                        // never reads it; when it is unset, the Kotlin uninitialized-property
                        // exception is thrown.
                        if (DeviceInfo.osBuildInfoProvider == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("osBuildInfoProvider");
                            throw null;
                        }
                        DeviceInfo.modelName = (String) SafeCall.invoke(new DeviceProbeTask(9), "unknown");
                    }
                    String modelName = DeviceInfo.modelName;
                    Intrinsics.checkNotNull(modelName);
                    return hash + "+" + modelName;
                }
                case 2:
                    PrefsContext prefsContext = (PrefsContext) this.source;
                    // Lookup order is preferences, then the file, then a new ID, so an ID survives
                    // as long as either store keeps it.
                    String uniqueId = prefsContext.prefs.getString("UNIQUE_ID", null);
                    // An empty stored string counts as missing, just like null.
                    if (uniqueId == null || uniqueId.length() == 0) {
                        File file = new File(prefsContext.context.getFilesDir(), "CONSTANT_INSTALLATION_APP_GENERATED_ID");
                        String storedId = null;
                        if (file.exists()) {
                            // The whole file is read as UTF-8, and any read error is swallowed,
                            // leaving storedId null so a new ID is made.
                            try (RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r")) {
                                byte[] content = new byte[(int) randomAccessFile.length()];
                                randomAccessFile.readFully(content);
                                storedId = new String(content, Charsets.UTF_8);
                            } catch (Exception unused) {
                            }
                        }
                        if (storedId == null || storedId.length() == 0) {
                            Log.d("UUID", "granted Random UUID");
                            String newId = UUID.randomUUID().toString();
                            Intrinsics.checkNotNullExpressionValue(newId, "toString(...)");
                            // Preferences are written before the file, so if the file write
                            // throws, the exception still propagates, but the next call finds the
                            // new ID in preferences.
                            prefsContext.prefs.edit().putString("UNIQUE_ID", newId).apply();
                            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                                byte[] bytes = newId.getBytes(Charsets.UTF_8);
                                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                                fileOutputStream.write(bytes);
                            }
                            return newId;
                        }
                        // Copying the file value back into preferences lets later calls return it
                        // without reading the file.
                        prefsContext.prefs.edit().putString("UNIQUE_ID", storedId).apply();
                        uniqueId = storedId;
                    }
                    return uniqueId;
                case 3:
                    // This branch returns an autoboxed Boolean instead of a String.
                    List<InputMethodInfo> enabledInputMethodList = ((InputMethodHolder) this.source).manager.getEnabledInputMethodList();
                    Intrinsics.checkNotNullExpressionValue(enabledInputMethodList, "getEnabledInputMethodList(...)");
                    if (!enabledInputMethodList.isEmpty()) {
                        for (InputMethodInfo inputMethodInfo : enabledInputMethodList) {
                            String serviceName = inputMethodInfo.getServiceName();
                            Intrinsics.checkNotNullExpressionValue(serviceName, "getServiceName(...)");
                            Locale locale = Locale.ROOT;
                            // Locale.ROOT keeps the lowercasing free of locale-specific rules such
                            // as the Turkish dotted and dotless i.
                            String lowerServiceName = serviceName.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(lowerServiceName, "toLowerCase(...)");
                            String id = inputMethodInfo.getId();
                            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
                            String lowerId = id.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(lowerId, "toLowerCase(...)");
                            String serviceNameMarker = "memuime".toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(serviceNameMarker, "toLowerCase(...)");
                            // The match is case-insensitive because both sides are lowercased; the
                            // first input method whose service name or ID contains the marker
                            // returns true, and with none the result is false.
                            if (StringsKt.contains(lowerServiceName, serviceNameMarker, false)) {
                                return true;
                            }
                            String idMarker = "memuime".toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(idMarker, "toLowerCase(...)");
                            if (StringsKt.contains(lowerId, idMarker, false)) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return false;
                default:
                    // Unlike kind 2, this ID is neither stored nor reused, so each call gives a
                    // different value.
                    UUID randomUUID = UUID.randomUUID();
                    Intrinsics.checkNotNullExpressionValue(randomUUID, "randomUUID(...)");
                    String uuid = randomUUID.toString();
                    Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
                    return uuid;
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped, including checked ones such as
            // IOException, even though invoke declares none.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
