package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;

/**
 * The IBM Tower 7210.
 *
 * Slot order: C01, C02, C04, C05, EMBE1, EMBE, EMB, P1
 */
public class Tower_7210 extends Tower
                           implements Serializable
{
    public static final String COPYRIGHT =
    "(C)Copyright IBM Corp. 2004";

    /**
     * Fixed at 1; changing it makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1;

    /**
     * The tower name is 7210.
     */
    public static final String TOWER_NAME = "7210";

    /***************************************************************************
     * Default (no args) constructor.
     **************************************************************************/
    public Tower_7210()
    {
        super();
        // Set after super() so this tower's name replaces whatever the base constructor leaves.
        name = TOWER_NAME;
    }

    /**
     * Implement this function to create a default layout for a specific model and its accompanying slot groups.
     */
    public void defaultLayout() throws ConfigException
    {
        // Slots are numbered downward from 7: C01=7, C02=6, C04=5, C05=4, EMBE1=3, EMBE=2, EMB=1,
        // P1=0. Any exception leaves as a RuntimeException naming the tower.
        try
        {
            // Set a default description
            description = "IBM pSeries 7210 Expansion Tower";

            // First see if there is anything here. If so then remove it.
            removeAllSlotGroups();

            // Define a variable to count down the slots as they are
            // added to the Tower.
            int towerSlot = 7;

            // Create the new slot group. This one houses slots C01 and C02.
            SlotGroup slotGroup = new SlotGroup(2);

            // Set the bus number.
            slotGroup.setBus(1);

            // Add the C01 and C02 slots to the slot group.
            slotGroup.addSlot( new PCISlot( "C01", "IOA", towerSlot-- ) );
            // C01 and C02 share one group and therefore one bus, 1.
            slotGroup.addSlot( new PCISlot( "C02", "IOA", towerSlot-- ) );

            // Save the slot group.
            addSlotGroup( slotGroup );

            // Now create the slots that house the C04 and C05 slots.
            slotGroup = new SlotGroup(2);

            // Add the C04 and C05 slots.
            slotGroup.addSlot( new PCISlot( "C04", "IOA", towerSlot-- ) );
            // C04 and C05 likewise share a single two-slot group.
            slotGroup.addSlot( new PCISlot( "C05", "IOA", towerSlot-- ) );

            // And save the slot group.
            addSlotGroup( slotGroup );

            // Create and add the EMBE1 Embedded IOA
            // Types are set to 1 for the embedded slot group.
            AIXSlotGroup embSlotGroup = new AIXSlotGroup( 1 );
            // EMBE1 shares bus 1 with C01 and C02. EMBE, EMB and the drive bay follow on buses 2,
            // 3 and 4.
            embSlotGroup.setBus( 1 );

            // Add one slot to the embedded PCI group.
            embSlotGroup.addSlot( new PCISlot("EMBE1", "Embedded 1 Gbps Ethernet (2 ports)", towerSlot-- ) );

            // Set the name of the slot group
            embSlotGroup.setName("EMBE1");

            // Add the embedded PCI group to the slot groups.
            addSlotGroup( embSlotGroup );

            // Create the EMBE (Embedded Ethernet) slot group.
            embSlotGroup = new AIXSlotGroup( 1 );
            // embSlotGroup is reused, but each assignment is a new group, so the saved EMBE1 group
            // is unaffected.
            embSlotGroup.setBus( 2 );

            // Add one slot to the embedded PCI group.
            embSlotGroup.addSlot( new PCISlot("EMBE", "Embedded 1 Gbps Ethernet (2 ports)", towerSlot-- ) );
            embSlotGroup.setName("EMBE");

            // Add the embedded PCI group to the slot groups.
            addSlotGroup( embSlotGroup );

            // Create the EMB (Base DASD) slot group.
            embSlotGroup = new AIXSlotGroup( 1 );
            embSlotGroup.setBus( 3 );

            // Add one slot to the embedded PCI group.
            embSlotGroup.addSlot( new PCISlot("EMB", "Base DASD Feature", towerSlot-- ) );
            embSlotGroup.setName("EMB");

            // Add the embedded PCI group to the slot groups.
            addSlotGroup( embSlotGroup );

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
    *  Tower_7210, returns an empty array since there is
    *  no required feature for any Tower_7210 option.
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
     * Tower_7210, returns an empty array since there is
     * no excluded feature for any Tower_7210 option.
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
     * base disk IOA for this tower.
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
     * @exception ConfigException thrown when there is a model, tower or controller problem.
     */
    public void addEMBPart() throws ConfigException
    {
        // Also adds the ECTL disk controller, which is why addBaseDiskIOA does nothing here. The
        // tower name is read outside the try, so a failure there is not wrapped.
        String towerName = this.getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
        Part newPart = null;

        try
        {
            // The containing config name is used for the ECTL part.
            String containingConfigName = null;
            // The config name is null when the tower has no containing config. Only the ECTL build
            // uses it; the ethernet parts use the tower name.
            LPARConfig config = getContainingConfig();
            if (config != null) containingConfigName = config.getName();

            // Get the validaters
            Validater cantRemoveDefaultPartValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);

            // Place the ethernet in the first embedded Ethernet slot group.
            newPart = PartFactory.buildEmbeddedPart("EETH", "T3", towerName, "PCICard");
            newPart.addRemoveValidater( cantRemoveDefaultPartValidater );
            // And place it in the embedded slot.
            getSlotGroup( "EMBE1", null ).getSlot( "EMBE1" ).setAssignedPart(newPart);
            newPart.setContainingTower(this);

            // Place the ethernet in the second embedded Ethernet slot group.
            newPart = PartFactory.buildEmbeddedPart("EETH", "T1", towerName, "PCICard");
            // Each part is placed before newPart is reassigned.
            newPart.addRemoveValidater( cantRemoveDefaultPartValidater );

            // And place it in the embedded slot.
            getSlotGroup( "EMBE", null ).getSlot( "EMBE" ).setAssignedPart(newPart);
            newPart.setContainingTower(this);

            // Place the ECTL in the embedded EMB slot group.
            newPart = PartFactory.buildEmbeddedPart("ECTL", "EMB", containingConfigName, "PCICard");
            // ECTL must stay the last part built, because the drive-data call below casts whatever
            // newPart holds to PCICard.
            newPart.addRemoveValidater(cantRemoveDefaultPartValidater);
            // And place it in the embedded slot.
            getSlotGroup( "EMB", null ).getSlot( "EMB" ).setAssignedPart(newPart);
            newPart.setContainingTower(this);

            // Set the drive data.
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

        // Non-disk IOAs always fail; only a disk IOA named exactly ECTL passes, whatever slot is
        // offered. p must not be null.
        if( prop.isIOADisk(p.getName()) )
        {
            // Only the embedded ECTL controller is accepted.
            slotOK = p.getName().equals( "ECTL" );
        }

        return slotOK;
    }
}
