/*
 * Describes an alternate restart device located by a slot, a virtual SCSI disk, a virtual fibre
 * adapter or a general insulation object. Each constructor hands the chosen location and the
 * shared property list to the installation-location superclass.
 */
package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.p5.AlternateRestartDeviceSetter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualFibre;

public class AlternateRestartDeviceImpl extends AbstractI5OSInstallationLocation implements AlternateRestartDeviceSetter 
{
	private final static Property[] PROPS = new Property[]{SLOT, 
														   VIRTUAL_SCSI_CONNECTION,
														   VIRTUAL_FIBRE_CONNECTION,
														   TYPE, 
														   PARTITION  
															}; 

	/**
	 * Builds an instance with no location; newInstance is its only caller here.
	 */
	private AlternateRestartDeviceImpl()
	{
		super(PROPS); 
	}

	public AlternateRestartDeviceImpl(Slot s)
	{
		super(s,PROPS); 
	}
	
	public AlternateRestartDeviceImpl(VirtualDisk vd)
	{
		super(vd,PROPS); 
	}

	public AlternateRestartDeviceImpl(VirtualFibre vd)
	{
		super(vd,PROPS); 
	}

	public AlternateRestartDeviceImpl(InsulationObject object)
	{
		super(object,PROPS); 
	}

	protected AlternateRestartDeviceImpl newInstance() 
	{
		return new AlternateRestartDeviceImpl(); 
	}

	public String toString() {
		// The slot is printed under the label diskdrive.
		return "[AlternateRestartDevice;diskdrive=" + getSlot() + ";virtualscsi=" + getVirtualSCSIConnection() 
				+ ";virtualfibre=" + getVirtualFibreConnection() + "]";
	} 
}
