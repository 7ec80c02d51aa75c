/*
 * Stand-in of the host's scheduler: runs async tasks on a thread pool and counts those in flight,
 * per console line that started them.
 */
package org.bukkit.scheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final ExecutorService pool = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });
    /** The line that the current thread works for (null outside a line), and the tasks in flight per line. */
    private final ThreadLocal<Object> line = new ThreadLocal<>();
    private final Map<Object, Integer> running = new HashMap<>();

    public synchronized void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        Object starter = line.get();
        running.merge(starter, 1, Integer::sum);
        pool.execute(() -> {
            line.set(starter);
            try {
                task.run();
            } finally {
                line.remove();
                synchronized (this) {
                    running.merge(starter, -1, Integer::sum);
                    notifyAll();
                }
            }
        });
    }

    /** Runs the work on this thread, then waits until the tasks that it started are done, and those they start. */
    public void runAndAwait(Runnable work) throws InterruptedException {
        Object own = new Object();
        line.set(own);
        try {
            work.run();
        } finally {
            line.remove();
        }
        synchronized (this) {
            while (running.getOrDefault(own, 0) > 0) wait();
            running.remove(own);
        }
    }
}
