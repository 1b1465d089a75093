/*
 * Assigns and renumbers the virtual slot IDs of one partition's serial, SCSI, Ethernet and fibre
 * slots. setDefaultInitialValues sets a start ID and a step for each type from three inputs: the
 * parent system's IVM validation mode, whether the OS is VIOS, and whether the platform is POWER6.
 * Each lookup is a first-fit search from the type's start ID that skips IDs already taken. The
 * getNextOpen methods search against the partition's current slot IDs. reassignSlots instead
 * renumbers the partition's slots in a fixed sorted order; for a VIOS in validation mode it then
 * moves slots at ID 10 and above to IDs derived from peer partitions.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.impl.OperatingSystemImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class manages the range of slot IDs available to each virtual
 * slot type for a specific partition. It also manages the slot IDs, renumbering
 * them when the ranges change.
 */
public class PartitionSlotManager implements Cloneable {
	/**
	 * Partition whose slots are read and renumbered; clone(Partition) points the copy at another
	 * partition.
	 */
	private Partition partition = null;
	/**
	 * Each first field is where the free-ID search for that type begins, and the matching incr
	 * field is the step between candidates (2 for VIOS serial and SCSI in validation mode,
	 * otherwise 1).
	 */
	private int firstSerial;
	private int firstSCSI;
	private int firstEthernet;
	private int firstFibre;
	private int incrSerial;
	private int incrSCSI;
	private int incrEthernet;
	private int incrFibre;
	
	/**
	 * Inclusive bounds read by isSlotIDReserved; with both at -1 no non-negative ID counts as
	 * reserved.
	 */
	private int minReserved;             //inclusive
	private int maxReserved;              //inclusive
	private int minTotalVirtualSlots;
	
	/**
	 * Search ceiling: a candidate that reaches this value is reported as -1 instead of an ID.
	 */
	private static final int MAX_SLOT_ID = 65535;
	
	public PartitionSlotManager(Partition partition) {
		this.partition = partition;
		setDefaultInitialValues();
	}
	
	/* (non-Javadoc)
	* @see java.lang.Object#clone()
	*/
	public Object clone(Partition potentialParentPartition) throws CloneNotSupportedException {
		// super.clone copies every int field, so after this assignment the copy shares nothing
		// with the original but its settings.
		PartitionSlotManager psm = (PartitionSlotManager)clone();
		psm.partition = potentialParentPartition;
		return psm;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}

	public int getFirstEthernet() {
		return this.firstEthernet;
	}

	public int getFirstSCSI() {
		return this.firstSCSI;
	}

	public int getFirstFibre() {
		return this.firstFibre;
	}
	
	public int getMinReserved(){
	    return minReserved;
	}
	
	public int getMaxReserved(){
	    return maxReserved;
	}
	
	public int getMinTotalVirtualSlots(){
	    return minTotalVirtualSlots;
	}
	
	public boolean isSlotIDReserved(int slotID){
	    // For a POWER6 VIOS outside validation mode the range is 2..10, so 10 is reserved and 11
	    // is not.
	    return ( slotID >= minReserved ) && ( slotID <= maxReserved );
	}
	
	public boolean setInitialRanges(int ethernetIn, int scsiIn, int fibreIn) {
		// In validation mode the ranges are left alone and false is returned, so manageSlots never
		// renumbers there.
		P5System parentSystem = ((P5System)this.partition.getParentSystem());
		if(parentSystem != null && parentSystem.isIvmValidationMode())
			return false;
		
		boolean changed = false;
		// Only the Ethernet, SCSI and fibre starts are compared; firstSerial is not touched here.
		if (firstEthernet != ethernetIn || firstSCSI != scsiIn || firstFibre != fibreIn) {
			changed = true;
		}
		
		firstEthernet = ethernetIn;
		firstSCSI = scsiIn;
		firstFibre = fibreIn;
		
		return changed;
	}

	public void manageSlots(int ethernetIn, int scsiIn, int fibreIn) {
		if (setInitialRanges(ethernetIn, scsiIn, fibreIn)) {
			reassignSlots();
		}
	}

	public int getNextOpenSerialSlotId() {
		return getNextOpenSlotId(firstSerial, incrSerial);
	}

	public int[] getNextOpenSerialSlotIds(int count) {
		return getNextOpenSlotIds(firstSerial, incrSerial, count);
	}

	public int getNextOpenEthernetSlotId() {
		return getNextOpenSlotId(firstEthernet, incrEthernet);
	}

	public int[] getNextOpenEthernetSlotIds(int count) {
		return getNextOpenSlotIds(firstEthernet, incrEthernet, count);
	}

	public int getNextOpenSCSISlotId() {
		// A count of 1 always yields a one-entry array, holding -1 when no ID below MAX_SLOT_ID is
		// free.
		return getNextOpenSCSISlotIds(1)[0];
	}

	public int[] getNextOpenSCSISlotIds(int count) {
		return getNextOpenSlotIds(firstSCSI, incrSCSI, count);
	}

	public int getNextOpenFibreSlotId() {
		return getNextOpenFibreSlotIds(1)[0];
	}
	
	public int[] getNextOpenFibreSlotIds(int count) {
		return getNextOpenSlotIds(firstFibre, incrFibre, count);
	}

	public void defaultSlotsForSystem() {
		setDefaultInitialValues();
		reassignSlots();
	}

	public void reassignSlots() {
		// Sorting a copy fixes the order in which IDs are handed out: slots that sort earlier get
		// lower IDs within their type.
		List currentSlots = new ArrayList(this.partition.getVirtualSlots());
		Collections.sort(currentSlots, new VSlotComparator());

		// Holds the IDs handed out during this pass, seeded with 0 and 1. Other slots' old IDs are
		// not in it, so a slot may take an ID that a later slot still holds until that slot is
		// itself renumbered.
		Set availableSlotIDs = new HashSet();
		availableSlotIDs.add(0);
		availableSlotIDs.add(1);
		
		P5System parentSystem = ((P5System)this.partition.getParentSystem());
		
		boolean isValidationMode = false;
		if(parentSystem != null)
			isValidationMode = parentSystem.isIvmValidationMode();
		
		boolean isVIOS = this.partition.getOperatingSystem() == OperatingSystemImpl.VIOS;
		int vioServerVirtualSlots = 0;
		int ethernetLcount = 0;
		int scsiLcount = 0;
		int fibreLcount = 0;
		for(Iterator i = currentSlots.iterator(); i.hasNext();) {
			VirtualSlotSetter vslot = (VirtualSlotSetter)i.next();
			int type = vslot.getType();
			int currentID = vslot.getSlotID();
			
			// slot IDs 0 and 1 are reserved
			if (currentID == 0 || currentID == 1) {
				continue;
			}
					
			// Type codes here are 1 SCSI, 4 serial, 2 Ethernet and 5 fibre; slots of any other
			// type keep their IDs.
			if (type == 1) {
				// SCSI
				int nextId = firstSCSI;
				int increment = incrSCSI;
				if(isValidationMode){
				    	if(isVIOS)
				    		vioServerVirtualSlots++;
				    	else{
							// For a non-VIOS partition in validation mode, only the first SCSI
							// slot searches from firstSCSI; later ones start at 4.
							if (scsiLcount >= 1)
							    nextId = 4;
							
							scsiLcount++;
				    	}
				} 
				
				// Example: with firstSCSI 2, step 1 and {0,1,2} already handed out, this slot gets
				// 3 and 3 joins the set.
				renumberSlot(vslot, nextId, increment, availableSlotIDs);
				
			} else if (type == 4) {
				// serial
			    	int nextId = firstSerial;
			    	int increment = incrSerial;
			    	
			    	if(isValidationMode && isVIOS)
	    					vioServerVirtualSlots++;
				
				renumberSlot(vslot, nextId, increment, availableSlotIDs);
				
			} else if (type == 2) {
				// ethernet
				int nextId = firstEthernet;
				int increment = incrEthernet;
				
				// ethernetLcount only grows for a VIOS in validation mode, so only there do the
				// fifth and later Ethernet slots start searching at 10.
				if(ethernetLcount >= 4) {
					nextId = 10;
					renumberSlot(vslot, nextId, increment, availableSlotIDs);
					vioServerVirtualSlots++;
				} else {
					renumberSlot(vslot, nextId, increment, availableSlotIDs);
				}
					
				if(isValidationMode && isVIOS){
				    	ethernetLcount++;
				}
			} else if (type == 5) {
				// fibre channel
				int nextId = firstFibre;
				int increment = incrFibre;
				
				if(isValidationMode){
				    	if(isVIOS)
				    	vioServerVirtualSlots++;
				    else{
				    	if (fibreLcount >= 1)
						nextId = 4;
			    		fibreLcount++;
				    }
				}
				
				renumberSlot(vslot, nextId, increment, availableSlotIDs);
			}

		}
		
		
		//validation mode on a VIOS partition: assign slot IDs based on the peer partitions
		if(isValidationMode && isVIOS){
			// Example: partitions with IDs 1, 2 and 3 give the list [2,3] once the lowest is
			// removed. Partition 2 then owns IDs 10/11 and partition 3 owns 12/13, and unpaired
			// slots start at 14.
			List newPartitionList = new ArrayList(this.partition.getSystem().getPartitions());
			Collections.sort(newPartitionList, new Comparator<Partition>(){
				public int compare(Partition arg1, Partition arg2) {
					return arg1.getId().intValue() - arg2.getId().intValue();
				}
			});
			
			
			//drop the partition with the lowest ID
			newPartitionList.remove(0);
			// Peer pairs take 10 up to 10+2n-1, so sequential IDs begin just past them.
			int sequentialPartitionSlots = 10 + newPartitionList.size() * 2;
			
			Set usedPartitions = new HashSet();
		
			for(Iterator i = this.partition.getVirtualSlots().iterator(); i.hasNext();) {
				VirtualSlotSetter vslot = (VirtualSlotSetter)i.next();
				int slotID = vslot.getSlotID().intValue();
				// Slots the first pass left below 10 keep their IDs.
				if(slotID >= 10){
					int type = vslot.getType();
					
					//reserve ID 10+n*2 and +n*2+1 for peer slot
					if(type == 4){
						int nextID = 0;
						if( ((VirtualSerial)vslot).getPeer() == null) {
							nextID = sequentialPartitionSlots;
							sequentialPartitionSlots++;
						} 
						else  {
							Partition p = ((VirtualSerial)vslot).getPeer().getPartition();
							// A peered serial slot takes the even ID of its peer's partition, e.g.
							// index 1 gives 12.
							nextID = 10 + newPartitionList.indexOf(p) * 2 ;
						}
						vslot.setSlotID(nextID);
					} 
					else if(type == 1){
						VirtualDisk disk = ((VirtualDisk)vslot).getPeer();
						
						// Only the first SCSI slot peered to a given partition gets that
						// partition's odd ID; further ones fall back to sequential IDs.
						if(disk != null && !usedPartitions.contains(disk.getPartition())){
							Partition p = disk.getPartition();
							vslot.setSlotID(10 + newPartitionList.indexOf(p) * 2 + 1);
							usedPartitions.add(p);
						}
						else{
							vslot.setSlotID(sequentialPartitionSlots);
							sequentialPartitionSlots++;
						}
					}else {
						vslot.setSlotID(sequentialPartitionSlots);
						sequentialPartitionSlots++;
					}	
				}
			}
		}
		// Renumbering may have placed IDs beyond the partition's current total, so the total is
		// raised afterwards.
		if(isValidationMode && isVIOS)
			((PartitionSetter)this.partition).increaseTotalVirtualSlotsAsNeeded();
	}

	private void renumberSlot(VirtualSlotSetter vslot, int nextId, int increment,
			Set availableSlotIDs) {
		// Searches the pass's own set rather than the partition's current IDs, then records the
		// result so the next slot skips it.
		Integer tempId = new Integer(getNextOpenSlotIds(nextId, increment, 1, availableSlotIDs)[0]);
		vslot.setSlotID(tempId.intValue());
		availableSlotIDs.add(tempId);
	}

	public void disableSlotManagement() {
		defaultSlotsForSystem();
	}
	
	private void setDefaultInitialValues(){
	    
	    P5System parentSystem = ((P5System)this.partition.getParentSystem());
	    boolean isValidationMode = false;
	    if(parentSystem != null)
		isValidationMode = parentSystem.isIvmValidationMode();
	
	    boolean isVIOS = partition.getOperatingSystem() == OperatingSystemImpl.VIOS;
	    // A missing parent system counts as neither validation mode nor POWER6.
	    boolean sysIsPOWER6 = parentSystem == null? false :  "POWER6".equals(parentSystem.getPlatform().getArchitectureType());
	
	    if(!isValidationMode){  
		// A POWER6 VIOS keeps 2..10 reserved, so all types start at 11 and at least 11 slots are
		// required.
		if(sysIsPOWER6 && isVIOS){
		    firstFibre = 11;
		    firstEthernet = 11;
		    firstSCSI = 11;
		    firstSerial = 11;
		    
		    minReserved   = 2;
		    maxReserved   = 10;
		    minTotalVirtualSlots = 11;
		}		
		else{
		    firstFibre = 2;
		    firstEthernet = 2;
		    firstSCSI = 2;
		    firstSerial = 2;
		    
		    minReserved   = -1;
		    maxReserved   = -1;
		    minTotalVirtualSlots = 2;
		}
					
		
		//set incrementor
		incrFibre = 1;
		incrEthernet = 1;
		incrSCSI = 1;
		incrSerial = 1;
	    }
	    else if(isVIOS){
		// VIOS in validation mode: serial and SCSI step by 2 from 10 and 11, keeping them on even
		// and odd IDs respectively.
		firstSerial = 10;
		firstSCSI = 11;
		firstFibre = 10;
		firstEthernet = 3;
		
		incrSCSI = 2;
		incrSerial = 2;
		incrFibre = 1;
		incrEthernet = 1;
		
		minReserved   = -1;
		maxReserved   = -1;
		minTotalVirtualSlots = 2;
	    }
	    else{
		// Non-VIOS in validation mode: Ethernet and fibre start at 4, and getSlotIds also treats 3
		// as taken.
		firstEthernet = 4;
		firstFibre = 4;
		
		incrFibre = 1;
		incrSCSI = 1;
		incrEthernet = 1;
		incrSerial = 1;
		
		minReserved   = -1;
		maxReserved   = -1;
		minTotalVirtualSlots = 2;
	    }
	}
	
	private int getNextOpenSlotId(int nextId, int increment) {		
		return getNextOpenSlotIds(nextId, increment, 1)[0];
	}

	private int[] getNextOpenSlotIds(int nextId, int increment, int count) {
		return getNextOpenSlotIds(nextId, increment, count, getSlotIds());
	}

	private int[] getNextOpenSlotIds(int nextId, int increment, int count, Set usedSlotIDs) {
		// A count of zero or less returns null rather than an empty array.
		if (count <= 0) return null;
		
		int[] openSlots = new int[count];
		// Caps how many entries can receive an ID, based on how many IDs the set already marks as
		// used.
		int maxAttempts = MAX_SLOT_ID-usedSlotIDs.size()+1;

		for(int i=0;i<openSlots.length;i++) {
			if (i < maxAttempts) {
				// Example: used {2,3,5}, start 2, step 1, count 2 skips 2 and 3 to return 4, then
				// moves to 5, skips it and returns 6.
				while(usedSlotIDs.contains(Integer.valueOf(nextId))) {
					nextId += increment;
				}
				
				// The found ID is not added to usedSlotIDs; advancing nextId by the step is what
				// keeps IDs within one call distinct.
				if (nextId < MAX_SLOT_ID) {
					openSlots[i] = nextId;
					nextId += increment;
				} else {
					openSlots[i] = -1;
					maxAttempts = 0;	// Return -1 for this and all remaining entries.
				}
			} else {
				openSlots[i] = -1;
			}
		}
		return openSlots;
	}

	private Set getSlotIds() {
		// Collects the IDs every current slot holds, which the public getNextOpen methods avoid.
		Set slotIds = new HashSet();
		
		List availableVirtualSlots = this.partition.getVirtualSlots();
		for(int i=0;i<availableVirtualSlots.size();i++) {
			VirtualSlot vslot = (VirtualSlot)availableVirtualSlots.get(i);
			slotIds.add(vslot.getSlotID());
		}
		
		P5System parentSystem = ((P5System)this.partition.getParentSystem());
		
		boolean isValidationMode = false;
		if(parentSystem != null)
			isValidationMode = parentSystem.isIvmValidationMode();
		
		boolean isVIOS = this.partition.getOperatingSystem() == OperatingSystemImpl.VIOS;
		
		//reserve ID 3 for non-VIOS partitions in validation mode
		if(isValidationMode && !isVIOS)
			slotIds.add(3);
		
		return slotIds;
	}
	
	/**
	 * Orders slots by a packed long key. Bits 32 and up hold the kind: 1 server serial, 2 client
	 * serial, 3 Ethernet, 4 server disk, 5 client disk, 6 server fibre and 7 client fibre. Bits 16
	 * to 31 hold the peer's partition ID, and the low bits hold the slot ID.
	 */
	private static class VSlotComparator implements Comparator, Serializable {
		private static final long serialVersionUID = 8122752660356586631L;

		public int compare(Object arg0, Object arg1) {
			VirtualSlot slot1 = (VirtualSlot)arg0;
			VirtualSlot slot2 = (VirtualSlot)arg1;
			
			long l1 = calcSlotValue(slot1);
			long l2 = calcSlotValue(slot2);
			
			if (l1 < l2)
				return -1;
			else if (l1 > l2)
				return 1;
			else
				return 0;
		}

		private long calcSlotValue(VirtualSlot slot) {
			// Slots without a peer use 65535, so within a kind they sort after peered ones.
			long lpar = 65535;	// Default to nonexistent lpar id
			if (slot instanceof VirtualPeer) {
				VirtualSlot peer = ((VirtualPeer)slot).getPeer();
				if (peer != null) {
					String idString = peer.getPartition().getIdStringValue();
					if (idString != null) {
						lpar = Long.parseLong(idString);
					}
				}
			}
			long l = 0;
			
			// Example: a client serial peered to partition 3 with slot ID 5 gets 0x200030005,
			// placing it after all server serial slots.
			if (slot instanceof VirtualSerial) {
				if (((VirtualSerial)slot).isServer())
					l = ( 0x100000000L) | ((long)slot.getSlotID().intValue());
				else
					l = ( 0x200000000L) | (lpar<<16) | ((long)slot.getSlotID().intValue());
			} else if (slot instanceof VirtualEthernet) {
				// Ethernet slots order by VLAN ID alone, with no partition or slot ID.
				l = ( 0x300000000L) | ((long)((VirtualEthernet)slot).getVlanID());
			} else if (slot instanceof VirtualDisk) {
				if (((VirtualDisk)slot).isServer())
					l = ( 0x400000000L) | (lpar<<16) | ((long)slot.getSlotID().intValue());
				else
					l = ( 0x500000000L) | (lpar<<16) | ((long)slot.getSlotID().intValue());
			} else if (slot instanceof VirtualFibre) {
				if (((VirtualFibre)slot).isServer())
					l = ( 0x600000000L) | (lpar<<16) | ((long)slot.getSlotID().intValue());
				else
					l = ( 0x700000000L) | (lpar<<16) | ((long)slot.getSlotID().intValue());
			}
			// Slots of any other class keep key 0 and sort first.
			return l;
		}
	}
}
