/*
 * Adapts a p5 insulation slot to the feature code resolution slot. The part is read once at
 * construction, and emptiness, the feature code and candidate lookup all use that cached part. The
 * owning partition comes from an override if one is set, otherwise from the part, otherwise from
 * the slot of its top-level controller, and the operating system type is derived from that
 * partition. getDependentSlots gathers controlled slots and then adds cache cards, matched by the
 * dependent's feature code with "b" appended on the same backplane.
 */
package com.ibm.spt.insulation.p5.fcr;

import com.ibm.spt.fcresolution.SlotCollection;
import com.ibm.spt.fcresolution.base.AbstractSlot;
import com.ibm.spt.fcresolution.information.Constants;
import com.ibm.spt.fcresolution.information.PartIdentifyingInformation;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import com.ibm.spt.insulation.planimport.SpecialCaseCardConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Feature code resolution slot backed by a p5 insulation slot. The owning partition can be overridden.
 */
public class SlotImpl extends AbstractSlot
{
    private Slot slot = null;
    private Part part = null;
    private Partition partitionOverride = null;

    protected SlotImpl(SlotCollection slotContainer, Slot slot)
    {
        super(slotContainer);
        this.slot = slot;
        if (slot != null)
        {
            // Later changes to the model slot's part are not seen, because the part is cached
            // here.
            part = getPart();
        }
    }

    public void setPartFeatureCode(String fc)
    {
        // The feature code always comes from the part and can't be set through this slot.
        throw new UnsupportedOperationException("setPartFeatureCode is not supported");
    }

    public String getPartFeatureCode()
    {
        if (isEmpty())
        {
            return null;
        }

        return part.getFeature();
    }

    public int getOwningOperatingSystemType()
    {
        OperatingSystem eOs = null;
        Partition partition = this.getOwningPartition();

        if( partition == null)
        {
            if (isEmpty())
            {
                // An empty slot with no partition reports type 0; a non-empty one falls back to
                // the part's origin operating system.
                return 0;
            }

            if (partition == null)
            {
                eOs = getOriginOperatingSystem();
            }
        }
        else
        {
            eOs = partition.getOperatingSystem();
            if (partition == PartitionImpl.UNASSIGNED_PARTITION)
            {
                // The unassigned partition's own operating system is ignored in favour of the
                // part's origin operating system.
                eOs = getOriginOperatingSystem();
            }
        }

        return getOperatingSystemType(eOs);
    }

    // 0 = unknown, 1 = AIX, 2 = i5/OS, 3 = Linux
    private static int getOperatingSystemType(OperatingSystem os)
    {
        if (os == null)
        {
            return 0;
        }

        if (os.getType().equals("AIX"))
        {
            return 1;
        }
        else if (os.getType().equals("i5/OS"))
        {
            return 2;
        }
        else if (os.getType().equals("Linux"))
        {
            return 3;
        }
        else
        {
            return 0;
        }
    }

    public String getName()
    {
        return slot.getName();
    }

    public boolean isEmpty()
    {
        return (this.part == null);
    }

    private Part getPart()
    {
        return slot.getPart();
    }

    public Slot getModelSlot()
    {
        return slot;
    }

    public boolean isEmbedded()
    {
        return slot.isEmbedded();
    }

    protected Partition getOwningPartition()
    {
        if (partitionOverride != null)
        {
            // An override set through setOwningPartitionProfile wins even when the slot is empty.
            return partitionOverride;
        }

        if (part == null)
        {
            return null;
        }

        Partition owningPartition = part.getPartition();
        if (owningPartition != null)
        {
            return owningPartition;
        }
        else if (part.getController() == null)
        {
            // A part with neither a partition nor a controller has no owner.
            return null;
        }

        Part topLevelPart = part.getTopLevelControllerPart();
        if (topLevelPart == this.part && part.getPairedPart() != null)
        {
            // A part that is its own top-level controller but is paired uses its partner's
            // top-level controller instead.
            topLevelPart = part.getPairedPart().getTopLevelControllerPart();
        }

        if (topLevelPart.getController() == Slot.UNATTACHED_CONTROLLER)
        {
            // An unattached top-level controller maps to the unassigned partition, which
            // getOwningOperatingSystemType then resolves through the origin operating system.
            return PartitionImpl.UNASSIGNED_PARTITION;
        }

        SlotImpl topLevelSlot = (SlotImpl) this.convertSlot(topLevelPart.getSlot());
        // This recurses through the resolution-model slot of the top-level part, so an override on
        // that slot also applies here.
        return topLevelSlot.getOwningPartition();
    }

    protected OperatingSystem getOriginOperatingSystem()
    {
        OperatingSystem origin = part.getOriginOS();
        if (origin == null)
        {
            // With no origin on the part itself, the same top-level controller (or the partner's)
            // chosen in getOwningPartition supplies it.
            Part topLevelPart = part.getTopLevelControllerPart();
            if (topLevelPart == this.part && part.getPairedPart() != null)
            {
                topLevelPart = part.getPairedPart().getTopLevelControllerPart();
            }
            origin = topLevelPart.getOriginOS();
        }
        return origin;
    }

    public boolean isRAIDEnablerSlot()
    {
        P5System sys = (P5System)slot.getParentSystem();
        return sys.isRaidEnabler(slot);
    }

    public boolean isHEASlot()
    {
        return slot.getType().equals("HEA");
    }
    
    
    public String toString()
    {
        return this.getName();
    }

    @Override
    public boolean isCimModem()
    {
        // The part name is matched against three substrings to detect the modem.
        if (part != null && (part.getName().contains("(CIM)") || part.getName().contains(" CIM") || part.getName().contains("AUS/HK/NZ)")))
        {
            return true;
        }

        return false;
    }

    public PartIdentifyingInformation getPartIdentifyingInformation()
    {
        return PartIdentifier.getPartIdentifyingInformation(part);
    }
    
    public List<PartInformation> getPartInformationCandidates()
    {
        return PartIdentifier.getPartInformationCandidates(part);
    }

    @Override
    public List<com.ibm.spt.fcresolution.Slot> getDependentSlots()
    {
        List<com.ibm.spt.fcresolution.Slot> slotList = new ArrayList<com.ibm.spt.fcresolution.Slot>();
        List<com.ibm.spt.fcresolution.Slot> cacheCardSlots = new ArrayList<com.ibm.spt.fcresolution.Slot>();
        PartInformation pi = this.getPartInformation();
        // deal with the IOP case
        // the division of the collection exists in the raw insulation and not in our abstract model,
        // so all slots after this one in the collection are assumed to be dependent on it.
        if (Constants.IOP_LIST.contains(pi))
        {
            // The first loop advances to this slot, and the second collects every slot after it in
            // the collection.
            ListIterator lit = this.getSlotCollection().getSlotIterator();
            com.ibm.spt.fcresolution.Slot current = null;
            while(lit.hasNext())
            {
                current = (com.ibm.spt.fcresolution.Slot)lit.next();
                if(current == this )
                {
                    break;
                }
            }

            while(lit.hasNext())
            {
                current = (com.ibm.spt.fcresolution.Slot)lit.next();
                slotList.add(current);
            }
        }
        else if(pi != null && (pi ==  SpecialCaseCardConstants.BARQUE || pi == SpecialCaseCardConstants.PUNT || pi == SpecialCaseCardConstants.ZENITH))
        {
            // For these disk IOA parts, slotList stays empty, so the result holds at most this
            // slot's own cache card.
            com.ibm.spt.fcresolution.Slot currentSlot = this;
            com.ibm.spt.fcresolution.Slot potential = this.findCacheCardSlot(currentSlot , cacheCardSlots );
            if(potential != null)
            {
                cacheCardSlots.add(potential);
            }
        }
        else
        {
            // Retrieve all child slots for the IOA
            Slot [] devSlots = slot.getOwningSystem().generateControlleeSlotListRecursive(slot,1).toArray(new Slot[0]);
            for (int i = 0; i < devSlots.length; i++)
            {
                slotList.add(convertSlot(devSlots[i]));
            }
        }
      
        // Each dependent is checked for its own cache card. Passing cacheCardSlots keeps a card
        // from being claimed twice: two dependents with code X and only one slot with code Xb give
        // one card, not two.
        for(com.ibm.spt.fcresolution.Slot attachedSlot : slotList)
        {
        
            com.ibm.spt.fcresolution.Slot potential = this.findCacheCardSlot(attachedSlot,cacheCardSlots);
            if(potential != null)
            {
                cacheCardSlots.add(potential);
            }
        }
        slotList.addAll(cacheCardSlots);
        return slotList;

    }
    
    private com.ibm.spt.fcresolution.Slot findCacheCardSlot(com.ibm.spt.fcresolution.Slot target, List<com.ibm.spt.fcresolution.Slot> otherResults)
    {
        com.ibm.spt.fcresolution.Slot result = null;
        
        if(target.getPartFeatureCode() == null)
        {
            return result;
        }
        // the cache card's feature code is the target's feature code with 'b' appended
        String targetPart = target.getPartFeatureCode() + 'b';
        Slot baseSpecialSlot = ((SlotImpl)target).getModelSlot();
        Backplane aBackplane = baseSpecialSlot.getBackplane();
        // The first unclaimed match in backplane slot order is returned. If every match is already
        // in otherResults, the result is null.
        for(Slot iter: aBackplane.getSlots())
        {
            Part iterPart = iter.getPart();
            if(iterPart != null)
            {
                if(targetPart.equals(iterPart.getFeature()))
                {
                    result =  convertSlot(iter);
                    if(!otherResults.contains(result))
                    {
                        return result;
                    }
                    result = null;
                }
            }

        }
        return  result;
    }
    
    private com.ibm.spt.fcresolution.Slot convertSlot(Slot aSlot)
    {
        String slotName = aSlot.getName();
        String backPlaneName = aSlot.getBackplaneName();
        String unitName = aSlot.getUnit().getLabel();
        // The resolution-model slot is looked up through the machine by unit label, backplane name
        // and slot name.
        return this.getSlotCollection().getUnit().getMachine().getSlot(unitName, backPlaneName, slotName);
    }

    @Override
    public void setOwningPartitionProfile(Object profile)
    {
        // A null profile is allowed and clears the override.
        if (profile != null &&
            (profile instanceof Partition) == false)
        {
            throw new ClassCastException(profile.getClass().getName() + "is not an instance of " + PartitionImpl.class.getName());
        }

        this.partitionOverride = (Partition)profile;
    }

}
