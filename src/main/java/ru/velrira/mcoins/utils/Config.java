package ru.velrira.mcoins.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.velrira.mcoins.Coins;

public class Config {

    /**
     * Get FileConfiguration object
     *
     * @param name - config name
     * @return FileConfiguration
     */
    public static FileConfiguration get(String name) {
        // Get file
        File f = new File(Coins.plugin.getDataFolder(), name);
        // Check whether the plugin bundles a default for this config
        if (Coins.plugin.getResource(name) == null) {
            // No bundled default exists. Load whatever is on disk, which gives an empty config if
            // the file is missing, then save it back so the file gets created.
            return save(YamlConfiguration.loadConfiguration(f), name);
        } else {
            // Save default file
            if (!f.exists()) {
                // Copies the bundled default only when no file exists, so user edits are kept.
                Coins.plugin.saveResource(name, false);
            }
            return YamlConfiguration.loadConfiguration(f);
        }
    }

    /**
     * Save config
     *
     * @param config - FileConfiguration object
     * @param name   - Config name
     * @return config
     */
    private static FileConfiguration save(FileConfiguration config, String name) {
        try {
            config.save(new File(Coins.plugin.getDataFolder(), name));
            return config;
        } catch (IOException ex) {
            // A failed save is only logged, and the loaded config is still returned.
            Logger.error(ex.getMessage());
            return config;
        }
    }
}
