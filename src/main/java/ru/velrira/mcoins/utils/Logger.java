/*
 * Static helpers pass info and severe messages to the logger of the plugin held in Coins.plugin.
 */
package ru.velrira.mcoins.utils;

import ru.velrira.mcoins.Coins;

/**
 * Writes to the plugin's logger.
 */
public class Logger {

    public static void info(String message) {
        Coins.plugin.getLogger().info(message);
    }

    public static void error(String message) {
        Coins.plugin.getLogger().severe(message);
    }
}
