package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Class used to represent an IBM iSeries 810 System Unit
 */
public class Tower_810 extends Tower implements Serializable
{
    public static final String COPYRIGHT = "(C)Copyright Example Corp. 2003";

	private static final long serialVersionUID = 1L;

    public static final String TOWER_NAME = "810";

    public static final int numDriveBays = 3;

    // Methods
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
        // Only physical PCI slots, named C followed by digits, have neighbours here; EMB and drive
        // bay names skip the lookup and return null.
        if (fname.charAt(0) == 'C')
        {
            try
            {
                // Adjacency runs downward, so the next slot after C05 is C04, since 5 - 1 = 4.
                int nextNumber = (Integer.parseInt(aSlot.getName().substring(1))) - 1;
                String nextNumberStr = String.valueOf(nextNumber);
                // Single digits are zero-padded to match the two-digit slot names, so 4 becomes
                // "04" and the lookup is for "C04".
                if (nextNumberStr.length() == 1)
                    nextNumberStr = "0" + nextNumberStr;
                String nextSlotName = "C" + nextNumberStr;
                theNextAdjacentSlot = getSlotByName(nextSlotName,null);
            }
            catch (NumberFormatException e)
            {
                // A name with no number after the C, such as "C" or "Cx", fails the parse and
                // surfaces as an unchecked exception rather than a null result.
                throw new RuntimeException("Invalid slot name input to getNextPhysicalSlot(): " + fname);
            }
        }
        return theNextAdjacentSlot;
    }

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
            // The name is set first so that the message in the catch below reports this tower.
            name = TOWER_NAME;
            description = "IBM iSeries 810 System Unit";
            // Clearing first lets the layout be rebuilt without duplicating groups.
            removeAllSlotGroups();

            // Now add the slot groups and slots comprising this layout
            PCISlotGroup theSlotGroup1 = new PCISlotGroup(8);
            // The capacity of 8 matches the eight slots added below, all on bus 1.
            theSlotGroup1.setBus(1);
            theSlotGroup1.addSlot(new PCISlot("EMB", "IOP", 5));
            theSlotGroup1.addSlot(new PCISlot("C07", "ECS(IOA) short", 6));
            theSlotGroup1.addSlot(new PCISlot("C01", "Disk IOA", 12));
            theSlotGroup1.addSlot(new PCISlot("C06", "IOP/IOA short", 7));
            theSlotGroup1.addSlot(new PCISlot("C05", "IOP/IOA", 8));
            theSlotGroup1.addSlot(new PCISlot("C04", "IOP/IOA/IXS", 9));
            theSlotGroup1.addSlot(new PCISlot("C03", "IOP/IOA", 10));
            theSlotGroup1.addSlot(new PCISlot("C02", "IOA", 11));
            addSlotGroup(theSlotGroup1);

            DriveBayGroup theSlotGroup3 = new DriveBayGroup(3);
            theSlotGroup3.setMaxDrives(6);
            // Available equal to the maximum marks the group as holding no drives.
            theSlotGroup3.setDrivesAvailable(theSlotGroup3.getMaxDrives()); ; // All bays are empty by default
            // Only DB1 is given a partition here; DB2 and DB3 get no setAssignedPartition call.
            theSlotGroup3.setAssignedPartition(0);
            theSlotGroup3.addSlot(new DriveBay("DB1", "Disk Drives",2));
            theSlotGroup3.addSlot(new DriveBay("D08", "Internal Tape/CD/DVD",3));
            theSlotGroup3.addSlot(new DriveBay("D07", "CD/DVD (Required)",4));
            addSlotGroup(theSlotGroup3);

            DriveBayGroup theSlotGroup4 = new DriveBayGroup(1);
            theSlotGroup4.setMaxDrives(6);
            theSlotGroup4.setDrivesAvailable(theSlotGroup4.getMaxDrives()); ; // All bays are empty by default
            theSlotGroup4.addSlot(new DriveBay("DB2", "Disk Drives for #7116 System Unit Expansion",1));
            addSlotGroup(theSlotGroup4);

            DriveBayGroup theSlotGroup5 = new DriveBayGroup(1);
            theSlotGroup5.setMaxDrives(6);
            theSlotGroup5.setDrivesAvailable(theSlotGroup5.getMaxDrives()); ; // All bays are empty by default
            theSlotGroup5.addSlot(new DriveBay("DB3", "Disk Drives for #7136 DASD Expansion Unit",0));
            addSlotGroup(theSlotGroup5);

            // Parts are placed only after every group is added, because getSlotGroup finds a group
            // by the name of a slot in it. "EMB" returns the bus-1 group, which also holds C01 and
            // C07, and "DB1" returns the group holding D07.
            Part p;
            p = PartFactory.buildPart("286x","PCIIOP");
            SlotGroup theTempGroup = getSlotGroup("EMB",null);
            theTempGroup.getSlot("EMB").setAssignedPart(p);
            // Kept as a PCICard because the same card is later made the supporting IOA of the DB1
            // drive bays.
            PCICard aDefaultIOA = (PCICard)PartFactory.buildPart("5705","PCIIOA");
            theTempGroup = getSlotGroup("EMB",null);
            theTempGroup.getSlot("C01").setAssignedPart(aDefaultIOA);
            theTempGroup = getSlotGroup("EMB",null);
            theTempGroup.getSlot("C07").setAssignedPart(PartFactory.buildPart("9793","PCIIOA"));
            theTempGroup = getSlotGroup("DB1",null);
            theTempGroup.getSlot("D07").setAssignedPart(PartFactory.buildPart("4530","CDROM"));
            ((DriveBayGroup)getSlotGroup("DB1",null)).setSupportingIOA(aDefaultIOA);
            // Runs after the card is both in C01 and set as the supporting IOA for DB1.
            aDefaultIOA.assignInternalConnector();
            // Called last, once all default parts and the supporting IOA are in place.
            updateDriveBayGroupControllers();
        }
        catch (Exception e)
        {
            // Every failure, including a checked ConfigException, leaves as an unchecked
            // RuntimeException that carries only the message text.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getExcludedFeatures()
     *
     * Returns the features that are never allowed on this tower.
     */
    public Part[] getExcludedFeatures() throws ConfigException
    {
        Part[] theExcludedFeatures = new Part[1];
        theExcludedFeatures[0] = PartFactory.buildNonPlaceablePart("284X", "Generic");
        return theExcludedFeatures;
    }

    /**
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getRequiredFeatures(LPARConfig)
     * This checks the expansion drive bays and adds the matching features if any parts are assigned there.
     */
    public Part[] getRequiredFeatures(LPARConfig pLparConfiguration) throws ConfigException
    {
        ArrayList theFeatures = new ArrayList();
        // Each expansion bay group that holds any part requires its matching feature: DB2 needs
        // 7116 and DB3 needs 7136.
        if (this.getSlotGroup("DB2",null).hasAssignedParts())
            theFeatures.add(PartFactory.buildNonPlaceablePart("7116","Generic"));
        if (this.getSlotGroup("DB3",null).hasAssignedParts())
            theFeatures.add(PartFactory.buildNonPlaceablePart("7136","Generic"));
        // With both groups empty, an empty array is passed on, not null.
        Part[] retFeatures = new Part[theFeatures.size()];
        theFeatures.toArray(retFeatures);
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
            // If EMB or its part is missing, no validater is added and no error is raised.
            if (slotGroup != null)
            {
                PartSlot aSlot = slotGroup.getSlot("EMB");
                if (aSlot != null && aSlot.getAssignedPart() != null)
                {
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
        // The slot must hold a part, because its assigned part is dereferenced directly. The
        // change is rejected when the part controlling it sits in EMB. The error is added to
        // theExceptions rather than thrown, so the caller can collect several.
        PartSlot theSlot = getSlotGroup(partitionNum).getSlot(slotName);
        Part propagatingPart = theSlot.getAssignedPart().getControllingPart();
        if (propagatingPart != null &&
            propagatingPart.getContainingSlot().getName().equals("EMB"))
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
        // D07 and D08 are checked alone. Any other name yields every slot in the group containing
        // it, so "C03" yields all eight bus-1 slot names by index. A name found in no group yields
        // null.
        if (aGroupName.equals("D07") || aGroupName.equals("D08"))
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
