/*
 * Handles the /coins command: the first argument picks a subcommand, and the handler checks the
 * mCoins.admin permission where required, validates the player and amount arguments, then passes
 * an anonymous CoinsRequest to Coins.api. The reply is sent from the request's overridden answer
 * (and, for take, error) when CoinsAPI calls it back, not by the handler itself. With no arguments
 * the sender's own balance is shown, and every path returns true.
 */
package ru.velrira.mcoins.commands;

import java.text.MessageFormat;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

import ru.velrira.mcoins.Coins;
import ru.velrira.mcoins.data.CoinsRequest;
import ru.velrira.mcoins.results.ResultGet;
import ru.velrira.mcoins.results.ResultGive;
import ru.velrira.mcoins.results.ResultTake;
import ru.velrira.mcoins.utils.Config;
import ru.velrira.mcoins.utils.Lang;

public class CoinsCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args){

        // A bare /coins needs no permission and reports the sender's own balance.
        if(args.length == 0){
            main(sender, command, label, args);
            return true;
        }
        // Lowercasing makes "GIVE" and "give" reach the same handler; any word not listed falls to
        // unknown.
        switch(args[0].toLowerCase()){
            case "reload":
                reload(sender, command, label, args);
                break;
            case "get":
                get(sender, command, label, args);
                break;
            case "set":
                set(sender, command, label, args);
                break;
            case "give":
                give(sender, command, label, args);
                break;
            case "take":
                take(sender, command, label, args);
                break;
            case "help":
                help(sender, command, label, args);
                break;
            default:
                unknown(sender, command, label, args);
                break;
        }

        // Returning true for every path means Bukkit never prints the command's usage text, so
        // each handler sends its own messages.
        return true;
    }

    private void main(CommandSender sender, Command command, String label, String[] args){//Отправляет игроку, который ввёл команду количество его монет

        // Built with the name only, so the request's amount stays 0; CoinsAPI.get answers with 0
        // when the player has no row.
        Coins.api.get(new CoinsRequest<ResultGet>(sender.getName()){
            @Override
            public void answer(ResultGet result){
                sender.sendMessage(MessageFormat.format(Lang.getString("cmd.coins.self"), result.getBalance()));
            }
        });

    }

    private void get(CommandSender sender, Command command, String label, String[] args){//Отправляет игроку, который ввёл команду количество монет, которые есть у определённого игрока

        if(!sender.hasPermission("mCoins.admin")){
            sender.sendMessage(Lang.getString("cmd.no_permissions"));
            return;
        }

        // A length of 1 means only "get" was typed; any arguments after args[1] are ignored.
        if (args.length == 1){
            sender.sendMessage(Lang.getString("cmd.coins.get.player_needed"));
            return;
        }

        // The name is passed as typed; CoinsAPI lowercases it for the lookup, while
        // result.getPlayer() gives back the typed spelling for the message.
        Coins.api.get(new CoinsRequest<ResultGet>(args[1]) {
            @Override
            public void answer(ResultGet result) {
                sender.sendMessage(MessageFormat.format(Lang.getString("cmd.coins.get.success"), result.getPlayer(), result.getBalance()));
            }
        });

    }

    private void set(CommandSender sender, Command command, String label, String[] args){//Устанавливает определённое количество монет определённому игроку

        if(!sender.hasPermission("mCoins.admin")){
            sender.sendMessage(Lang.getString("cmd.no_permissions"));
            return;
        }

        if (args.length == 1){
            sender.sendMessage(Lang.getString("cmd.coins.set.player_needed"));
            return;
        }

        if (args.length == 2){
            sender.sendMessage(Lang.getString("cmd.coins.set.coins_needed"));
            return;
        }

        long coins;

        // Long.parseLong throws for text such as "abc" or for values beyond the long range, and
        // the manual throw rejects 0 and negatives, so all three cases end in the same
        // coins_invalid message.
        try {
            coins = Long.parseLong(args[2]);
            if(coins <= 0) throw new Exception();
        } catch(Exception ex) {
            sender.sendMessage(Lang.getString("cmd.coins.set.coins_invalid"));
            return;
        }

        // The reported balance is the requested amount itself, since CoinsAPI.set builds its
        // result from the request rather than re-reading the row.
        Coins.api.set(new CoinsRequest<ru.velrira.mcoins.results.ResultSet>(args[1], coins) {
            @Override
            public void answer(ru.velrira.mcoins.results.ResultSet result) {
                sender.sendMessage(MessageFormat.format(Lang.getString("cmd.coins.set.success"), result.getPlayer(), result.getBalance()));
            }
        });

    }

    private void give(CommandSender sender, Command command, String label, String[] args){//Даёт определённое количество монет определённому игроку

        if(!sender.hasPermission("mCoins.admin")){
            sender.sendMessage(Lang.getString("cmd.no_permissions"));
            return;
        }

        if (args.length == 1){
            sender.sendMessage(Lang.getString("cmd.coins.give.player_needed"));
            return;
        }

        if (args.length == 2){
            sender.sendMessage(Lang.getString("cmd.coins.give.coins_needed"));
            return;
        }

        long coins;

        // Same validation as set: only whole numbers from 1 up to Long.MAX_VALUE pass.
        try {
            coins = Long.parseLong(args[2]);
            if(coins <= 0) throw new Exception();
        } catch(Exception ex) {
            sender.sendMessage(Lang.getString("cmd.coins.give.coins_invalid"));
            return;
        }

        // The balance in the reply is read back after the addition, e.g. 50 held plus a give of 20
        // reports 70.
        Coins.api.give(new CoinsRequest<ResultGive>(args[1], coins) {
            @Override
            public void answer(ResultGive result) {
                sender.sendMessage(MessageFormat.format(Lang.getString("cmd.coins.give.success"), result.getPlayer(), result.getBalance()));
            }
        });

    }

    private void take(CommandSender sender, Command command, String label, String[] args){//Отнимает определённое количество монет у определённого игрока

        if(!sender.hasPermission("mCoins.admin")){
            sender.sendMessage(Lang.getString("cmd.no_permissions"));
            return;
        }

        if (args.length == 1){
            sender.sendMessage(Lang.getString("cmd.coins.take.player_needed"));
            return;
        }

        if (args.length == 2){
            sender.sendMessage(Lang.getString("cmd.coins.take.coins_needed"));
            return;
        }

        long coins;

        // Only positive amounts pass, so a take can never add coins through a negative number.
        try {
            coins = Long.parseLong(args[2]);
            if(coins <= 0) throw new Exception();
        } catch(Exception ex) {
            sender.sendMessage(Lang.getString("cmd.coins.take.coins_invalid"));
            return;
        }

        // When CoinsAPI reports too few coins through error(), that message goes to the sender.
        Coins.api.take(new CoinsRequest<ResultTake>(args[1], coins) {
            @Override
            public void answer(ResultTake result) {
                sender.sendMessage(MessageFormat.format(Lang.getString("cmd.coins.take.success"), result.getPlayer(), result.getBalance()));
            }

            // Without this override the default error() in CoinsRequest does nothing, and a
            // refused take would send no reply at all.
            @Override
            public void error(String message) {
                sender.sendMessage(message);
            }
        });

    }

    /**
     * No permission check here; each line's placeholder is the alias the sender typed, so help
     * shown after an alias repeats that alias.
     */
    private void help(CommandSender sender, Command command, String label, String[] args){//Отправляет игроку сообщение с помощью
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.coins.help.get"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.coins.help.set"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.coins.help.give"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.coins.help.take"), label));
        sender.sendMessage(MessageFormat.format(Lang.getString("cmd.coins.help.reload"), label));
    }

    /**
     * Only Coins.config is replaced; the MySQL connection made in onEnable is not rebuilt, so
     * changed mysql.* keys take effect only on the next enable.
     */
    private void reload(CommandSender sender, Command command, String label, String[] args){//Обновляет конфигурацию плагина

        if(!sender.hasPermission("mCoins.admin")){
            sender.sendMessage(Lang.getString("cmd.no_permissions"));
            return;
        }

        Coins.config = Config.get("config.yml");
        sender.sendMessage(Lang.getString("cmd.coins.reload.success"));
    }

    private void unknown(CommandSender sender, Command command, String label, String[] args){//Отправляет сообщение об ошибке, что такой подкоманды не существует
        sender.sendMessage(Lang.getString("cmd.unknown"));
    }

}
