/*
 * Adapts a plain Runnable into a SchedulerTask that carries a submission time and a blocking flag;
 * running it simply delegates to the wrapped runnable.
 */
package dispatch;

import coroutines.ObjectIdentity;

public final class RunnableTask extends SchedulerTask {
    public final Runnable runnable;

    public RunnableTask(Runnable runnable, long submissionTime, boolean blocking) {
        super(submissionTime, blocking);
        this.runnable = runnable;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.runnable.run();
    }

    @Override // java.lang.Object
    public final String toString() {
        // Output has the form Task[MyJob@1a2b3c, 1500, Blocking], with the hex part taken from
        // ObjectIdentity.hexIdentity.
        StringBuilder sb = new StringBuilder("Task[");
        sb.append(this.runnable.getClass().getSimpleName());
        sb.append('@');
        sb.append(ObjectIdentity.hexIdentity(this.runnable));
        sb.append(", ");
        sb.append(this.submissionTime);
        sb.append(", ");
        sb.append(this.blocking ? "Blocking" : "Non-blocking");
        sb.append(']');
        return sb.toString();
    }
}
