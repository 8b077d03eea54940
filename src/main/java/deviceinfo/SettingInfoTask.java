/*
 * Reads the JVM's default Locale on every call, so a Locale.setDefault before invoke changes the
 * answer. For example, Locale.GERMANY gives "DE" for kind 0 and "de" for kind 1.
 */
package deviceinfo;

import java.util.Locale;

import kotlin.jvm.functions.Function0;

import settings.SettingInfoProvider;

// Kind 0 gives the device country, 1 the system language, both from the default Locale.
public final class SettingInfoTask implements Function0 {
    public final int kind;
    public final SettingInfoProvider provider;

    public SettingInfoTask(int kind, SettingInfoProvider provider) {
        this.kind = kind;
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        Locale locale = Locale.getDefault();
        // Any kind other than 0 falls through to the language.
        return kind == 0 ? locale.getCountry() : locale.getLanguage();
    }
}
