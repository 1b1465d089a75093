/*
 * Abstract base for the serial client and server entities, holding the slot property they share.
 * Each constructor takes a fresh id from the DataStore's generator or uses the one given.
 */
package com.ibm.p2v.lvt.csdmlbeans.virtualEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;

/**
 * Abstract; its TYPE is the prefix of the client and server TYPE strings.
 */
public abstract class VirtualSerial extends VirtualEntity {

	public static final String TYPE = "VirtualSerial";

	public VirtualSerial(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public VirtualSerial(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	VirtualSerial(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	public Integer getPropValue_slot() {
		List values = super.getPropertyValues("slot");
		if (values == null)
			return null;
		return (Integer) values.get(0);
	}

	public void setPropValue_slot(Integer value) throws ValidationException {
		// Removing first keeps slot to a single value, so getPropValue_slot, which reads only the
		// first value, sees the new one.
		super.removeProperty("slot");
		super.addPropertyValue("slot", value);
	}
}
