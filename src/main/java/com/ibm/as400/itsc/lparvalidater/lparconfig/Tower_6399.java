package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.Validater;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.Vector;

/**
 * The IBM POWER6 Tower 6399 in IBM Systems.
 */
public class Tower_6399 extends Tower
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
     * The tower name is 6399.
     */
    public static final String TOWER_NAME = "6399";

    /***************************************************************************
     * Default (no args) constructor.
     **************************************************************************/
    public Tower_6399()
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
        // Slots are numbered downward from 9: T3=9, T6=8, T5=7, C65=6, C66=5, C1_C1=4, C1_C2=3,
        // C3_C1=2, C3_C2=1, and P1 gets 0. Adding or reordering a slot shifts every number after
        // it. Any exception leaves as a RuntimeException naming the tower.
        try
        {
            // Set a default description
            description = "IBM pSeries 6399 Expansion Tower";

            // First see if there is anything here. If so then remove it.
            removeAllSlotGroups();

            // Define a variable to count down the slots as they are
            // added to the Tower.
            int towerSlot = 9;

            // Create and add the T3 Embedded HEA
            // Types are set to 1 for the embedded slot group.
            AIXSlotGroup t3EmbGroup = new AIXSlotGroup( 1 );
            t3EmbGroup.setBus( 1 );

            // Add one slot to the embedded group.
            t3EmbGroup.addSlot( new HEASlot("T3", "Embedded HEA", towerSlot-- ) );

            // Set the name of the slot group
            t3EmbGroup.setName("T3");
            // Add the embedded group to the slot groups.
            addSlotGroup(t3EmbGroup);

            // Create and add the T6 Embedded HEA
            // Types are set to 1 for the embedded slot group.
            AIXSlotGroup t6EmbGroup = new AIXSlotGroup( 1 );
            t6EmbGroup.setBus( 1 );

            // Add one slot to the embedded group.
            t6EmbGroup.addSlot( new HEASlot("T6", "Embedded HEA", towerSlot-- ) );

            // Set the name of the slot group
            t6EmbGroup.setName("T6");
            // Add the embedded group to the slot groups.
            addSlotGroup(t6EmbGroup);

            // Create and add the T5 Embedded ESAS
            // Types are set to 1 for the embedded slot group.
            AIXSlotGroup t5EmbGroup = new AIXSlotGroup( 1 );
            // T5 sits on bus 3 here, while the HEA and GX groups use bus 1.
            t5EmbGroup.setBus( 3 );

            // Add one slot to the embedded PCI group.
            t5EmbGroup.addSlot( new PCISlot("T5", "ESAS", towerSlot-- ) );

            // Set the name of the slot group
            t5EmbGroup.setName("T5");
            // Add the embedded PCI group to the slot groups.
            addSlotGroup(t5EmbGroup);

            // Create and add the two GX Slots
            SlotGroup c65Group = new SlotGroup(1);
            c65Group.setBus(1);

            // Start with the highest slot number and decrement it.
            c65Group.addSlot( new GxSlot("C65", "GX+", towerSlot--) );

            // Put the new name for the C65 slot group
            c65Group.setName("C65");

            // Save the slot group.
            addSlotGroup(c65Group);

            // Add the second GX slot group.
            SlotGroup c66Group = new SlotGroup(1);
            c66Group.setBus(1);
            c66Group.addSlot( new GxSlot("C66", "GX+", towerSlot--) );

            // Put the new name for the C66 slot group.
            c66Group.setName("C66");

            // Save the second slot group.
            addSlotGroup(c66Group);

            //////////////////////////////////////
            // Add the PCI-E slots.             //
            //////////////////////////////////////

            // Create and add 4 PCI slots.
            AIXSlotGroup portPart = new AIXSlotGroup( 1 );
            // The C1 pair shares bus 4 with the drive bay; the C3 pair uses bus 5.
            portPart.setBus( 4 );
            portPart.addSlot( new PCISlot("C1_C1", "PCI-E IOA", towerSlot-- ) );
            portPart.setName("C1_C1");
            addSlotGroup( portPart );

            // The variable is reused, but each assignment is a new group, so groups already added
            // are not altered.
            portPart = new AIXSlotGroup( 1 );
            portPart.setBus( 4 );
            portPart.addSlot( new PCISlot("C1_C2", "PCI-E IOA", towerSlot-- ) );
            portPart.setName("C1_C2");
            addSlotGroup( portPart );

            portPart = new AIXSlotGroup( 1 );
            portPart.setBus( 5 );
            portPart.addSlot( new PCISlot("C3_C1", "PCI-E IOA", towerSlot-- ) );
            portPart.setName("C3_C1");
            addSlotGroup( portPart );

            portPart = new AIXSlotGroup( 1 );
            portPart.setBus( 5 );
            portPart.addSlot( new PCISlot("C3_C2", "PCI-E IOA", towerSlot-- ) );
            portPart.setName("C3_C2");
            addSlotGroup( portPart );

            ///////////////////////////////////
            // DriveBayGroup Part (Slot P1)  //
            ///////////////////////////////////
            // Add one slot to be the Drive Bay group
            DriveBayGroup driveBayGroup = new DriveBayGroup(1);
            // Set the bus number
            driveBayGroup.setBus(4);

            // Set the maximum number of drives
            driveBayGroup.setMaxDrives(2);
            // Starts with every bay free: 2 available out of a maximum of 2.
            driveBayGroup.setDrivesAvailable(driveBayGroup.getMaxDrives());

            // Add the slots for the drive bay group.
            driveBayGroup.addSlot(new DriveBay("P1", "P1", towerSlot--));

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
    *  Tower_6399, returns an empty array since there is
    *  no required feature for any Tower_6399 option.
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
     * Tower_6399, returns an empty array since there is
     * no excluded feature for any Tower_6399 option.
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
     * Add the embedded parts in the appropriate towers. In the case of the HEA,
     * constrain the partition assignment of the slot.
     *
     * @exception ConfigException thrown when there is a model, tower or controller problem.
     */
    public void addEMBPart() throws ConfigException
    {
        // Read outside the try, so a failure here is not wrapped in a RuntimeException.
        String towerName = this.getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
        // Reused for both HEA parts; each one is fully placed before the next is built.
        Part newPart = null;

        try
        {
            // One validater instance is shared by both embedded parts.
            Validater cantRemoveDefaultPartValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);

            // HEA ports on T3.
            newPart = PartFactory.buildEmbeddedPart("EHEA1", "T3", towerName, "HEA");
            newPart.addRemoveValidater(cantRemoveDefaultPartValidater);
            // Place it in the embedded slot.
            getSlotGroup("T3", null).getSlot("T3").setAssignedPart(newPart);
            // Set after the part is in its slot; T3 then gets the same -98 partition assignment
            // that T6 receives.
            newPart.setContainingTower(this);
            // Constrain the partition assignment
            getSlotGroup("T3", null).getSlot("T3").setSlotPartitionAssignment(-98);

            // HEA ports on T6.
            newPart = PartFactory.buildEmbeddedPart("EHEA2", "T6", towerName, "HEA");
            // EHEA2 goes to T6, the same part and slot that Tower_6319 uses for its single HEA.
            newPart.addRemoveValidater(cantRemoveDefaultPartValidater);
            // Place it in the embedded slot.
            getSlotGroup("T6", null).getSlot("T6").setAssignedPart(newPart);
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

        // Non-disk IOAs always fail; a disk IOA passes only if named exactly ESAS. Slot and group
        // arguments are not consulted, and p must not be null.
        if( prop.isIOADisk(p.getName()) )
        {
            // Only the embedded ESAS controller is accepted.
            slotOK = p.getName().equals( "ESAS" );
        }

        return slotOK;
    }

    /***************************************************************************
     * Sets the value of the riser feature package that this tower contains.
     * Takes in a vector that represents the items that must be set.  The
     * vector's first element is the feature code of the riser package.
     *
     * @param     riserVector  A vector that represents the setting of the riser
     *                         feature package.
     *                   If the vector is null or empty nothing is changed.
     *                   If vector.get(0) is null
     *                         None is set, C1 and C3 slots are hidden.
     *                   If vector.get(0) is "6389"
     *                         The feature is set, C1 and C3 slots are shown.
     *
     * @exception ConfigException  Thrown when there is a config problem.
     **************************************************************************/
    public void setRiserPackage(Vector<String> riserVector) throws ConfigException {
        // A null or empty vector changes nothing. Only element 0 is read; any later elements are
        // ignored.
        if (riserVector != null && riserVector.size() > 0)
        {
            String riserPackageForThisTower = riserVector.get(0);
            String riserPackageDescForThisTower = prop.getDescription( riserPackageForThisTower );

            // A null code clears the package: all four PCI-E slots are hidden and the P1-C1
            // backplane loses its feature code and description.
            if (riserPackageForThisTower == null)
            {
                // These slots must already exist, so defaultLayout has to run before this method.
                getSlotByName("C1_C1", null).setHidden( true );
                getSlotByName("C1_C2", null).setHidden( true );
                getSlotByName("C3_C1", null).setHidden( true );
                getSlotByName("C3_C2", null).setHidden( true );
                getBackplane("P1-C1").setFeatureCode(null);
                getBackplane("P1-C1").setDescription(null);

            }
            else if (riserPackageForThisTower.equals("6389"))
            {
                // Only the exact code 6389 shows the slots; any other non-null code leaves slots
                // and backplanes as they were.
                getSlotByName("C1_C1", null).setHidden( false );
                getSlotByName("C1_C2", null).setHidden( false );
                getSlotByName("C3_C1", null).setHidden( false );
                getSlotByName("C3_C2", null).setHidden( false );
                // The riser package is recorded on P1-C1 alone, which is the backplane
                // getRiserPackage reads back.
                getBackplane("P1-C1").setFeatureCode(riserPackageForThisTower);
                getBackplane("P1-C1").setDescription(riserPackageDescForThisTower);
                // P1-C3 is cleared whenever 6389 is chosen.
                getBackplane("P1-C3").setFeatureCode(null);
                getBackplane("P1-C3").setDescription(null);
            }
        }

    }

    /**
     * Add the embedded base Disk IOA to the appropriate tower.
     *
     * @exception ConfigException thrown when there is a tower or controller problem.
     */
    public void addBaseDiskIOA() throws ConfigException
    {
        // The ESAS is built with the containing config's name, null when there is none, while its
        // drive data uses the system tower name.
        String controlTowerName = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
        String configName = null;
        LPARConfig config = getContainingConfig();
        if (config != null) configName = config.getName();

        try
        {
            // Get the validaters
            Validater cantRemoveDefaultPartValidater = ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART);

            // Place the ESAS in the embedded ESAS slot group.
            Part part = PartFactory.buildEmbeddedPart("ESAS", "T5", configName, "PCICard");
            part.addRemoveValidater(cantRemoveDefaultPartValidater);
            // And place it in the embedded slot.
            getSlotGroup("T5", null).getSlot("T5").setAssignedPart(part);
            part.setContainingTower(this);

            // Set the drive data for the ESAS.
            setIOADriveValue(controlTowerName, (PCICard) part);

            // Set up reference to containingTower in part.
            part.setContainingTower(this);

            // Controllers are refreshed before the ESAS becomes P1's supporting IOA. The cast
            // relies on P1 being the DriveBayGroup from defaultLayout.
            updateDriveBayGroupControllers();
            DriveBayGroup driveBayGroup = (DriveBayGroup) getSlotGroup("P1", null);

            // Set the ESAS as the supporting controller.
            driveBayGroup.setSupportingIOA((PCICard) part);
            
            ((PCICard)part).assignInternalConnector();
        }
        catch (Exception e)
        {
            // A ConfigException raised inside the try is converted here too.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    /***************************************************************************
     * Returns the vector representing the riser feature package that this tower
     * contains. The vector holds the feature code of the P1-C1 backplane.
     *
     * @returns The vector representation of this riser feature package.
     *
     **************************************************************************/
    public Vector<String> getRiserPackage()
    {
        // Always returns a one-element vector, possibly holding null, in the shape setRiserPackage
        // expects, so the result can be passed straight back.
        String featureCode = getBackplane("P1-C1").getFeatureCode(); // Only really need to look at C1.
        Vector<String> v = new Vector<String>();
        v.add(featureCode);
        return v;
    }

    /***************************************************************************
     * Sets the default setting for the riser feature package that this tower contains,
     * which is no riser package.
     *
     * @exception ConfigException thrown when there is a config problem.
     **************************************************************************/
    public void setDefaultRiserPackage() throws ConfigException
    {
        // A vector holding a single null takes the hide branch; an empty vector would leave the
        // current package unchanged.
        Vector<String> defaultSetting = new Vector<String>();
        defaultSetting.add(null);
        setRiserPackage(defaultSetting);
    }
}
