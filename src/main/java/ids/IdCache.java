/*
 * Static cache. The three provider fields are assigned from outside, and the three String fields
 * hold the looked-up ids. The report test clears the String fields to null before each run.
 */
package ids;

import androidid.ContextHolder;

import devicecontext.DeviceContext;

import prefs.PrefsContext;

// Providers of the report's identifiers and the identifiers looked up through them.
public final class IdCache {
    public static ContextHolder androidIdProvider;
    public static DeviceContext mediaDrmIdProvider;
    public static PrefsContext uuidProvider;
    public static String androidId;
    public static String uuid;
    public static String mediaDrmId;

    private IdCache() {
    }
}
