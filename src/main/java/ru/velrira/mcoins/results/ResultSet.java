/*
 * Result carrying a player and one balance value, with no operation amount.
 */
package ru.velrira.mcoins.results;

public class ResultSet extends Result {

    private long balance;

    public ResultSet(String player, long balance) {
        super(player);
        this.balance = balance;
    }

    public long getBalance() {
        return balance;
    }
}
