package com.ibm.p2v.powerestimator.csdmlbeans.software;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

/**
 * i5OS operating system object. Its properties and checks are those of OperatingSystem.
 */
public class i5OS extends OperatingSystem {

    public static final String TYPE = "OperatingSystem:i5OS";

    // Copyright text for this class
    protected static String copyright() { return Copyright.IBM_COPYRIGHT_SHORT; }

    public i5OS(DataStore dataStore) throws ValidationException {
        super(dataStore, TYPE, dataStore.getIdGen().getNextId());
    }

    public i5OS(DataStore dataStore, String id) throws ValidationException {
        super(dataStore, TYPE, id);
    }

    i5OS(DataStore dataStore, String type, String id) throws ValidationException {
        super(dataStore, type, id);
    }
}
