/*
 * Fetches the InputMethodManager system service once at construction. The memuInputMethod check
 * reaches this holder through DeviceInfo.inputMethodProvider.
 */
package input;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

// Source of the enabled input methods.
public final class InputMethodHolder {
    public final InputMethodManager manager;

    public InputMethodHolder(Context context) {
        this.manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
