package com.ibm.spt.insulation.p5;

import java.util.List;

/**
 * <p>Interface for manipulating the system planning entity Unit.</p>
 * 
 * <p>This interface extends Unit for setting Unit data.</p>
 */
public interface UnitSetter extends Unit
{
    /**
     * <p>
     * Reassigns a list of slot partitions from the parameter to the partition
     * represented by this Unit.
     * </p>
     * 
     * @param sourceUnit
     *            The unit to limit by.
     * 
     * @param allSlots
     *            List of the available slots to use.
     */
    public abstract void reassignPartitionOfSlots(List<Slot> allSlots, Unit sourceUnit);

	/**
	 * <p>Specifies the textual information to associate with this unit.</p>
	 * 
	 * @param comments  The textual information to associate with this unit.
	 */
	public abstract void setComments(String comments);

	/**
	 * The INVENTORY_ constants on Unit name the status values. Unit.canSetInventoryStatus reports
	 * whether a status may be set on this unit at all, so callers check it before setting a
	 * status.
	 */
	public abstract void setInventoryStatus(String inventoryStatus);

    /**
     * <p>Set the label string for the unit.</p>
     * @param label the label string for the unit
     */
	public abstract void setLabel(String label);

	/**
	 * <p>Specifies the model associated with this unit.</p>
	 * 
	 * @param model  The model associated with this unit.
	 */
	public abstract void setModel(String model);

	/**
	 * <p>Sets the serial number for this unit.</p>
	 * 
	 * @param serialNumber  The serial number for this unit.
	 */
	public abstract void setSerialNumber(String serialNumber);

    /**
     * <p>Sets the type associated with this unit.</p>
     * 
     * @param type  The type associated with this unit.
     */
    public abstract void setType(String type);

    /**
     * <p>Specifies a user-defined name for this unit.</p>
     * 
     * @param name  The user-defined name for this unit.
     */
	public abstract void setUserDefinedName(String name);
    /**
     * <p>Specifies a user-defined order for this unit.</p>
     * 
     * @param displyOrder  The user-defined order for this unit.
     */
	public abstract void setUserDefinedDisplayOrder(Integer displyOrder);
	
	/**
	 * Counterpart of Unit.getRiserPackage; the argument is a Part, the same type that getter
	 * returns.
	 */
	public abstract void setRiserPackage(Part riserPackage);
	/**
     * <p> Sets the UnitGroup to which this unit belongs, if any. </p>
     * 
     * @param group The UnitGroup to which this unit belongs.
     */
    void setUnitGroup(UnitGroup group);

    /**
     * <p>Reassigns a list of all controllers.</p> 
     * 
     * @param controllers List of all controller slots.
     * @param sourceUnit The master System or Frame that owns the given collection.
     */
    public abstract void reassignControllerOfSlots(List<Slot> controllers, Unit sourceUnit);
}
