/*
 * Defines the 9117_MMA tower. addBaseDiskIOA builds an embedded ESAS card, places it in the T3
 * pseudo slot, and makes it the controller of the P3_1 and P3_2 drive bay groups. It also makes
 * the card the controller of P4D1 when the tower group has no towers. A validater blocks removal
 * of the card, and the tower requires no extra features.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.Enumeration;

public class Tower_pMMA extends Tower_xMMA implements Serializable {
    private static final long serialVersionUID = 1L;

    public final static String TOWER_NAME = "9117_MMA";
    public final static String TOWER_DESCRIPTION = "IBM eClipz 9117_MMA Tower";
    public final static String COPYRIGHT = "(C)Copyright IBM Corp. 2007";

    /**
     * Default Constructor
     */
    public Tower_pMMA() {
        super();
        name = TOWER_NAME;
        description = TOWER_DESCRIPTION;
    }

    /**
     * Constructor
     */
    public Tower_pMMA(boolean isBareBoneTower) {
        name = TOWER_NAME;
        description = TOWER_DESCRIPTION;

        this.isBareBoneTower = isBareBoneTower;
    }

    /**
     * Every supporting IOA is set before updateDriveBayGroupControllers runs.
     */
    public void addBaseDiskIOA() throws ConfigException {
        String towerType = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
        try {
            // find the SlotGroups for DASD slot 1 and 2
            DriveBayGroup slot1Group = null;
            DriveBayGroup slot2Group = null;
            Enumeration enumeration = getDriveBayGroups().elements();
            while (enumeration.hasMoreElements()) {
                DriveBayGroup slotGroup = (DriveBayGroup) enumeration.nextElement();
                // Any group whose name starts with P3_1 or P3_2 matches; if several match, the
                // last one found is kept.
                if (slotGroup.getName().startsWith("P3_1"))
                    slot1Group = slotGroup;
                else if (slotGroup.getName().startsWith("P3_2"))
                    slot2Group = slotGroup;
            }

            // Initialize the Part
            String containingConfig = getContainingConfig() != null ? getContainingConfig().getName() : TOWER_NAME;
            // When the tower is not yet in a configuration, the tower name is used as the
            // configuration name.
            Part p = PartFactory.buildEmbeddedPart("ESAS", "T3", containingConfig, "PCICard");

            // Add it as a default part in the psuedo slot
            SlotGroup sg = getSlotGroup("T3", null);
            PartSlot ps = sg.getSlot("T3");
            ps.setAssignedPart(p);
            p.setContainingTower(this);

            // With no other towers, the embedded card in T3 also drives the P4D1 Drive Bay Group
            if (towerGroup.getNumTowers() == 0) {
                DriveBayGroup d1 = (DriveBayGroup) getSlotGroup("P4D1", null);
                // The card read back from the T3 slot is the part p assigned just above.
                d1.setSupportingIOA((PCICard) (getSlotGroup("T3", null)).getSlot("T3").getAssignedPart());
            }

            // Prevent the user from removing the default I/O processor
            p.addRemoveValidater(ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));

            // Set the supporting ioa for the drive slot groups
            setIOADriveValue(towerType, (PCICard)p);
            // A missing P3_1 or P3_2 group is skipped rather than failing.
            if (slot1Group != null)
                slot1Group.setSupportingIOA((PCICard)p);
            if (slot2Group != null)
                slot2Group.setSupportingIOA((PCICard)p);

            updateDriveBayGroupControllers();

        } catch (Exception e) {
            // Every exception, including ConfigException, is rethrown as a RuntimeException
            // carrying the tower name.
            throw new RuntimeException("Internal error in Tower " + getName() + ": " + e.toString());
        }
    }

    @Override
    public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException {
        // No required features are added for this tower; the override always returns an empty
        // array.
        return new Part[0];
    }
}
