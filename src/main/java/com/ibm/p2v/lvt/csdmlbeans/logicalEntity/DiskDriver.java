/*
 * Wraps a Driver:DiskDriver store object; beyond its constructors it has only what LogicalEntity
 * provides, such as the multi-valued description.
 */
package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.exception.ValidationException;

/**
 * Driver settings of a disk; SANVolumeDriver adds those of a SAN volume.
 */
public class DiskDriver extends LogicalEntity {

	public static final String TYPE = "Driver:DiskDriver";

	public DiskDriver(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public DiskDriver(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	/**
	 * Package-private so a subclass in this package can pass its own type.
	 */
	DiskDriver(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}
}
