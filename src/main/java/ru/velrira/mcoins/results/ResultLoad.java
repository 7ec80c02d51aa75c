/*
 * Result holding a list of per-player balance results; its player is always null, and the
 * constructor's list replaces the initial empty one.
 */
package ru.velrira.mcoins.results;

import java.util.ArrayList;

public class ResultLoad extends Result {

    private ArrayList<ResultGet> data = new ArrayList<ResultGet>();


    public ResultLoad(ArrayList<ResultGet> data) {
        super(null);
        this.data = data;
    }

    public ArrayList<ResultGet> getData() {
        return data;
    }
}
