/*
 * At construction, opens the package's private SharedPreferences file, named after the package
 * plus "_preferences". For example, package app.x uses app.x_preferences. kind is only stored.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

// The app's context with its private preferences file.
public final class PrefsContext {
    public final Context context;
    public final SharedPreferences prefs;
    public final int kind;

    public PrefsContext(Context context, int kind) {
        this.context = context;
        this.kind = kind;
        this.prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
