package com.ibm.as400.itsc.lparvalidater.lparconfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 7314-G30 Tower Model.
 */
public class Tower_7314_G30 extends TowerInfinibandExpansionUnit implements Serializable
{
    /** Copyright. */
    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";

    /**
     * Constructor sets the name of new tower entity.
     */
    public Tower_7314_G30()
    {
        // Only the name is set here; no description is assigned.
        this.setName("7314_G30");
    }

    /**
     * Initialize validaters for this tower.
     */
    public void initValidaters()
    {
    }

    /** Version of the serializable class. */
    private static final long serialVersionUID = 1L;

    /** Number of drive bays. */
    public static final int numDriveBays = 2;

    /**
     * Initialize the tower with its default layout.
     * @throws ConfigException If a configuration error occurs.
     */
    public void defaultLayout() throws ConfigException
    {
        // Clears existing groups first, so a repeated call rebuilds the three buses instead of
        // appending.
        try
        {
            removeAllSlotGroups();

            SlotGroup slotBus1 = new SlotGroup(3);
            slotBus1.setBus(1);
            slotBus1.addSlot(new PCISlot("C01", "IOA", 6));
            slotBus1.addSlot(new PCISlot("C02", "IOA", 5));
            slotBus1.addSlot(new PCISlot("C03", "IOA", 4));
            addSlotGroup(slotBus1);

            SlotGroup slotBus2 = new SlotGroup(3);
            slotBus2.setBus(2);
            slotBus2.addSlot(new PCISlot("C04", "IOA", 2));
            slotBus2.addSlot(new PCISlot("C05", "IOA", 1));
            slotBus2.addSlot(new PCISlot("C06", "IOA", 0));
            addSlotGroup(slotBus2);
            
            // Bus 3 holds only the single GX+ slot C07, built as a GxSlot rather than a PCISlot.
            SlotGroup slotBus3 = new SlotGroup(1);
            slotBus3.setBus(3);
            slotBus3.addSlot(new GxSlot("C07", "GX+", 3));
            addSlotGroup(slotBus3);
        }
        catch (Exception e)
        {
            // Any failure, ConfigException included, is rethrown unchecked with the tower name set
            // by the constructor.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    /**
     * Adds the Squibspecify features (5922 and 5923) needed by the configuration.
     * @param config : The LPARConfig to examine  when determining what features to add.
     * @return a list of Squibspecify features required for the tower.
     * @throws ConfigException If a configuration error occurs.
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getRequiredFeatures(com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig)
     */
    public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException
    {
        // Adds one 5922 per unpaired Squib and one 5923 per unpaired SquibE, with all 5922 entries
        // first. For counts 1 and 3 the array is 5922, 5923, 5923, 5923. Counts of zero or less
        // add nothing.
        ArrayList list = new ArrayList();
        int numUnpaired = determineNumberOfUnpairedSquibSpecifiesNeeded(config);
        if (numUnpaired > 0)
        {
            for (int cnt = 0; cnt < numUnpaired; cnt++)
            {
                list.add(PartFactory.buildNonPlaceablePart("5922", "Generic"));
            }
        }
        numUnpaired = determineNumberOfUnpairedSquibESpecifiesNeeded(config);
        if (numUnpaired > 0)
        {
            for (int cnt = 0; cnt < numUnpaired; cnt++)
            {
                list.add(PartFactory.buildNonPlaceablePart("5923", "Generic"));
            }
        }

        return (Part[])list.toArray(new Part[list.size()]);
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
     * Gets the drive bay groups supported in this tower.
     * @param maxDrivesPerPackage The maximum number of drives per package.
     * @param maxDrivesPerGroup The maximum number of drives per group.
     * @return The supported drive bay groups.
     * @throws ConfigException If a configuration error occurs.
     * @see com.ibm.as400.itsc.lparvalidater.lparconfig.Tower#getSupportedDriveBayGroups(int, int)
     */
    public DriveBayGroup[] getSupportedDriveBayGroups(int maxDrivesPerPackage, int maxDrivesPerGroup) throws ConfigException
    {
        // Both arguments are ignored; the result always has length one, holding whatever
        // getSlotGroup returns for DB1.
        DriveBayGroup driveBayGroup;
        driveBayGroup = (DriveBayGroup)getSlotGroup("DB1", null);

        // Only the DB1 group is reported as supported
        DriveBayGroup[] dbgroup = new DriveBayGroup[1];
        dbgroup[0] = driveBayGroup;

        return dbgroup;
    }
    



	/**
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.TowerInfinibandExpansionUnit#isTowerRequiringInfiniBandToBePlaced()
	 */
	public boolean isTowerRequiringInfiniBandToBePlaced() {
		// Always true for this model, independent of the configuration.
		return true;
	}
	
	/**
	 * @see com.ibm.as400.itsc.lparvalidater.lparconfig.TowerInfinibandExpansionUnit#getInfiniBandSlots()
	 */
	public Vector<String> getInfiniBandSlots() {
		
		// A new Vector is built on every call, so a caller that changes it does not affect later
		// calls.
		Vector<String> infiniband_Slots = new Vector<String>();
		infiniband_Slots.addElement("C07");
		
		return infiniband_Slots;
	}
	
}
