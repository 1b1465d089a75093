package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class used to represent an IBM iSeries 820 System Unit
 */
public class Tower_820 extends Tower implements Serializable
{
    public static final String COPYRIGHT = "(C)Copyright Example Corp. 2003";

	private static final long serialVersionUID = 1L;

    public static final String TOWER_NAME = "820";

    public static final int numDriveBays = 2;

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#defaultLayout()
     *
     * At creation-time this fills all the slots with the parts that were installed
     * at the factory.
     */
    public void defaultLayout() throws ConfigException
    {
        try
        {
            name = TOWER_NAME;
            description = "IBM iSeries 820 System Unit";

            // Properties supply the descriptions of the default parts
            LPARConfigProperties configProps = LPARConfigProperties.getProperties();
            
            // Clearing first lets the layout be rebuilt without duplicating groups.
            removeAllSlotGroups();

            // Now add the slot groups and slots comprising this layout
            PCISlotGroup theSlotGroup1 = new PCISlotGroup(7);
            theSlotGroup1.setBus(1);
            theSlotGroup1.addSlot(new PCISlot("EMB", "IOP (Base)", 10));
            theSlotGroup1.addSlot(new PCISlot("C06", "ECS", 11));
            theSlotGroup1.addSlot(new PCISlot("C05", "Disk IOA", 12));
            theSlotGroup1.addSlot(new PCISlot("C04", "IOP/IOA/INS", 13));
            theSlotGroup1.addSlot(new PCISlot("C03", "IOP/IOA", 14));
            theSlotGroup1.addSlot(new PCISlot("C02", "IOP/IOA", 15));
            theSlotGroup1.addSlot(new PCISlot("C01", "IOA", 16));
            addSlotGroup(theSlotGroup1);

            // The bus-2 group holds C07 to C12, and its capacity of 6 matches the six slots added.
            SlotGroup theSlotGroup2 = new SlotGroup(6);
            theSlotGroup2.setBus(2);
            theSlotGroup2.addSlot(new PCISlot("C12", "IOP (Short)", 4));
            theSlotGroup2.addSlot(new PCISlot("C11", "IOA", 5));
            theSlotGroup2.addSlot(new PCISlot("C10", "IOP/IOA/INS", 6));
            theSlotGroup2.addSlot(new PCISlot("C09", "IOP/IOA", 7));
            theSlotGroup2.addSlot(new PCISlot("C08", "IOP/IOA", 8));
            theSlotGroup2.addSlot(new PCISlot("C07", "IOA", 9));
            addSlotGroup(theSlotGroup2);
            
            DriveBayGroup theSlotGroup3 = new DriveBayGroup(3);
            theSlotGroup3.setMaxDrives(6);
            // Available equal to the maximum marks the group as empty. getRequiredFeatures relies
            // on this for DB2.
            theSlotGroup3.setDrivesAvailable(theSlotGroup3.getMaxDrives()); ; // All bays are empty by default
            theSlotGroup3.addSlot(new DriveBay("DB1", "Disk Drives",1));
            theSlotGroup3.addSlot(new DriveBay("D14", "Internal Tape/CD/DVD",2));
            theSlotGroup3.addSlot(new DriveBay("D13", "CD/DVD (Required)",3));
            addSlotGroup(theSlotGroup3);

            DriveBayGroup theSlotGroup4 = new DriveBayGroup(1);
            theSlotGroup4.setMaxDrives(6);
            theSlotGroup4.setDrivesAvailable(theSlotGroup4.getMaxDrives()); ; // All bays are empty by default
            theSlotGroup4.addSlot(new DriveBay("DB2", "Disk Drives",0));
            addSlotGroup(theSlotGroup4);

            // Parts are placed only after all groups exist, because lookups go by slot name. "EMB"
            // and "C05" both return the bus-1 group, and "DB1" returns the group holding D13.
            SlotGroup theTempGroup;
            PCICard aDefaultIOA;
            Part p;
            p = PartFactory.buildPart("284x","PCIIOP");
            p.setDescription(configProps.getDescription("284x"));
            theTempGroup = getSlotGroup("EMB",null);
            theTempGroup.getSlot("EMB").setAssignedPart(p);
            // The EMB part is given this tower as its container after it is put in the slot.
            p.setContainingTower(this);

            p = PartFactory.buildPart("4525","CDROM");
            p.setDescription(configProps.getDescription("4525"));
            theTempGroup = getSlotGroup("DB1",null);
            theTempGroup.getSlot("D13").setAssignedPart(p);
            // Kept as a PCICard because the same card also becomes the supporting IOA of DB1.
            aDefaultIOA = (PCICard)PartFactory.buildPart("9767","PCIIOA");
            theTempGroup = getSlotGroup("C05",null);
            theTempGroup.getSlot("C05").setAssignedPart(aDefaultIOA);
            theTempGroup = getSlotGroup("DB1",null);
            ((DriveBayGroup)theTempGroup).setSupportingIOA(aDefaultIOA);
            // Runs only after the card is both in C05 and set as the supporting IOA for DB1.
            aDefaultIOA.assignInternalConnector();
        }
        catch (Exception e)
        {
            // Every failure, including a checked ConfigException, leaves as an unchecked
            // RuntimeException that carries only the message text.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    /**
     * Gets the next physically adjacent slot in the PCI Slot group that this slot belongs to.
     * Assumes that the slot names are of the form C<Integer> for physical PCI slots
     *
     * @param aSlot The slot.
     *
     * @return The next physically adjacent slot in the PCI slot group that this slot belongs to, null if none is found
     */
    public PartSlot getNextAdjacentSlot(PartSlot aSlot)
    {
        PartSlot theNextAdjacentSlot = null;
        String fname = aSlot.getName();
        // Non-PCI names such as EMB or the drive bays skip the lookup and return null.
        if (fname.charAt(0) == 'C')
        {
            try
            {
                // Adjacency runs downward, so the next slot after C07 is C06, since 7 - 1 = 6.
                int nextNumber = (Integer.parseInt(aSlot.getName().substring(1))) - 1;
                String nextNumberStr = String.valueOf(nextNumber);
                // Single digits are zero-padded, so 6 becomes "06" and the lookup is for "C06".
                if (nextNumberStr.length() == 1)
                    nextNumberStr = "0" + nextNumberStr;
                String nextSlotName = "C" + nextNumberStr;
                theNextAdjacentSlot = getSlotByName(nextSlotName,null);
            }
            catch (NumberFormatException e)
            {
                throw new RuntimeException("Invalid slot name input to getNextPhysicalSlot(): " + fname);
            }
        }
        return theNextAdjacentSlot;
    }
    /**
     * Gets the previous physically adjacent slot in the PCI Slot group that this slot belongs to.
     * Assumes that the slot names are of the form C<Integer> for physical PCI slots
     *
     * @param aSlot The slot.
     *
     * @return The previous physically adjacent slot in the PCI slot group that this slot belongs to, null if none is found
     */
    public PCISlot getPrevAdjacentSlot(PartSlot aSlot)
    {
        PCISlot theNextAdjacentSlot = null;
        String fname = aSlot.getName();
        if (fname.charAt(0) == 'C')
        {
            try
            {
                // The previous slot is the higher number. C09 gives 10, which is already two
                // digits, so the lookup is "C10"; C06 gives "C07".
                int nextNumber = (Integer.parseInt(aSlot.getName().substring(1))) + 1;
                String nextNumberStr = String.valueOf(nextNumber);
                if (nextNumberStr.length() == 1)
                    nextNumberStr = "0" + nextNumberStr;
                String nextSlotName = "C" + nextNumberStr;
                // The cast assumes every C-named slot is a PCISlot, as all of them are in
                // defaultLayout.
                theNextAdjacentSlot = (PCISlot)getSlotByName(nextSlotName,null);
            }
            catch (NumberFormatException e)
            {
                // A name with no number after the C surfaces as an unchecked exception rather than
                // a null result.
                throw new RuntimeException("Invalid slot name input to getNextPhysicalSlot(): " + fname);
            }
        }
        return theNextAdjacentSlot;
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getExcludedFeatures()
     *
     * Returns the features that are never allowed on this tower.
     */
    public Part[] getExcludedFeatures() throws ConfigException
    {
        Part[] theExcludedFeatures = new Part[1];
        theExcludedFeatures[0] = PartFactory.buildNonPlaceablePart("284x", "Generic");
        return theExcludedFeatures;
    }
    
    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getRequiredFeatures(LPARConfig)
     *
     * If any drives are installed in the DB2 drive bays, feature 7127 is required.
     */
    public Part[] getRequiredFeatures(LPARConfig pLparConfiguration) throws ConfigException
    {
        Part[] retFeatures = null;
        DriveBayGroup theDriveBays = (DriveBayGroup)this.getSlotGroup("DB2",null);
        // The number of installed drives is the maximum minus available. For example, a maximum of
        // 6 with 4 available means two drives, so 7127 is required.
        if (theDriveBays.getDrivesAvailable() < theDriveBays.getMaxDrives()) // At least one drive is installed in the bays
        {
            retFeatures = new Part[1];
            retFeatures[0] = PartFactory.buildNonPlaceablePart("7127","Generic");
        }
        // With no drive installed in DB2, null rather than an empty array is passed on.
        return setExistsForRequired(retFeatures);
    }

    /**
     * Initializes any Validaters that belongs to just this Tower object.
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#initValidaters()
     */
    public void initValidaters() {
        try
        {
            // Get the part in the EMB slot and assign it an additional Remove Validater
            // that prevents the default part from being removed
            SlotGroup slotGroup = this.getSlotGroup("EMB", null);
            if (slotGroup != null)
            {
                PartSlot aSlot = slotGroup.getSlot("EMB");
                if (aSlot != null && aSlot.getAssignedPart() != null)
                {
                    // Only the part found in EMB gets this extra remove check. If EMB is empty,
                    // the call is skipped.
                    Validater theValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(
                            ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);
                    Part partInSlot = aSlot.getAssignedPart();
                    partInSlot.addRemoveValidater(theValidater);
                }
            }
        }
        catch (Exception anException)
        {
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + anException.toString());
        }
	}
	
	/**
	 * Determines if the specified part can be changed
	 * to the specified partition. 
	 */
	public void isOKForChangingPartition(Vector<ConfigException> theExceptions, int linkableType, 
			     int partitionNum, Partition partition, String slotName) throws ConfigException {
        // Only the EMB slot on bus 1 is kept in its partition, and every other slot passes. The
        // error is collected in theExceptions rather than thrown.
        if (getSlotGroup(partitionNum).getBus() == 1  &&
            slotName.equals("EMB"))
            theExceptions.add(new ConfigException(ConfigException.ERROR,
                                                    LPARValidaterErrorMessages.getErrorMessage(
                                                        "Partition.error.CannotChangePartition"), true));
	}
	
    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getLVSlotNames(String)
     *
     * Returns the list of slots that should be checked when the input slot group is updated.
     */
    public String[] getLVSlotNames(String aGroupName)
    {
        String[] theResults = null;
        // D13 and D14 are checked alone. Any other name yields every slot in the group containing
        // it, or null when no group holds that name.
        if (aGroupName.equals("D13") || aGroupName.equals("D14"))
        {
            theResults = new String[1];
            theResults[0] = aGroupName;
        }
        else
        {
            SlotGroup theGroup = getSlotGroup(aGroupName,null);
            if (theGroup != null)
            {
                theResults = new String[theGroup.getNumSlots()];
                for (int i=0;i<theResults.length;i++)
                {
                    theResults[i] = theGroup.getSlot(i).getName();
                }
            }
        }
        return theResults;
    }
}
