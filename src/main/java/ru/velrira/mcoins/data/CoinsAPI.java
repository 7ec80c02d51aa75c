/*
 * Runs each coin operation as parameterized SQL through Coins.sql and reports the outcome by
 * calling answer or error on the caller's CoinsRequest from inside the query callback. Each method
 * first returns silently if the request says it is cancelled. A player with no row counts as
 * holding 0 coins. take and pay read the balance first and run the update only from inside that
 * read's callback, so the update always follows the check.
 */
package ru.velrira.mcoins.data;

import java.sql.ResultSet;
import java.util.ArrayList;

import ru.velrira.mcoins.Coins;
import ru.velrira.mcoins.results.ResultGet;
import ru.velrira.mcoins.results.ResultGive;
import ru.velrira.mcoins.results.ResultLoad;
import ru.velrira.mcoins.results.ResultPay;
import ru.velrira.mcoins.results.ResultTake;
import ru.velrira.mcoins.utils.Lang;

public class CoinsAPI {

    public void get(CoinsRequest<ResultGet> request){//Получает количество монет у игрока

        if(request.isCancelled()) return;

        // The name is lowercased to match rows written by give and take, which also lowercase it.
        Coins.sql.executeQuery("SELECT * FROM coins WHERE player=?", rs -> {
            request.answer(new ResultGet(request.getPlayer(), rs.next() ? rs.getLong("coins") : 0));
        }, request.getPlayer().toLowerCase());

    }

    public void set(CoinsRequest<ru.velrira.mcoins.results.ResultSet> request){//Устанавливает определённое количество монет у определённого игрока

        if(request.isCancelled()) return;

        // For a new player the amount is inserted; for an existing one the third parameter
        // overwrites the balance. The answer echoes the requested amount without reading the row
        // back.
        Coins.sql.execute("INSERT INTO coins (player, coins) VALUES(?, ?) ON DUPLICATE KEY UPDATE coins=?", id -> {
            request.answer(new ru.velrira.mcoins.results.ResultSet(request.getPlayer(), request.getOperation()));
        }, request.getPlayer(), request.getOperation(), request.getOperation());

    }

    public void give(CoinsRequest<ResultGive> request){//Даёт монеты игроку

        if(request.isCancelled()) return;

        // A new player's row starts at the given amount; an existing row gets it added. The nested
        // SELECT then reads the stored total for the reply.
        Coins.sql.execute("INSERT INTO coins (player, coins) VALUES(?, ?) ON DUPLICATE KEY UPDATE coins=coins+?", id -> {
            Coins.sql.executeQuery("SELECT * FROM coins WHERE player=?", rs -> {
                request.answer(new ResultGive(request.getPlayer(), rs.next() ? rs.getLong("coins") : 0, request.getOperation()));
            }, request.getPlayer().toLowerCase());
        }, request.getPlayer().toLowerCase(), request.getOperation(), request.getOperation());

    }

    public void take(CoinsRequest<ResultTake> request){//Отнимает определённое количество монет у игрока

        if(request.isCancelled()) return;

        Coins.sql.executeQuery("SELECT * FROM coins WHERE player=?", rs -> {
            // Example: holding 30, a take of 50 gives -20 and is refused; a take of exactly 30
            // passes and leaves 0.
            long balance = rs.next() ? rs.getLong("coins") : 0;
            if(balance-request.getOperation() < 0) {
                request.error(Lang.getString("api.take.not_enough"));
                return;
            }
            // For an existing row the amount is subtracted; the inserted 0 is only the starting
            // value when no row exists yet.
            Coins.sql.executeSync("INSERT INTO coins (player, coins) VALUES(?, ?) ON DUPLICATE KEY UPDATE coins=coins-?", id -> {
                // The result carries the balance after the subtraction, plus the amount.
                request.answer(new ResultTake(request.getPlayer(), balance - request.getOperation(), request.getOperation()));
            }, request.getPlayer().toLowerCase(), 0, request.getOperation());
        }, request.getPlayer().toLowerCase());

    }

    public void load(CoinsRequest<ResultLoad> request){//Загружает данные о всех игроках

        if(request.isCancelled()) return;

        // Every row is collected with names as stored; an empty table answers with an empty list.
        Coins.sql.executeQuery("SELECT * FROM coins", rs -> {
            ArrayList<ResultGet> result = new ArrayList<>();
            while(rs.next()) result.add(new ResultGet(rs.getString("player"), rs.getLong("coins")));
            request.answer(new ResultLoad(result));
        });

    }

    public void pay(CoinsRequest<ResultPay> request){

        if(request.isCancelled()) return;

        // Unlike take, the name is used here as given, without lowercasing.
        Coins.sql.executeQuery("SELECT * FROM coins WHERE player=?", rs -> {
            long balance = rs.next() ? rs.getLong("coins") : 0;
            // An amount equal to the balance is allowed; only a strictly larger one is refused.
            if(balance < request.getOperation()){
                request.error(Lang.getString("api.pay.not_enough"));
                return;
            }
            Coins.sql.executeSync("INSERT INTO coins (player, coins) VALUES(?, ?) ON DUPLICATE KEY UPDATE coins=coins-?", id -> {
                // The reply carries the balance read before the deduction, e.g. 100 held and a
                // payment of 40 reports 100 with operation 40.
                request.answer(new ResultPay(request.getPlayer(), balance, request.getOperation()));
            }, request.getPlayer(), request.getOperation(), request.getOperation());
        }, request.getPlayer());

    }

}
