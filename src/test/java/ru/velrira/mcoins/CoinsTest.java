/*
 * Tests the coins plugin end to end with one plugin instance, loaded once for the class and shared
 * by every test, each test starting from an empty coins table and an empty captured log. Commands
 * go through ConsoleServer.dispatch and API calls through the scheduler's runAndAwait, and both
 * return only after the async tasks they started are done, so the assertions see finished work.
 * Expected replies are built from Lang strings with MessageFormat, so the tests check keys and
 * arguments rather than wording. The order annotation keeps the disable test last, because it
 * closes the connection that the other tests use.
 */
package ru.velrira.mcoins;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import ru.velrira.mcoins.data.CoinsRequest;
import ru.velrira.mcoins.results.ResultGet;
import ru.velrira.mcoins.results.ResultLoad;
import ru.velrira.mcoins.results.ResultPay;
import ru.velrira.mcoins.utils.Config;
import ru.velrira.mcoins.utils.Lang;
import server.ConsoleServer;

/**
 * Enables the plugin as the host does, on a temporary plugins folder, against the MariaDB database
 * of the bundled config.yml, and sends commands through the executor that it registered.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CoinsTest {

    /**
     * Static, so one temporary folder serves the whole class; the plugin's data folder mCoins is
     * created inside it.
     */
    @TempDir
    static File plugins;
    static JavaPlugin plugin;
    /**
     * Holds each record of the plugin's logger as "LEVEL message", for example "SEVERE SQL error:
     * ...", and is cleared before every test.
     */
    static final List<String> log = new ArrayList<>();

    @BeforeAll
    static void enable() throws Exception {
        // The stub loader reads plugin.yml, creates the main class and calls onEnable, so the
        // plugin is enabled here once for all tests.
        plugin = JavaPluginLoader.load(CoinsTest.class.getClassLoader(), plugins);
        plugin.getLogger().addHandler(new Handler() {
            public void publish(LogRecord record) { log.add(record.getLevel() + " " + record.getMessage()); }
            public void flush() {}
            public void close() {}
        });
    }

    @BeforeEach
    void cleanTable() {
        // executeSync runs on this thread, so the table is already empty when the test's first
        // command runs; the log is cleared afterwards so each test sees only its own records.
        Coins.sql.executeSync("DELETE FROM coins");
        log.clear();
    }

    /** Runs a command line as a sender with or without mCoins.admin and returns what it received. */
    static List<String> run(boolean admin, String name, String line) throws InterruptedException {
        // Because dispatch waits for the async tasks the command started, this list holds every
        // reply by the time it is returned.
        List<String> received = new ArrayList<>();
        ConsoleServer.dispatch(plugin, new CommandSender() {
            public String getName() { return name; }
            public void sendMessage(String message) { received.add(message); }
            public boolean hasPermission(String permission) { return admin; }
        }, line);
        return received;
    }

    static List<String> admin(String line) throws InterruptedException {
        // Named like the console sender of ConsoleServer and, like it, granted every permission.
        return run(true, "CONSOLE", line);
    }

    static List<String> text(String key, Object... args) {
        // Wraps the one message the plugin is expected to send; for example text("cmd.coins.self",
        // 5) fills the key's first placeholder with 5.
        return List.of(MessageFormat.format(Lang.getString(key), args));
    }

    @Test
    void enableSavesFilesAndCreatesTable() throws Exception {
        // Dropping the table before re-enabling makes the SHOW TABLES check prove that enabling
        // creates it.
        Coins.sql.executeSync("DROP TABLE coins");
        plugin.onDisable();
        plugin.onEnable();
        File data = new File(plugins, "mCoins");
        assertTrue(new File(data, "config.yml").isFile());
        assertTrue(new File(data, "messages.properties").isFile());
        List<String> tables = new ArrayList<>();
        // executeQuery runs on the scheduler's pool, so runAndAwait is needed for tables to be
        // filled before the assertion.
        Bukkit.getScheduler().runAndAwait(() ->
                Coins.sql.executeQuery("SHOW TABLES LIKE ?", rs -> { while (rs.next()) tables.add(rs.getString(1)); }, "coins"));
        assertEquals(List.of("coins"), tables);
        // The database stub logs failed SQL as SEVERE, so an empty match means enabling hit no SQL
        // error; the log is printed if it fails.
        assertFalse(log.stream().anyMatch(line -> line.startsWith("SEVERE")), log.toString());
    }

    @Test
    void ownBalance() throws Exception {
        // A player with no row yet reads a balance of 0.
        assertEquals(text("cmd.coins.self", 0), run(false, "Steve", "coins"));
        admin("coins give Steve 5");
        assertEquals(text("cmd.coins.self", 5), run(false, "Steve", "coins"));
    }

    @Test
    void get() throws Exception {
        admin("coins give Steve 15");
        assertEquals(text("cmd.coins.get.success", "Steve", 15), admin("coins get Steve"));
    }

    @Test
    void setReplacesBalance() throws Exception {
        admin("coins give Steve 3");
        assertEquals(text("cmd.coins.set.success", "Steve", 7), admin("coins set Steve 7"));
        assertEquals(text("cmd.coins.get.success", "Steve", 7), admin("coins get Steve"));
    }

    @Test
    void givesAddUp() throws Exception {
        // Give replies with the balance after the change: 10 first, then 10 + 5 = 15.
        assertEquals(text("cmd.coins.give.success", "Steve", 10), admin("coins give Steve 10"));
        assertEquals(text("cmd.coins.give.success", "Steve", 15), admin("coins give Steve 5"));
    }

    @Test
    void takeReportsBalanceAfterAndRefusesMoreThanBalance() throws Exception {
        admin("coins give Alex 10");
        // 10 - 4 = 6 is reported; a take of 50 exceeds 6, so it is refused and the balance stays
        // 6.
        assertEquals(text("cmd.coins.take.success", "Alex", 6), admin("coins take Alex 4"));
        assertEquals(text("api.take.not_enough"), admin("coins take Alex 50"));
        assertEquals(text("cmd.coins.get.success", "Alex", 6), admin("coins get Alex"));
    }

    @Test
    void helpShowsTypedLabel() throws Exception {
        List<String> expected = new ArrayList<>();
        // Every help line gets the label as typed: dispatch strips the leading slash and passes
        // "Coins" unchanged, while the command lookup itself is lowercased.
        for (String sub : List.of("get", "set", "give", "take", "reload")) expected.addAll(text("cmd.coins.help." + sub, "Coins"));
        assertEquals(expected, run(false, "Steve", "/Coins help"));
    }

    @Test
    void reloadReadsEditedConfig() throws Exception {
        Path file = new File(plugins, "mCoins/config.yml").toPath();
        String original = Files.readString(file);
        try {
            // Only the port changes, from 3306 to 3307, so reading 3307 back proves reload reread
            // the file.
            Files.writeString(file, original.replace("3306", "3307"));
            assertEquals(text("cmd.coins.reload.success"), admin("coins reload"));
            assertEquals(3307, Coins.config.getInt("mysql.port"));
        } finally {
            // Restoring and reloading in finally keeps the edited port from reaching later tests,
            // even when an assertion fails.
            Files.writeString(file, original);
            admin("coins reload");
        }
    }

    @Test
    void unknownSubcommand() throws Exception {
        assertEquals(text("cmd.unknown"), admin("coins foo"));
    }

    @Test
    void apiLoadGivesEveryBalance() throws Exception {
        admin("coins give Alex 1");
        admin("coins give Steve 2");
        Map<String, Long> balances = new HashMap<>();
        Bukkit.getScheduler().runAndAwait(() -> Coins.api.load(new CoinsRequest<ResultLoad>() {
            public void answer(ResultLoad result) {
                for (ResultGet get : result.getData()) balances.put(get.getPlayer(), get.getBalance());
            }
        }));
        // The names come back lowercased ("Alex" as "alex"), so the map is compared with lowercase
        // keys.
        assertEquals(Map.of("alex", 1L, "steve", 2L), balances);
    }

    @Test
    void apiPayWithinBalanceOnly() throws Exception {
        admin("coins give Steve 10");
        List<String> outcomes = new ArrayList<>();
        // 4 fits in the balance of 10 and is paid; 50 then exceeds the remaining 6 and reaches
        // error with the api.pay.not_enough text.
        for (long amount : new long[] {4, 50}) {
            Bukkit.getScheduler().runAndAwait(() -> Coins.api.pay(new CoinsRequest<ResultPay>("Steve", amount) {
                public void answer(ResultPay result) { outcomes.add("paid " + result.getOperation()); }
                public void error(String message) { outcomes.add(message); }
            }));
        }
        assertEquals(List.of("paid 4", Lang.getString("api.pay.not_enough")), outcomes);
        assertEquals(text("cmd.coins.get.success", "Steve", 6), admin("coins get Steve"));
        // Two pays of 4 at once, queued behind a busy connection: only one fits in the balance of 6.
        Bukkit.getScheduler().runAndAwait(() -> {
            Coins.sql.executeQuery("SELECT SLEEP(0.1)", rs -> {});
            Coins.api.pay(new CoinsRequest<ResultPay>("Steve", 4) {});
            Coins.api.pay(new CoinsRequest<ResultPay>("Steve", 4) {});
        });
        // 6 - 4 = 2 after the first pay, and the second pay of 4 is refused.
        assertEquals(text("cmd.coins.get.success", "Steve", 2), admin("coins get Steve"));
    }

    @Test
    void cancelledRequestGetsNoAnswer() throws Exception {
        List<ResultGet> answers = new ArrayList<>();
        Bukkit.getScheduler().runAndAwait(() -> Coins.api.get(new CoinsRequest<ResultGet>("Steve") {
            // With the request cancelled, answer must never run; runAndAwait lets any async work
            // finish before the list is checked.
            public boolean isCancelled() { return true; }
            public void answer(ResultGet result) { answers.add(result); }
        }));
        assertEquals(List.of(), answers);
    }

    @Test
    void adminSubcommandsNeedPermission() throws Exception {
        for (String sub : List.of("get", "set", "give", "take", "reload")) {
            // Valid arguments are given, so the no-permission reply comes from the missing
            // permission and not from argument checks.
            assertEquals(text("cmd.no_permissions"), run(false, "Steve", "coins " + sub + " Steve 1"), sub);
        }
    }

    @Test
    void amountSubcommandsCheckArguments() throws Exception {
        for (String sub : List.of("set", "give", "take")) {
            String key = "cmd.coins." + sub + ".";
            // Each amount subcommand is checked in turn for a missing player, a missing amount, a
            // non-number and zero, which counts as invalid.
            assertEquals(text(key + "player_needed"), admin("coins " + sub), sub);
            assertEquals(text(key + "coins_needed"), admin("coins " + sub + " Steve"), sub);
            assertEquals(text(key + "coins_invalid"), admin("coins " + sub + " Steve abc"), sub);
            assertEquals(text(key + "coins_invalid"), admin("coins " + sub + " Steve 0"), sub);
        }
        // None of the rejected commands created or changed Steve's balance.
        assertEquals(text("cmd.coins.get.success", "Steve", 0), admin("coins get Steve"));
    }

    @Test
    void missingLangKeyGivesKey() {
        // An unknown key comes back as the key itself instead of null or an exception.
        assertEquals("no.such.key", Lang.getString("no.such.key"));
    }

    @Test
    void configWithoutDefaultIsCreated() {
        // A file with no bundled default is still created in the data folder.
        Config.get("extra.yml");
        assertTrue(new File(plugins, "mCoins/extra.yml").isFile());
    }

    /**
     * Integer.MAX_VALUE sorts after the default order of the unannotated tests, so this runs last,
     * after which the connection is closed.
     */
    @Test
    @Order(Integer.MAX_VALUE)
    void disableClosesConnection() {
        plugin.onDisable();
        // Disabling writes exactly one record, the INFO disabled message.
        assertEquals(List.of("INFO " + Lang.getString("plugin.disabled")), log);
        Coins.sql.executeSync("DELETE FROM coins");
        // The delete after disconnect fails, and the second record being SEVERE shows the
        // connection is closed.
        assertTrue(log.get(1).startsWith("SEVERE"), log.toString());
    }
}
