/*
 * Wraps a PCILAN store object and lists its EthernetPort children.
 */
package com.ibm.p2v.lvt.csdmlbeans.hardware;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;

/**
 * PCI LAN card; its physical Ethernet ports are its EthernetPort children.
 */
public class PCILAN extends PCICard {

	public static final String TYPE = "Device:Card:PCICard:PCILAN";

	public PCILAN(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public PCILAN(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	/**
	 * Package-private so a subclass in this package can set its own type.
	 */
	PCILAN(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	public List getChildren_EthernetPort() {
		// The lookup uses EthernetPort's category and TYPE together, and the list is returned as
		// the base class gives it.
		return super.getChildren(EthernetPort.CATEGORY, EthernetPort.TYPE);
	}
}
