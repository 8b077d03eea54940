/*
 * Base for scheduler work items, pairing a Runnable with its submission time and a blocking flag,
 * both of which stay mutable after construction.
 */
package dispatch;

public abstract class SchedulerTask implements Runnable {
    public boolean blocking;
    public long submissionTime;

    public SchedulerTask(long submissionTime, boolean blocking) {
        this.submissionTime = submissionTime;
        this.blocking = blocking;
    }
}
