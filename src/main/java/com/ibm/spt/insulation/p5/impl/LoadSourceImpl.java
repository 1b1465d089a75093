package com.ibm.spt.insulation.p5.impl;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.p5.LoadSourceSetter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualFibre;

/**
 * @insulation.object.stype.access type.readonly="true"
 */
public class LoadSourceImpl extends AbstractI5OSInstallationLocation implements LoadSourceSetter
{
	/**
	 * These property constants are inherited from AbstractI5OSInstallationLocation. This array
	 * lists which of them this class carries.
	 */
	private static final Property[] PROPS = new Property[]{SLOT, VIRTUAL_SCSI_CONNECTION, VIRTUAL_FIBRE_CONNECTION, TYPE, PARTITION};
	
	/**
	 * No location is set here. This constructor exists only for newInstance.
	 */
	private LoadSourceImpl() {
		super(PROPS);
	}
	public LoadSourceImpl(Slot slot) {
		super(slot, PROPS);
	}
	public LoadSourceImpl(VirtualDisk scsi) {
		super(scsi, PROPS);
	}
	public LoadSourceImpl(VirtualFibre fibre) {
		super(fibre, PROPS);
	}	
	/**
	 * Which object kinds are accepted is left to the superclass constructor.
	 */
	public LoadSourceImpl(InsulationObject obj) {
		super(obj, PROPS);
	}
	
	@Override
	protected LoadSourceImpl newInstance() {
		return new LoadSourceImpl();
	}

	/**
	 * Returns the String representation of this object, listing its slot, virtual SCSI and virtual fibre connections.
	 * @insulation.app.call
	 * @return the String representation of this object
	 */
	public String toString() {
		return "[LoadSource;slot=" + getSlot() + ";virtualscsi=" + getVirtualSCSIConnection() + ";virtualfibre=" + getVirtualFibreConnection() + "]";
	}
}
