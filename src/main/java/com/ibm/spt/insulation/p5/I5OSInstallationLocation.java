/*
 * Describes where an i5/OS partition installs from: a slot, a virtual SCSI connection or a virtual
 * fibre connection. A type string, boolean type checks and one typed getter per kind expose the
 * location, and the generic insulation-object getter returns it untyped.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

public interface I5OSInstallationLocation extends InsulationObject {
	/**
	 * The three TYPE_ strings name the location kinds and pair with the slot, virtual SCSI and
	 * virtual fibre getters.
	 */
	public static final String TYPE_SLOT = "Slot";
	public static final String TYPE_VIRTUAL_SCSI_CONNECTION = "VirtualSCSIConnection";
	public static final String TYPE_VIRTUAL_FIBRE_CONNECTION = "VirtualFibreConnection";
	
	InsulationObject getI5OSInstallationLocationInsulationObject();
	
	boolean isSlotType();
	
	boolean isVirtualSCSIConnectionType();
	
	boolean isVirtualFibreConnectionType();
	
	Slot getSlot();
	
	VirtualDisk getVirtualSCSIConnection();
	
	VirtualFibre getVirtualFibreConnection();
	
	String getType();
	
	Partition getPartition();
}
