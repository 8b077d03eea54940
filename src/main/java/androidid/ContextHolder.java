/*
 * Takes the Context's ContentResolver once at construction, so later lookups need no Context.
 */
package androidid;

import android.content.ContentResolver;
import android.content.Context;

// Source of the android_id: the app's ContentResolver.
public final class ContextHolder {
    public final ContentResolver resolver;

    public ContextHolder(Context context) {
        this.resolver = context.getContentResolver();
    }
}
