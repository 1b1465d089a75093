/*
 * Client side of a virtual SCSI link, registered under its own type and exposing only a lookup of
 * the server it connects to.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;

public class VirtualSCSIClient extends VirtualSCSI {

	/**
	 * Evaluates to "VirtualSCSI:VirtualSCSIClient", the parent TYPE plus a colon and this class's
	 * name.
	 */
	public static final String TYPE = VirtualSCSI.TYPE + ":" + "VirtualSCSIClient";

	public VirtualSCSIClient(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public VirtualSCSIClient(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	VirtualSCSIClient(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	/**
	 * Scans links to VirtualSCSIServer objects and returns the first whose refType is
	 * "connection", or null when there is none.
	 */
	public VirtualSCSIServer getReference_VirtualSCSIServer_connection() {
		List refs = super.getRefs(VirtualSCSIServer.CATEGORY, VirtualSCSIServer.TYPE);
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("connection".equals(ref.get_refType()))
				return (VirtualSCSIServer) ref.get_systemObject();
		}
		return null;
	}
}
