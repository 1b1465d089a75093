/*
 * Client end of a virtual serial link, with the TYPE VirtualSerial:VirtualSerialClient. Its setter
 * and getter keep and read one connection reference to a VirtualSerialServer.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;

public class VirtualSerialClient extends VirtualSerial {

	public static final String TYPE = VirtualSerial.TYPE + ":" + "VirtualSerialClient";

	public VirtualSerialClient(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public VirtualSerialClient(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	VirtualSerialClient(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	/**
	 * Replaces the connection reference; null only removes it.
	 */
	public void setReference_VirtualSerialServer_connection(VirtualSerialServer value) {
		// The removal must come before addRef. The getter returns the first connection match, so
		// an earlier reference left in place could be returned instead of the new one. References
		// of this type with other refTypes are kept.
		super.removeAllReferencesByType(VirtualSerialServer.CATEGORY, VirtualSerialServer.TYPE, "connection");
		super.addRef(value, "connection");
	}

	public VirtualSerialServer getReference_VirtualSerialServer_connection() {
		List refs = super.getRefs(VirtualSerialServer.CATEGORY, VirtualSerialServer.TYPE);
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("connection".equals(ref.get_refType()))
				return (VirtualSerialServer) ref.get_systemObject();
		}
		return null;
	}
}
