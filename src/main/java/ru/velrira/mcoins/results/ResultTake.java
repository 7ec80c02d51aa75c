/*
 * Result pairing a player with a balance and a separate operation amount; both are plain longs
 * fixed at construction.
 */
package ru.velrira.mcoins.results;

public class ResultTake extends Result {

    private long balance;
    private long operation;

    public ResultTake(String player, long balance, long operation) {
        super(player);
        this.balance = balance;
        this.operation = operation;
    }

    public long getOperation() {
        return operation;
    }

    public long getBalance() {
        return balance;
    }

}
