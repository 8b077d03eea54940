package settings;

// Marks the locale settings as bound; callers only check that it is set.
public final class SettingInfoProvider {
}
