/*
 * Server end of a virtual serial link, with the TYPE VirtualSerial:VirtualSerialServer. It mirrors
 * VirtualSerialClient by holding one connection reference to a client, replaced by the setter and
 * read by the getter.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;

public class VirtualSerialServer extends VirtualSerial {

	public static final String TYPE = VirtualSerial.TYPE + ":" + "VirtualSerialServer";

	public VirtualSerialServer(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public VirtualSerialServer(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	VirtualSerialServer(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	/**
	 * Replaces the connection reference; null only removes it.
	 */
	public void setReference_VirtualSerialClient_connection(VirtualSerialClient value) {
		// Clearing the old connection references of client type first means the getter, which
		// takes the first connection match, can only find the one just added.
		super.removeAllReferencesByType(VirtualSerialClient.CATEGORY, VirtualSerialClient.TYPE, "connection");
		super.addRef(value, "connection");
	}

	public VirtualSerialClient getReference_VirtualSerialClient_connection() {
		List refs = super.getRefs(VirtualSerialClient.CATEGORY, VirtualSerialClient.TYPE);
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("connection".equals(ref.get_refType()))
				return (VirtualSerialClient) ref.get_systemObject();
		}
		return null;
	}
}
