/*
 * Abstract base for virtual SCSI adapters; TYPE is the prefix subclass TYPE strings are built
 * from, and the three-argument constructor lets them register under that longer type.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;

/**
 * Abstract; its TYPE is the prefix of the client and server TYPE strings.
 */
public abstract class VirtualSCSI extends VirtualEntity {

	public static final String TYPE = "VirtualSCSI";

	public VirtualSCSI(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public VirtualSCSI(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	VirtualSCSI(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	/**
	 * Returns the first stored slot value, or null when none is set.
	 */
	public Integer getPropValue_slot() {
		List values = super.getPropertyValues("slot");
		if (values == null)
			return null;
		return (Integer) values.get(0);
	}
}
