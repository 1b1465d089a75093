package com.ibm.spt.insulation.p4;

import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.impl.SingleProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a slot in a system. This is basically a piece of a
 * <code>Backplane</code>. It can optionally be embedded, and can be
 * assigned to a <code>Part</code>. It has a <code>Part</code> or not,
 * and that <code>Part</code> may have a controlling <code>Slot</code>.
 */
public class Slot extends AbstractInsulationObject {
    /**
     * The trailing false is passed only for this property; the other Slot properties use the
     * shorter form.
     */
    protected static final SingleProperty BACKPLANE = generateProperty(
            Slot.class, "BACKPLANE", Backplane.class, true, false);

    protected static final SingleProperty NAME = generateProperty(Slot.class,
            "NAME", String.class, true);

    protected static final SingleProperty DESCRIPTION = generateProperty(
            Slot.class, "DESCRIPTION", String.class, true);

    /**
     * The <code>Part</code> (if any) associated with the
     * <code>Slot</code>.
     */
    protected static final SingleProperty PART = generateProperty(Slot.class,
            "PART", Part.class, false);

    protected static final SingleProperty TYPE = generateProperty(Slot.class,
            "TYPE", String.class, true);

    /**
     * The type constants are compared with equals in isPCIType, isMediaType and isDriveType, so
     * the match is exact and case-sensitive.
     */
    public static final String TYPE_PCI = "PCI";

    public static final String TYPE_DRIVE = "Drive";

    public static final String TYPE_MEDIA = "Media";

    protected static final SingleProperty GROUP = generateProperty(
            Slot.class, "GROUP", Integer.class, true);

    protected static final SingleProperty EMBEDDED = generateProperty(
            Slot.class, "EMBEDDED", Boolean.class, true);

    /**
     * User provided comments regarding this Slot.
     */
    protected static final SingleProperty COMMENTS = generateProperty(
            Slot.class, "COMMENTS", String.class, false);

    /**
     * Set through setBlockedBy. isBlocked, isAvailable and getSlotsBlockedBy read it.
     */
    protected static final SingleProperty BLOCKED_BY = generateProperty(
            Slot.class, "BLOCKED_BY", Slot.class, true);

    protected static final SingleProperty ENABLED = generateProperty(
            Slot.class, "ENABLED", Boolean.class, true);

    /**
     * The <code>Property</code>s belonging to a <code>Slot</code>.
     */
    private static final Property[] PROPS_ = new Property[] {
            BACKPLANE, NAME, DESCRIPTION, PART, TYPE, GROUP, EMBEDDED,
            COMMENTS, BLOCKED_BY, ENABLED };

    /**
     * Instantiates a new <code>Slot</code> with given
     * <code>Backplane</code>, name, description, and type.
     * 
     * @param backplane The specified <code>Backplane</code>.
     * @param name The slot name.
     * @param description The slot description.
     * @param type The slot type.
     */
    Slot(final Backplane backplane, final String name,
            final String description, final String type) {
        // Every property is set explicitly, so a new slot starts with no part, group, comments or
        // blocker, and is enabled.
        super(Slot.PROPS_);
        super.setInternal(Slot.BACKPLANE, backplane);
        super.setInternal(Slot.NAME, name);
        super.setInternal(Slot.DESCRIPTION, description);
        super.setInternal(Slot.PART, null);
        super.setInternal(Slot.TYPE, type);
        super.setInternal(Slot.GROUP, null);
        // Derived from the name, which must be non-null and non-empty because charAt(0) is read.
        // For example "T1" and "E3" are embedded, while "T1a" and "C5" are not.
        super.setInternal(Slot.EMBEDDED,
                ((name.charAt(0) == 'T') && !name.endsWith("a"))
                        || (name.charAt(0) == 'E') ? true : false);
        super.setInternal(Slot.COMMENTS, null);
        super.setInternal(Slot.BLOCKED_BY, null);
        super.setInternal(Slot.ENABLED, Boolean.TRUE);
        return;
    }

    /**
     * Instantiates a new <code>Slot</code> with no <code>Backplane</code>,
     * name, description, or type.
     */
    private Slot() {
        // Used only by newInstance. No properties are set here, so getters may return null;
        // isEmbedded and isEnabled treat null as false.
        super(Slot.PROPS_);
        return;
    }

    /**
     * Returns the <code>Backplane</code> associated with the
     * <code>Slot</code>, if there is one.
     * 
     * @return The <code>Backplane</code> associated with the
     *         <code>Slot</code>.
     */
    public Backplane getBackplane() {
        return (Backplane) super.getValue(Slot.BACKPLANE);
    }

    /**
     * Returns the <code>Slot</code> (if any) that blocks the
     * <code>Slot</code> location from being used.
     * 
     * @return The <code>Slot</code> that blocks the
     *         <code>Slot</code> location.
     */
    public Slot getBlockedBy() {
        return (Slot) super.getValue(Slot.BLOCKED_BY);
    }

    /**
     * Sets the <code>Slot</code> that blocks the
     * <code>Slot</code> location from being used.
     * 
     * @param blockedBySlot The <code>Slot</code> that blocks the
     *                      <code>Slot</code> location.
     */
    protected void setBlockedBy(final Slot blockedBySlot) {
        super.setInternal(Slot.BLOCKED_BY, blockedBySlot);
        return;
    }

    /**
     * Returns the comments associated with the <code>Slot</code>.
     * 
     * @return The comments associated with the <code>Slot</code>.
     */
    public String getComments() {
        return (String) super.getValue(Slot.COMMENTS);
    }

    /**
     * Sets the comments associated with the <code>Slot</code>.
     * 
     * @param comments The comments to be associated with the
     *                 <code>Slot</code>.
     */
    public void setComments(final String comments) {
        super.setValue(Slot.COMMENTS, comments);
        return;
    }

    /**
     * Returns the description associated with the <code>Slot</code>.
     * 
     * @return The description associated with the <code>Slot</code>.
     */
    public String getDescription() {
        return (String) super.getValue(Slot.DESCRIPTION);
    }

    /**
     * Sets the description associated with the <code>Slot</code>.
     * 
     * @param description The new description.
     */
    protected void setDescription(final String description) {
        super.setInternal(Slot.DESCRIPTION, description);
        return;
    }

    /**
     * States whether the slot is embedded.
     * 
     * @return Whether the slot is embedded.
     */
    public Boolean getEmbedded() {
        return (Boolean) super.getValue(Slot.EMBEDDED);
    }

    /**
     * States whether the slot is embedded.
     * 
     * @return Whether the slot is embedded.
     */
    public boolean isEmbedded() {
        // An unset value reads as not embedded instead of failing on unboxing.
        Boolean isEmbedded = this.getEmbedded();
        if (isEmbedded == null) {
            return false;
        } else {
            return isEmbedded;
        }
    }

    /**
     * States whether the <code>Slot</code> is enabled.
     * 
     * @return Whether the <code>Slot</code> is enabled.
     */
    public Boolean getEnabled() {
        return (Boolean) super.getValue(Slot.ENABLED);
    }

    /**
     * States whether the <code>Slot</code> is enabled.
     * 
     * @return Whether the <code>Slot</code> is enabled.
     */
    public boolean isEnabled() {
        // An unset value reads as disabled, so isDisabled is true for it.
        Boolean isEnabled = this.getEnabled();
        if (isEnabled == null) {
            return false;
        } else {
            return isEnabled.booleanValue();
        }
    }

    /**
     * States whether the <code>Slot</code> is disabled.
     * 
     * @return Whether the <code>Slot</code> is disabled.
     */
    public boolean isDisabled() {
        return !this.isEnabled();
    }

    /**
     * Sets whether the <code>Slot</code> is enabled.
     * 
     * @param enabled Whether the <code>Slot</code> is enabled.
     */
    protected void setEnabled(final Boolean enabled) {
        super.setInternal(Slot.ENABLED, enabled);
        return;
    }

    /**
     * Returns the physical group associated with the <code>Slot</code>,
     * if there is one.
     * 
     * @return The physical group associated with the <code>Slot</code>.
     */
    public Integer getGroup() {
        return (Integer) super.getValue(Slot.GROUP);
    }

    /**
     * Sets the physical group associated with the <code>Slot</code>.
     * 
     * @param group The new physical group.
     */
    protected void setGroup(final Integer group) {
        super.setInternal(Slot.GROUP, group);
        return;
    }

    /**
     * Sets the physical group associated with the <code>Slot</code>.
     * 
     * @param group The new physical group.
     */
    protected void setGroup(final String group) {
        super.setInternal(Slot.GROUP, group);
        return;
    }

    /**
     * Returns the name associated with the <code>Slot</code>.
     * 
     * @return The name associated with the <code>Slot</code>.
     */
    public String getName() {
        return super.getValueAsString(Slot.NAME);
    }

    /**
     * Returns the <code>Part</code> (if any) associated with the
     * <code>Slot</code>.
     * 
     * @return The <code>Part</code> (if any) associated with the
     *         <code>Slot</code>.
     */
    public Part getPart() {
        return (Part) super.getValue(Slot.PART);
    }

    /**
     * Sets the <code>Part</code> (if any) associated with the
     * <code>Slot</code>.
     * 
     * @param part The new <code>Part</code>.
     */
    public void setPart(final Part part) {
        super.setValue(Slot.PART, part);
        return;
    }

    /**
     * Returns the type associated with the <code>Slot</code>.
     * 
     * @return The type associated with the <code>Slot</code>.
     */
    public String getType() {
        return (String) super.getValue(Slot.TYPE);
    }

    /**
     * Sets the type associated with the <code>Slot</code>.
     * 
     * @param type The new type.
     */
    protected void setType(final String type) {
        super.setInternal(Slot.TYPE, type);
        return;
    }

    /**
     * Returns the parent system.
     * 
     * @return The parent system.
     */
    @Override
    public P4System getParentSystem() {
        // Requires a backplane; a slot made by newInstance has none until its properties are
        // filled in.
        return this.getBackplane().getParentSystem();
    }

    /**
     * Returns a value indicating whether the <code>Slot</code> is 
     * PCI type
     * 
     * @return Whether the <code>Slot</code> is PCI type.
     */
    public boolean isPCIType() {
        // Requires a non-null type; the same holds for the two methods below.
        final String thisTypeString = this.getType();
        return thisTypeString.equals(Slot.TYPE_PCI);
    }

    /**
     * Returns a value indicating whether the <code>Slot</code> is 
     * media type
     * 
     * @return Whether the <code>Slot</code> is media type.
     */
    public boolean isMediaType() {
        final String thisTypeString = this.getType();
        return thisTypeString.equals(Slot.TYPE_MEDIA);
    }

    /**
     * Returns a value indicating whether the <code>Slot</code> is 
     * drive type
     * 
     * @return Whether the <code>Slot</code> is drive type.
     */
    public boolean isDriveType() {
        final String thisTypeString = this.getType();
        return thisTypeString.equals(Slot.TYPE_DRIVE);
    }

    /**
     * Returns a <code>String</code> to be used as the internal
     * <code>String</code> key for this <code>InsulationObject</code>.
     * 
     * @param type The ID of the match algorithm being used.
     * @param excludedProperties the <code>Property</code>s on this object which
     *                   are left out of the key (may be null).
     * @return The unique <code>String</code> to be used in
     *         <code>Map</code>s.
     */
    @Override
    public String getStringID(final int type, 
            final List<? extends Property> excludedProperties) {
        String stringID = null;

        // Type 0 keys on the slot name alone, so equal names on different backplanes collide. Type 1
        // prefixes the backplane key, for example "<backplaneKey>|C3". Any other type, or type 1
        // without a backplane, yields null.
        switch (type) {
            case 0:
                stringID = this.getName();
                break;
            case 1:
                // Qualify the name with the backplane's key.
                if (this.getBackplane() != null) {
                    stringID = this.getBackplane().getStringID(type, 
                            excludedProperties) + "|" + this.getName();
                }
                break;
            default:
                break;
        }
        return stringID;
    }

    /**
     * Returns whether this <code>InsulationObject</code> matches the
     * specified <code>InsulationObject</code>.
     * <p>
     * NOTE: If the <code>Class</code>es are not identical, false will
     * be returned.
     * 
     * @param byObject The object to be compared to.
     * @param properties the <code>Property</code>s on this object which
     *                   are to be included regardless.
     * @param otherProperties the <code>Property</code>s on the other object 
     *                        which are to be included regardless.
     * @param matches The matches to this point in the search, within
     *                which this method may need to do sub-searches.
     * @return True if this <code>InsulationObject</code> matches the
     *         specified object.
     */
    @Override
    protected boolean checkMatch(final AbstractInsulationObject byObject, 
            final List<? extends Property> properties,
            final List<? extends Property> otherProperties, 
            final Map<AbstractInsulationObject, Map<AbstractInsulationObject, 
                AbstractInsulationObject>> matches) {
        // The do/while(true) only gives a block to break out of. Every path leaves through a
        // break, and match stays false unless a check sets it.
        boolean match = false;

        do {
            if (!super.checkMatch(byObject, properties, otherProperties, matches)) {
                break;
            }
            // The cast relies on the superclass check having already rejected objects of another
            // class.
            final Slot bySlot = (Slot) byObject;
            // If this property is required to be unique...
            if ((properties != null)
                    && properties.contains(Slot.BACKPLANE)) {
                match = true;
                break;
            }
            // Pull the backplanes and check whether both are missing.
            final Backplane backplaneOne = this.getBackplane();
            final Backplane backplaneTwo = bySlot.getBackplane();
            // Two slots without backplanes match; a slot with one never matches a slot without
            // one.
            if ((backplaneOne == null) && (backplaneTwo == null)) {
                match = true;
                break;
            }
            if ((backplaneOne == null) || (backplaneTwo == null)) {
                break;
            }

            // Check the name.
            final String nameOne = backplaneOne.getName();
            final String nameTwo = backplaneTwo.getName();
            // The backplane names must be equal or both null.
            if (!(((nameOne == null) && (nameTwo == null))
                    || ((nameOne != null) && (nameTwo != null)
                            && nameOne.equals(nameTwo)))) {
                break;
            }

            // Pull the units and check whether both are missing.
            final Unit unitOne = backplaneOne.getUnit();
            final Unit unitTwo = backplaneTwo.getUnit();
            // With no units on either side, the label check is skipped and the slots match.
            if ((unitOne == null) && (unitTwo == null)) {
                match = true;
                break;
            }
            if ((unitOne == null) || (unitTwo == null)) {
                break;
            }

            // If this property is required to be unique...
            if ((properties != null)
                    && properties.contains(Unit.LABEL)) {
                //Do not care about the label.
                if (!unitOne.getLVTName().equals(unitTwo.getLVTName())) {
                    break;
                }
            } else {
                // Now check the label.
                final String label1 = unitOne.getLabel();
                final String label2 = unitTwo.getLabel();
                if (!(((label1 == null) && (label2 == null))
                        || ((label1 != null) && (label2 != null)
                                && label1.equals(label2)))) {
                    break;
                }
            }
            match = true;
            break;
        } while (true);
        return match;
    }

    /**
     * Checks whether the new value for the given <code>Property</code>
     * is allowed.
     * 
     * @param property The <code>Property</code> that was modified.
     * @param newValue The value for this <code>Property</code>.
     * @return Whether the new value is allowed.
     */
    @Override
    protected boolean checkRange(final Property property, 
                                         final Object newValue) {
        // A part that already has a partition cannot be put into a slot of an IASP expansion unit.
        // Removing the part (null) is always allowed. Requires a backplane.
        if ((property == Slot.PART) && (newValue != null)) {
            final Unit tempUnit = this.getBackplane().getUnit();
            if ((tempUnit instanceof ExpansionUnit)
                    && ((ExpansionUnit) tempUnit).isIASP()) {
                final Part newPart = (Part) newValue;

                if (newPart.getPartition() != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns a new, empty <code>InsulationObject</code> of the same
     * type. All of the properties of the new
     * <code>InsulationObject</code> will be default.
     * 
     * @return The new <code>InsulationObject</code>.
     */
    @Override
    protected Slot newInstance() {
        return new Slot();
    }

    /**
     * Returns a <code>String</code> representation of the
     * <code>Slot</code>.
     * 
     * @return The <code>String</code> representation of the
     *         <code>Slot</code>.
     */
    @Override
    public String toString() {
        // Throws if the name is null.
        final StringBuffer buffer = new StringBuffer(this.getName());

        return buffer.toString();
    }
    
    public String getBackplaneName() {
        return this.getBackplane().getName();
    }
    
    /**
     * Available means the slot holds no part and no other slot blocks it.
     */
    public boolean isAvailable() {
        boolean available = false;
        // Is this slot empty
        if (!this.isEmpty()) {
            return false;
        }
        // Is this slot blocked
        else if (this.isBlocked()) {
            return false;
        }
        else {
            available = true;
        }
        return available;
    }
    
    public boolean isBlocked() {
        boolean blocked = true;
        Slot blocker = getBlockedBy();
        if (blocker == null) {
            blocked = false;
        }
        return blocked;
    }
    
    public boolean isEmpty() {
        boolean empty = true;
        Part part = getPart();
        if (part != null) {
            empty = false;
        }
        return empty;
    }
    
    /**
     * Is this slot a controlled slot
     * @return Whether this slot is controlled
     */
    public boolean isControlled() {
        // A slot is controlled only when it holds a part whose controller is set.
        boolean controlled = false;
        Part part = getPart();
        if (part != null && !this.isEmpty()) {
            if (part.getController() != null) {
                controlled = true;
            }
        }
        return controlled;
    }

    /**
     * Is this slot a controlling slot
     * @return Whether this slot is a controlling slot
     */
    public boolean isControllingSlot() {
        // A slot is controlling when it holds a part with no controller. An empty slot is neither
        // controlled nor controlling.
        boolean isControllingSlot = false;
        if (!(isControlled()) && (!isEmpty())) {
            isControllingSlot = true;
        }
        return isControllingSlot;
    }

    /**
     * Is this slot available for assignment based off the 
     * valid partitions and valid switchables
     * @return whether this slot available for assignment
     */
    public boolean isAssignable() {
        // A controlled slot is always assignable. Any other slot needs at least one valid
        // partition and one valid switchable. Requires the backplane, unit and unit group chain.
        boolean isAssignable = true;
        P4System owningSystem = getOwningSystem();
        if (!(isControlled())) {
            List validPartitions = owningSystem.getValidPartitions(this);
            List newSwitchables = owningSystem.getValidSwitchables(this);
            if ((validPartitions == null)
                || validPartitions.isEmpty()   
                || (newSwitchables == null)
                || newSwitchables.isEmpty()) {
                
                isAssignable = false;
            }
        }
        return isAssignable;
    }

    /**
     * Capture the unit that the slot resides in
     * @return the unit that the slot resides in
     */
    public Unit getContainingUnit() {
        Backplane backplane = getBackplane();
        return backplane.getUnit();
    }
    
    /**
     * return the system that the slot resides in
     * @return the system
     */
    public P4System getOwningSystem() {
        // Assumes the backplane, unit and unit group are all present, otherwise this throws.
        Unit containingUnit = getContainingUnit();
        UnitGroup unitGroup = containingUnit.getUnitGroup();
        return unitGroup.getSystem();
    }
    
    /**
     * Equivalence means the same slot name and backplane name, not the same object. Slots in
     * different units with matching names count as equivalent.
     */
    public boolean isEquivalentTo(Slot slot) {
        boolean success = false;
        if ((slot != null) && 
            getName().equals(slot.getName()) &&
            // Backplane name
            getBackplane().getName().equals
                (slot.getBackplaneName()))
        {
            success = true;
        }
        return (success);
    }
    
    /**
     * Get all the slots that this slot blocks
     * @param unit The unit that contains the blocked slots
     * @return the slots in the unit that this slot blocks
     */
    public List<Slot> getSlotsBlockedBy(Unit unit) {
        // Only the given unit is scanned. Blockers are matched by identity; a null unit or slot
        // list yields an empty list.
        List<Slot> slotsBlockedBy = new ArrayList<Slot>();
        if (unit != null) {
            List allSlots = unit.getSortedSlots();
            if (allSlots != null) {
                int slotCount = allSlots.size();
                for (int i = 0; i < slotCount; i++) {
                    Slot slot = (Slot) allSlots.get(i);
                    Slot blocker = slot.getBlockedBy();
                    if ((blocker != null) && (blocker == this)) {
                        slotsBlockedBy.add(slot);
                    }
                }
            }
        }
        return (slotsBlockedBy);
    }

    /**
     * Get the slots that this slot controls.
     * 
     * @param system The system that contains the slots that are being
     *               controlled.
     * @return The the slots that this slot controls.
     */
    public List<Slot> getControlleeSlots(final P4System system) {
        // The system unit group is scanned first, then each expansion unit group, so the result
        // lists system-unit slots first. Controllers are matched by identity.
        List<Slot> controlledSlots = new ArrayList<Slot>();
        if (system != null) {
            
             UnitGroup systemUnitGroup = system.getSystemUnitGroup();
            if (systemUnitGroup != null) {
                List systemUnits = systemUnitGroup.getUnits();
                if (systemUnits != null) {
                    int unitCount = systemUnits.size();
                    for (int i = 0; i < unitCount; i++) {
                        Unit unit = (Unit) systemUnits.get(i);
                        List slots = unit.getSortedSlots();
                        if (slots != null) {
                            int slotCount = slots.size();
                            for (int j = 0; j < slotCount; j++) {
                                Slot slot = (Slot) slots.get(j);
                                Part part = slot.getPart();
                                if (part != null) {
                                    Slot controllerSlot = part.getController();
                                    if (this == controllerSlot) {
                                        controlledSlots.add(slot);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            List expansionUnitGroups = system.getExpansionUnitGroups();
            if (expansionUnitGroups != null) {
                int unitGroupCount = expansionUnitGroups.size();
                for (int i = 0; i < unitGroupCount; i++) {
                    UnitGroup currentUnitGroup = (UnitGroup) expansionUnitGroups.get(i);
                    if (currentUnitGroup != null) {
                        List units = currentUnitGroup.getUnits();
                        if (units != null) {
                            int unitCount = units.size();
                            for (int j = 0; j < unitCount; j++) {
                                Unit unit = (Unit) units.get(j);
                                List slots = unit.getSortedSlots();
                                if (slots != null) {
                                    int slotCount = slots.size();
                                    for (int k = 0; k < slotCount; k++) {
                                        Slot slot = (Slot) slots.get(k);
                                        Part part = slot.getPart();
                                        if (part != null) {
                                            Slot controllerSlot = part.getController();
                                            if (this == controllerSlot) {
                                                controlledSlots.add(slot);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return controlledSlots;
    }

    /**
     * Reassign the part in the slot to a particular partition or switchable,
     * updating the LPAR configuration of the owning system first.
     * 
     * @param partition The partition the slot is going to be assigned to
     * @param switchable The switchable the slot is going to be assigned to
     * 
     * @return Messages from the attempt to apply the new configuration
     */
    public List<ValidationMessage> reassignPartition(Partition partition, Switchable switchable) {
        
        // Only a slot holding a part can be reassigned
        if (this.getPart() != null) {
            // Whether the part has been assigned yet
            boolean success = false;
            // The LPAR configuration is changed before the part itself. If changePartition fails,
            // its messages are returned and the part is left untouched.
            P4System existingSystem = getOwningSystem();
            // Bring the config in sync with the system
            existingSystem.buildConfig();
            LPARConfig existingConfig = existingSystem.getLPARConfig();
            Tower tower = null;
            List existingTowers = existingConfig.getTowers();
            // There is no break here, so when several towers carry the unit's label, the last one
            // wins.
            for (Iterator it = existingTowers.iterator(); it.hasNext();) {
                Tower currentTower = (Tower) it.next();
                if (currentTower.getDescription().equals(this.getContainingUnit().getLabel())) {
                    // This is the tower
                   tower = currentTower;
                }
            }
            // If the tower, backplane or slot is not in the configuration, the configuration is
            // left unchanged but the part is still reassigned below.
            if (tower != null) {
                int towerNum = existingConfig.getTowerIndex(tower);
                PartSlot partSlot = null;
                com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane existingBackplane =
                        tower.getBackplane(this.getBackplaneName());
                if (existingBackplane != null) {
                    for (Iterator it = existingBackplane.getSlots().iterator(); it.hasNext();) {
                        PartSlot currentPartSlot = (PartSlot) it.next();
                        if (currentPartSlot.getName().equals(this.getName())) {
                           // This is the slot we are looking for
                           partSlot = currentPartSlot;
                           break;
                        }
                    }
                }
                if (partSlot != null) {
                    int slotGroup = tower.getSlotGroupIndex(partSlot.getSlotGroup());
                    // Stays 0 when the partition name is not found in the configuration or when
                    // neither argument is given. A switchable maps to the negative code from
                    // getLVTSwitchableInteger.
                    int newPartition = 0;
                    if (partition != null) {
                        for (Iterator partIterator = existingConfig.getPartitions().iterator(); partIterator.hasNext();) {
                            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition currentPartition = 
                               (com.ibm.as400.itsc.lparvalidater.lparconfig.Partition) partIterator.next();
                            if (currentPartition.getName().equals(partition.getName())) {
                               newPartition = existingConfig.getPartitionNum(currentPartition);
                               break;
                            }
                        }
                    } else if (switchable != null) {
                        newPartition = Switchable.getLVTSwitchableInteger(switchable);
                    }
                    try {
                        existingConfig.changePartition(towerNum, slotGroup, newPartition, partSlot.getName());
                    } catch (ConfigException e) {
                        List<ValidationMessage> messages = new ArrayList<ValidationMessage> ();
                        ValidationMessageUtils.addValidationMessagesToList(e, this, messages);
                        return messages;
                    }
                }
            }
            Part part = this.getPart();
            
            // First choice: the partition in this system with the same operating system and the
            // same list index as the given partition has in its own system.
            if (partition != null) {
                // check if this partition is already assigned
                P4System possParentSystem = partition.getSystem();
                               
                List currentPartitions = existingSystem.getPartitions();
                // The value is -1 when the partition is not in its system's list, so this step
                // never matches then.
                int partitionIndex = possParentSystem.getPartitions().indexOf(partition);
                for (int i = 0; i < currentPartitions.size(); i++) {
                    Partition currentPartition = (Partition) currentPartitions.get(i);
                    if (currentPartition.getOperatingSystem() == partition.getOperatingSystem()) {
                        // Check to see if this is sitting in the same location
                        if (partitionIndex == i) {
                            // It is, so use the partition at that location
                            part.setPartition(currentPartition);
                            success = true;
                            break;
                        }
                    }
                }
            }
            
            // Next choice: the given switchable, but only if it is the same instance as one that
            // is valid for this slot.
            if ((switchable != null) && !success) {
                List newSwitchables = existingSystem.getValidSwitchables(this);
                if ((newSwitchables != null)) {
                    for (int i = 0; i < newSwitchables.size(); i++) {
                        Switchable newSwitchable = (Switchable) newSwitchables.get(i);
                        if (newSwitchable == switchable) {
                            // Set the switchable
                            part.setSwitchable(newSwitchable);
                            success = true;
                            break;
                        }
                    }
                }
            }
            
            // If the part is not successfully assigned yet do it
            if ((partition != null) && !success) {
                // Next choice: a valid partition with the same operating system. There is no
                // break, so the last such partition is kept.
                List newPartitions = existingSystem.getValidPartitions(this);
                if ((newPartitions != null)) {
                    for (int i = 0; i < newPartitions.size(); i++) {
                        Partition currentPartition = (Partition) newPartitions.get(i);
                        OperatingSystem currentOperatingSystem = currentPartition.getOperatingSystem();
                        if (partition.getOperatingSystem() == currentOperatingSystem) {
                            // Set the partition
                            part.setPartition(currentPartition);
                            success = true;
                        }
                    }
                }
            }
            
            // Check if this slot can just be assigned to a valid partition
            if (!success) {
                List newPartitions = existingSystem.getValidPartitions(this);
                if ((newPartitions != null) && !newPartitions.isEmpty()) {
                    Partition currentPartition = (Partition) newPartitions.get(0);
                    // Set the partition
                    part.setPartition(currentPartition);
                    success = true;
                }
            }
            
            // Check if this slot can just be assigned to a valid switchable
            if (!success) {
                List newSwitchables = existingSystem.getValidSwitchables(this);
                if ((newSwitchables != null) && !newSwitchables.isEmpty()) {
                    Switchable currentSwitchable = (Switchable) newSwitchables.get(0);
                    // Set the switchable
                    part.setSwitchable(currentSwitchable);
                    success = true;
                }
            }
            
            // If no valid partitions or switchables are available set the
            // partition to blank and the switchable to blank
            if (!success) {
                part.setPartition(null);
                part.setSwitchable(null);
            }
        }
        // Also returned, empty, when the slot holds no part, so an empty list does not prove a
        // reassignment happened.
        return new ArrayList<ValidationMessage> ();
    }
    
    /**
     * Returns a string that contains system, tower, backplane, and slot names
     * of the slot. The structure of this string is: 
     *     (systemName-towerName-backplaneName-slotName) 
     * @return string summary of system location of this slot
     */
    public String getMessageString() {
        // For example "(S1-T1-BP1-C3) ", with a trailing space. Missing parts appear as "null".
        String slotName = this.getName();
        String backplaneName = this.getBackplaneName();
        Unit unit = this.getContainingUnit();
        String towerName = unit.getLabel();
        String systemName = unit.getParentSystem().getName();
        return "(" + systemName + "-" + towerName + "-" + backplaneName + "-" + slotName + ") ";
    }

    /**
     * Returns if this slot controls anything in the provided system
     */
    public boolean hasControllees(P4System system) {
        // A null system yields no controllees, and so false.
        boolean hasControllees = false;
        List controlledSlots = getControlleeSlots(system);
        if ((controlledSlots != null) && !controlledSlots.isEmpty()) {
            hasControllees = true;
        }
        return hasControllees;
    }
}
