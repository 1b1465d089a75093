package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

/**
 * Driver settings of a LAN adapter, referred to by a virtual I/O server as LANDriverConfig.
 */
public class LANDriver extends LogicalEntity {

	public static final String TYPE = "Driver:LANDriver";

	public LANDriver(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public LANDriver(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	LANDriver(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}
}
