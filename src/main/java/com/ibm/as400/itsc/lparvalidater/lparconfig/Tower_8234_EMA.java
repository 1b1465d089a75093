package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;

import java.io.Serializable;

/**
 * IBM eClipz EMA
 */
public class Tower_8234_EMA extends Tower_9xxx_MMA implements Serializable
{
    private static final long serialVersionUID = 1L;

    public static final String TOWER_NAME = "8234_EMA";
    public static final String TOWER_DESCRIPTION = "IBM eClipz EMA";

    public Tower_8234_EMA() {
        super();
        name = TOWER_NAME;
        description = TOWER_DESCRIPTION;
    }

    /**
     * Adds the EMA enclosures for the processor package
     */
    public void defaultLayout() throws ConfigException
    {
        try
        {
            // One EMA enclosure is built for each unit of the enclosure quantity of the processor
            // package. The first is always built, even when the quantity is zero or less.
            int numProcPackage = LPARConfigProperties.getProperties().getEnclosureQTY(getBuildTowerRequisiteValue("PROCESSOR_PACKAGE"));

            // Create the first EMA enclosure
            Tower_EMA firstEMA = new Tower_EMA();
            firstEMA.setTowerGroup(this);
            firstEMA.customSystemTower(buildTowerRequisiteMap);
            if (numProcPackage > 1)
            {
                // Descriptions carry a parenthesised index only when several enclosures exist.
                // Example: quantity 3 gives 8234_EMA-(0), -(1) and -(2); quantity 1 gives
                // 8234_EMA-0.
                firstEMA.setDescription(name + "-(0)");
            }
            else
            {
                firstEMA.setDescription(name + "-0");
            }

            addTower(firstEMA);
         
            // Add management modules
            firstEMA.add5636ToDefaultLayout();

            // Add the remaining EMA enclosures
            for(int i=0; i < numProcPackage - 1; i++) {

                // Only the enclosures after the first use the boolean constructor.
                Tower_EMA anotherEMA = new Tower_EMA(true);
                anotherEMA.setTowerGroup(this);
                anotherEMA.customSystemTower(buildTowerRequisiteMap);
                anotherEMA.setDescription(name + "-(" + (i+1) + ")");
                addTower(anotherEMA);

                // Add management modules
                anotherEMA.add5636ToDefaultLayout();
            }
        }
        catch(Exception e)
        {
            // Any failure, including a ConfigException, surfaces as a RuntimeException that names
            // the tower.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    } // *** end of defaultLayout

    /**
     * The card may control internal disk only if the properties allow it for this tower
     */
    public boolean isOkForControllingIOA (SlotGroup slotToCheck, PartSlot containingSlot, PCICard card, DriveBayGroup dbg, DriveBayGroup dbg2)
    {
        String cardName = card.getName();
        
        // Only the card name and this tower's internal name are consulted; the slot and drive bay
        // arguments are not.
        if (prop.canFeatureDriveInternalDiskForTower(cardName, getNameInternal()) == false) {
            return false;
        }
        
        return true;
    }

    /**
     * Specify the list of the BuildTowerRequisite names or keywords required (by category) for this tower object.
     * 
     * @return the string array of the BuildTowerRequisites names (or keywords) required for this tower object.
     */
    public String[] getBuildTowerRequisiteList() {
        // set the default implementation and add the PROCESSOR PACKAGE
        String[] btReq = new String[] {
                "SYSTEM_TOWER_NAME",
                "PROCESSOR_PACKAGE",
                "SYSTEM_OS_LEVEL"
        };
        // A new array is built on each call. defaultLayout reads the PROCESSOR_PACKAGE entry.
        return btReq;
    }
}
