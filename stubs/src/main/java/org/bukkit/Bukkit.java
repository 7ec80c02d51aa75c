/* Stand-in of the host's static entry point: the members that the plug-in calls. */
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static final BukkitScheduler scheduler = new BukkitScheduler();

    public static String getVersion() {
        return "console stand-in 1.0";
    }

    /** The stand-in listens on no port; this is the host's usual default. */
    public static int getPort() {
        return 25565;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }
}
