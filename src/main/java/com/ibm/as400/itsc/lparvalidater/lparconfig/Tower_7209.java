package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;

/**
 * The IBM Tower 7209.
 *
 * Slot order: EMBE1, EMBE, EMB, P1
 */
public class Tower_7209 extends Tower
                           implements Serializable
{
    public static final String COPYRIGHT =
    "(C)Copyright IBM Corp. 2004";

    /**
     * Fixed at 1; changing it makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1;

    /**
     * The tower name is 7209.
     */
    public static final String TOWER_NAME = "7209";

    /***************************************************************************
     * Default (no args) constructor.
     **************************************************************************/
    public Tower_7209()
    {
        super();
        // Set after super() so this tower's name replaces whatever the base constructor leaves.
        name = TOWER_NAME;
    }

    /**
     * Implement this function to create a default layout for a specific tower type and its accompanying i slot groups.
     */
    public void defaultLayout() throws ConfigException
    {
        // Slots are numbered downward from 3: EMBE1=3, EMBE=2, EMB=1, P1=0. Buses run 1 to 4 in
        // the same order. Any exception leaves as a RuntimeException naming the tower.
        try
        {
            // Set a default description
            description = "IBM pSeries 7209 Expansion Tower";

            // First see if there is anything here. If so then remove it.
            removeAllSlotGroups();

            // Define a variable to count down the slots as they are
            // added to the Tower.
            int towerSlot = 3;

            // Create and add the EMBE1 Embedded IOA
            AIXSlotGroup slotGroup = new AIXSlotGroup(2);
            slotGroup.setBus(1);

            // Add one slot to the embedded PCI group.
            slotGroup.addSlot( new PCISlot("EMBE1", "Embedded 1 Gbps Ethernet (2 ports)", towerSlot-- ) );

            // Set the name of the slot group
            slotGroup.setName("EMBE1");
            // Add the embedded PCI group to the slot groups.
            addSlotGroup(slotGroup);

            // Add the EMBE IOA
            slotGroup = new AIXSlotGroup(3);
            // slotGroup is reused, but each assignment is a new AIXSlotGroup, so the saved EMBE1
            // group is unaffected.
            slotGroup.setBus(2);

            // Add one slot to the embedded PCI group.
            slotGroup.addSlot( new PCISlot("EMBE", "Embedded 1 Gbps Ethernet (2 ports)", towerSlot-- ) );

            // Set the name of the slot group
            slotGroup.setName("EMBE");
            // Add the embedded PCI group to the slot groups.
            addSlotGroup(slotGroup);

            // Add the Base Disk IOA -- Embedded.
            slotGroup = new AIXSlotGroup(1);
            slotGroup.setBus(3);

            // Add one slot to the embedded PCI group.
            slotGroup.addSlot( new PCISlot("EMB", "Base DASD Feature", towerSlot-- ) );

            // Set the name of the slot group
            slotGroup.setName("EMB");
            // Add the embedded PCI group to the slot groups.
            addSlotGroup(slotGroup);

           // Add one slot to be the Drive Bay group
            DriveBayGroup driveBayGroup = new DriveBayGroup(1);

            // Set the bus number
            driveBayGroup.setBus(4);

           // Set the maximum number of drives
           driveBayGroup.setMaxDrives(2);
           // Starts with every bay free: 2 available out of a maximum of 2.
           driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());

            // Add the slots for the drive bay group.
            driveBayGroup.addSlot( new DriveBay("P1", "P1", towerSlot-- ) );

            // Set the name of the slot group.
            driveBayGroup.setName("P1");

            // And add the Drive Bay group to the total slot group.
            addSlotGroup(driveBayGroup);
        }
        catch( Exception e )
        {
            // Convert the exception to a runtime exception
            throw new RuntimeException( "Internal error in Tower " + getName() + ": " + e.toString() );
        }
    }

    /** Gets the list of prerequired features for the part. This method, if called on an object of
    *  Tower_7209, returns an empty array since there is
    *  no required feature for any Tower_7209 option.
    *
    * @param config config object, not used in this method
    * @return The applicable list of features the user must have.
    **/
    public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException
    {
        // A new empty array on each call, never null.
        return new Part[0];
    }

    /** Gets the list of excluded features for the part. This method, if called on an object of
     * Tower_7209, returns an empty array since there is
     * no excluded feature for any Tower_7209 option.
     * @return The applicable list of features the user must not have.
     **/
    public Part[] getExcludedFeatures()
    {
        return new Part[0];
    }

    /**
    * Init our validaters for any checking that needs to be done upon
    * addition of additional parts.
    **/
    public void initValidaters()
    {
        // There aren't any validaters for this tower class, but we don't want anything
        // higher in the hierarchy inits validaters that don't apply here -- namely, maxDiskControllerValidater.
    }

    /**
     * Add the embedded base Disk IOA to the appropriate tower. There is no
     * base disk IOA for this tower type, so this does nothing.
     *
     * @exception ConfigException thrown when there is a tower or controller problem.
     */
    public void addBaseDiskIOA() throws ConfigException
    {
        // There is no base disk IOA for this tower.
    }

    /**
     * Add the embedded parts in the appropriate towers.
     *
     * @exception ConfigException thrown when there is a tower or controller problem.
     */
    public void addEMBPart() throws ConfigException
    {
        // Also adds the ECTL disk controller, which is why addBaseDiskIOA does nothing for this
        // tower. The tower name is read outside the try, so a failure there is not wrapped.
        String towerName = this.getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
        Part newPart = null;

        try
        {
            // One validater instance is shared by all three embedded parts.
            Validater cantRemoveDefaultPartValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);

            // Place the ethernet in the first embedded Ethernet slot group.
            newPart = PartFactory.buildEmbeddedPart("EETH", "T3", towerName, "PCICard");
            newPart.addRemoveValidater( cantRemoveDefaultPartValidater );
            // And place it in the embedded slot.
            getSlotGroup( "EMBE1", null ).getSlot( "EMBE1" ).setAssignedPart(newPart);
            newPart.setContainingTower(this);

            // Place the ethernet in the second embedded Ethernet slot group.
            newPart = PartFactory.buildEmbeddedPart("EETH", "T1", towerName, "PCICard");
            // Each part is placed before newPart is reassigned; building the next part first would
            // lose this one.
            newPart.addRemoveValidater( cantRemoveDefaultPartValidater );

            // And place it in the embedded slot.
            getSlotGroup( "EMBE", null ).getSlot( "EMBE" ).setAssignedPart(newPart);
            newPart.setContainingTower(this);

            // Place the ECTL in the embedded ECTL slot group.
            newPart = PartFactory.buildEmbeddedPart("ECTL", "EMB", towerName, "PCICard");
            // ECTL must be built last, because the drive-data call below casts whatever newPart
            // holds to PCICard.
            newPart.addRemoveValidater(cantRemoveDefaultPartValidater);
            // And place it in the embedded slot.
            getSlotGroup( "EMB", null ).getSlot( "EMB" ).setAssignedPart(newPart);
            newPart.setContainingTower(this);

            // Set the drive data for the ECTL.
            setIOADriveValue(towerName, (PCICard) newPart);
        }
        catch (Exception e)
        {
            // A ConfigException raised inside the try is converted here too, not rethrown as
            // declared.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    /**
     *
     * @param t the slot group where the card will be placed.
     * @param s the slot number where the card will be placed.
     * @param p the part (card) candidate.
     * @param drives the drive bay group.
     * @param embDrives the embedded disk drive bay group.
     *
     * @return true if the part/card is suitable for placement; otherwise false.
     */
    public boolean isOkForControllingIOA(SlotGroup t, PartSlot s, PCICard p, DriveBayGroup drives, DriveBayGroup embDrives)
    {
     // Assume that the slot is not ok. Therefore, return false.
        boolean slotOK = false;

        // Non-disk IOAs always fail; a disk IOA passes only if named exactly ECTL, whatever slot
        // is offered. p must not be null.
        if( prop.isIOADisk(p.getName()) )
        {
            // Only the embedded ECTL controller is accepted.
            slotOK = p.getName().equals( "ECTL" );
        }

        return slotOK;
    }
}
