package app.queue;

import java.util.concurrent.Callable;

/**
 * A task that is able to be run and able to return a result.
 */
public interface Task extends Callable {
}
