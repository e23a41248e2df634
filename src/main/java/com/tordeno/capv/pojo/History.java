/*
 * Pairs a list of UserChat messages with a lastFetched string, both stored and returned as given;
 * it is Serializable so the pair can travel as one object.
 */
package com.tordeno.capv.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class History implements Serializable {

String lastFetched;

    public String getLastFetched() {
        return lastFetched;
    }

    public void setLastFetched(String lastFetched) {
        this.lastFetched = lastFetched;
    }

    public ArrayList<UserChat> getHistory() {
        return history;
    }

    public void setHistory(ArrayList<UserChat> history) {
        this.history = history;
    }

    ArrayList<UserChat>history;
}
