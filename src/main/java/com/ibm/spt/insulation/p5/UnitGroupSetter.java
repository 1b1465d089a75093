package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.FeatureSetter;

/**
 * <p>Interface for manipulating the system planning entity UnitGroup.</p>
 * 
 * <p>This interface extends UnitGroup for setting UnitGroup data.</p>
 */
public interface UnitGroupSetter extends UnitGroup, FeatureSetter
{
    /**
     * The copy comes back with setter access.
     */
    public abstract UnitGroupSetter copyTower();

    public abstract void emptySlots();

    public abstract void labelSystemUnits();

    /**
     * SPTReceiver later reads this value through getSystem.
     */
    public abstract void setSystem(P5System system);
}
