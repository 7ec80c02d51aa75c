/* Stand-in of the host's command type; the plug-in reads nothing from it. */
package org.bukkit.command;

public abstract class Command {
}
