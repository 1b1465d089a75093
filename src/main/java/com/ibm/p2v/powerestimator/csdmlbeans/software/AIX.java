package com.ibm.p2v.powerestimator.csdmlbeans.software;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

/**
 * AIX operating system object. Its properties and checks are those of OperatingSystem.
 */
public class AIX extends OperatingSystem {

    public static final String TYPE = "OperatingSystem:AIX";

    // Copyright text for this class
    protected static String copyright() { return Copyright.IBM_COPYRIGHT_SHORT; }

    public AIX(DataStore dataStore) throws ValidationException {
        super(dataStore, TYPE, dataStore.getIdGen().getNextId());
    }

    public AIX(DataStore dataStore, String id) throws ValidationException {
        super(dataStore, TYPE, id);
    }

    AIX(DataStore dataStore, String type, String id) throws ValidationException {
        super(dataStore, type, id);
    }
}
