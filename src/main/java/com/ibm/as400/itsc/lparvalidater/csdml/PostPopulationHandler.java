package com.ibm.as400.itsc.lparvalidater.csdml;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

/**
 * PostPopulationHandler
 * Called by CSDMLGenerator once it has built the data store from the systems, before the data
 * store is written, so that the caller can add what only it knows.
 */
public interface PostPopulationHandler {

    void populateCSDML(DataStore dataStore) throws ValidationException;
}
