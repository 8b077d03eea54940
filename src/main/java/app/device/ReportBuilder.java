/*
 * Assembles one device report each time invoke runs. It first installs fresh provider objects into
 * the static fields of IdCache and DeviceInfo, which later lookups in this method and
 * DeviceProbeTask kind 1 depend on. It then fills a JSON object with the caller's account,
 * subscriber and action, a timestamp, MD5 hashes of three identifiers, emulator and build data,
 * locale values, a serialized details object and the logged exceptions. The identifiers, the
 * emulator flag and the SDK version are cached in those statics and computed only while still
 * null. The JSON text is returned as a Base64 string.
 */
package app.device;

import safety.SafeCall;

import ids.IdCache;

import android.content.Context;
import android.util.Base64;

import devicecontext.DeviceContext;

import settings.SettingInfoProvider;

import kotlin.collections.CollectionsKt;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONObject;

import prefs.PrefsContext;

import kotlin.text.StringsKt;

import deviceid.DeviceIdProvider;

import deviceinfo.DeviceInfoTask;
import deviceinfo.SettingInfoTask;

import errors.ExceptionLog;

import androidid.ContextHolder;

import input.InputMethodHolder;

import app.query.SqlQueryBase;

// Builds the device-report JSON and Base64-encodes it.
public final class ReportBuilder implements Function0 {
    /**
     * Used to construct the Android-ID, UUID, input-method and device-info providers at the start
     * of invoke.
     */
    public final Context context;
    /**
     * account, subscriber and action are copied as given into the Account, Subscriber and Action
     * fields of the report.
     */
    public final String account;
    public final String subscriber;
    public final String action;

    public ReportBuilder(Context context, String account, String subscriber, String action) {
        this.context = context;
        this.account = account;
        this.subscriber = subscriber;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        try {
            Context context = this.context;
            Intrinsics.checkNotNullParameter(context, "context");
            // These assignments run on every invoke and replace the providers installed before.
            // Cached values such as IdCache.androidId are kept, so a new context does not change
            // an identifier that was already computed.
            IdCache.androidIdProvider = new ContextHolder(context);
            IdCache.mediaDrmIdProvider = new DeviceContext(4);
            IdCache.uuidProvider = new PrefsContext(context, 9);
            android.support.v4.media.session.DeviceInfo.osBuildInfoProvider = new DeviceContext(5);
            android.support.v4.media.session.DeviceInfo.inputMethodProvider = new InputMethodHolder(context);
            android.support.v4.media.session.DeviceInfo.settingInfoProvider = new SettingInfoProvider();
            android.support.v4.media.session.DeviceInfo.deviceInfoProvider = new PrefsContext(context, 10);
            JSONObject registry = new JSONObject();
            registry.put("Account", account);
            registry.put("Subscriber", subscriber);
            Locale locale = Locale.ENGLISH;
            // Locale.ENGLISH keeps the digits ASCII on any device, and the time uses the default
            // time zone. "HH" is the 24-hour clock, so 14:05:09 prints as 14:05:09.
            String loginTime = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", locale).format(new Date());
            Intrinsics.checkNotNullExpressionValue(loginTime, "format(...)");
            registry.put("LoginTime", loginTime);
            registry.put("Action", action);
            // ActionResult is always the literal Successfully. Nothing in this method sets another
            // value.
            registry.put("ActionResult", "Successfully");
            if (IdCache.androidId == null) {
                ContextHolder androidIdProvider = IdCache.androidIdProvider;
                if (androidIdProvider == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("androidIdProvider");
                    throw null;
                }
                // The result is kept in IdCache.androidId. While the lookup keeps giving null, it
                // is retried on every report.
                IdCache.androidId = (String) SafeCall.invoke(new DeviceIdProvider(androidIdProvider, 0), null);
            }
            String androidId = IdCache.androidId;
            String androidCode;
            if (androidId != null) {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] bytes = androidId.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                byte[] digest = messageDigest.digest(bytes);
                // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and
                // toString(16) drops leading zeros. A digest starting with byte 0x0a gives 31 hex
                // digits, and padStart restores the 32-character form beginning 0a.
                String hex = new BigInteger(1, digest).toString(16);
                Intrinsics.checkNotNullExpressionValue(hex, "toString(...)");
                androidCode = StringsKt.padStart(hex, 32, '0');
            } else {
                androidCode = null;
            }
            // When the value is null, org.json's put removes the key, so AndroidCode is left out
            // of the report rather than set to null.
            registry.put("AndroidCode", androidCode);
            // The UUID and MediaDRM identifiers follow the same cache-then-hash pattern. They
            // produce CustomCode and MediaDRMCode, or leave those keys out when the value is null.
            if (IdCache.uuid == null) {
                PrefsContext uuidProvider = IdCache.uuidProvider;
                if (uuidProvider == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("uuidProvider");
                    throw null;
                }
                IdCache.uuid = (String) SafeCall.invoke(new DeviceIdProvider(uuidProvider, 2), null);
            }
            String uuid = IdCache.uuid;
            String customCode;
            if (uuid != null) {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] bytes = uuid.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                byte[] digest = messageDigest.digest(bytes);
                String hex = new BigInteger(1, digest).toString(16);
                Intrinsics.checkNotNullExpressionValue(hex, "toString(...)");
                customCode = StringsKt.padStart(hex, 32, '0');
            } else {
                customCode = null;
            }
            registry.put("CustomCode", customCode);
            if (IdCache.mediaDrmId == null) {
                DeviceContext mediaDrmIdProvider = IdCache.mediaDrmIdProvider;
                if (mediaDrmIdProvider == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mediaDrmIdProvider");
                    throw null;
                }
                IdCache.mediaDrmId = (String) SafeCall.invoke(new DeviceIdProvider(mediaDrmIdProvider, 1), null);
            }
            String mediaDrmId = IdCache.mediaDrmId;
            String mediaDrmCode;
            if (mediaDrmId != null) {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                byte[] bytes = mediaDrmId.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                byte[] digest = messageDigest.digest(bytes);
                String hex = new BigInteger(1, digest).toString(16);
                Intrinsics.checkNotNullExpressionValue(hex, "toString(...)");
                mediaDrmCode = StringsKt.padStart(hex, 32, '0');
            } else {
                mediaDrmCode = null;
            }
            registry.put("MediaDRMCode", mediaDrmCode);
            // The emulator flag is cached like the identifiers. checkNotNull below throws if the
            // stored value is still null.
            if (android.support.v4.media.session.DeviceInfo.isEmulator == null) {
                PrefsContext deviceInfoProvider = android.support.v4.media.session.DeviceInfo.deviceInfoProvider;
                if (deviceInfoProvider == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("deviceInfoProvider");
                    throw null;
                }
                android.support.v4.media.session.DeviceInfo.isEmulator =
                        (Boolean) SafeCall.invoke(new DeviceInfoTask(deviceInfoProvider, 0), Boolean.FALSE);
            }
            Boolean isEmulator = android.support.v4.media.session.DeviceInfo.isEmulator;
            Intrinsics.checkNotNull(isEmulator);
            registry.put("IsEmulator", isEmulator.booleanValue());
            registry.put("ModelName", SqlQueryBase.getModelName());
            registry.put("Manufacturer", SqlQueryBase.getManufacturer());
            registry.put("Brand", SqlQueryBase.getBrand());
            if (android.support.v4.media.session.DeviceInfo.sdkVersion == null) {
                if (android.support.v4.media.session.DeviceInfo.osBuildInfoProvider == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("osBuildInfoProvider");
                    throw null;
                }
                // The SDK version is fetched once through DeviceProbeTask kind 15 and cached as
                // text.
                android.support.v4.media.session.DeviceInfo.sdkVersion = (String) SafeCall.invoke(new DeviceProbeTask(15), "unknown");
            }
            String sdkVersion = android.support.v4.media.session.DeviceInfo.sdkVersion;
            Intrinsics.checkNotNull(sdkVersion);
            registry.put("SdkVersion", sdkVersion);
            registry.put("OS", "Android");
            if (android.support.v4.media.session.DeviceInfo.settingInfoProvider == null) {
                Intrinsics.throwUninitializedPropertyAccessException("settingInfoProvider");
                throw null;
            }
            // Timezone, SystemLanguage and Country are not cached, so they are read fresh on each
            // report.
            registry.put("Timezone", (String) SafeCall.invoke(new DeviceProbeTask(17), "unknown"));
            SettingInfoProvider languageSettings = android.support.v4.media.session.DeviceInfo.settingInfoProvider;
            if (languageSettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("settingInfoProvider");
                throw null;
            }
            registry.put("SystemLanguage", (String) SafeCall.invoke(new SettingInfoTask(1, languageSettings), "unknown"));
            SettingInfoProvider countrySettings = android.support.v4.media.session.DeviceInfo.settingInfoProvider;
            if (countrySettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("settingInfoProvider");
                throw null;
            }
            registry.put("Country", (String) SafeCall.invoke(new SettingInfoTask(0, countrySettings), "unknown"));
            // deviceDetails gathers the longer build values, plus the emulator-detection and
            // runtime objects from DeviceProbeTask kinds 1 and 2.
            JSONObject deviceDetails = new JSONObject();
            deviceDetails.put("Fingerprint", SqlQueryBase.getFingerprint());
            deviceDetails.put("Hardware", SqlQueryBase.getHardware());
            deviceDetails.put("BuildProduct", SqlQueryBase.getBuildProduct());
            deviceDetails.put("Board", SqlQueryBase.getBoard());
            deviceDetails.put("BootLoader", SqlQueryBase.getBootLoader());
            deviceDetails.put("Serial", SqlQueryBase.getSerial());
            deviceDetails.put("Device", SqlQueryBase.getDevice());
            deviceDetails.put("EmulatorDetectionResults", (JSONObject) SafeCall.invoke(new DeviceProbeTask(1), new JSONObject()));
            deviceDetails.put("RuntimeInfo", (JSONObject) SafeCall.invoke(new DeviceProbeTask(2), new JSONObject()));
            // Stored in its string form, so in the final JSON DeviceDetails is an escaped string
            // rather than a nested object, and a reader must parse it a second time.
            registry.put("DeviceDetails", deviceDetails.toString());
            ArrayList exceptions = ExceptionLog.exceptions;
            // Entries are joined with semicolons, and an empty log gives an empty string.
            String joinedExceptions = CollectionsKt.joinToString(exceptions, ";", "", "", -1, "...", null);
            // Clearing right after the join means each report carries only the exceptions logged
            // since the previous one. If a later step throws, the cleared entries are not
            // restored.
            exceptions.clear();
            registry.put("Exceptions", joinedExceptions);
            String json = registry.toString();
            Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
            byte[] jsonBytes = json.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(jsonBytes, "getBytes(...)");
            // NO_WRAP keeps line breaks out of the encoded text.
            byte[] encoded = Base64.encode(jsonBytes, Base64.NO_WRAP);
            Intrinsics.checkNotNullExpressionValue(encoded, "encode(...)");
            Charset charset = StandardCharsets.UTF_8;
            Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
            // Base64 output is plain ASCII, so decoding it as UTF-8 gives the same characters.
            return new String(encoded, charset);
        } catch (Throwable thrown) {
            // Any failure, including one from MessageDigest or JSONObject.put, leaves invoke
            // unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast throws the original Throwable without wrapping it.
        throw (T) thrown;
    }
}
