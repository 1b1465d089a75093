package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;

import java.util.List;

/**
 * <p>A shared processor pool represents a collection of Partition entities.</p>
 */
public interface SharedProcessorPool extends InsulationObject
{
	/**
	 * getIDString is the text form of this number.
	 */
	public abstract int getID();

	public abstract String getIDString();

	public abstract String getName();

	/**
	 * Reserved capacity is fractional, while the maximum is a whole number.
	 */
	public abstract float getReservedCapacity();

	public abstract int getMaximumCapacity();

	public abstract P5System getSystem();

	public abstract List<Partition> getPartitions();
}
