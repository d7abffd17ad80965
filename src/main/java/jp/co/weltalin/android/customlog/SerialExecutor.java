/*
 * Runs submitted tasks one at a time, in submission order, on a single pooled thread. execute
 * queues each task wrapped so that, when it ends or throws, the next queued task is handed to the
 * pool; activeTask shows whether a task is running, and both methods lock the instance.
 * executeTask goes through one shared instance.
 */
package jp.co.weltalin.android.customlog;

import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SerialExecutor implements Executor {
    private final LinkedList<Runnable> tasks;
    private Runnable activeTask;
    private ExecutorService executor =
        Executors.newFixedThreadPool(1);

    private static final SerialExecutor instance = new SerialExecutor();

    SerialExecutor() {
        tasks = new LinkedList<Runnable>();
    }

    public static void executeTask(Runnable r) {
        instance.execute(r);
    }

    @Override
    public synchronized void execute(final Runnable command) {
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    scheduleNext();
                }
            }
        });
        // The chain is started only when idle; otherwise the running task's finally block picks
        // this one up.
        if (activeTask == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        if ((activeTask = tasks.poll()) != null) {
            executor.execute(activeTask);
        }
    }
}
