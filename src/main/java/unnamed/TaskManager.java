/*
 * A process-wide singleton over a cached thread pool. addUiTask submits work without tracking it.
 * executeUiTask also records the task's Future under its owner, and cancelTask takes that owner's
 * list out and cancels every Future in it. The owner map is guarded by its own lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work off the UI thread. Tasks started for an owner (an activity or fragment) are kept per
 * owner, so that the owner can cancel what is still pending when it is destroyed.
 */
public class TaskManager {
    private static TaskManager instance;
    /**
     * A cached pool creates threads as needed and reuses idle ones, so submitted tasks never wait
     * in a queue for a free thread.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<Object, List<Future<?>>> ownerTasks = new HashMap<Object, List<Future<?>>>();

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void addUiTask(Runnable task) {
        executor.submit(task);
    }

    public void executeUiTask(Runnable task, Object owner) {
        Future<?> future = executor.submit(task);
        synchronized (ownerTasks) {
            List<Future<?>> tasks = ownerTasks.get(owner);
            if (tasks == null) {
                tasks = new ArrayList<Future<?>>();
                ownerTasks.put(owner, tasks);
            }
            // Finished futures are pruned on each add, so an owner that keeps starting short tasks
            // does not grow its list without bound.
            for (Iterator<Future<?>> it = tasks.iterator(); it.hasNext(); ) {
                if (it.next().isDone()) {
                    it.remove();
                }
            }
            tasks.add(future);
        }
    }

    public void cancelTask(Object owner, boolean mayInterruptIfRunning) {
        List<Future<?>> tasks;
        synchronized (ownerTasks) {
            // The list is removed under the lock and cancelled outside it; cancelling a future
            // that has already finished has no effect.
            tasks = ownerTasks.remove(owner);
        }
        if (tasks != null) {
            for (Future<?> future : tasks) {
                future.cancel(mayInterruptIfRunning);
            }
        }
    }
}
