package com.tordeno.capv.db.datamodel;

import java.io.Serializable;

/**
 * Base of every row object the data sources store; holds the SQLite _id of the row.
 */
public abstract class Data implements Serializable {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
