package com.ibm.p2v.csdml.data;

/**
 * Hands out object ids that no object of its data store holds yet.
 */
public class IdGen {

    private final DataStore dataStore;
    private long last = 0;

    IdGen(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public String getNextId() {
        String id;
        do {
            id = String.valueOf(++last);
        } while (dataStore.getSystemObject(id) != null);
        return id;
    }
}
