package com.ibm.spt.insulation.p5;

/**
 * <p>
 * Represents a partition that can be assigned hardware that gets re-assigned
 * by the HMC.
 * </p>
 * 
 * <p>
 * A Switchable is implicitly composed of a Partition, but a Partition is not
 * necessary at the time of contruction.
 * </p>
 */
public interface SwitchableSetter extends Switchable
{
}
