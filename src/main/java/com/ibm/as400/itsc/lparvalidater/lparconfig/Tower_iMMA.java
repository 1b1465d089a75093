/*
 * Defines the 9406_MMA tower on top of the generic MMA tower, setting its name and description in
 * both constructors. addBaseDiskIOA places one embedded ESAS controller in slot T3 and makes it
 * the supporting IOA of P3_1 and P3_2, and of P4D1 while the tower group is empty. That method
 * relies on the layout already having slot T3 and a P4D1 drive-bay group. The tower reports no
 * required features.
 */
package com.ibm.as400.itsc.lparvalidater.lparconfig;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;

import java.io.Serializable;
import java.util.Enumeration;

public class Tower_iMMA extends Tower_xMMA implements Serializable{

    private static final long serialVersionUID = 1L;
    
    public static final String TOWER_NAME = "9406_MMA";
    /**
     * Description of the 9406_MMA tower.
     */
    public static final String TOWER_DESCRIPTION = "IBM eClipz 9406_MMA Tower";

    public static final String COPYRIGHT = "(C)Copyright IBM Corp. 2007";

    public Tower_iMMA()
    {
        name = TOWER_NAME;
        description = TOWER_DESCRIPTION;
    }

    public Tower_iMMA(boolean isBareBoneTower)
    {
        name = TOWER_NAME;
        description = TOWER_DESCRIPTION;
        this.isBareBoneTower = isBareBoneTower;
    }
    
    /**
     * Adds the default base disk IOA in the tower.
     */
    public void addBaseDiskIOA() throws ConfigException
    {
        String machineType;

        /*
         * Create a default RAID Controller in slot T3
         */
        machineType = getBuildTowerRequisiteValue("SYSTEM_TOWER_NAME");
        // machineType is read outside the try, so an exception from this lookup is not wrapped by
        // the catch below.
        try
        {
            String configName;
            PCICard iomaIOA;
            DriveBayGroup p31 = null;
            DriveBayGroup p32 = null;
            
            // Finds the P3 groups by name prefix; a group that is absent stays null and is not
            // wired.
            for (Enumeration enum_ = getDriveBayGroups().elements(); enum_.hasMoreElements();)
            {
                DriveBayGroup group = (DriveBayGroup)enum_.nextElement();
                
                if (group.getName().startsWith("P3_1"))
                {
                    p31 = group;
                }
                else if (group.getName().startsWith("P3_2"))
                {
                    p32 = group;
                }
            }
            

            if (getContainingConfig() != null)
                configName = getContainingConfig().getName();
            else
                configName = TOWER_NAME;

            // One ESAS card serves all the disk bays, so no second controller or IDE controller is
            // built here.
            iomaIOA = (PCICard)PartFactory.buildEmbeddedPart("ESAS", "T3", configName, "PCICard");
            
            getSlotGroup("T3", null).getSlot("T3").setAssignedPart(iomaIOA);
            iomaIOA.setContainingTower(this);

            // Only assign T3 as supporting IOA of P4D1 if there are no towers yet.
            if (towerGroup.getNumTowers() == 0)
            {
                ((DriveBayGroup)getSlotGroup("P4D1", null)).setSupportingIOA(iomaIOA);
            }

            iomaIOA.addRemoveValidater(ApplicationContext.getInstance().getValidaterFactory().getValidaterInstance(ValidaterNames.REMOVE_PART_CANNOT_REMOVE_DEFAULT_PART));

            // Drive values are set on the controller before the P3 groups are pointed at it.
            setIOADriveValue(machineType, iomaIOA); 
            
            if (p31 != null)
            {
                p31.setSupportingIOA(iomaIOA);
            }

            if (p32 != null)
            {
                p32.setSupportingIOA(iomaIOA);
            }

            updateDriveBayGroupControllers();
        }
        catch(Exception e) 
        {
            // Any failure is rethrown as a RuntimeException carrying the tower name and the
            // original message text only.
            throw new RuntimeException("Internal error in Tower "+getName()+": "+e.toString());
        }
    }

    /**
     * This tower adds no required features.
     */
    public Part[] getRequiredFeatures(LPARConfig config) throws ConfigException {
        return new Part[0];
    }

}
