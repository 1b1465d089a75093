package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.resources.LPARValidaterErrorMessages;

import java.text.MessageFormat;
import java.util.List;
import java.util.Vector;

/**
 * 8233_E8B model child tower
 */
public class Tower_8233_E8B extends Tower_pHVx {

    public static final String TOWER_NAME = "8233_E8B";
    public static final String TOWER_DESCRIPTION = "IBM 8233_E8B System Unit";

    /**
     * Default constructor
     */
    public Tower_8233_E8B() {
        super();
        name = TOWER_NAME;
        description = TOWER_DESCRIPTION;
    }

    public void initValidaters() {
    }

    /**
     * Override this to provide checks when disk on particuar IOAs can
     * only be assigned to certain partitions
     *
     * Does not allow changing T9 to IBMi partition if DASD are assigned to
     * IOAs other than the EUSB controller
     *
     * @param vRules an existing list of ConfigExceptions
     * @param  pIndex          the index of the unit BEFORE the change
     * @param  pIndex2         the index of the unit AFTER the change
     * @param p the partition to check
     * @param slotName the new slot for p
     *
     * @throws ConfigException
     */
    public void isOKForChangingPartition(Vector<ConfigException> vRules, int pIndex, int pIndex2, Partition p, String slotName) throws ConfigException {

        boolean IBMiDriveUnderIOA = false;

        // To determine if DASD will be orphaned or ungrouped
        List<DriveBayGroup> sbGroups = this.getDriveBayGroups();
        // The flag is set when any drive bay group is supported by an IOA that is neither an EMB
        // IOA nor named EUSB. Groups without an IOA are skipped, and the IOA name serves as its
        // CCIN.
        for(DriveBayGroup dbGroup : sbGroups) {

            PCICard ioa = dbGroup.getSupportingIOA();
            if(ioa != null) {

                String ioaCCIN = ioa.getName();
                if(! prop.isEMBIOA(ioaCCIN) && !ioaCCIN.equals("EUSB")) {
                    IBMiDriveUnderIOA = true;
                }
            }
        }

        // Do special checking:
        //     -- cannot change T9 to IBMi partition if disks (other than the EUSB) are under ANY IOA.

        if (p.isUnassigned() == false && slotName.equals("T9") && p.isiSeries() && IBMiDriveUnderIOA) {
            // All four conditions must hold: p is assigned, the slot is T9, p is an IBM i
            // partition, and some drive sits under a non-EMB, non-EUSB IOA. The error is thrown
            // rather than added to vRules.
            throw new ConfigException(
                50,
                MessageFormat.format(
                    LPARValidaterErrorMessages.getErrorMessage("Partition.error.CannotChangeToIBMiWhileDASDAreControlledByNonEmbeddedDiskIOA"), 
                    new Object[] {mapSlotName("T9", LPARConfig.usingInsulationLayer_)}
                    ),
                true);
        }
    }

    /**
     * Provide logic to determine the cable that is required.
     *
     * Code for the 3669 cable
     * 
     * @param lparConfig  the overall partition configuration instance
     * @return String - null or cable code
     */
    public String determineCableRequied(LPARConfig lparConfig) throws ConfigException {


        // Is the drawer connected to the tower?
        //  It is connected if D3 has an IOA assigned to it and the IOA is not also an EMB card 
        DriveBayGroup dbGroup = (DriveBayGroup) this.getSlotGroup("D3", null);
        // Only the IOA supporting the D3 group decides the cable; the other groups are not
        // checked.
        PCICard ioa = dbGroup.getSupportingIOA();
        if (ioa != null) {
            PartSlot ioaSlot = ioa.getContainingSlot();
            // An IOA outside an EMB slot means the drawer is connected, which calls for cable
            // 3669.
            boolean bDrawerIsConnected = !isEMBSlot(ioaSlot.getName());
            if (bDrawerIsConnected) {
                return "3669";
            }
        }
        // No cable is needed when there is no supporting IOA or when it sits in an EMB slot.
        return null;
    }
    
    /**
     * Handles backplane based features build slot(s) and drawer(s)
     *
     * @param backplaneFeatureCode the feature code of the backplane
     */
    public void setBackplaneFeatureCode(String backplaneFeatureCode) throws ConfigException {

        // only set backplane feature if it has been passed in
        if (backplaneFeatureCode == null) {
            return;
        }
        // an empty feature code selects the default backplane
        if (backplaneFeatureCode.equals("")) {
            // An empty code takes the first selectable backplane, which must exist.
            backplaneFeatureCode = getSelectableBackplanes().get(0);  // default to first one
        }

        // Unlike the 8231-E2C, changing the P2 code here checks no slots and changes no bays.
        this.getBackplane("P2").setFeatureCode(backplaneFeatureCode);
    }

    /**
     * Specify a CCIN that requires controlling IOAs to be in special slots in the tower
     * Code specific to SAS port (T3 and CCIN 1103)
     * 
     * @param CCIN the special CCIN to check
     *
     * @return the special slot (if the CCIN is one of the specials)
     */
    public PartSlot getSpecialControllingIOA(String CCIN) {
        PartSlot specialIOASlot = null;

        // Only CCIN 1103 is tied to the SAS port slot T3. All other CCINs return null.
        if(CCIN.equals("1103")) {
            specialIOASlot = getSlotByName("T3", null); 
        }
        return specialIOASlot;
    }

    /**
     * Derive the slot order from the properties file.
     * Return a Vector of vectors of Strings, 
     * where each vector represents a group of slots that belong together.
     *
     * There is special handling for SSDModuleController so that SSD modules appear separate from other parts in the SPT. 
     *
     * @return A Vector of vectors of Strings representing slots belonging together
     */
	public Vector<Vector<String>> getSlotOrderForSPT() {

            // Get the slot order from the properties file.
            Vector slotOrder = LPARConfigProperties.getProperties().getSlotOrder(getNameInternal(), null);

            // If none of the slots have an SSDModuleController, then do not construct the "group of groups" Vector
            if(getDynamicBackplanes().isEmpty()) {

                // Need to return the "real" slot names
                Vector newSlotOrder = new Vector();
                // With no SSD module backplanes the groups are kept, and only the names are mapped
                // to real slot names.
                for (Vector<String> slotGroup : (Vector<Vector<String>>) slotOrder) {
                    Vector<String> newGroup = new Vector<String>();
                    for (String slotName: slotGroup) {
                        newGroup.add(getRealSlotName(slotName));
                    }
                    newSlotOrder.add(newGroup);
                }
                slotOrder.clear();
                // The vector from getSlotOrder is cleared and refilled in place rather than
                // copied.
                slotOrder.addAll(newSlotOrder);
                return slotOrder;
            }

            Vector newSlotOrder = new Vector();

            for (Vector<String> slotGroup : (Vector<Vector<String>>) slotOrder) {
                Vector<String> newSlotGroup = new Vector<String>();
                for (String slotName: slotGroup) {

                    PartSlot slot = this.getSlotByName(slotName, null);
                    // Lookups use property names, and real names are applied only after grouping.
                    // A name without a slot stays in the group.
                    if (slot != null && slot.getAssignedPart() != null) {

                        // if the IOA controlling the SSD has ANY SSDModuleController attached, 
                        //     then this fact must come out in the SPT for the SSD modules.
                        if(slot.getAssignedPart() instanceof SSDModuleController) {

                            // Append the parent in the "master" group,
                            //     then add a new group just for the child modules
                            newSlotGroup.add(slotName);
                            // The controller ends the current group, its module slots form the
                            // next group, and a new group starts after them. A controller last in
                            // its group leaves an empty trailing group.
                            newSlotOrder.add(newSlotGroup);

                            Vector<String> ssdControllerSlotGroup = new Vector<String>();
                            SSDModuleController ssdModuleController = (SSDModuleController) slot.getAssignedPart();

                            for (Object backplane : ssdModuleController.getDynamicBackplanes()) {
                                for (PartSlot ssdSlot : ((Backplane) backplane).getSlots()) {
                                    ssdControllerSlotGroup.add(ssdSlot.getName());
                                }
                            }
                            newSlotOrder.add(ssdControllerSlotGroup);

                            // Start a new group for any additional IOAs
                            newSlotGroup = new Vector<String>();
                        }
                        else 
                        {
                            newSlotGroup.add(slotName);
                        }
                    }
                    else
                    {
                        newSlotGroup.add(slotName);
                    }
                }
                newSlotOrder.add(newSlotGroup);
            }
            slotOrder.clear();
            slotOrder.addAll(newSlotOrder);

            // Replace partial slot names with real slot names
            Vector finalSlotOrder = new Vector();
            // Module slot names are mapped through getRealSlotName together with the property
            // names.
            for (Vector<String> slotGroup : (Vector<Vector<String>>) slotOrder) {
                Vector<String> newGroup = new Vector<String>();
                for (String slotName: slotGroup) {
                    newGroup.add(getRealSlotName(slotName));
                }
                finalSlotOrder.add(newGroup);
            }
            slotOrder.clear();
            slotOrder.addAll(finalSlotOrder);

            return slotOrder;
	}

	/**
	 * Order the slots in the ports tab.
	 * override to account for ssdCard in slot
	 */
	public Vector<Vector<String>> getSlotOrderForLVT() {

        // Get the slot order from the properties file.
        Vector slotOrder = LPARConfigProperties.getProperties().getSlotOrder(getNameInternal(), null);

        // If none of the slots have an SSDModuleController, then do not construct the "group of groups" Vector
        if(getDynamicBackplanes().isEmpty()) {
            // The LVT order keeps property slot names. Without SSD backplanes the properties
            // vector is returned as is.
            return slotOrder;
        }

        Vector newSlotOrder = new Vector();

        for (Vector<String> slotGroup : (Vector<Vector<String>>) slotOrder) {
            Vector<String> newSlotGroup = new Vector<String>();
            for (String slotName: slotGroup) {

                PartSlot slot = this.getSlotByName(slotName, null);
                // A name without a slot stays in the group.
                if (slot != null && slot.getAssignedPart() != null) {
                    // if the IOA controlling the SSD has ANY SSDModuleController attached, then this fact must come out for the SSD modules.
                    if(slot.getAssignedPart() instanceof SSDModuleController) {
                        // Append the parent in the "master" group, then add a new group just for the child modules
                        newSlotGroup.add(slotName);
                        newSlotOrder.add(newSlotGroup);
                        Vector<String> ssdSlotGroup = new Vector<String>();
                        SSDModuleController ssdModuleController = (SSDModuleController) slot.getAssignedPart();
                        for (Object backplane : ssdModuleController.getDynamicBackplanes()) {
                            for (PartSlot ssdSlot : ((Backplane) backplane).getSlots()) {
                                ssdSlotGroup.add(ssdSlot.getName());
                            }
                        }
                        newSlotOrder.add(ssdSlotGroup);
                        newSlotGroup = new Vector<String>();  // Start a new group for any additional IOAs
                    }
                    else {
                        newSlotGroup.add(slotName);
                    }
                }
                else {
                    newSlotGroup.add(slotName);
                }
            }
            newSlotOrder.add(newSlotGroup);
        }
        slotOrder.clear();
        slotOrder.addAll(newSlotOrder);
        return slotOrder;

	}
}
