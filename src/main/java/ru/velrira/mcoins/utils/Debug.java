/*
 * Gathers system, Java, server and plugin details when constructed, then posts them once as a
 * form-style body to a remote stats endpoint on an asynchronous task. Any exception during the
 * send is caught and ignored.
 */
package ru.velrira.mcoins.utils;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Debug implements Runnable {

    private HashMap<String, Object> data = new HashMap<String, Object>();

    public Debug(JavaPlugin pl) {
        data.put("osName", System.getProperty("os.name"));
        data.put("osVer", System.getProperty("os.version"));
        data.put("javaVer", System.getProperty("java.version"));
        data.put("coreVer", Bukkit.getVersion());
        data.put("corePort", Bukkit.getPort());
        data.put("plName", pl.getName());
        // Size in bytes of the file the plugin class was loaded from.
        data.put("plSize", new File(pl.getClass().getProtectionDomain().getCodeSource().getLocation().getFile()).length());
        // Scheduling only after every put means run always sees the full map.
        Bukkit.getScheduler().runTaskAsynchronously(pl, this);
    }

    @Override
    public void run() {
        try {
            URL url = new URL("http://stats.example/debug/collect/");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            try(OutputStream os = con.getOutputStream()) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> e : data.entrySet()) {
                    sb.append(e.getKey()).append("=").append(e.getValue()).append("&");
                }
                // Drops the trailing ampersand, so "a=1&b=2&" becomes "a=1&b=2".
                os.write(sb.substring(0, sb.length() - 1).getBytes());
            }
            // Reading the response code makes the connection send the request and wait for a
            // reply.
            con.getResponseCode();
        } catch (Exception e) {
        }
    }
}
