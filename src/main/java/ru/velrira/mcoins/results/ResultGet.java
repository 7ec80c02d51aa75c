/*
 * Result carrying one player's balance value, with no operation amount attached.
 */
package ru.velrira.mcoins.results;

public class ResultGet extends Result {

    private long balance;

    public ResultGet(String player, long balance) {
        super(player);
        this.balance = balance;
    }

    public long getBalance() {
        return balance;
    }
}
