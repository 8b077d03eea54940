/*
 * Catches Throwable, so Errors as well as exceptions turn into the fallback. Only the failure's
 * text is kept, appended to ExceptionLog.
 */
package safety;

import errors.ExceptionLog;

import kotlin.jvm.functions.Function0;

// Runs a task and turns any failure into a fallback value.
public final class SafeCall {
    private SafeCall() {
    }

    // Returns the task's value, or fallback after logging the failure's text for the next report.
    public static Object invoke(Function0 task, Object fallback) {
        try {
            return task.invoke();
        } catch (Throwable thrown) {
            // Logged before returning, so the report built after this call lists it.
            ExceptionLog.exceptions.add(thrown.toString());
            return fallback;
        }
    }
}
