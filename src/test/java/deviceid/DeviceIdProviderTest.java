/*
 * Tests, under Robolectric's simulated Android, what DeviceIdProvider.invoke returns for each kind
 * given as its second argument. Kind 0 reads the android_id setting. Kind 1 hashes the MediaDrm
 * device id and appends Build.MODEL. Kind 2 keeps an install UUID in preferences and a file. Kind
 * 3 reports an enabled MEmu input method, and kind 7 gives a fresh UUID on each call.
 */
package deviceid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.media.session.DeviceInfo;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidid.ContextHolder;

import devicecontext.DeviceContext;

import input.InputMethodHolder;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import prefs.PrefsContext;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {
    // Gives the DRM device a unique id, which Robolectric's host has none of.
    @Implements(MediaDrm.class)
    public static class ShadowDeviceDrm {
        @Implementation
        protected byte[] getPropertyByteArray(String name) {
            // The same three bytes come back whatever property name is asked for, so the hash the
            // first test expects is fixed.
            return new byte[] {1, 2, 3};
        }
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // DeviceInfo's fields are static and outlive a single test, so each test resets them
        // before it runs.
        DeviceInfo.modelName = null;
        DeviceInfo.osBuildInfoProvider = new DeviceContext(5);
    }

    @Test
    @Config(shadows = ShadowDeviceDrm.class)
    public void givesAndroidIdAndMediaDrmId() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), "android_id", "id-42");
        assertEquals("id-42", new DeviceIdProvider(new ContextHolder(context), 0).invoke());

        byte[] digest = MessageDigest.getInstance("SHA-256").digest(new byte[] {1, 2, 3});
        // A BigInteger with signum 1 keeps the digest positive, and %064x pads to the 64 hex
        // digits of a 32-byte hash, so a digest starting with byte 0x0a prints as 0a rather than
        // a.
        String hash = String.format("%064x", new BigInteger(1, digest));
        // The holder is null here, so the kind 1 path must not need one.
        assertEquals(hash + "+" + Build.MODEL, new DeviceIdProvider(null, 1).invoke());
    }

    @Test
    public void installUuidComesFromPreferencesThenFileThenIsCreated() throws Exception {
        PrefsContext prefs = new PrefsContext(context, 9);
        File file = new File(context.getFilesDir(), "CONSTANT_INSTALLATION_APP_GENERATED_ID");

        // Nothing is stored yet, so a UUID is created; its 36 characters are 32 hex digits and 4
        // hyphens.
        String created = (String) new DeviceIdProvider(prefs, 2).invoke();
        assertEquals(36, created.length());
        assertEquals(created, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals(created, new DeviceIdProvider(prefs, 2).invoke());

        // commit writes synchronously, so the next invoke sees empty preferences and has to fall
        // back to the file.
        prefs.prefs.edit().clear().commit();
        Files.write(file.toPath(), "from-file".getBytes("UTF-8"));
        assertEquals("from-file", new DeviceIdProvider(prefs, 2).invoke());
        // Reading from the file also copies the value back into preferences under UNIQUE_ID.
        assertEquals("from-file", prefs.prefs.getString("UNIQUE_ID", null));

        file.delete();
        prefs.prefs.edit().putString("UNIQUE_ID", "from-prefs").commit();
        assertEquals("from-prefs", new DeviceIdProvider(prefs, 2).invoke());
    }

    @Test
    public void detectsMemuInputMethod() {
        // The holder is built before the enabled list changes and reused afterwards, so the list
        // is read when invoke runs.
        InputMethodHolder holder = new InputMethodHolder(context);
        assertEquals(false, new DeviceIdProvider(holder, 3).invoke());
        // An ordinary keyboard sits beside the MEmu entry, so detection must find MEmu among
        // several enabled methods.
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(Arrays.asList(
                new InputMethodInfo("com.android.latin", "com.android.latin.LatinIME", "Latin", null),
                new InputMethodInfo("com.microvirt.input", "com.microvirt.input.MemuIME", "MEmu", null)));
        assertEquals(true, new DeviceIdProvider(holder, 3).invoke());
    }

    @Test
    public void otherKindsGiveAFreshUuid() {
        // Two kind 7 calls differ, so this kind caches nothing between providers.
        assertNotEquals(new DeviceIdProvider(null, 7).invoke(), new DeviceIdProvider(null, 7).invoke());
    }
}
