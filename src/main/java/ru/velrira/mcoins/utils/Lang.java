package ru.velrira.mcoins.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.PropertyResourceBundle;

import ru.velrira.mcoins.Coins;

public class Lang {
    private static PropertyResourceBundle messages;

    public static void init() {
        try {
            // With replace false, an existing messages file is left as it is.
            Coins.plugin.saveResource("messages.properties", false);

            File file = new File(Coins.plugin.getDataFolder(), "messages.properties");
            try (Reader reader = new InputStreamReader(new FileInputStream(file))) {
                messages = new PropertyResourceBundle(reader);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(final String key) {
        // A missing key, or messages that could not be read, returns the key itself, so callers
        // always get some text.
        if (messages == null || !messages.containsKey(key)) return key;
        return messages.getString(key);
    }
}
