/*
 * Plugin entry point: on enable it stores itself, the loaded config, a MySQL connection and a
 * CoinsAPI in static fields that CoinsCommand and CoinsAPI read directly as Coins.api and
 * Coins.sql. The config is loaded before the connection because the connection settings come from
 * it, and the coins table is created before any balance query runs.
 */
package ru.velrira.mcoins;

import java.text.MessageFormat;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import ru.velrira.mcoins.commands.CoinsCommand;
import ru.velrira.mcoins.data.CoinsAPI;
import ru.velrira.mcoins.utils.Config;
import ru.velrira.mcoins.utils.Debug;
import ru.velrira.mcoins.utils.Lang;
import ru.velrira.mcoins.utils.Logger;
import ru.velrira.mmysql.MySQL;

public class Coins extends JavaPlugin {

    public static FileConfiguration config;
    public static JavaPlugin plugin;
    public static CoinsAPI api;
    public static MySQL sql;

    @Override
    public void onEnable(){
        long time = System.currentTimeMillis();//Засекаем время загрузки
        plugin = this;//Плагин
        config = Config.get("config.yml");//Конфиг
        Lang.init();
        getCommand("coins").setExecutor(new CoinsCommand());//Регистрируем команду /coins

        // The connection uses the mysql.host, port, database, username and password keys of the
        // config assigned just above.
        sql = MySQL.get(this, config.getString("mysql.host"), config.getInt("mysql.port"), config.getString("mysql.database"), config.getString("mysql.username"), config.getString("mysql.password"));//Подключение к базе данных
        // The UNIQUE key on player is what lets CoinsAPI's INSERT ... ON DUPLICATE KEY UPDATE
        // statements change an existing row instead of adding a second one for the same name.
        sql.executeSync("CREATE TABLE IF NOT EXISTS `coins` (" +
                "`id` INT(11) NOT NULL AUTO_INCREMENT, " +
                "`player` VARCHAR(255) NOT NULL, " +
                "`coins` BIGINT(255) NOT NULL, " +
                "PRIMARY KEY (`id`), " +
                "UNIQUE KEY `unique` (`player`)) " +
                "AUTO_INCREMENT=0 DEFAULT CHARSET=utf8");

        new Debug(this);//Плагин для дебага

        api = new CoinsAPI();

        // The elapsed milliseconds fill the message's first placeholder, and MessageFormat formats
        // them by locale, e.g. 1200 may print as "1,200".
        Logger.info(MessageFormat.format(Lang.getString("plugin.enabled"), System.currentTimeMillis() - time));//Уведомление о запуске
    }

    @Override
    public void onDisable(){
        sql.disconnect();
        Logger.info(Lang.getString("plugin.disabled"));
    }
}
