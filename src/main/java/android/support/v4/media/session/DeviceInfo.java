/*
 * Static state shared by the device probes and the report. The four provider fields are only
 * assigned from outside, and the String and Boolean fields cache device values. The report test
 * clears those caches to null before each run. readText loads a whole file as UTF-8.
 */
package android.support.v4.media.session;

import devicecontext.DeviceContext;

import input.InputMethodHolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import prefs.PrefsContext;

import settings.SettingInfoProvider;

// Device-info holder: the providers ReportBuilder binds and the values cached through them.
public final class DeviceInfo {
    public static DeviceContext osBuildInfoProvider;
    public static PrefsContext deviceInfoProvider;
    public static InputMethodHolder inputMethodProvider;
    public static SettingInfoProvider settingInfoProvider;
    public static String modelName;
    public static String fingerprint;
    public static String manufacturer;
    public static String hardware;
    public static String buildProduct;
    public static String board;
    public static String bootLoader;
    public static String serial;
    public static String device;
    public static String brand;
    public static String sdkVersion;
    /**
     * Boxed, so it can hold null as well as true or false.
     */
    public static Boolean isEmulator;

    private DeviceInfo() {
    }

    // The file's text, read as UTF-8.
    public static String readText(File file) throws IOException {
        // Reads the whole file into memory at once; a missing or unreadable file surfaces as the
        // IOException.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
