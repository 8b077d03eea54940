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
public final class b_2 {
    public static DeviceContext a_3;
    public static PrefsContext b;
    public static InputMethodHolder c;
    public static SettingInfoProvider d;
    public static String e;
    public static String f;
    public static String g;
    public static String h;
    public static String i;
    public static String j;
    public static String k;
    public static String l;
    public static String m;
    public static String n;
    public static String o;
    public static Boolean p;

    private b_2() {
    }

    // The file's text, read as UTF-8.
    public static String m(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
