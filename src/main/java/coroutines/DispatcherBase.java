/*
 * Adds close to Dispatcher; DefaultScheduler's close always throws.
 */
package coroutines;

// A dispatcher that owns its threads and can be closed.
public abstract class DispatcherBase extends Dispatcher {
    public abstract void close();
}
