/*
 * Wraps a vSCSIVolumeMapping object and stores a virtual_target_device_adapter_name. It links a
 * BackingDevice to a VirtualSCSIServer through two references, MappedBackingDevice and
 * VSCSIServerAdapter. Both getters take the base class's references for one category and type and
 * return the first with the matching refType, or null. No setters for these references are defined
 * here.
 */
package com.ibm.p2v.lvt.csdmlbeans.logicalEntity;

import com.ibm.p2v.csdml.data.DataStore;
import com.ibm.p2v.csdml.data.Reference;
import com.ibm.p2v.csdml.exception.ValidationException;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.VirtualSCSIServer;

import java.util.List;

/**
 * Maps a backing device of a virtual I/O server to a virtual SCSI server adapter.
 */
public class vSCSIVolumeMapping extends LogicalEntity {

	public static final String TYPE = "vSCSIVolumeMapping";

	public vSCSIVolumeMapping(DataStore dataStore) throws ValidationException {
		super(dataStore, TYPE, dataStore.getIdGen().getNextId());
	}

	public vSCSIVolumeMapping(DataStore dataStore, String id) throws ValidationException {
		super(dataStore, TYPE, id);
	}

	vSCSIVolumeMapping(DataStore dataStore, String type, String id) throws ValidationException {
		super(dataStore, type, id);
	}

	public void setPropValue_virtual_target_device_adapter_name(String value) throws ValidationException {
		// Replacing rather than adding keeps the name single-valued; this class has no getter for
		// it.
		super.removeProperty("virtual_target_device_adapter_name");
		super.addPropertyValue("virtual_target_device_adapter_name", value);
	}

	public BackingDevice getReference_BackingDevice_MappedBackingDevice() {
		// BackingDevice.CATEGORY is the LogicalEntity category, inherited as a static field.
		List refs = super.getRefs(BackingDevice.CATEGORY, BackingDevice.TYPE);
		// A null list or no match ends the loop and gives null.
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("MappedBackingDevice".equals(ref.get_refType()))
				return (BackingDevice) ref.get_systemObject();
		}
		return null;
	}

	public VirtualSCSIServer getReference_VirtualSCSIServer_VSCSIServerAdapter() {
		List refs = super.getRefs(VirtualSCSIServer.CATEGORY, VirtualSCSIServer.TYPE);
		for (int i = 0; refs != null && i < refs.size(); i++) {
			Reference ref = (Reference) refs.get(i);
			if ("VSCSIServerAdapter".equals(ref.get_refType()))
				return (VirtualSCSIServer) ref.get_systemObject();
		}
		return null;
	}
}
