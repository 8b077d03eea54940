/*
 * Static list of Strings; SafeCall appends each caught failure's toString text.
 */
package errors;

import java.util.ArrayList;

// Failures caught by SafeCall since the last report; ReportBuilder joins and clears them.
public final class ExceptionLog {
    public static final ArrayList exceptions = new ArrayList();

    private ExceptionLog() {
    }
}
