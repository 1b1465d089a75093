package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;

/**
 * The IBM POWER 6 Tower 6319 in IBM Systems.
 *
 * Slot order: T6,T5,C65,C66,P1
 */
public class Tower_6319 extends Tower
                           implements Serializable
{
    /**
     * Informational string only; nothing in this class reads it.
     */
    public static final String COPYRIGHT =
    "(C)Copyright IBM Corp. 2008";

    /**
     * Fixed at 1; changing it makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1;

    /**
     * The tower name is 6319.
     */
    public static final String TOWER_NAME = "6319";



    /**
    * Default (no args) constructor.
    */
    public Tower_6319()
    {
        // The name is set after super() so this tower's value replaces whatever the base
        // constructor leaves.
        super();
        name = TOWER_NAME;
    }

    /**
     * Implement this function to create a default layout for a specific tower type and its accompanying i slot groups.
     */
    public void defaultLayout() throws ConfigException
    {
        // Rebuilds the layout from scratch. Slots are numbered downward from 5 in the order T6,
        // T5, C65, C66, P1, giving T6=5, T5=4, C65=3, C66=2 and P1=1. Any exception, including
        // ConfigException, leaves as a RuntimeException naming the tower.
        try
        {
            // Set a default description
            description = "IBM pSeries 6319 Expansion Tower";

            // First see if there is anything here. If so then remove it.
            removeAllSlotGroups();

            // Define a variable to count down the slots as they are
            // added to the Tower.
            int towerSlot = 5;

            // Create and add the T6 Embedded HEA
            // Types are set to 1 for the embedded slot group.
            AIXSlotGroup t6EmbGroup = new AIXSlotGroup(1);
            // The four single-slot groups all sit on bus 1; only the drive bay uses bus 4.
            t6EmbGroup.setBus(1);

            // Add one slot to the embedded group.
            t6EmbGroup.addSlot( new HEASlot("T6", "Embedded HEA", towerSlot-- ) );

            // Set the name of the slot group
            t6EmbGroup.setName("T6");
            // Add the embedded group to the slot groups.
            addSlotGroup(t6EmbGroup);

            // Create and add the T5 Embedded ESAS
            // Types are set to 1 for the embedded slot group.
            AIXSlotGroup t5EmbGroup = new AIXSlotGroup(1);
            t5EmbGroup.setBus(1);

            // Add one slot to the embedded PCI group.
            t5EmbGroup.addSlot( new PCISlot("T5", "ESAS", towerSlot-- ) );

            // Set the name of the slot group
            t5EmbGroup.setName("T5");
            // Add the embedded PCI group to the slot groups.
            addSlotGroup(t5EmbGroup);

            // Create and add the two GX slots.
            SlotGroup cRiser1Group = new SlotGroup(1);
            cRiser1Group.setBus( 1 );

            // The post-decrement hands the current number to the slot before counting down, so C65
            // takes 3.
            cRiser1Group.addSlot( new GxSlot("C65", "GX+", towerSlot -- ) );

            // Put the new name for the C65 slot group
            cRiser1Group.setName("C65");

            // Save the slot group.
            addSlotGroup( cRiser1Group );

            // Add the second GX slot group.
            SlotGroup cRiser2Group = new SlotGroup(1);
            cRiser2Group.setBus(1);

            cRiser2Group.addSlot( new GxSlot("C66", "GX+", towerSlot-- ) );

            // Put the new name for the C66 slot group.
            cRiser2Group.setName("C66");

            // Save the second slot group.
            addSlotGroup(cRiser2Group);
            
            // Add one slot to be the Drive Bay group
            DriveBayGroup driveBayGroup = new DriveBayGroup(1);
            driveBayGroup.setBus(4);

            // Set the maximum number of drives
            driveBayGroup.setMaxDrives(2);
            // Starts with every bay free: 2 available out of a maximum of 2.
            driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());

            // Add one slot for the drive bay group.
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
    *  Tower_6319, returns an empty array since there is
    *  no required feature for any Tower_6319 option.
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
     * Tower_6319, returns an empty array since there is
     * no excluded feature for any Tower_6319 option.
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
     * Add the embedded HEA part to the T6 slot and constrain the partition
     * assignment of that slot.
     *
     * @exception ConfigException thrown when there is a tower or controller problem.
     */
    public void addEMBPart() throws ConfigException
    {
        // Read outside the try, so a failure here is not wrapped in a RuntimeException.
        String towerName = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");

        try
        {
            // Attached to the embedded part so that removing it is checked by the
            // cannot-remove-default-part rule.
            Validater cantRemoveDefaultPartValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);

            // HEA ports on T6.
            Part newPart = PartFactory.buildEmbeddedPart("EHEA2", "T6", towerName, "HEA");
            newPart.addRemoveValidater(cantRemoveDefaultPartValidater);
            // Place it in the embedded slot.
            getSlotGroup("T6", null).getSlot("T6").setAssignedPart(newPart);
            // Set after the part is assigned to its slot.
            newPart.setContainingTower(this);
            // Constrain the partition assignment
            getSlotGroup("T6", null).getSlot("T6").setSlotPartitionAssignment(-98);
        }
        catch (Exception e)
        {
            // A ConfigException raised inside the try is converted here too, not rethrown as
            // declared.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    /**
     * Add the embedded base Disk IOA to the appropriate tower.
     *
     * @exception ConfigException thrown when there is a tower or controller problem.
     */
    public void addBaseDiskIOA() throws ConfigException
    {
        // The ESAS is built with the system tower name, which its drive data also uses.
        String controlTowerName = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
        String configName = null;
        LPARConfig config = getContainingConfig();
        if (config != null) configName = config.getName();

        try
        {
            // Get the validaters
            Validater cantRemoveDefaultPartValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);

            // Place the ESAS in the embedded ESAS slot group.
            Part part = PartFactory.buildEmbeddedPart("ESAS", "T5", controlTowerName, "PCICard");
            part.addRemoveValidater(cantRemoveDefaultPartValidater);
            // And place it in the embedded slot.
            getSlotGroup("T5", null).getSlot("T5").setAssignedPart(part);
            part.setContainingTower(this);

            // Set the drive data for the ESAS.
            setIOADriveValue(controlTowerName, (PCICard) part);

            // Set up reference to containingTower in part.
            part.setContainingTower(this);

            // Controllers are refreshed before the ESAS becomes P1's supporting IOA. P1 must be
            // the DriveBayGroup built by defaultLayout, or the cast fails and is rethrown as a
            // RuntimeException.
            updateDriveBayGroupControllers();
            DriveBayGroup driveBayGroup = (DriveBayGroup) getSlotGroup("P1", null);

            // Set the ESAS as the supporting controller.
            driveBayGroup.setSupportingIOA((PCICard) part);
            
            ((PCICard)part).assignInternalConnector();
        }
        catch (Exception e)
        {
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
        // ESAS in T5 is the only controlling IOA.

        // Assume that the slot is not ok. Therefore, return false.
        boolean slotOK = false;

        // Non-disk IOAs always fail. A disk IOA passes only if its name is exactly ESAS; the slot
        // group, slot and drive groups are not consulted. p must not be null.
        if( prop.isIOADisk(p.getName()) )
        {
            // p.getName() is the embedded controller name, ESAS.
            slotOK = p.getName().equals( "ESAS" );
        }

        return slotOK;
    }

}
