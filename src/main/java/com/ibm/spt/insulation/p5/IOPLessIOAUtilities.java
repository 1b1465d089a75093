package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.addvalidaters.Validater_AddPart_IOPlessOnly;
import com.ibm.spt.insulation.OperatingSystem;

import java.util.LinkedList;
import java.util.List;

/**
 * Class for processing IOPless logic for P5 systems.
 */
public class IOPLessIOAUtilities {

	/**
	 * The code for indicating when IOPless processing will be done for an add.
	 */
	static public int UPDATE_FOR_ADD = 0;
	
	/**
	 * The code for indicating when IOPless processing will be done for a remove.
	 */
	static public int UPDATE_FOR_REMOVE = 1;
	
	//variable for the system that owns the part.
	private P5System system_ = null;
	
	//variable for the properties
	private LPARConfigProperties props_ = null;
	
	/**
	 * The constructor of the class.
	 * 
	 * @param system the system where the parts reside
	 */
	public IOPLessIOAUtilities(P5System system) {
		// intialize the variables
		system_ = system;
		// The system must be non-null and must already have a data source, because its properties
		// are read once here and kept for every later lookup.
		props_ = system_.getDataSource().getProperties();
	}
	
	/**
	 * Get the IOPless slot associated with the given RAID-able slot.
	 * 
	 * @param slot the RAID-able slot in question
	 * @return the IOPless slot or null if there isn't one
	 */
	public Slot getIOPlessSlot(Slot slot) {
		// Set the return value to null
		Slot retVal = null;
		
		// Get the unit where the slots reside
		Unit unit = slot.getUnit();
		
		// get the IOPless mapping table
		String[][] table = props_.getIOPlessIOA(system_.toString(),
				                       slot.getBackplaneName(), slot.getName());
		
		// if the table is null return null
		if (table == null) {
			// Each table row is {controller backplane, controller slot, IOA backplane, IOA slot}.
			// A row matching this slot in columns 0 and 1 gives the IOA slot in columns 2 and 3.
			// For example, row {B1, C3, B2, C7} maps slot C3 to C7. With no table there is no
			// mapping.
			return null;
		}
		
		// check each entry in the table
		for (int i = 0; i < table.length; i++) {
			
			//check if it is the entry we are looking for
			if (slot.getBackplaneName().equals(table[i][0]) &&
					                   slot.getName().equals(table[i][1])) {
				
				// return the slot
				retVal = unit.getSlot(table[i][2], table[i][3]);
				
				// break from the for loop
				break;
			}
		}
		
		//return the return value
		return retVal;
	}
	
	/**
	 * Do the necessary update for an add or remove process.
	 * 
	 * @param slot the primary slot in the add, e.g., a IOP cec slot
	 * @param ioaSlot the secondary slot in the add, e.g., a tower slot that 
	 *            must be controlled by <code>slot</code>
	 */
	public void updateForAddRemove(Slot slot, Slot ioaSlot, int flag) {
		// Make sure the IOA slot is not null.
		if (ioaSlot == null) return;
		
		// Make sure the IOA slot is indeed an IOPless slot.
		if (!isIOPlessIOASlot(ioaSlot)) return;
		
		// Make sure the slot owning the IOA slot is a RAID-able slot.
		if (system_.isRaidEnabler(slot) == false) return;
		
		// if the flag is REMOVE just return
		if (flag == UPDATE_FOR_REMOVE) return;
		
		// Get the Part contained in the IOPless slot.
		Part ioaPart = ioaSlot.getPart();
		
		// if 573E in IOPless slot
		if (ioaPart.getFeature().equals("573E")) {
			// Get a IOP in the system
			Slot iopSlot = getIOP(ioaSlot);
			
			// makes sure the IOP is not null
			if (iopSlot == null) return;
			
			// set the controller.
			((PartSetter) ioaPart).setController(iopSlot);
		}
	}
	
	/**
	 * This method will only process the case where the the slot with the
	 * reassigning IOP has just been removed.  This method is called before
	 * reassignment has occured.
	 * 
	 * @param candidateSlots the candidate slots
	 */
	public void checkForReassignController(List<Slot> candidateSlots) {
		// go though each slot in the list
		for (int i = 0; i < candidateSlots.size(); i++) {
			// The list must be modifiable. Only the first IOPless IOA slot that may not be
			// controlled is removed, and returning straight after the remove keeps the index loop
			// from skipping an element.
			Slot currentSlot = candidateSlots.get(i);
			
			// first check if the part on the slot is IOPless IOA and
			// then make sure it is not ok to control
			if (isIOPlessIOASlot(currentSlot) &&
				isOkayToControl(currentSlot) == false) {
				
				// remove the slot form the list
				candidateSlots.remove(i);
				
				// return from the routine
				return;
			}
		}
	}
	
	/**
	 * For an assign, do the corresponding processing of IOP and associated
	 * IOPless IOA.
	 * 
	 * @param newSlot the slot where cards have been reassigned
	 */
	public void updateForReassign(Slot newSlot) {
		// Check if the part in the slot is an IOPless IOA
		if (isIOPlessIOASlot(newSlot)) {
			// reassign IOA
			reassignIOA(newSlot);
		} else {
			// Get the IOPless slot associated with the slot
			Slot ioaSlot = getIOPlessSlot(newSlot);
			
			// A null here means no table row matched this slot, so no controller is reassigned.
			if (ioaSlot != null) {
				//reassign IOP
				reassignIOP(newSlot, ioaSlot);
			}
		}
	}
	
	/** 
	 * Method to check if the system is dual mode capable.
	 * 
	 * @param slot the slot in question
	 * @return a flag indicating if the system is in dual mode
	 */
	public boolean isDualMode(Slot slot) {
		// Get the part in the slot
		Part slotPart = slot.getPart();
		
		// If the slot is empty
		if (slotPart == null) return false;
		
		// method to check if the part is a IOP capable of
		// IOPless I/O
		if (props_.isDualModeCapable(slotPart.getFeature()) == false) 
			return false;
		
		// method to check if the part is in a creatable
		// IOPless environment
		if (isDualModeEnvironment(slot) == false) return false;
		
		//if the slot is not an IOPless IOA
		if (!isIOPlessIOASlot(slot)) return true;
		
		// From here on the slot holds an IOPless IOA. The answer depends on the part in the unit's
		// RAID-enabler slot, and that slot must exist because it is dereferenced.
		Part topPart = system_.getRaidEnablerSlot(slot.getUnit()).getPart();
		
		Part slotPartOfIOA = slot.getPart();
		
		// With the RAID-enabler slot empty, only a lone 573E counts as dual mode. A 570B or any
		// other feature does not.
		if (topPart == null) {
			if (slotPartOfIOA.getFeature().equals("570B")) {
				//IOp is added and will throw a warning so return false
				return false;
			} else {
				if (slotPartOfIOA.getFeature().equals("573E")) {
					//IOPless IOA is added on its own, so no warning issued,
					//return true
					return true;
				} else {
					//IOP already added with warning thrown, so return false
					return false;
				}
			}
		} else {
			// With the RAID-enabler slot occupied, dual mode holds only if that part is itself
			// dual-mode capable.
			if (props_.isDualModeCapable(topPart.getFeature())) {
				//the top part is an IOP, so return true
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Gets the associated IOPless Partition with the given
	 * IOP.
	 * 
	 * @param slot the IOP slot in question
	 * @return the partition if one exists, null otherwise   
	 */
	public Partition getIOPlessPartition(Slot slot) {
		// Get the part in the slot
		Part part = slot.getPart();
		
		//if the part is not an IOP return null
		if (!props_.isIOP(part.getFeature())) return null;
		
		// Get the slot that corresponds to the IOPless slot for the given slot
		Slot pslot = getIOPlessSlot(slot);
		
		// if the slot is null
		if (pslot == null) return null;
		
		// Get the part in the slot
		Part ppart = pslot.getPart();
		
		// if the part is null then return null
		if (ppart == null) return null;
		
		// otherwise return the partition
		return ppart.getPartition();
	}
	
	/**
	 * Method to get the minimum I5OS release associated with an
	 * IOPless only IOA.
	 * 
	 * @param part the part to check its release requirements
	 * @return the minimum I5OS release to add the part or null if no param
	 *                                                               exists
	 */
	public String getMinI5OS(Part part) {
		//check if the part is an IOPless only IOA
		if (props_.isIOPlessOnlyIOA(part.getFeature())) {
			// get the minumum release to add the part
			String processor = system_.getProcessorFeature().getFeature();
			
			// get the minimum release to add from the properties file
			return Validater_AddPart_IOPlessOnly.getMinimumRelease(
					                        system_.toString(), processor, props_);
			
		}
		
		// it doesn't have one so return null
		return null;
	}
	
	/**
	 * Method to see it is ok to recurse for children parts given the
	 * part in the slot.
	 * 
	 * @param parentSlot the slot with the parent part
	 * 
	 * @return a flag indicating if it is ok to recurse for the children parts
	 */
	public boolean okayToRecurse(Slot parentSlot, List<Slot> candidateSlots) {
		// get the part stored in the slot
		Part slotPart = parentSlot.getPart();
		
		// make sure the slot is not empty
		if (slotPart == null) return true;
		
		// method to check if the part is a IOP capable of
		// IOPless I/O
		if (props_.isDualModeCapable(slotPart.getFeature()) == false) 
			return true;
		
		// method to check if the part is in a creatable
		// IOPless environment
		if (isPartDualModeEnvironment(parentSlot, slotPart) == false) 
			return true;
		
		// check if the slot is a raid-able parent
		if (system_.isRaidEnablerParent(parentSlot) == false) return false;
		
		// get the feature of the part in the slot
		String rslotFeat = parentSlot.getPart().getFeature();
		
		// get the raid enabler slot
		Slot rslot = system_.getRaidEnablerSlot(parentSlot.getUnit());
		
		// get the part in the raid enabler slot
		Part rslotPart = rslot.getPart();
		
		// With the RAID-enabler slot empty, a 570B keeps recursing and a 573E stops. Any other
		// feature falls through to the checks below.
		if (rslotPart == null) {
			if (rslotFeat.equals("570B")) {
				//return true - should always get a warning for this
				//situation, except if recursing up the hierarchy
				return true;
			} else {
				if (rslotFeat.equals("573E")) {
					//no problems with the add, e.g., no warning status
					//return false
					return false;
				}
			}
		} else {
			// A dual-mode-capable part stops recursion. Any other part falls through: a 570B still
			// recurses, while other features add the RAID-enabler slot to candidateSlots once,
			// without duplicates, and stop.
			if (props_.isDualModeCapable(rslotPart.getFeature())) {
				//I/O processor in the system so return false
				return false;
			}
		}
		
		//if the part is not an IOP we want to add the raid enabler slot
		//to the list of possible slots and stop recursion up the
		//hierarchy.
		if (rslotFeat.equals("570B")) {
			//it is an IOP
			return true;
		}
		
		// it is not an IOP so check if the rslot is already in 
		// the list of possible candidate slots
		if (candidateSlots.contains(rslot) == false) {
			//the rslot is not in the list, so add it to the list
			candidateSlots.add(rslot);
		}
		
		// it is not an IOP so return false
		return false;
	}
	/*====================================================================
	 * PRIVATE METHODS
	 *==================================================================*/
	/**
	 * Method to check if the system is dual mode capable.
	 * 
	 * @return a flag indicating if the system is in dual mode
	 */
	private boolean isDualModeEnvironment(Slot slot) {
		// get the system model
		String mtm = system_.toString();
		
		// if the system is not a System i system return true
		if (system_.getPlatform().isSystemIPlatform() == false) return true;
		
		// check if the system has any partition that is V5R4 or later
		if (isV5R4OrLater()) {
			//method to do logic for V5R4 or later
			return isV5R4DualEnvironment(slot);
		} else {
			//method to do logic for pre V5R4
			return isV5R3DualEnvironment(mtm);
		}
	}
	
	/**
	 * Method to check if the system is dual mode capable.
	 * 
	 * @param part the part in question
	 * @return a flag indicating if the system is in dual mode
	 */
	private boolean isPartDualModeEnvironment(Slot slot, Part part) {
		// get the system model
		String mtm = system_.toString();
		
		// if the system is not a System i system return true
		if (system_.getPlatform().isSystemIPlatform() == false) return true;
		
		// check if the part is V5R4 or later
		if (isV5R4OrLater(part)) {
			//method to do logic for V5R4 or later
			return isV5R4DualEnvironment(slot);
		} else {
			//method to do logic for pre V5R4
			return isV5R3DualEnvironment(mtm);
		}
	}
	
	/**
	 * Method to do additional logic if V5R4 or later is in the system.
	 * 
	 * @param slot the slot with the IOA
	 * 
	 * @return a flag indicating if the environment is valid
	 */
	private boolean isV5R4DualEnvironment(Slot slot) {
		// Get the unit with the slot
		Unit unit = slot.getUnit();
		
		// Check if the unit is an expansion tower
		if (props_.isExpansionTower(unit.getLVTName())) return true;
		
		// get the feature code for the processor
		String pfc = system_.getProcessorFeature().getFeature();
		
		// check if the processor supports IOPless IO in the CEC
		if (props_.isProcSupportingIOPlessOnlyInCEC(pfc)) {
			// ok so return true
			return true;
		} else {
			//not an expansion unit with the slot in it and the model processor
			// does not support IOPless IO in the CEC
			return false;
		}
	}
	
	/**
	 * Method to do additional logic if only pre V5R4 is in the system.
	 * 
	 * @param mtm the model given
	 * 
	 * @return a flag indicating if the environment is valid
	 */
	private boolean isV5R3DualEnvironment(String mtm) {
		//check 520 models
		if (mtm.equals("9406_520") || mtm.equals("9405_520")) {
			//get the feature
			String feature = system_.getProcessorFeature().getFeature();
			
			//check if the processor supports IOPless IO in the CEC
			if (props_.isProcSupportingIOPlessOnlyInCEC(feature)) {
				//ok so return true
				return true;
			} else {
				//return false because the processor does not
				//support IOPless IO in the CEC
				return false;
			}
		} else {
			//not a 9405/9406 520 system so return false
			return false;
		}
	}
	
	/**
	 * Method to check if there is an V5R4 or later partition
	 * in the system.
	 * 
	 * @return a flag indicating if there is a V5R4 or later partition
	 */
	private boolean isV5R4OrLater() {
		// Get all the partitions in the system
		List<Partition> partitions = system_.getPartitions();
		
		// go though each partition
		for (int i = 0; i < partitions.size(); i++) {
			// Get the ith partition
			Partition p = partitions.get(i);
			
			// get the operating system on the partition
			OperatingSystem os = p.getOperatingSystem();
			
			// check if the os is V5R4 or later
			if (os != null && os.isV5R4OrLater())
				return true;
		}
		
		// didn't find any V5R4 or later so return false
		return false;
	}
	
	/**
	 * Method to check if the top level control part on the partition
	 * of this part is V5R4 or later operating system.
	 * 
	 * @return a flag indicating if there is a V5R4 or later partition
	 */
	private boolean isV5R4OrLater(Part part) {
		// Get the partition that controls this part (can be null)
		Part tlcp = part.getTopLevelControllerPart();
		// The top-level controller part must be non-null. Only its partition and that partition's
		// operating system may be null, and either one gives false.
		Partition partition = tlcp.getPartition();
		
		// Make sure the partition is not null
		if (partition != null) {
			// get the operating system on the partition
			OperatingSystem os = partition.getOperatingSystem();
			
			// checks if the operating system is not null and is V5R4
			if (os != null && os.isV5R4OrLater())
				return true;
		}
		
		// didn't find any V5R4 or later so return false
		return false;
	}
	
	/**
	 * Checks if the part in the IO slot is a IOPless IOA card
	 * 
	 * @param slot the slot in question
	 * @return a flag indicating if the part in the slot is an IOPless IOA
	 */
	private boolean isIOPlessIOASlot(Slot slot) {
		
		// make sure the adding slot is owning RAID-enabler
		if (system_.isRaidEnablerParent(slot) == false) return false; 
		
		// Get the part in the IO slot
		Part ioPart = slot.getPart();
		
		// stop checking if the part is not the IOA
		if (ioPart.getFeature().equals("573E") == false)
		  return false;
		
		// Get the possible controllers for the IOPless IOA slot
		List<Slot> controllers = getIOPlessControllers(slot);
		
		// make sure the controllers exists
		if (controllers == null) return false;
		
		// make sure there is at least one controller
		if (controllers.size() == 0) return false;
		
		// OK it is an IOPless IOA
		return true;
	}
	
	/**
	 * Gets the IOPless controllers for an IO slot.
	 * 
	 * @param slot the IO slot in question
	 * @return the list of possible controllers for an IOPless slot
	 */
	private List<Slot> getIOPlessControllers(Slot slot) {
		// Get the unit where the slots reside
		Unit unit = slot.getUnit();
		
		// The list of controllers
		List<Slot> retVal = new LinkedList<Slot>();
		
		// get the IOPless mapping table
		String [][] table = props_.getIOPlessIOA(system_.toString(),
				                       slot.getBackplaneName(), slot.getName());
		
		// if the table is null return null
		if (table == null) return null;
		
		// check each entry in the table
		for (int i = 0; i < table.length; i++) {
			//check if it is the entry we are looking for
			if (slot.getBackplaneName().equals(table[i][2]) &&
					                       slot.getName().equals(table[i][3])) {
				//get the slot
				Slot slotToAdd = unit.getSlot(table[i][0], table[i][1]);
				
				// add it to retVal
				retVal.add(slotToAdd);
			}
		}
		
		//return the return value
		return retVal;
	}
	
	/**
	 * Return an IOP slot given the IOP part.
	 * 
	 * @param slot the IOP slot to get the controller slot
	 * @return the IOP slot that is controlling the IOP or null if
	 *                                                 none can be returned
	 */
	private Slot getIOP(Slot slot) {
		//first get all controllers owning the slot
		List controllers = (List) system_.getControllerSlots(slot.getPart(), slot, 
				                                               false, false)[0];
		
		// Makes sure something was returned
		if (controllers != null && controllers.size() > 0) {
			//set it as the first slot in the list
			return (Slot) controllers.get(0);
		}
		
		//ok something went wrong here so return null
		return null;
	}
	
	/**
	 * Reassigns the IOA to the slot.
	 * 
	 * @param slot the IOA slot to reassign
	 */
	private void reassignIOA(Slot slot) {
		//Get an IOP from the system
		Slot iopSlot = getIOP(slot);
		
		//if there is no IOP then return
		if (iopSlot == null) return;
		
		//now reassign the ioa to the IOP
		reassign(iopSlot, slot);
	}
	
	/**
	 * Reassigns the IOP to the slot.
	 * 
	 * @param slot the IOP slot to reassign
	 */
	private void reassignIOP(Slot slot, Slot ioaSlot) {
		//make sure the ioa slot does not already have a controller
		if (ioaSlot.getPart().getController() != null) return;
		
		//Get an IOP from the system
		Slot iopSlot = getIOP(ioaSlot);
		
		//if there is no IOP then return
		if (iopSlot == null) return;
		
		//check if the other controlling raid enabler is in the reassigning
		//to IOP
		if (iopSlot.getName().equals(slot.getName()) == false) return;
		
		//now reassign the ioa to the IOP
		reassign(slot, ioaSlot);
	}
	
	/**
	 * Sets the IOP as the controller of the IOA if their partitions match.
	 * 
	 * @param iopSlot the IOP slot
	 * @param ioaSlot the IOA slot to reassign
	 */
	private void reassign(Slot iopSlot, Slot ioaSlot) {
		//get the iop and ioa part.
		Part iopPart = iopSlot.getPart();
		// Both slots must hold parts. The controller is set only when doPartitionsMatch holds;
		// otherwise nothing changes.
		Part ioaPart = ioaSlot.getPart();
		
		//if iop and ioa do not match, specifically their partition
		//do not reassign
		if (doPartitionsMatch(ioaPart, iopPart) == false) return;
		
		//set the controller of the IOA to the IOP
		((PartSetter) ioaPart).setController(iopSlot);
	}
	
	/**
	 * True if the part already has a controller, or if the first controller slot returned by
	 * getIOP holds a part in the same partition or switchable. The slot must hold a part.
	 */
	private boolean isOkayToControl(Slot slot) {
		//get the part stored in the slot
		Part part = slot.getPart();
		
		//if there is a contoller for the part return true
		if (part.getController() != null) return true;
		
		// get the IOP slot for the slot
		Slot iopSlot = getIOP(slot);
		
		//if there is no IOP then return false
		if (iopSlot == null) return false;
		
		//check if the IOP partition is the same as the part partition
		if (doPartitionsMatch(part, iopSlot.getPart())) return true;
		
		//otherwise the part is requiring a controller so return false.
		return false;
	}
	
	/**
	 * When p2 is in a partition, the parts match by partition name. Otherwise they match by equal
	 * switchables, and p1's partition is never looked at. Any null on either side gives false.
	 */
	private boolean doPartitionsMatch(Part p1, Part p2) {
		//get the partitions of the parts
		Partition r1P5Partition = p2.getPartition();
		
		//check if it is assigned to a partition
		if (r1P5Partition != null) {
			//get the partition of the current part
			Partition p1P5Partition = p1.getPartition();
			
			//check if both partition are not null and then
			//compare the names
			if (p1P5Partition != null && p1P5Partition.getName().equals(
					                             r1P5Partition.getName())) {
				//ok everything is fine
				return true;
			}
		} else {
			//If it is not in a partition, check if it is stored
			//outside of the system
			Switchable p1P5Switchable = p2.getSwitchable();
			
			//check if the switchable is not null
			if (p1P5Switchable != null) {
				//get the switchable for the devices current part.
				Switchable p2P5Switchable = p1.getSwitchable();
				
				//check both switchables if they are not null, 
				//that they are the same
				if (p2P5Switchable != null && 
						p2P5Switchable.equals(p1P5Switchable)) {
					//ok everything is fine
					return true;
				}
			}
		}
		
		//ok don't reassign
		return false;
	}
}
