package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;
import com.ibm.spt.insulation.p5.impl.SlotImpl;

import java.util.List;
import java.util.Map;

/**
 * <p>Interface for manipulating the system planning entity Slot.</p>
 */
public interface Slot extends InsulationObject
{
    /**
     * Type strings compared against getType. HSL's value contains a slash. isPCISlot counts PCI-X,
     * its derivatives and PCI-E.
     */
    public static final String TYPE_PCI        = "PCI";
 	public static final String TYPE_PCI_X      = "PCI-X";
	public static final String TYPE_PCI_E      = "PCI-E";
	public static final String TYPE_HEA	       = "HEA";
	public static final String TYPE_GX  	   = "GX";
	public static final String TYPE_HSL        = "HSL/RIO";
	public static final String TYPE_ESM  	   = "ESM";
	public static final String TYPE_REPEATER   = "Repeater";
	public static final String TYPE_RAID   	   = "RAID";
    public static final String TYPE_DRIVE 	   = "Drive";
    public static final String TYPE_MEDIA 	   = "Media";
	/**
	 * RISER has no TYPE_ prefix, but it belongs to the same group of type strings.
	 */
	public static final String RISER           = "Riser";

	/**
	 * Named values for getSlotLength and getSlotProfile.
	 */
	public static final String SLOT_LENGTH_LONG     = "Long";
	public static final String SLOT_LENGTH_SHORT    = "Short";
	public static final String SLOT_PROFILE_NORMAL  = "Normal";
	public static final String SLOT_PROFILE_LOW     = "Low";
    
    /**
     * A single shared sentinel for a controller attached to no real slot. Being a static interface
     * field, it exists once per class loader, so callers can compare against it by identity.
     */
    public static final SlotImpl UNATTACHED_CONTROLLER = new SlotImpl(null, "UNATTACHED_CONTROLLER", "Unattached controller", "NONE", "UNATTACHED", false)
    {
        // Its ID is always its name, whatever type or properties are requested.
        @Override
        public String getStringID(int type, final List<? extends Property> excludedProperties)
        {
            return getName();
        }
        
        // Copying returns the sentinel itself. Copied plans therefore keep pointing at the one
        // shared instance, and identity checks against UNATTACHED_CONTROLLER still hold after a
        // copy.
        @Override
        protected AbstractInsulationObject copy(final Map<InsulationObject, InsulationObject> copies, final Map<AbstractInsulationObject, Map<Property, Object>> undo, final List<? extends Property> attachments)
        {
            return this;
        }
    };
	
	/**
	 * <p>Retrieves a message string representing this slot for use in a GUI or dialog.</p>
	 * 
	 * @return  A message string representing this slot.
	 */
	public abstract String getMessageString();

	public abstract String getBackplaneName();

	public abstract boolean isAvailable();

	public abstract boolean isEmpty();

    public abstract boolean isControlled();

	public abstract boolean isControllingSlot();
	
	public abstract boolean isAssignable();

	public abstract boolean isPhantom();
	
	public abstract boolean isMediaType();

	/**
	 * getContainingUnit and getUnit are separate methods; implementations decide whether they
	 * always agree.
	 */
	public abstract AbstractUnit getContainingUnit();

	/**
	 * Likewise, getOwningSystem and getSystem are declared separately.
	 */
	public abstract P5System getOwningSystem();

    /**
     * An equivalence test separate from equals; the rule for what counts as equivalent is left to
     * implementations.
     */
    public abstract boolean isEquivalentTo(Slot slot);

    /**
     * <p>Retrieves the slots blocked by whatever is currently plugged into this slot.</p>
     * 
     * <p>This slot does not need to come from the Unit that is passed in as a parameter. The Unit
     * parameter is the Unit that we wish to see if we can move into this slot. The Unit you
     * are making this call on is the Unit that is currently in this slot. Due to it's form
     * factor, once you place the Unit being passed in as a parameter into this slot, you will block
     * the slots returned from this method.</p>
     * 
     * <p>Note: The list of slots returned from this method may be either the slots blocked
     * by what is currently inside of this slot, or the slots blocked by this slot. This depends
     * on the form factor of what is currently inside of this slot. A Pearl Unit will always block
     * whatever slot you place it into. A Twister or Tower however will block the slots that are
     * next to whatever is in this slot.</p>
     * 
     * @param georgeOrBurns This is a P14 Unit or P04 Unit. The slot that you call this method on
     *                will be given priority on blocking and on controlling. The blocking and controlling
     *                slots returned from this method are those you are blocking from this P14 Unit or
     *                P04 Unit going into the slot you make this call on.
     * @return A list of the slots that would be blocked from a P14 or P04 going into this slot. <b>Note:</b>
     *           The slot that exists in this slot is always at the top of the list if it exists and is blocked 
     *           from use. 
     */
    public abstract List<Slot> getSlotsBlockedBy(Unit georgeOrBurns);

    /**
     * <p>Retrieves the child slots of this slot.</p> 
     * 
     * <p>Note: All slots in here need to have this slot blocked by that slot somehow.</p>
     * 
     * @return The child slots controlled by this slot in the given system.
     */
    public abstract List<Slot> getControlleeSlots(P5System system);

    /**
     * Like getControlleeSlots, the answer depends on the system passed in.
     */
    public abstract boolean hasControllees(P5System system);

    /**
     * Unlike getControlleeSlots, this takes no system argument.
     */
    public abstract List<Slot> getRepeaterControlleeSlots();

    /**
     * <p>Returns whether or not this slot controls slots from this slot's container.</p> 
     * 
     * @return Whether or not this slot controls slots from this slot's container.
     */
    public abstract boolean controlsInternalSlots();

    /**
     * <p>Returns whether or not this slot controls slots in other units of this Unit Group (External
     * to the unit this slot is in). This is used to distinguish between a 595's UNATTACHED_C59 slot
     * and a UNATTACHED_C59 slot in a Unit. In an internal controlee MODEL 595 Unit, the internal
     * UNATTACHED_C59 is not flagged as being slot-displaceable, whereas the 595 UNATTACHED_C59 is
     * flagged as being slot-displaceable because it has control over a UNATTACHED_C59 slot in the
     * external controlee MODEL 595 Unit.</p> 
     * 
     * @return Whether or not this slot controls external slots.
     */
    public abstract boolean controlsExternalSlots();

    /**
     * <p>Returns whether or not this slot is of type PCI-X or a PCI-X derivative, or PCI-E.</p> 
     * 
     * @return Whether this or not this slot is a PCI Slot.
     */
    public abstract boolean isPCISlot();

    /**
     * <p>Returns whether this slot is located in a Repeater Unit inside of a Unit Group.</p> 
     * 
     * @return Whether this slot is located in a Repeater Unit inside of a Unit Group.
     */
    public abstract boolean isRepeaterSlot();

	public abstract AbstractUnit getUnit();

	public abstract UnitGroup getUnitGroup();

	public abstract P5System getSystem();

    public abstract boolean isLockedController();

    /**
     * <p>Retrieves the LVTName of this slot.</p> 
     * 
     * @return The LVTName for this slot.
     */
	public abstract String getLvtName();

	/**
	 * UNATTACHED_CONTROLLER returns this value as its string ID.
	 */
	public abstract String getName();

    public abstract Backplane getBackplane();

    /**
     * <p>Retrieves the slot blocking this slot, or null if not blocked.</p> 
     * 
     * @return The slot blocking this slot.
     */
	public abstract Slot getBlockedBy();

	/**
	 * Pairs with getBlockedBy, which returns null when nothing blocks this slot.
	 */
	public abstract boolean isBlocked();

	public abstract String getComments();

	public abstract String getDescription();

	public abstract boolean isEmbedded();
	
	/**
	 * <p>Retrieves whether this slot can be used.</p>
	 * 
	 * @return Whether this slot can be used.
	 */
	public abstract boolean isEnabled();

    /**
     * <p>Retrieves the hardware feature (Part) backing this slot.</p> 
     * 
     * @return The hardware feature (Part) backing this slot.
     */
	public abstract Part getPart();

    /**
     * <p>Retrieves the type of slot.</p> 
     * 
     * @return The type of slot.
     */
	public abstract String getType();
   
   /**
    * A slot carries three group numbers. SlotComparator sorts by the LVT or the SPT group, never
    * by this one.
    */
   public abstract Integer getGroup();
   
   /**
    * Used as the primary sort key when the order is Unit.LVT_ORDER.
    */
   public abstract Integer getLvtGroup();

    /**
     * <p>Retrieves the SPT group for this Slot.</p> 
     * 
     * @return The SPT group for this Slot.
     */
   public abstract Integer getSptGroup();
   
   /**
    * Electrical and physical slot attributes, all returned as strings. Length and profile have
    * named values in the SLOT_LENGTH_ and SLOT_PROFILE_ constants.
    */
   public abstract String getSlotVoltage();
   
   public abstract String getSlotLength();
   
   public abstract String getSlotProfile();
   
   public abstract String getSlotSpeed();
   
   public abstract String getSlotPriority();
   
   public abstract String getSlotWidth();
   
   public abstract boolean isHidden();
}
