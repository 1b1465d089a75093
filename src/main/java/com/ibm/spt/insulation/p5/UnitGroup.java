package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.Feature;

import java.util.List;

/**
 * <p>Interface for manipulating the system planning entity UnitGroup.</p>
 */
public interface UnitGroup extends Feature
{
    public abstract String getDisplayText();

    public abstract String getLVTName();
    
    /**
     * Index into the group's units. SPTReceiver treats index 0 as the first unit and compares by
     * identity; getUnits puts the system unit first in a multi-unit group.
     */
    public abstract Unit getUnit(int unitNumber);

    public abstract boolean isCopyable();
    
    public abstract String getDescription();
    
    public abstract String getModel();
    
    public abstract boolean isRemovable();

    public abstract P5System getSystem();
    
    public abstract String getType();

    /**
     * <p>Retrieves the units that comprise this unit group collection.</p> 
     * 
     * <p>In case of a multi-unit system / tower, the system unit is guaranteed to be the first
     * element in the list.</p> 
     * 
     * @return The units that comprise this unit group collection.
     */
    public abstract List<Unit> getUnits();
}
