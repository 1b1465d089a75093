package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

/**
 * <p>Represents a partition that can be assigned hardware that gets re-assigned by the HMC.</p>
 * 
 * <p>A Switchable is implicitly composed of a Partition, but a Partition is not necessary at the time of
 * object contruction.</p>
 */
public interface Switchable extends InsulationObject
{
    /**
     * The argument is a separate Switchable and need not be this one.
     */
    public abstract int getLVTSwitchableInteger(Switchable switchable);

	public abstract String getName();
}
