/*
 * Carries a player name and an amount into a CoinsAPI call and receives the outcome through answer
 * or error, which callers override. The default handlers do nothing, and isCancelled always
 * returns false, so every request proceeds.
 */
package ru.velrira.mcoins.data;

import ru.velrira.mcoins.results.Result;

public class CoinsRequest<T extends Result> {

    private String player;
    /**
     * Stays 0 when the name-only or empty constructor is used.
     */
    private long operation;

    public CoinsRequest(String player, long operation) {
        this.player = player;
        this.operation = operation;
    }

    public CoinsRequest(String player){
        this.player = player;
    }

    public CoinsRequest(){}

    public long getOperation() {
        return operation;
    }

    public String getPlayer() {
        return player;
    }

    public void setPlayer(String player){
        this.player = player;
    }

    public boolean isCancelled(){
        return false;
    }

    //EVENTS
    public void answer(T result){}

    public void error(String message){}

}
