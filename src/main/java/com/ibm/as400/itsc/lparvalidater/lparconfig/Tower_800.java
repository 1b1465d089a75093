package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Tower_800 represents an iSeries 800 server unit.
 */
public class Tower_800 extends Tower implements Serializable
{
    /**
     * Version of this class.
     */
    private static final long serialVersionUID = 1L;

    /** Copyright string. */
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2003";

    /** Number of drive bays. */
    public static final int numDriveBays = 3;

    /**
     * Return the next adjacent slot, by name, for a given slot. Basically, it
     * uses the slot naming convention to help, so it will not work correctly
     * in every situation. Only slots whose names start with 'C' are handled.
     * @param slot The slot for which the adjacent slot will be derived.
     * @return The derived slot or null if no adjacent slot could be derived.
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getNextAdjacentSlot(com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot)
     */
    public PartSlot getNextAdjacentSlot(PartSlot slot)
    {
        PartSlot nextSlot = null;
        // The name must be non-empty, since charAt(0) is read without a length check. Names that
        // do not start with C, such as EMB or the drive bays, give null.
        String slotName = slot.getName();

        if (slotName.charAt(0) == 'C')
        {
            try
            {
                // Everything after the C must parse as an int. A name like C1A ends in an
                // unchecked exception rather than a null result.
                int slotNumber = Integer.parseInt(slot.getName().substring(1));
                // The adjacent slot is the next lower number. C07 gives 6, which becomes "06"
                // after padding, so C06 is looked up.
                --slotNumber;
                String slotNumStr = String.valueOf(slotNumber);

                // Padding keeps names at two digits. C10 gives "9", padded to "09", and C01 gives
                // "00", so C00 is looked up.
                if (slotNumStr.length() == 1)
                {
                    slotNumStr = "0" + slotNumStr;
                }

                nextSlot = getSlotByName("C" + slotNumStr, null);
            }
            catch (NumberFormatException nfe)
            {
                throw new RuntimeException("Invalid slot name input to " + "getNextPhysicalSlot(): " + slotName);
            }
        }

        return nextSlot;
    }

    /**
     * Initialize the default layout for this tower.
     * @throws ConfigException If a configuration error occurs
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#defaultLayout()
     */
    public void defaultLayout() throws ConfigException
    {
    	// The name is assigned before anything can fail, so the error message below reports 800.
    	try {
            // First, fill in the tower's name and description:
            this.name = "800";
            this.description = "IBM iSeries 800 System Unit";

            // Clears existing groups before rebuilding, so calling the layout again does not
            // duplicate the buses or drive bays.
            removeAllSlotGroups();
    		
            // Second, fill in the tower's basic physical layout (cards, drives, etc.)
            PCISlotGroup slotBus1 = new PCISlotGroup(8);
			slotBus1.setBus(1);
			slotBus1.addSlot(new PCISlot("EMB", "IOP", 5));
			slotBus1.addSlot(new PCISlot("C07", "ECS(IOA) short", 6));
			slotBus1.addSlot(new PCISlot("C01", "Disk IOA", 12));
			slotBus1.addSlot(new PCISlot("C06", "IOP/IOA short", 7));
			slotBus1.addSlot(new PCISlot("C05", "IOP/IOA", 8));
			slotBus1.addSlot(new PCISlot("C04", "IOP/IOA/IXS", 9));
			slotBus1.addSlot(new PCISlot("C03", "IOP/IOA", 10));
			slotBus1.addSlot(new PCISlot("C02", "IOA", 11));
            addSlotGroup(slotBus1);
        	
            // DB1 is the only group in this layout assigned to partition 0. It holds the disk bay
            // plus the D08 and D07 media bays.
            DriveBayGroup driveBayGroup1 = new DriveBayGroup(3);
			driveBayGroup1.setMaxDrives(6);
			driveBayGroup1.setDrivesAvailable(driveBayGroup1.getMaxDrives());
			driveBayGroup1.setAssignedPartition(0);
			driveBayGroup1.addSlot(new DriveBay("DB1", "Disk Drives", 2));
			driveBayGroup1.addSlot(new DriveBay("D08", "Internal Tape/CD/DVD", 3));
			driveBayGroup1.addSlot(new DriveBay("D07", "CD/DVD (Required)", 4));
			addSlotGroup(driveBayGroup1);

            DriveBayGroup driveBayGroup2 = new DriveBayGroup(1);
			driveBayGroup2.setMaxDrives(6);
			driveBayGroup2.setDrivesAvailable(driveBayGroup2.getMaxDrives());
			driveBayGroup2.addSlot(new DriveBay("DB2", "Disk Drives for #7116 System Unit Expansion", 1));
			addSlotGroup(driveBayGroup2);

            DriveBayGroup driveBayGroup3 = new DriveBayGroup(1);
			driveBayGroup3.setMaxDrives(6);
			driveBayGroup3.setDrivesAvailable(driveBayGroup3.getMaxDrives());
			driveBayGroup3.addSlot(new DriveBay("DB3", "Disk Drives for #7136 DASD Expansion Unit", 0));
			addSlotGroup(driveBayGroup3);

            // Third, fill in the default part arrangement and special assignments:
			getSlotGroup("EMB", null).getSlot("EMB").setAssignedPart(PartFactory.buildPart("286x", "PCIIOP"));

			// Kept in a local because it is needed again below as the supporting IOA for DB1.
			PCICard ioa = (PCICard)PartFactory.buildPart("5705", "PCIIOA");
			// C01 and C07 are reached through the group found by EMB, since all three slots were
			// added to slotBus1.
			getSlotGroup("EMB", null).getSlot("C01").setAssignedPart(ioa);
			getSlotGroup("EMB", null).getSlot("C07").setAssignedPart(PartFactory.buildPart("9793", "PCIIOA"));

			// D07 is reached through the DB1 lookup because it was added to driveBayGroup1
			// together with DB1.
			getSlotGroup("DB1", null).getSlot("D07").setAssignedPart(PartFactory.buildPart("4530", "CDROM"));
			((DriveBayGroup)getSlotGroup("DB1", null)).setSupportingIOA(ioa);
			// The 5705 in C01 has just been linked to DB1 as its supporting IOA, and only then
			// gets its internal connector assigned.
			ioa.assignInternalConnector();

		}
    	catch (Exception e) {
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}

    }
        
    /**
     * Gets the excluded parts in this tower.
     * @return An array with one entry, that of the 284x.
     * @throws ConfigException If a configuration error occurs.
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getExcludedFeatures()
     */
    public Part[] getExcludedFeatures() throws ConfigException
	{
        ArrayList list = new ArrayList();
        // Always exactly one excluded part, 284x, built new on each call.
        list.add(PartFactory.buildNonPlaceablePart("284x", "Generic"));
        return (Part[])list.toArray(new Part[list.size()]);
	}

    /**
     * Gets the required parts in this tower.
     * @return An array with up to two entries, 7116 and/or 7136. These parts
     *         are required when the DB2 or DB3 drive bay groups have assigned parts.
     * @param config The LPARConfig object into which these parts will be placed.
     * @throws ConfigException If a configuration error occurs.      
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getRequiredFeatures(LPARConfig)
	 */
	public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException
	{
		ArrayList list = new ArrayList();

        // Each expansion feature is required only when its drive bay group holds parts: DB2 adds
        // 7116 and DB3 adds 7136. The list therefore has zero to two entries before it goes to
        // setExistsForRequired.
        if (getSlotGroup("DB2", null).hasAssignedParts()) {
			list.add(PartFactory.buildNonPlaceablePart("7116", "Generic"));
		}

		if (getSlotGroup("DB3", null).hasAssignedParts()) {
			list.add(PartFactory.buildNonPlaceablePart("7136", "Generic"));
		}

		return setExistsForRequired((Part[])list.toArray(new Part[list.size()]));
	}
    
    /**
     * Sets up tower's default part validaters.
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#initValidaters()
     */
    public void initValidaters()
    {
    	try {
    	    // The IOP in the EMB slot must stay in the system, so get the remove part
    	    // validater named REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART and add it to that IOP.
            SlotGroup slotGroup = getSlotGroup("EMB", null);            
    	    // The null checks let this run before defaultLayout or after the EMB slot has been
    	    // emptied. In either case no validater is attached.
    	    if (slotGroup != null) {
                PartSlot slot = slotGroup.getSlot("EMB");
                if (slot != null && slot.getAssignedPart() != null) {
            	    // The validater is attached to the part object now in EMB, not to the slot
            	    // itself.
            	    Validater validater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
            	    slot.getAssignedPart().addRemoveValidater(validater);
                } 
            }   	    
    	}
    	catch (Exception e) {
			throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
		}
    }
    
    /**
     * Checks whether the part in the given slot can be moved to another partition.
     * A part controlled by the part in the EMB slot cannot change partition.
     * @param exceptions A list to which exceptions will be added.
     * @param srcPartitionID The source partition ID.
     * @param slotGroupIndex The index of the slot group containing the parts to be moved.
     * @param destPartition The destination partition.
     * @param slotName The name of the slot holding the part to be moved.
     * @throws ConfigException If a configuration error occurs.
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#isOKForChangingPartition(Vector, int, int, Partition, String)
     */
     public void isOKForChangingPartition(Vector<ConfigException> exceptions, int srcPartitionID, int slotGroupIndex, Partition destPartition, String slotName) throws ConfigException {
    	// Precondition: the named slot holds a part, since getControllingPart is called on it
    	// without a null check.
    	SlotGroup slotGroup = getSlotGroup(slotGroupIndex);
    	PartSlot slot = slotGroup.getSlot(slotName);
    	Part part = slot.getAssignedPart();
    	part = part.getControllingPart();    	
    	// A part with no controlling part may always move. A part controlled from EMB adds an
    	// error to the list; this method does not throw for it.
    	if ( part != null){
    	    if (part.getContainingSlot().getName().equals("EMB")) {
        		exceptions.add( new ConfigException(ConfigException.ERROR, LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangePartition"), true));	    	
        	}
    	}
	}

    /**
     * Returns an array of the logical view slot names for the corresponding slot group name.
     * The drive bays D07 and D08 are returned under their own names.
     * @param slotGroupName the slot group name needed to add the IOA parts.
     * @return a String array of logical view slot names, or null if there is no such slot group.
     */
    public String[] getLVSlotNames(String slotGroupName){
        // D07 and D08 are bays inside DB1 and are returned alone, not expanded to every slot of
        // their group. slotGroupName must not be null.
        if (slotGroupName.equals("D07") || slotGroupName.equals("D08")) {
        	return new String[]{slotGroupName};
        }
        else {
        	SlotGroup slotGroup = getSlotGroup(slotGroupName, null);
            if (slotGroup != null) {
                String[] slotNameArray = new String[slotGroup.getNumSlots()];
                for(int i=0; i < slotGroup.getNumSlots(); i++){
                    slotNameArray[i] = slotGroup.getSlot(i).getName();
                }
                return slotNameArray;
            }
            return null;
        }
    }
    
}
