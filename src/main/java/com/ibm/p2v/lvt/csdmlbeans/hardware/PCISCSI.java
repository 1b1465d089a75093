/*
 * Wraps a PCISCSI store object and adds no members beyond its constructors.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

/**
 * PCI SCSI disk controller card; drives refer to it with refType Electrical.
 */
public class PCISCSI extends PCICard {

	public static final String TYPE = "Device:Card:PCICard:PCISCSI";

	public PCISCSI(DataStore dataStore) throws ValidationException {
		// Takes the next id from the store's id generator instead of one given by the caller.
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public PCISCSI(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	PCISCSI(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}
}
