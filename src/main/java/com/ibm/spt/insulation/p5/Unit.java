package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.Feature;

import java.util.List;

/**
 * <p>Interface for manipulating the system planning entity Unit.</p>
 */
public interface Unit extends Feature
{
    /**
     * Inventory status values, read through getInventoryStatus.
     */
    public static final String INVENTORY_ORDER = "INVENTORY_ORDER";
    public static final String INVENTORY_EXISTS_IBM = "INVENTORY_EXISTS_IBM";
    public static final String INVENTORY_EXISTS_OEM = "INVENTORY_EXISTS_OEM";
    
    /**
     * Slot orderings accepted by getSortedSlots(String) and SlotComparator.init. SlotComparator
     * falls back to SPT_ORDER when no order has been set.
     */
    public static final String SPT_ORDER = "SPT_ORDER";
    public static final String LVT_ORDER = "LVT_ORDER";

    /**
     * Looks a backplane up by its location string.
     */
    public abstract Backplane getBackplane(String location);

    /**
     * Get a reference to the parent P5System to which this Unit belongs.
     * 
     * @return A reference to the parent System.
     */
    public abstract P5System getSystem();
    
    /**
     * Get the (child) Slot for this Unit that corresponds to the given Backplane identifier.
     * 
     * @param backplane LocationCode to match against the parent Backplane.
     * @param slot Name of the Unit's child Slot to query.
     * @return The corresponding child Slot, or null if it can't be found.
     */
    public abstract Slot getSlot(String backplane, String slot);

    /**
     * Finds a slot by its LVT name instead of by backplane and slot name.
     */
    public abstract Slot getSlotFromLvtName(final String lvtName);

    /**
     * Backing field for LVTName property.
     * 
     * @return Raw UNIT or FRAME LVTName property value
     */
    public abstract String getLVTName();
    
    public abstract List<Slot> getSlots();
    
    public abstract List<Slot> getSortedSlots();
    
    /**
     * Pass SPT_ORDER or LVT_ORDER; SlotComparator recognises only these two.
     */
    public abstract List<Slot> getSortedSlots(String order);

    /**
     * <p>Gets the slot or slots that control the the unit that are in the unit that the given slot is belonging to.
     * If the unit has a backplane controlled by a phatom slot. Get the slots that control the phatom slot.
     * 
     * @return a list of slots within the unit that control the given unit.
     */
    public abstract List<Slot> getControllingSlots();
    
    /**
     * Embedded slots are reported separately from getSlots.
     */
    public abstract List<Slot> getEmbeddedSlots();

    /**
     * <p>Retrieves the system that owns this Unit.
     * 
     * @return The system that owns this Unit.
     */
    public abstract P5System getOwningSystem();

    /**
     * <p>Retrieves whether or not the Unit contains parts who's slots are controlled by another
     * Unit in the system.
     * 
     * @return Whether this Unit contains parts who's slots are externally controlled by another Unit.
     */
    public abstract boolean doesUnitContainExternallyControlledParts();
    
    /**
     * <p>Retrieves the backplane feature of the Unit.</p> 
     * 
     * <p>The feature represents the part that "contains" the backplane.</p> 
     * 
     * @return The Part backplane of the parent Unit.
     */
    public abstract Part getBackplaneFeature();
    
    /**
     * Returns <code>true</code> if the unit can be removed and <code>false</code> otherwise.
     * 
     * @return <code>true</code> if the unit can be removed and <code>false</code> otherwise.
     */
    public abstract boolean okayToRemove();
    
    public abstract boolean isPearlDrawer();
    
    public abstract List<Backplane> getBackplanes();
    
    /**
     * <p> </p>
     * 
     * @return A textual information about the Unit, if any.
     * @see UnitSetter#setComments(String)
     */
    public abstract String getComments();

    public abstract String getDescription();
	
    /**
     * <p> </p>
     * 
     * @return The inventory status of the Unit.
     */
    public abstract String getInventoryStatus();
    
    /**
     * <p> </p>
     * 
     * @return The label of the Unit.
     */
    public abstract String getLabel();
    
    /**
     * <p> </p>
     * 
     * @return Model of the Unit.
     */
    public abstract String getModel();

    /**
     * <p> </p>
     * 
     * @return  Serial number of the Unit.
     */
    public abstract String getSerialNumber();

	/**
	 * <p> </p>
	 * 
	 * @return  Type of the Unit.
	 */
    public abstract String getType();

    /**
     * <p> </p>
     * 
     * @return The UnitGroup to which this unit belongs, if any.
     */
    public abstract UnitGroup getUnitGroup();

    /**
     * <p> </p>
     * 
     * @return A user defined name assigned to this Unit.
     * @see UnitSetter#setUserDefinedName(String)
     */
    public abstract String getUserDefinedName();
    /**
     * <p> </p>
     * 
     * @return A user defined display order assigned to this Unit.
     * @see UnitSetter#setUserDefinedDisplayOrder(Integer)
     */
    public abstract Integer getUserDefinedDisplayOrder();
    
    /**
     * Paired with UnitSetter.setRiserPackage.
     */
    public abstract Part getRiserPackage();

	/**
	 * This and the two forced backplane changes below may throw UnsupportedOperationException, so
	 * callers must handle units that refuse them.
	 */
	public void forceAvailableForInitialOrder(Boolean forceAvailableForInitialOrder) throws UnsupportedOperationException;

	public void forceBackplane(Backplane backplane) throws UnsupportedOperationException;

	public void forceRemoveBackplane(Backplane backplane) throws UnsupportedOperationException;

	/**
	 * Check this before calling UnitSetter.setInventoryStatus.
	 */
	public boolean canSetInventoryStatus();
	
    /**
     * <p>Retrieves whether or not the unit is 570 based.</p> 
     * 
     * @return Whether or not the unit is 570 based.
     */
    public abstract boolean is570Based();
}
