/*
 * Wraps a BackingDevice store object that holds a single name value and three typed reference
 * lookups. Each lookup asks the base class for references to one category and type, then returns
 * the first whose refType matches. That lets one target type be linked under different roles.
 * Constructors go through LogicalEntity, which sets the type before registering the object in the
 * store.
 */
package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;

import java.util.List;

/**
 * A virtual I/O server device that backs a virtual SCSI disk: a logical or physical volume, with an optional redundant backing device.
 */
public class BackingDevice extends LogicalEntity {

	public static final String TYPE = "BackingDevice";

	public BackingDevice(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public BackingDevice(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	BackingDevice(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	public String getPropValue_name() {
		List values = super.getPropertyValues("name");
		if (values == null)
			return null;
		return (String) values.get(0);
	}

	public void setPropValue_name(String value) throws ValidationException {
		super.removeProperty("name");
		super.addPropertyValue("name", value);
	}

	public BackingDevice getReference_BackingDevice_RedundantBackingDevice() {
		List refs = super.getRefs(BackingDevice.CATEGORY, BackingDevice.TYPE);
		// The null test sits in the loop condition, so a missing reference list ends the loop and
		// yields null. Example: if refs hold refTypes "Other" and then "RedundantBackingDevice",
		// the loop skips the first and returns the second entry's object.
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			// Calling equals on the literal means a reference with a null refType is skipped
			// rather than throwing.
			if ("RedundantBackingDevice".equals(ref.get_refType()))
				return (BackingDevice) ref.get_systemObject();
		}
		return null;
	}

	public LogicalVolume getReference_LogicalVolume_LogicalVolumeBackingDevice() {
		List refs = super.getRefs(LogicalVolume.CATEGORY, LogicalVolume.TYPE);
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("LogicalVolumeBackingDevice".equals(ref.get_refType()))
				return (LogicalVolume) ref.get_systemObject();
		}
		return null;
	}

	public PhysicalVolume getReference_PhysicalVolume_PhysicalVolumeBackingDevice() {
		List refs = super.getRefs(PhysicalVolume.CATEGORY, PhysicalVolume.TYPE);
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("PhysicalVolumeBackingDevice".equals(ref.get_refType()))
				return (PhysicalVolume) ref.get_systemObject();
		}
		return null;
	}
}
