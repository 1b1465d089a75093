package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

/**
 * PCI I/O processor card; cards it drives refer to it with refType Electrical.
 */
public class PCIIOP extends PCICard {

	public static final String TYPE = "Device:Card:PCICard:PCIIOP";

	public PCIIOP(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public PCIIOP(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	PCIIOP(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}
}
