/*
 * Typed view of a virtual SCSI server entity in a DataStore. The constructors register it under
 * the server TYPE with a generated or given id. The getters filter the generic reference and
 * property lists from VirtualSCSI down to its connection, its pairing_name and its requirement
 * references.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.ArrayList;
import java.util.List;

public class VirtualSCSIServer extends VirtualSCSI {

	public static final String TYPE = VirtualSCSI.TYPE + ":" + "VirtualSCSIServer";

	public VirtualSCSIServer(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public VirtualSCSIServer(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	VirtualSCSIServer(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	public VirtualSCSIClient getReference_VirtualSCSIClient_connection() {
		// Only references of the client category and type are scanned. The first whose refType is
		// connection is returned, later ones are never reached, and a null list or no match gives
		// null.
		List refs = super.getRefs(VirtualSCSIClient.CATEGORY, VirtualSCSIClient.TYPE);
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("connection".equals(ref.get_refType()))
				return (VirtualSCSIClient) ref.get_systemObject();
		}
		return null;
	}

	public String getPropValue_pairing_name() {
		List values = super.getPropertyValues("pairing_name");
		if (values == null)
			return null;
		// A null list gives null. Otherwise only the first value is read, so the list must hold at
		// least one entry and that entry must be a String.
		return (String) values.get(0);
	}

	/**
	 * The Reference wrappers with refType requirement, or null when there are none.
	 */
	public List getReferences_VirtualDiskPerf_requirement() {
		List refs = super.getRefs(VirtualDiskPerf.CATEGORY, VirtualDiskPerf.TYPE);
		List result = null;
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("requirement".equals(ref.get_refType())) {
				if (result == null)
					result = new ArrayList();
				result.add(ref);
			}
		}
		return result;
	}
}
