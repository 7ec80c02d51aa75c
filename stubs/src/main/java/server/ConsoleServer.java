/*
 * Stand-in of the game server: loads one plug-in jar, enables it, and runs each line of standard
 * input as a command, as the console or, for "NAME: command", as a player called NAME.
 */
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class ConsoleServer {

    private static final Pattern PLAYER_LINE = Pattern.compile("(\\w+):\\s*(.*)");

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar mcoins-stubs-1.0-all.jar <plugin.jar>");
            System.exit(2);
        }
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ConsoleServer.class.getClassLoader());
        JavaPlugin plugin = JavaPluginLoader.load(loader, new File("plugins"));
        CommandSender console = new Sender("CONSOLE", true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            Matcher player = PLAYER_LINE.matcher(line.trim());
            if (player.matches()) dispatch(plugin, new Sender(player.group(1), false), player.group(2));
            else if (!line.isBlank()) dispatch(plugin, console, line);
        }
        plugin.onDisable();
        System.exit(0);
    }

    /** Runs one command line as the sender, then waits until the async tasks that it started are done, and those they start. */
    public static void dispatch(JavaPlugin plugin, CommandSender sender, String line) throws InterruptedException {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = plugin.getCommand(words[0]);
        Bukkit.getScheduler().runAndAwait(() -> {
            if (command == null) sender.sendMessage("Unknown command: " + words[0]);
            else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        });
    }

    /** The console holds every permission, a player none. */
    private static class Sender implements CommandSender {

        private final String name;
        private final boolean console;

        Sender(String name, boolean console) {
            this.name = name;
            this.console = console;
        }

        public String getName() {
            return name;
        }

        public void sendMessage(String message) {
            System.out.println("[" + name + "] " + message);
        }

        public boolean hasPermission(String permission) {
            return console;
        }
    }
}
