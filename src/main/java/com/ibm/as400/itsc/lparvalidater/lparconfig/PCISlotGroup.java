package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;

public class PCISlotGroup extends SlotGroup implements Serializable {
	public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";
	private static final long serialVersionUID = 1L;

	public PCISlotGroup() {
		super();
	}
	
	public PCISlotGroup(int numSlots) {
		super(numSlots);
	}
	
	/**
	 * @deprecated
	 */
	@Deprecated
	public PCIIOP getIOP() {
		// Checks the first slot, then scans from index 1. Returns the first PCIIOP found, or null.
		Object obj = this.getSlot(this.getFirstSlotIndex()).getAssignedPart();
		//  Get the real IOP if it's there
		if (obj == null || !(obj instanceof PCIIOP)) {
			int ix = 1;
			while(ix < this.getNumSlots() && (obj == null || !(obj instanceof PCIIOP))) {
				obj = this.getSlot(ix).getAssignedPart();
				ix++;
			}
			// if we didn't find one then we can't do anything
			if (!(obj instanceof PCIIOP)) {
				obj = null;
			}
		}

		return (PCIIOP)obj;
	}
	
	public boolean isGeneric(){
		return false;		// There is no generic PCI slotgroup in Felicia world
	}
}
