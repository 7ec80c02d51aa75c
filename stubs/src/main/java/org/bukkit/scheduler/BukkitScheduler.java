/* Stand-in of the host's scheduler: runs async tasks on a thread pool and counts those in flight. */
package org.bukkit.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final ExecutorService pool = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });
    private int running;

    public synchronized void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        running++;
        pool.execute(() -> {
            try {
                task.run();
            } finally {
                synchronized (this) {
                    running--;
                    notifyAll();
                }
            }
        });
    }

    /** Waits until no task runs, including the tasks that running ones start. */
    public synchronized void awaitTasks() throws InterruptedException {
        while (running > 0) wait();
    }
}
