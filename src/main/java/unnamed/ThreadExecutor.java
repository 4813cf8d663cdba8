/*
 * Runs each task on its own newly started thread.
 */
package unnamed;

import java.util.concurrent.Executor;

public class ThreadExecutor implements Executor{
    @Override
    public void execute(Runnable r) {
        new Thread(r).start();
    }
}
