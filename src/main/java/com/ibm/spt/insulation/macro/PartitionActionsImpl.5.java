package com.ibm.spt.insulation.macro;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.BackingDevice;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.SharedEthernetAdapter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.VirtualDisk;
import com.ibm.spt.insulation.p5.VirtualEthernet;
import com.ibm.spt.insulation.p5.VirtualEthernetSetter;
import com.ibm.spt.insulation.p5.VirtualSlot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Partition-level macro actions and inquiries. Each String overload rejects null IDs, resolves
 * them to insulation objects and delegates to the object overload. Implemented object overloads
 * wrap their work in a MethodUtilities init/complete pair.
 */
public class PartitionActionsImpl extends MacroActionsImpl implements 
    PartitionActions, PartitionPlayback
{
    
    /**
     * Collects warnings for moving a slot's part, covering every slot the part occupies.
     * ignoreCurrent, when not null, is the partition the slot is taken from. Always returns a
     * result built with true, whatever messages were gathered.
     */
    private InquiryResult checkAssignSlot(Slot slot, Partition ignoreCurrent,
        Switchable newPartition)
    {
        List messages = null;
        P5System p5System = (P5System)slot.getParentSystem();
        List messagesList = new ArrayList();
        Part part = slot.getPart();
        
        // If the part is a multi-slot part, the other slots it occupies
        // have to be taken into consideration as well, so the warnings are
        // collected for every relevant slot.
        
        List relevantSlots = new ArrayList();
        // The requested slot goes first, so its warnings come before those of the other slots the
        // part occupies.
        relevantSlots.add(slot);
        
        // Which other slots belong to the move depends on whether the LPAR configuration reports a
        // Synergy system.
        List slotsToReassign = InsulationToLVTConverter.resolveSlot(slot)
            .getSlotsToReassign(p5System.getLPARConfig().isSynergySystem());
        
        for (Iterator it = slotsToReassign.iterator(); it.hasNext(); ) {
            PartSlot otherSlot = (PartSlot)it.next();
            // getSlotsToReassign yields PartSlot objects from the LVT model, so each one is mapped
            // back to its insulation-layer Slot.
            Slot iOtherSlot = p5System.resolveILayerSlot(otherSlot);
            relevantSlots.add(iOtherSlot);
        }
        
        Slot[] slots = (Slot[])relevantSlots.toArray(new Slot[0]);
        // Every check below runs once per relevant slot. A part spanning three slots can therefore
        // add up to three sets of warnings.
        for (int x = 0; x < slots.length; x++) {
            Slot relevantSlot = slots[x];
        
            // These elements can be impacted by the reassignment:
            // load source, alternate restart device, primary console
            // and alternate console.
            
            if (ignoreCurrent != null) {
                // This block only runs when a current partition is given. The only caller in this
                // class passes null, so from here it is skipped.
                String currentPartitionName = ignoreCurrent.getName();
                List conflictSlots = p5System.getOccupiedSlotsBlockedByReassigningPartition(
                    ignoreCurrent, null, relevantSlot);
                // An empty conflict list adds no warning.
                if (conflictSlots.size() > 0) {
                    String conflictsText = MessageUtils.generateSlotString(conflictSlots,
                        false, relevantSlot.getUnit());
                    String message = getMessage("PARTITION_CANNOT_REASSIGN_PART_REMOVES_PARTS",
                        part.getName(), currentPartitionName, conflictsText);
                    // The warning is attached to the partition losing the slot, not to the slot
                    // itself.
                    messagesList.add(new ValidationMessage("WARNING", message, 
                        "PARTITION", ignoreCurrent));
                }
            }
            
            // These four strings describe what the slot currently serves: load source, alternate
            // restart device, primary console and alternate console. They are built before
            // anything is reassigned.
            String originalLoadSourceString = MessageUtils.generateLoadSrcStringRecursive(
                relevantSlot, p5System, getSystemPlan());
            String originalAltRestartDeviceString = MessageUtils.generateAlternateRestartDeviceStringRecursive(
                relevantSlot, p5System, getSystemPlan());
            String originalPrimaryConsoleString = MessageUtils.generatePrimaryConsoleStringRecursive(
                relevantSlot, p5System, getSystemPlan());
            String originalAltConsoleString = MessageUtils.generateAltConsoleStringRecursive(
                relevantSlot, p5System, getSystemPlan());
            
            // The warnings name the part of the requested slot, even while a different relevant
            // slot is being examined.
            List parPartitionReassignmentMessages = generatePartitionReassignmentWarnings(part,
                originalLoadSourceString, originalAltRestartDeviceString, 
                originalPrimaryConsoleString, originalAltConsoleString);
            
            messagesList.addAll(parPartitionReassignmentMessages);
            
            // CHECK DEPENDENCIES.
            messagesList.addAll(HardwareActionsImpl.checkReassignSlotVIOSDependencies(slot, this));
        }
        
        // The true flag is fixed here and does not depend on how many warnings were collected.
        InquiryResult result = new InquiryResult(messagesList, true);
        return result;
    }

    public ActionResult assignSlot(String partitionId, String slotId)
        throws InsulationConversionException, ActionFailedException 
    {
        // Nulls are rejected before resolution, so a missing ID fails with an exception naming the
        // parameter.
        if (partitionId == null) throw new NullPointerException("partition");
        if (slotId == null) throw new NullPointerException("slot");
        
        Partition partition = resolveP5Partition(partitionId);
        Slot slot = resolveP5Slot(slotId);
        
        return assignSlot(partition, slot);
    }

    public InquiryResult checkAssignSlotSwitchable(String switchableId,
        String slotId) 
        throws InsulationConversionException, InquiryFailedException 
    {
        if (switchableId == null) throw new NullPointerException("switchable");
        if (slotId == null) throw new NullPointerException("slot");
        
        Switchable switchable = resolveP5Switchable(switchableId);
        Slot slot = resolveP5Slot(slotId);
        
        return checkAssignSlot(switchable, slot);
    }
    
    public InquiryResult checkAssignSlot(Switchable newPartition, Slot slot) 
        throws InquiryFailedException 
    {
        InquiryResult inquiryResult = null;
        MethodUtilities mu = new MethodUtilities(this);
        try
        {
            // The recorded inquiry name is "checkAssignSlotSwitchable", matching the String entry
            // point, not this method's own name.
            mu.inquiryInit("checkAssignSlotSwitchable", new Object[] { newPartition, slot }, new String[] { "switchable", "slot" },
                new boolean[] { true, true }, new boolean[] { false, true });

            // Passing null as the current partition skips the blocked-slot conflict check.
            inquiryResult = checkAssignSlot(slot, null, newPartition);
            return inquiryResult;
        }
        finally
        {
            // If the inquiry throws, inquiryResult is still null when handed to inquiryComplete.
            mu.inquiryComplete(inquiryResult);
        }
    }
    
    public ActionResult assignSlotSwitchable(String switchableId, String slotId)
        throws InsulationConversionException, ActionFailedException 
    {
        if (switchableId == null) throw new NullPointerException("switchable");
        if (slotId == null) throw new NullPointerException("slot");

        Switchable filledBy = resolveP5Switchable(switchableId);
        Slot slot = resolveP5Slot(slotId);
        
        return assignSlot(filledBy, slot);
    }
    
    public ActionResult assignSlot(Switchable filledBy, Slot slot) throws ActionFailedException
    {
        ActionResult actionResult = null;
        MethodUtilities mu = new MethodUtilities(this);
        try
        {
            // The recorded action name is "assignSlotSwitchable", the same as the String entry
            // point.
            mu.actionInit(true, "assignSlotSwitchable", slot, new Object[] { filledBy, slot }, new String[] { "switchable", "slot" },
                new boolean[] { true, true }, new boolean[] { false, true });

            // null is passed for the current partition, as in the matching inquiry.
            actionResult = assignSlot(slot, null, filledBy);
            return actionResult;
        }
        finally
        {
            // Receives null when assignSlot throws before a result is assigned.
            mu.actionComplete(actionResult);
        }
    }

    public InquiryResult checkUnassignSlot(Partition partition, Slot slot) {
        // This and the other not-implemented overloads return the shared constant without checking
        // their arguments.
        return INQUIRY_NOT_IMPLEMENTED;
    }



    public InquiryResult checkUnassignSlot(String partitionID, String slotID)
        throws InsulationConversionException 
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (slotID == null) throw new NullPointerException("slot");
        
        Partition partition = resolveP5Partition(partitionID);
        Slot slot = resolveP5Slot(slotID);
        
        // The IDs are resolved before the not-implemented result comes back. A bad ID therefore
        // raises InsulationConversionException instead.
        return checkUnassignSlot(partition, slot);
    }



    public ActionResult unassignSlot(Partition partition, Slot slot) 
    {
        return ACTION_NOT_IMPLEMENTED;
    }



    public ActionResult unassignSlot(String partitionID, String slotID)
        throws InsulationConversionException 
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (slotID == null) throw new NullPointerException("slot");
        
        Partition partition = resolveP5Partition(partitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return unassignSlot(partition, slot);
    }



    public InquiryResult checkAssignSlotAsRequired(Partition partition, Slot slot)
    {
        return INQUIRY_NOT_IMPLEMENTED;
    }



    public InquiryResult checkAssignSlotAsRequired(String partitionID,
        String slotID) 
        throws InsulationConversionException 
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (slotID == null) throw new NullPointerException("slot");

        Partition partition = resolveP5Partition(partitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return checkAssignSlotAsRequired(partition, slot);
    }



    public ActionResult assignSlotAsRequired(Partition partition, Slot slot)
    {
        return ACTION_NOT_IMPLEMENTED;
    }



    public ActionResult assignSlotAsRequired(String partitionID, String slotID)
        throws InsulationConversionException 
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (slotID == null) throw new NullPointerException("slot");

        Partition partition = resolveP5Partition(partitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return assignSlotAsRequired(partition, slot);
    }



    public InquiryResult checkAssignSlotAsDesired(Partition partition, Slot slot)
    {
        return INQUIRY_NOT_IMPLEMENTED;
    }

    public ActionResult assignSlotAsDesired(Partition partition, Slot slot)
    {
        return ACTION_NOT_IMPLEMENTED;
    }


    public InquiryResult checkAssignSlotAsDesired(String partitionID,
        String slotID) 
        throws InsulationConversionException 
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (slotID == null) throw new NullPointerException("slot");

        Partition partition = resolveP5Partition(partitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return checkAssignSlotAsDesired(partition, slot);
    }

    public ActionResult assignSlotAsDesired(String partitionID, String slotID)
        throws InsulationConversionException 
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (slotID == null) throw new NullPointerException("slot");

        Partition partition = resolveP5Partition(partitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return assignSlotAsDesired(partition, slot);
    }



    public InquiryResult checkReassignSlotAsRequired(
        String currentPartitionID, String newPartitionID, String slotID) 
        throws InsulationConversionException 
    {
        if (currentPartitionID == null) throw new NullPointerException("currentPartition");
        if (newPartitionID == null) throw new NullPointerException("newPartition");
        if (slotID == null) throw new NullPointerException("slot");

        Partition currentPartition = resolveP5Partition(currentPartitionID);
        Partition newPartition = resolveP5Partition(newPartitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return checkReassignSlotAsRequired(currentPartition, newPartition, slot);
    }



    public InquiryResult checkReassignSlotAsRequired(Partition currentPartition,
        Partition newPartition, Slot slot) 
    {
        return INQUIRY_NOT_IMPLEMENTED;
    }



    public ActionResult reassignSlotAsRequired(String currentPartitionID, String newPartitionID, String slotID)
        throws InsulationConversionException 
    {
        if (currentPartitionID == null) throw new NullPointerException("currentPartition");
        if (newPartitionID == null) throw new NullPointerException("newPartition");
        if (slotID == null) throw new NullPointerException("slot");

        Partition currentPartition = resolveP5Partition(currentPartitionID);
        Partition newPartition = resolveP5Partition(newPartitionID);
        Slot slot = resolveP5Slot(slotID);
        
        return reassignSlotAsRequired(currentPartition, newPartition, slot);
    }



    public ActionResult reassignSlotAsRequired(Partition currentPartition,
        Partition newPartition, Slot slot)
    {
        return ACTION_NOT_IMPLEMENTED;
    }



    /**
     * Three-ID form kept for older callers. It takes no separate fibre slot ID.
     */
    @Deprecated
    public ActionResult manageVirtualSlots(String partitionID,
        String firstEthernetSlotID, String firstDiskSlotID) 
        throws InsulationConversionException, ActionFailedException
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (firstEthernetSlotID == null) throw new NullPointerException("firstEthernet");
        if (firstDiskSlotID == null) throw new NullPointerException("firstDisk");

        Partition partition = resolveP5Partition(partitionID);
        Integer firstEthernetSlotIDInt = resolveInteger(firstEthernetSlotID);
        Integer firstDiskSlotIDInt = resolveInteger(firstDiskSlotID);
        
        // the first fibre slot ID is set to the same value as the first disk slot ID
        
        return manageVirtualSlots(partition, firstEthernetSlotIDInt, firstDiskSlotIDInt, firstDiskSlotIDInt); 
    }



    public ActionResult manageVirtualSlots(String partitionID,
        String firstEthernetSlotID, String firstDiskSlotID, String firstFibreSlotID)
        throws InsulationConversionException, ActionFailedException
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (firstEthernetSlotID == null) throw new NullPointerException("firstEthernet");
        if (firstDiskSlotID == null) throw new NullPointerException("firstDisk");
        if (firstFibreSlotID == null) throw new NullPointerException("firstFibre");

        Partition partition = resolveP5Partition(partitionID);
        Integer firstEthernetSlotIDInt = resolveInteger(firstEthernetSlotID);
        Integer firstDiskSlotIDInt = resolveInteger(firstDiskSlotID);
        Integer firstFibreSlotIDInt = resolveInteger(firstFibreSlotID);
        
        return manageVirtualSlots(partition, firstEthernetSlotIDInt,
            firstDiskSlotIDInt, firstFibreSlotIDInt);
    }

    /**
     * The caller supplies the first slot IDs for Ethernet, disk and fibre. They are applied by the
     * partition's slot manager.
     */
    public ActionResult manageVirtualSlots(Partition partition,
        Integer firstEthernetSlotID, Integer firstDiskSlotID, Integer firstFibreSlotID)
        throws ActionFailedException 
    {
        ActionResult actionResult = null;
        MethodUtilities mu = new MethodUtilities(this);
        try {
            mu.actionInit(true, "manageVirtualSlots", partition, new Object[] { partition,
                firstEthernetSlotID, firstDiskSlotID, firstFibreSlotID },
                new String[] {"partition", "firstEthernet", "firstDisk", "firstFibre" },
                new boolean[] { true, true, true, true },
                new boolean[] { true, false, false, false });
            
            P5System system = (P5System)partition.getParentSystem();

            // A system in IVM validation mode gets an error result and its slots are left
            // unchanged.
            if (!system.isIvmValidationMode()) {
                partition.getSlotManager().manageSlots(firstEthernetSlotID, firstDiskSlotID, firstFibreSlotID);
                // This must follow manageSlots, so the LVT model receives the new virtual slot
                // layout.
                InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
                actionResult = ACTION_OK;
            } else {
                ValidationMessage error = ValidationMessage.createPartitionErrorMessage(
                    getMessage("PARTITION_IN_IVM_MANAGED_SYSTEM"), partition);
                List vmList = new ArrayList();
                vmList.add(error);
                // The error result carries a single message and null as its second argument.
                actionResult = new ActionResult(vmList, null);
            }
            
            return actionResult;
        } finally {
            mu.actionComplete(actionResult);
        }
    }

    public ActionResult disableVirtualSlotManagement(String partitionID) 
        throws InsulationConversionException, ActionFailedException
    {
        if (partitionID == null) throw new NullPointerException("partition");

        Partition partition = resolveP5Partition(partitionID);
        
        return disableVirtualSlotManagement(partition);
    }



    public ActionResult disableVirtualSlotManagement(Partition partition)
        throws ActionFailedException 
    {
        ActionResult actionResult = null;
        MethodUtilities mu = new MethodUtilities(this);
        try {
            mu.actionInit(false, "disableVirtualSlotManagement", partition, new Object[] { partition }, new String[] { "partition" },
                new boolean[] { true }, new boolean[] { true });
            
            partition.getSlotManager().disableSlotManagement();
            actionResult = ACTION_OK;
            
            return actionResult;
        } finally {
            mu.actionComplete(actionResult);
        }
    }



    public ActionResult setTotalVirtualSlotCount(String partitionID, String count)
        throws InsulationConversionException, ActionFailedException 
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (count == null) throw new NullPointerException("count");

        Partition partition = resolveP5Partition(partitionID);
        Integer countInt = resolveInteger(count);
        
        return setTotalVirtualSlotCount(partition, countInt);
    }

    /**
     * Changes the partition's virtual slot total, refusing values below the slot manager's
     * minimum.
     */
    public ActionResult setTotalVirtualSlotCount(Partition partition, Integer newTotal)
        throws ActionFailedException 
    {
        ActionResult actionResult = null;
        MethodUtilities mu = new MethodUtilities(this);
        try {
            mu.actionInit(true, "setTotalVirtualSlotCount", partition, new Object[] { partition, newTotal }, 
                new String[] { "partition", "newTotal" }, new boolean[] { true, true }, 
                new boolean[] { true, false });
            
            // A total equal to the minimum is accepted. For example, with a minimum of 10, a total
            // of 9 fails and the message gets "9", the partition name and "10".
            if (newTotal.intValue() < partition.getSlotManager().getMinTotalVirtualSlots()) {
                // The error is assigned to actionResult inside the return, so the finally block
                // reports it.
                return (actionResult = mu.partitionError("PARTITION_TOTAL_VIRTUAL_SLOTS_TOO_LOW", new String[] {
                    newTotal.toString(), partition.getName(),
                    Integer.toString(partition.getSlotManager().getMinTotalVirtualSlots()) }, partition));
            }
            
            // The system is fetched before the setter runs. The LVT copy after the setter then
            // carries the new total.
            P5System system = (P5System)partition.getParentSystem();
            ((PartitionSetter)partition).setTotalVirtualSlots(newTotal);
            InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
            
            actionResult = ACTION_OK;
            return actionResult;
        } finally {
            mu.actionComplete(actionResult);
        }
    }



    /**
     * The order is: validate the ID, fill in trunk priority if needed, add the slot, grow the
     * total, reassign slots for a VIOS under IVM, then copy to the LVT model.
     */
    public ActionResult addVirtualSlot(Partition partition, VirtualSlot virtualSlot)
        throws ActionFailedException 
    {
        ActionResult actionResult = null;
        MethodUtilities mu = new MethodUtilities(this);
        try {
            mu.actionInit(true, "addVirtualSlot", partition, new Object[] { partition, virtualSlot }, new String[] { "partition", "virtual slot" },
                new boolean[] { true, true }, new boolean[] { true, false });
            
            P5System system = (P5System)partition.getParentSystem();
            // The operating system is compared by reference against the VIOS constant.
            boolean isVIOS = partition.getOperatingSystem() == OperatingSystemImpl.VIOS;
            boolean isIvmManaged = system.isIvmValidationMode();
            Integer virtualSlotID = virtualSlot.getSlotID();
            
            // The duplicate check runs first, so an ID that is both duplicate and reserved is
            // reported only as a duplicate.
            if (!isUniqueSlotID(partition, virtualSlot, virtualSlotID)) {
                ValidationMessage error = ValidationMessage.createPartitionErrorMessage(
                    getMessage("PARTITION_DUPLICATE_SLOT_ID", virtualSlotID.toString()), partition);
                List vmList = new ArrayList();
                vmList.add(error);
                return (actionResult = new ActionResult(vmList, null));
            } else if (partition.getSlotManager().isSlotIDReserved(virtualSlotID)) {
                // The message includes the reserved range bounds from the slot manager, so the
                // user can pick an ID outside it.
                ValidationMessage error = ValidationMessage.createPartitionErrorMessage(
                    getMessage("PARTITION_RESERVED_SLOT_ID", virtualSlotID.toString(), partition.getName(),
                        Integer.toString(partition.getSlotManager().getMinReserved()),
                        Integer.toString(partition.getSlotManager().getMaxReserved())),
                    partition);
                List vmList = new ArrayList();
                vmList.add(error);
                return (actionResult = new ActionResult(vmList, null));
            }
            
            // A trunk priority is filled in only when all hold: VIOS, a virtual Ethernet slot, no
            // priority set yet, and IVM mode. An existing priority is never overwritten.
            if (isVIOS && (virtualSlot instanceof VirtualEthernet) && 
                ((VirtualEthernet)virtualSlot).getTrunkPriorityAsInteger() == null &&
                system.isIvmValidationMode()) 
            {
                ((VirtualEthernetSetter)virtualSlot).setTrunkPriority(
                    system.getNextVLANTrunk(((VirtualEthernet)virtualSlot).getVlanID()));
            }

            ((PartitionSetter)partition).addVirtualSlot(virtualSlot);
            ((PartitionSetter)partition).increaseTotalVirtualSlotsAsNeeded();
            
            // isIvmManaged was read once before the slot was added. It is the same test used in
            // the trunk-priority condition.
            if (isVIOS && isIvmManaged) {
                partition.getSlotManager().reassignSlots();
            }
            
            // The copy comes last so the LVT model sees the added slot and any raised total or
            // reassignment.
            InsulationToLVTConverter.copyVirtualSlotSettingsToLVTModel(system);
            actionResult = ACTION_OK;
            
            return actionResult;
        } finally {
            mu.actionComplete(actionResult);
        }
    }



    public ActionResult addVirtualSlot(String partitionID, String virtualSlotID)
        throws InsulationConversionException, ActionFailedException
    {
        if (partitionID == null) throw new NullPointerException("partition");
        if (virtualSlotID == null) throw new NullPointerException("slot");

        Partition partition = resolveP5Partition(partitionID);
        VirtualSlot virtualSlot = resolveP5VirtualSlot(virtualSlotID);
        
        return addVirtualSlot(partition, virtualSlot);
    }



    /**
     * Only gathers warnings and changes nothing. Every message is a WARNING tied to the virtual
     * slot.
     */
    public InquiryResult checkRemoveVirtualSlot(Partition partition,
        VirtualSlot virtualSlot) throws InquiryFailedException 
    {
        /*

         Warns about removing a virtual slot when:
         
         - Virtual slot is in a shared ethernet adapter's list
         - Virtual slot is the adapter's control channel
         - Virtual disk is hosting storage
         - Virtual disk is a partition's load source
         - Virtual disk is a partition's alternate restart device

         */
        InquiryResult inquiryResult = null;
        MethodUtilities mu = new MethodUtilities(this);
        try {
            mu.inquiryInit("checkRemoveVirtualSlot", new Object[] { partition, virtualSlot }, new String[] { "partition", "virtual slot" }, new boolean[] { true,
                true }, new boolean[] { true, true });

            List messagesList = new ArrayList();
            
            List sharedEthernetAdapters = partition.getSharedEthernetAdapters();
            // A null or empty adapter list skips both shared Ethernet checks.
            if (sharedEthernetAdapters != null && sharedEthernetAdapters.size() > 0) {
                for (int x = 0; x < sharedEthernetAdapters.size(); x++) {
                    SharedEthernetAdapter ethernetAdapter = (SharedEthernetAdapter)sharedEthernetAdapters.get(x);
                    List virtualNics = ethernetAdapter.getVirtualNics();
                    // A slot may appear in several adapters' lists. Each such adapter adds its own
                    // warning.
                    if (virtualNics != null && virtualNics.contains(virtualSlot)) {
                        
                        String message = getMessage("PARTITION_CONFIRM_REMOVE_VIRTUAL_ETHERNET",
                            Integer.toString(virtualSlot.getSlotID().intValue()), partition.getName(), 
                            ethernetAdapter.getName());
                        
                        ValidationMessage warning = new ValidationMessage("WARNING",
                            message, "VIOS", virtualSlot);   
                        messagesList.add(warning);
                    }
                    
                    VirtualEthernet controlChannel = ethernetAdapter.getControlChannelVirtualNic();
                    // The control channel is matched by reference. A slot that is both listed and
                    // the control channel gets two warnings from the same adapter.
                    if (controlChannel != null && controlChannel == virtualSlot) {
                        String message = getMessage("PARTITION_CONFIRM_REMOVE_VIRTUAL_ETHERNET_CONTROL_CHANNEL",
                            Integer.toString(virtualSlot.getSlotID().intValue()), partition.getName(), ethernetAdapter.getName());
                        ValidationMessage warning = new ValidationMessage("WARNING",
                            message, "VIOS", virtualSlot);
                        messagesList.add(warning);
                    }
                }
            }
            
            // type 1 is a virtual disk slot
            if (virtualSlot.getType() == 1) {
                // The cast relies on type 1 meaning a virtual disk slot, as the comment above
                // states.
                VirtualDisk virtualDisk = (VirtualDisk)virtualSlot;
                List hostedStorages = virtualDisk.getHostedStorage();
                if (hostedStorages != null) {
                    // Only BackingDevice entries are named. Other hosted storage objects are
                    // ignored.
                    String storages = "";
                    for (int x = 0; x < hostedStorages.size(); x++) {
                        InsulationObject storage = (InsulationObject)hostedStorages.get(x);
                        if (storage instanceof BackingDevice) {
                            String storageName = ((BackingDevice)storage).getName();
                            // The names are comma-joined without spaces. For example, devices "a"
                            // then "b" give "a,b".
                            storages = (storages.equals("")?storageName:storages + "," + storageName);
                        }
                    }
                    // No warning is added when none of the hosted storage entries is a
                    // BackingDevice.
                    if (!storages.equals("")) {
                        String message = getMessage("PARTITION_CONFIRM_REMOVE_VIRTUAL_DISK_ASSIGNMENT",
                            Integer.toString(virtualSlot.getSlotID().intValue()), partition.getName(),
                            storages);
                        ValidationMessage warning = new ValidationMessage("WARNING",
                            message, "VIOS", virtualSlot);                        
                        messagesList.add(warning);
                    }
                }
                
                // The message names the partition whose load source is this disk, which can differ
                // from the partition being edited.
                LoadSource loadSource = virtualDisk.getLoadSource();
                if (loadSource != null) {
                    Partition p = loadSource.getPartition();
                    String message = getMessage("PARTITION_CONFIRM_REMOVE_VIRTUAL_DISK_LOAD_SOURCE",
                        Integer.toString(virtualSlot.getSlotID().intValue()), partition.getName(), p.getName());
                    ValidationMessage warning = new ValidationMessage("WARNING",
                        message, "VIOS", virtualSlot);
                    messagesList.add(warning);
                }
                
                // The message names the partition that restarts from this disk.
                AlternateRestartDevice altRestartDevice = virtualDisk.getAlternateRestartDevice();
                if (altRestartDevice != null) {
                    Partition partitionToRestart = altRestartDevice.getPartition();
                    String message = getMessage("PARTITION_CONFIRM_REMOVE_VIRTUAL_DISK_ALT_RESTART_DEVICE",
                        Integer.toString(virtualSlot.getSlotID().intValue()), partition.getName(), partitionToRestart.getName());
                    ValidationMessage warning = new ValidationMessage("WARNING",
                        message, "VIOS", virtualSlot);
                    messagesList.add(warning);
                }
            }
            
            // As with checkAssignSlot, the flag is true regardless of the warnings found.
            inquiryResult = new InquiryResult(messagesList, true);
            return inquiryResult;
        } finally {
            mu.inquiryComplete(inquiryResult);
        }
    }



    public InquiryResult checkRemoveVirtualSlot(String partitionID,
        String virtualSlotID) 
        throws InsulationConversionException, InquiryFailedException 
    {
        if (partitionID == null) throw new NullPointerException("partitionID");
        if (virtualSlotID == null) throw new NullPointerException("slotID");
        
        Partition partition = resolveP5Partition(partitionID);
        VirtualSlot virtualSlot = resolveP5VirtualSlot(virtualSlotID);
        
        return checkRemoveVirtualSlot(partition, virtualSlot);
    }

}
