package com.ibm.spt.insulation.p5;

/**
 * <p>Interface for setting shared processor pool data.</p>
 */
public interface SharedProcessorPoolSetter extends SharedProcessorPool
{
	/**
	 * <p>Specifies the name assigned to this shared processor pool.</p>
	 * 
	 * @param name  The name assigned to this shared processor pool.
	 */
	public abstract void setName(String name);

	/**
	 * <p>Sets the reserved capacity for this shared processor pool.</p>
	 * 
	 * @param reservedCapacity  The reserved capacity for this shared processor pool.
	 */
	public abstract void setReservedCapacity(float reservedCapacity);

	/**
	 * <p>Sets the reserved capacity for this shared processor pool.</p>
	 * 
	 * @param reservedCapacity  The reserved capacity for this shared processor pool.
	 */
	public abstract void setReservedCapacity(Float reservedCapacity);
	
	/**
	 * <p>Specifies the maximum capacity for this shared processor pool.</p>
	 * 
	 * @param maximumCapacity  The maximum capacity for this shared processor pool.
	 */
	public abstract void setMaximumCapacity(int maximumCapacity);

	/**
	 * <p>Adds a Partition to this shared processor pool.</p>
	 * 
	 * @param partition  The Partition to add to this shared processor pool.
	 */
	public abstract void addPartitionRef(Partition partition);
	
	/**
	 * <p>Removes a Partition from this shared processor pool.</p>
	 * 
	 * @param partition  The Partition to remove from this shared processor pool.
	 */
	public abstract void removePartitionRef(Partition partition);
}
