package com.ibm.spt.insulation.p5;

/**
 * <p>Interface for manipulating the system planning entity Slot.</p>
 * 
 * <p>This interface extends Slot for setting slot data.</p>
 */
public interface SlotSetter extends Slot
{
	/**
	 * <p>
	 * Reassigns a partition from the parameter to the partition represented
	 * by this Switchable.
	 * </p>
	 * 
	 * @param partition  The partition to reassign.
	 * 
	 * @param switchable  The Switchable partition to limit by.
	 */
	@Deprecated
	public abstract void reassignPartition(Partition partition, Switchable switchable);
	
    /**
     * <p>Removes VIOS Entity references to this slot from partitions.</p>
     * 
     * <p>If there is a References element with any of the VIOS Entity references that point
     * to this slot element, these references are removed from the References element. If
     * all VIOS Entity reference lists are null or empty after this process, then the
     * entire References element is removed from the partition.</p>
     * 
     * @param allPartitions <code>true</code> to process and look inside of all partitions.
     */
    public abstract void removeVIOSEntityReferences(boolean allPartitions);
    
    /**
     * LVT counterpart of removeVIOSEntityReferences. It takes no flag for which partitions to scan
     * and reports a boolean result, whose meaning is left to implementations.
     */
    public abstract boolean removeLVTVIOSEntityReferences();

    /**
     * Takes no arguments, so it acts on every paired relationship this slot belongs to, not just
     * one.
     */
    public abstract void removeFromAllPairedRelationships();

	/**
	 * <p>Specifies the Slot blocking this slot.</p>
	 * 
	 * <p>This slot cannot be used if another slot is being blocked by it.</p>
	 * 
	 * @param blockingSlot  The Slot blocking this slot
	 */
	public abstract void setBlockedBy(Slot blockingSlot);

	/**
	 * <p>Specifies the textual information about this slot.</p>
	 * 
	 * @param comments  The textual information to associate with this slot.
	 */
	public abstract void setComments(String comments);

	/**
	 * <p>Assigns the hardware feature (Part) backing this slot.</p>
	 * 
	 * @param part
	 *            The hardware feature (Part) backing this slot.
	 */
	public abstract void setPart(Part part);

	/**
	 * <p>Sets the usability of this slot.</p>
	 * 
	 * @param enabled
	 *            Whether this slot can be used.
	 */
	public abstract void setEnabled(Boolean enabled);

	/**
	 * <p>Sets the usability of this slot.</p>
	 * 
	 * @param enabled
	 *            Whether this slot can be used.
	 */
	public abstract void setEnabled(boolean enabled);
}
