package com.ibm.spt.insulation.p5;

import com.ibm.spt.insulation.ValidationMessage;

import java.util.List;

/**
 * Mutable form of ExpansionUnit. The deprecated shareToSystem reports problems as
 * ValidationMessages, and unshare reports them through its boolean result.
 */
public interface ExpansionUnitSetter extends ExpansionUnit, UnitSetter
{
    /**
     * Shares an expansion unit from a system to a different system within the table.  The unit is then marked as shared to
     * the system it was shared to and will be marked as shared from the system it was shared from.
     * 
     * NOTE: An error will be returned if an attempt is made to share with a system that already has one unit of that unit type.
     * 
     * NOTE: An error will be returned if attempting to share from the table to the table.
     * 
     * NOTE: An error will be returned if the unit is already marked as shared.
     * 
     * NOTE: An error will be returned if the unit is being shared from a system with non-shared parts/cards in the unit being shared.
     */
    @Deprecated
    public List<ValidationMessage> shareToSystem(P5System system);

    /**
     * Unshares an expansion unit from a system to a different system within the table.  This removes all slots that were being
     * by the owner system that are now show as being shared from another system.
     *
     * NOTE: An error will be returned if attempting to share from the table to the table.
     * 
     * NOTE: An error will be returned if the unit is not currently marked as shared.
     * 
     * NOTE: An error will be returned if the unit is being unshared from a system without containing any non-shared parts
     * and the system currently has other units of this type in it.
     * 
     * NOTE: An error will be returned if a non-shared parts/cards is attempted to be set on an unshared unit that will be removed
     * when the unit is unshared.
     */
    @Deprecated
    public boolean unshare();
    
    /**
     * Clears all the phantom slots contained in the ValueAddedUnit.
     */
    public void clearPhantomSlots();
    

    /**
     * Any Part on a regular Slot that has a child Part contained on a ControlSlot where the Part on 
     * the ControlSlot has a Part sharing boundary type other than 'NONE', then the phantom slots 
     * on the unit group will be updated as specified by sharing boundary type.
     * 
     * Note: The goal here it to look at all Parts on ValueAddedUnits to see if any of them have
     * children that use PHANTOM_SLOT_ONLY_COUNTED_ONCE as their parts sharing boundary type. If there
     * is one or more Parts that have children using this boundary type then there should be a phantom
     * slot added to this unit group. It should only be added if there is at least one slot on the group
     * that shares this particular boundary type. So, this method will look at all the slots on the Unit Group
     * and first find the set of unique parts sharing boundary types. Then we will check each of those parts
     * and see add a phantom slot for the part if there is at least one slot on this unit group that has 
     * that part is its parts sharing boundary type.  
     */
    public void updatePhantomSlots();
    
    /**
     * getPackageFeature can return null, and its documentation asks callers to null-check it.
     */
    public void setPackageFeature(PackageFeature feature);
    
    /**
     * The shared unit and the owner describe the two ends of a share. getOwner documents that an
     * unshared unit is its own owner, so keep the two consistent.
     */
    public void setSharedUnit(ExpansionUnit unit);
    
    public void setOwner(P5System owner);
    
    /**
     * Boxed, so null can be passed. canSetIASP and supportsIASP report whether the unit is capable
     * of IASP.
     */
    public void setIASP(Boolean isIASP);
    
    /**
     * Takes no argument, unlike the other setters. The other end of the share is given through
     * setSharedUnit and setOwner.
     */
    public void setShared();
}
