/*
 * Wraps an AIX operating system object; apart from one reference lookup, InstalledVirtualSCSI,
 * everything comes from OperatingSystem, including its validation.
 */
package com.ibm.p2v.lvt.csdmlbeans.software;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSIClient;

import java.util.List;

/**
 * AIX operating system object.
 */
public class AIX extends OperatingSystem {

	public static final String TYPE = "OperatingSystem:AIX";

	public AIX(DataStore dataStore) throws ValidationException {
		// Passes TYPE through OperatingSystem's package-private three-argument constructor, which
		// is reachable because both classes share this package.
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public AIX(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	AIX(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	public VirtualSCSIClient getReference_VirtualSCSIClient_InstalledVirtualSCSI() {
		List refs = super.getRefs(VirtualSCSIClient.CATEGORY, VirtualSCSIClient.TYPE);
		// Returns the first VirtualSCSIClient reference whose refType is InstalledVirtualSCSI; a
		// null list or no match gives null.
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("InstalledVirtualSCSI".equals(ref.get_refType()))
				return (VirtualSCSIClient) ref.get_systemObject();
		}
		return null;
	}
}
