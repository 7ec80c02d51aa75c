/*
 * Base for operation results, holding the player name they concern.
 */
package ru.velrira.mcoins.results;

public class Result {

    private String player;

    protected Result(String player) {
        this.player = player;
    }

    public String getPlayer() {
        return player;
    }
}
