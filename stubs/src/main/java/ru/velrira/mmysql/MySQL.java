/*
 * Replacement of the plug-in maker's database library (not served): one connection through
 * MariaDB Connector/J, with parameters bound in order and async work run by the host's scheduler,
 * one statement with its callback at a time.
 */
package ru.velrira.mmysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class MySQL {

    public interface Callback<T> {
        void done(T value) throws SQLException;
    }

    private final JavaPlugin plugin;
    private Connection connection;

    private MySQL(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public static MySQL get(JavaPlugin plugin, String host, int port, String database, String username, String password) {
        MySQL sql = new MySQL(plugin);
        try {
            sql.connection = DriverManager.getConnection("jdbc:mariadb://" + host + ":" + port + "/" + database, username, password);
        } catch (SQLException e) {
            sql.log(e);
        }
        return sql;
    }

    public void executeSync(String sql) {
        executeSync(sql, null);
    }

    /** Runs an update on this thread; the callback gets the generated id, or 0. */
    public synchronized void executeSync(String sql, Callback<Long> callback, Object... params) {
        try (PreparedStatement statement = prepare(sql, Statement.RETURN_GENERATED_KEYS, params)) {
            statement.executeUpdate();
            long id = 0;
            try (ResultSet keys = statement.getGeneratedKeys()) {
                if (keys.next()) id = keys.getLong(1);
            }
            if (callback != null) callback.done(id);
        } catch (SQLException e) {
            log(e);
        }
    }

    public void execute(String sql, Callback<Long> callback, Object... params) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> executeSync(sql, callback, params));
    }

    public void executeQuery(String sql, Callback<ResultSet> callback, Object... params) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            synchronized (this) {
                try (PreparedStatement statement = prepare(sql, Statement.NO_GENERATED_KEYS, params);
                        ResultSet rs = statement.executeQuery()) {
                    callback.done(rs);
                } catch (SQLException e) {
                    log(e);
                }
            }
        });
    }

    public void disconnect() {
        try {
            connection.close();
        } catch (SQLException e) {
            log(e);
        }
    }

    private PreparedStatement prepare(String sql, int keys, Object... params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql, keys);
        for (int i = 0; i < params.length; i++) statement.setObject(i + 1, params[i]);
        return statement;
    }

    private void log(SQLException e) {
        plugin.getLogger().severe("SQL error: " + e.getMessage());
    }
}
