/*
 * Models the slots of one backplane of a p5 unit. The constructor finds the backplane named by the
 * slot collection information and wraps each slot that exists on it in a SlotImpl, keyed by name.
 * getControllingIOPSlot first filters the target slot on emptiness, operating system, feature
 * codes and the i5 embedded disk IOA list. It then walks backward through getSlotIterator within
 * the target's partition to find the nearest IOP, so the iterator's slot order decides which IOP
 * controls a slot.
 */
package com.ibm.spt.insulation.p5.fcr;

import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.fcresolution.Slot;
import com.ibm.spt.fcresolution.Unit;
import com.ibm.spt.fcresolution.base.AbstractSlotCollection;
import com.ibm.spt.fcresolution.information.Constants;
import com.ibm.spt.fcresolution.information.PartInformation;
import com.ibm.spt.fcresolution.information.SlotCollectionInformation;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.Partition;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

public class SlotCollectionImpl extends AbstractSlotCollection
{
    private Backplane         backplane = null;
    private Map<String, Slot> slotMap   = null;

    protected SlotCollectionImpl(Unit parentUnit, com.ibm.spt.insulation.p5.Unit unit, SlotCollectionInformation slotCollectionInfo)
    {
        super(parentUnit, slotCollectionInfo);
        backplane = unit.getBackplane(slotCollectionInfo.getBackplaneName());

        SlotCollectionInformation tempInfo = null;

        try
        {
            // The loop below reads names through getNextSlotName until it gets null, so it runs on
            // a copy and the information passed to super is left as it was.
            tempInfo = (SlotCollectionInformation) slotCollectionInfo.clone();
        }
        catch (CloneNotSupportedException cne)
        {
            // Ignored; the slot collection information class supports cloning.
        }

        buildSlotMap(tempInfo);
    }

    /*
     * Add valid slots from the slot collection information to the slot map when the slot collection is constructed.
     */
    private void buildSlotMap(SlotCollectionInformation tempInfo)
    {
        slotMap = new HashMap<String, Slot>();

        String slotName = tempInfo.getNextSlotName();
        while (slotName != null)
        {
            // With no backplane the loop stops at the first name, so slotMap stays empty and
            // getSlot returns null for every name.
            if (backplane != null)
            {
                com.ibm.spt.insulation.p5.Slot backplaneSlot = backplane.getSlot(slotName);
                // Names that the backplane has no slot for are skipped, so they never appear in
                // slotMap.
                if (backplaneSlot != null)
                {
                    SlotImpl slot = new SlotImpl(this, backplaneSlot);
                    slotMap.put(slotName, slot);
                }
            }
            else
            {
                // We can not get the backplane from unit to put slot in this case
                break;
            }

            slotName = tempInfo.getNextSlotName();
        }
    }

    public boolean isSlotControlledByAnIOP(String slotName)
    {
        return (getControllingIOPSlot(slotName) != null);
    }

    public Slot getSlot(String slotName)
    {
        return slotMap.get(slotName);
    }

    private static boolean isPartIOP(PartInformation pi)
    {
        if (pi == null)
        {
            return false;
        }

        if (Constants.IOP_LIST.contains(pi))
        {
            return true;
        }

        return false;
    }

    public Slot getControllingIOPSlot(String slotName)
    {
        // The forward scan stops on the target, so the backward scan below starts from there. For
        // slots A (IOP), B, C and target C, previous() yields C, then B, then A.
        ListIterator slotIterator = getSlotIterator();
        Slot temp = null;
        while (slotIterator.hasNext())
        {
            temp = (Slot) slotIterator.next();
            if (temp != null)
            {
                if (temp.getName().equals(slotName))
                {
                    break;
                }
            }

        }
        // If no slot matched, temp is the last slot seen, so its name is checked again here.
        if (temp == null || !temp.getName().equals(slotName))
        {
            return null;
        }
        SlotImpl targetSlot = (SlotImpl) temp;
        if (targetSlot.isEmpty())
        {
            return null;
        }

        Partition partitionOfTargetSlot = targetSlot.getOwningPartition();

        // only slots owned by i5/OS (2) or an unknown operating system (0) are considered
        if (targetSlot.getOwningOperatingSystemType() != 2  &&
            targetSlot.getOwningOperatingSystemType() != 0)
        {
            return null;
        }

        PartInformation targetSlotPart = targetSlot.getPartInformation();
        if (targetSlotPart == null)
        {
            return null;
        }
        else
        {
            // Only embedded slots or parts with an IOP controlled feature code can be IOP controlled.
            if (targetSlot.isEmbedded() || targetSlotPart.getIOPControlledFeatureCode() != null)
            {
                // continue
            }
            else
            {
                return null;
            }
        }

        // A slot holding an IOP counts as its own controller.
        if (isPartIOP(targetSlot.getPartInformation()))
        {
            return targetSlot;
        }

        // special handling for i5
        String thisModel = getUnit().getMachine().getSystemMachineTypeModel();
        // In the system unit, an embedded slot qualifies only if its name appears in the i5
        // embedded disk IOA list for this machine type and model.
        if (getUnit().isSystemUnit() && targetSlot.isEmbedded())
        {
            boolean isi5controller = false;
            String[] partIDs = LPARConfigProperties.getProperties().getI5EmbeddedDiskIOA(thisModel);

            for (int i = 0; partIDs != null && i < partIDs.length; i++)
            {
                if (partIDs[i].equals(slotName))
                {
                    isi5controller = true;
                }
            }

            if (!isi5controller)
            {
                return null;
            }
        }
        //end of special handling for i5

        while (slotIterator.hasPrevious())
        {
            temp = (Slot) slotIterator.previous();
            if (temp == null)
            {
                continue;
            }

            SlotImpl slot = (SlotImpl) temp;
            Partition iterPartition = slot.getOwningPartition();
            // if we reach a different partition, stop checking
            if (partitionOfTargetSlot != iterPartition)
            {
                // Partitions are compared by identity, and the scan stops at the first slot owned
                // by another partition; a slot with no partition matches only a target with no
                // partition.
                return null;
            }

            PartInformation pi = slot.getPartInformation();
            if (Constants.IOP_LIST.contains(pi))
            {
                // The first IOP found walking backward is the nearest one before the target.
                return slot;
            }

        }
        return null;
    }

}
