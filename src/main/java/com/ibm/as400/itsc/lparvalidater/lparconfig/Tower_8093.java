package com.ibm.as400.itsc.lparvalidater.lparconfig;

/** 
 * 8093 Tower Model with internal disk capabilities and the same layout as the 5074.
 */
public class Tower_8093 extends Tower_5074 { 
	
	
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;
    
    /** Copyright string. */
    public static final String COPYRIGHT   = "(C)Copyright IBM Corp. 2003";
	
	/**
	 * Do the default layout for the tower model by building the structure and
	 * identifying what's in which slot and drive bay slot.
	 * @throws ConfigException
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#defaultLayout()
	 */
	public void defaultLayout() throws ConfigException
	{
        // Name and description are set after the 5074 layout, so they are the values left on the
        // tower whatever that layout assigns.
        super.defaultLayout();
		name         = "8093";
		description   = "IBM iSeries 8093 Expansion Unit";
	}

	/**
	 * Gets an array of parts that are to be general "required parts". These parts
	 * must appear in some system configuration, or else an error will result.
	 * @return An empty array. The algorithm does not require required parts.
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getRequiredFeatures(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig)
	 */
    public Part[] getRequiredFeatures(LPARConfig config)
	{
		return new Part[0];
	}
    

    /**
     * Gets the excluded parts in this tower.
     * @return An empty array. The algorithm does not require excluded parts.
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getExcludedFeatures()
     */
    public Part[] getExcludedFeatures()
	{
		return new Part[0];
	}

	/**
	 * Checks to see if the specified I/O adapter part can control the specified drive bay group.
	 * @param curSlotGroup : the slot group that the IOA is placed into.
	 * @param curSlot : the slot to check
	 * @param ioa : the PCICard
	 * @param internalDriveBayConnectorDriveBayGroup : the internal drive bay group to associate with.
	 * @param internalDiskDriveBayGroup : the internal drive bay group for disk to be assigned to.
	 * @return true if the controlling IOA can be placed in slot. False otherwise.
	 */
	public boolean isOkForControllingIOA(SlotGroup curSlotGroup, PartSlot curSlot, PCICard ioa, DriveBayGroup internalDriveBayConnectorDriveBayGroup,
	    DriveBayGroup internalDiskDriveBayGroup)
	{
	    // Determine how to validate this IOA by looking at the part description.
	    String ioaPartNum = ioa.getName();
	    // The IOA must be able to drive internal disk in this tower.
	    if (!prop.canFeatureDriveInternalDiskForTower(ioaPartNum, getNameInternal())) {
	        // An IOA that cannot drive internal disk in this tower is rejected regardless of slot.
	        return false;
	    }
	    else { // If the disk part can be integrated into the tower do the following validation.
	        if (! prop.canFeatureDriveInternalDiskForTower(ioa.getName(), getNameInternal())) {
	            return false;
	        }
	        else {
	            // internalDriveBayConnectorDriveBayGroup must not be null, since its name is read
	            // unconditionally below. curSlotGroup and internalDiskDriveBayGroup are not
	            // consulted.
	            boolean InternalDriveBay = false;
	            //  An IOA in slots C11 to C15 is only allowed when the connector drive bay group
	            //   is one of the internal drive bays.
	            if (DRIVE_BAY_LIST.contains(internalDriveBayConnectorDriveBayGroup.name)){
	                InternalDriveBay = true;
	            }
	            // Slots outside C11 to C15 pass whenever the disk capability check succeeded.
	            if (SLOTS_C11_TO_C15.contains(curSlot.getName()) && !InternalDriveBay){
	                // if the slot is wrong return false
	                return false;
	            }
	        }
	    }
	    // if the part is free to be placed then return true
	    return true;
	}
}
