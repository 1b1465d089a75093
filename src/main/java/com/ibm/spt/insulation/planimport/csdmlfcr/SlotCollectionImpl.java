package com.ibm.spt.insulation.planimport.csdmlfcr;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.p2v.lvt.csdmlbeans.hardware.Backplane;
import com.ibm.p2v.lvt.csdmlbeans.virtualEntity.PartitionProfile;
import com.ibm.spt.fcresolution.Slot;
import com.ibm.spt.fcresolution.Unit;
import com.ibm.spt.fcresolution.base.AbstractSlotCollection;
import com.ibm.spt.fcresolution.information.Constants;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.SlotCollectionInformation;
import com.ibm.spt.insulation.planimport.CSDMLQueryUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

/**
 * A slot collection backed by one CSDML backplane of a unit. Slots are looked up by name in a map
 * built once at construction.
 */
public class SlotCollectionImpl extends AbstractSlotCollection
{

    /**
     * The slots contained in this <code>SlotCollectionImpl</code> are 
     * implemented as CSDML <code>Slot</code>s that are children of this 
     * backplane.
     */
    private Backplane backplane = null;

    /**
     * A <code>HashMap</code> containing the {@link Slot} objects
     * belonging to this <code>SlotCollectionImpl</code>.
     */
    private HashMap<String, Slot> slotMap = null;

    /**
     * Constructor for SlotCollectionImpl.  
     * 
     * @see AbstractSlotCollection#AbstractSlotCollection(Unit, SlotCollectionInformation)
     * 
     * @param unit the parent <code>Unit</code> of the slot collection
     * @param unitBean the CSDML <code>Unit</code> containing this 
     * backplane and slots
     * @param information the information for this slot collection
     */
    protected SlotCollectionImpl(Unit unit, 
                                 com.ibm.p2v.lvt.csdmlbeans.hardware.Unit unitBean, 
                                 SlotCollectionInformation information)
    {
        // The backplane lookup must come before buildSlotMap(), which reads the slots of this
        // backplane.
        super(unit, information);

        // Retrieve the backplane object represented by this SlotCollection
        backplane = CSDMLQueryUtilities.getBackplane(unitBean, getBackplaneName());

        // Initialize the slot map.  Clone the slot collection
        // information so that we can make changes to it.
        SlotCollectionInformation tmpInfo = null;
        try
        {
            // buildSlotMap() advances getNextSlotName() on whatever it is given. Working on a
            // clone keeps the caller's information object at its start position for other users.
            tmpInfo = (SlotCollectionInformation) information.clone();
        }
        catch (CloneNotSupportedException cnse)
        {
            // This won't happen because we know that SlotCollectionsInformation
            // is cloneable
        }
        buildSlotMap(tmpInfo);
    }

    /**
     * Iterates over the slots in this slot collection and populates
     * the slotMap with the slot name to Slot object mappings.
     */
    private void buildSlotMap(SlotCollectionInformation information)
    {
        slotMap = new HashMap();

        // getNextSlotName() acts as a cursor, and null ends the loop. A name with no CSDML slot on
        // the backplane gets no map entry. A repeated name replaces the earlier entry.
        String slotName = information.getNextSlotName();
        while (slotName != null)
        {

            // Retrieve the CSDML slot of the backplane with this name
            com.ibm.p2v.lvt.csdmlbeans.hardware.Slot modelSlot = CSDMLQueryUtilities.getSlot(backplane, slotName);
            if (modelSlot != null)
            {
                SlotImpl currentSlot = new SlotImpl(this, modelSlot);
                slotMap.put(slotName, currentSlot);
            }
            slotName = information.getNextSlotName();
        }
    }

    /* (non-Javadoc)
     * @see SlotCollection#isSlotControlledByAnIOP(String)
     */
    public boolean isSlotControlledByAnIOP(String slotName)
    {
        // True exactly when getControllingIOPSlot() finds a controller.
        boolean result = true;
        if (getControllingIOPSlot(slotName) == null)
            result = false;
        return result;
    }

    /* (non-Javadoc)
     * @see SlotCollection#getSlot(String)
     */
    public Slot getSlot(String slotName)
    {
        // Null for names that are not in the collection information or that have no slot on the
        // backplane.
        return slotMap.get(slotName);
    }

    /**
     * A slot with no part information is never an IOP. Membership is decided by IOP_LIST.contains.
     */
    private static boolean isPartIOP(PartInformation partInformation)
    {
        if (partInformation == null)
            return false;
        else
            return Constants.IOP_LIST.contains(partInformation);
    }

    /* (non-Javadoc)
     * @see SlotCollection#getControllingIOPSlot(String)
     */
    public Slot getControllingIOPSlot(String target)
    {
        // The forward scan stops right after the target. The backward walk below therefore starts
        // with the target itself, then moves to the slots before it.
        ListIterator iter = getSlotIterator();
        Slot modelSlot = null;
        boolean found = false;
        while (iter.hasNext())
        {
            modelSlot = (Slot) iter.next();
            if (modelSlot != null)
            {
                if (modelSlot.getName().equals(target))
                {
                    found = true;
                    break;
                }
            }
        }
        if (!found)
        {
            return null;
        }
        SlotImpl sourceSlot = (SlotImpl) modelSlot;

        // An empty slot has no controller.
        if (sourceSlot.isEmpty())
        {
            return null;
        }

        PartitionProfile sourcePartitionProfile = sourceSlot.getOwningPartitionProfile();

        // Only i5/OS (2) or unassigned (0) slots can be controlled by an IOP
        if ((sourceSlot.getOwningOperatingSystemType() == 2)
            || (sourceSlot.getOwningOperatingSystemType() == 0))
        {
            PartInformation sourceSlotPartInformation = sourceSlot
                .getPartInformation();

            if (sourceSlotPartInformation == null)
            {
                return null;
            }
            else
            {
                // Only embedded slots, or parts with an IOP-controlled feature code, can have a
                // controller. Anything else falls through to null.
                if (sourceSlot.isEmbedded() || (sourceSlotPartInformation.getIOPControlledFeatureCode() != null))
                {
                    // A slot holding an IOP controls itself.
                    if (isPartIOP(sourceSlot.getPartInformation()))
                    {
                        return sourceSlot;
                    }
                    else
                    {
                        // Embedded slots of the system unit qualify only when they are
                        // listed as i5 embedded disk IOA slots for the machine type - model.
                        String fc = this.getUnit().getMachine().getSystemMachineTypeModel();

                        // This check applies only to embedded slots of the system unit. If the
                        // properties return a null array, no slot is listed and the slot is
                        // rejected.
                        if (this.getUnit().isSystemUnit() && sourceSlot.isEmbedded())
                        {
                            boolean legalEmptySlot = false;
                            // disk controller slot legalization
                            String[] embeddedDiskIOAArray = LPARConfigProperties.getProperties()
                                .getI5EmbeddedDiskIOA(fc);
                            for (int i = 0; (embeddedDiskIOAArray != null) && (i < embeddedDiskIOAArray.length); i++)
                            {
                                if (embeddedDiskIOAArray[i].equals(target))
                                {
                                    legalEmptySlot = true;
                                }
                            }
                            if (!legalEmptySlot)
                            {
                                return null;
                            }
                        }

                        // Walks back toward the start of the collection, so the nearest preceding
                        // IOP that matches wins. The target itself comes first but is skipped
                        // because it is not an IOP.
                        while (iter.hasPrevious())
                        {
                            SlotImpl currentSlot = (SlotImpl) iter.previous();
                            if (currentSlot == null)
                                continue;
                            PartInformation currentSlotPartInformation = currentSlot.getPartInformation();
                            if (Constants.IOP_LIST.contains(currentSlotPartInformation))
                            {
                                // is it an IOP?
                                // check whether it is desired by several profiles and required by none
                                List desiredProfiles = CSDMLQueryUtilities
                                    .getDesiredProfiles((com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) currentSlot
                                        .getModelSlot());
                                List requiredProfiles = CSDMLQueryUtilities
                                    .getRequiredProfiles((com.ibm.p2v.lvt.csdmlbeans.hardware.Slot) currentSlot
                                        .getModelSlot());
                                // A shared IOP controls the source only if the source profile is
                                // among its desired profiles. Otherwise the search moves on to
                                // earlier slots instead of checking ownership.
                                if (requiredProfiles.size() == 0 && desiredProfiles.size() > 1)
                                {
                                    if (desiredProfiles.contains(sourcePartitionProfile))
                                    {
                                        return currentSlot;
                                    }
                                    continue;
                                }

                                PartitionProfile currentSlotOwner = currentSlot.getOwningPartitionProfile();

                                // Ownership rules: if both are unowned, it is a match. If only the
                                // source is unowned, the search stops with null. If the owners
                                // differ, the search continues with earlier slots.
                                if (currentSlotOwner == null && sourcePartitionProfile == null)
                                {
                                    return currentSlot;
                                }
                                else if (sourcePartitionProfile == null)
                                {
                                    return null;
                                }
                                else if (sourcePartitionProfile.equals(currentSlotOwner))
                                {
                                    return currentSlot;
                                }

                            }
                        }
                    }
                }
            }
        }
        // Also reached when the owning OS type is not 0 or 2, or when no earlier IOP matches.
        return null;
    }
}
