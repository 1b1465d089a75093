package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.ApplicationContext;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.AIXIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ControllingIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ESM;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LinuxIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCISlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartFactory;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_580X;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.ValidaterNames;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;
import com.ibm.spt.insulation.p5.impl.P5SystemImpl;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import com.ibm.spt.insulation.p5.impl.SwitchableImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Controllers
{
// Useful shortcuts
P5System system = null;
boolean m_useOpenSlots = false;

/**
 * Returns a three-element array. Element 0 is the chosen controller slots, element 1 is validation
 * messages or null, and element 2 is every valid controller slot. The array itself is null for HEA
 * slots, and when a PCI part needs no IOP. A fresh instance is used per call, so the per-call
 * fields never carry over between calls.
 */
public static Object[] getControllerSlots(P5System system, Part part, Slot slot, boolean useOpenSlots, boolean returnNonselective) throws IllegalStateException
{
    Controllers instance = new Controllers();

    return instance.getControllers(system, part, slot, useOpenSlots, returnNonselective);
}

/**
 * The special cases are tried in a fixed order, and the first one that yields a result wins.
 * Reordering them changes which controller is chosen. ConfigException and ValidationException
 * become messages in element 1. IllegalStateException from buildLVTPart is not caught and reaches
 * the caller.
 */
private Object[] getControllers(P5System system, Part part, Slot slot, boolean useOpenSlots, boolean returnNonselective)
{
    // HEA slots get no controller, and null is returned before any field is set.
    if (slot.getType() == "HEA")
    {
        return null;
    }

    // Initialize internal fields
    this.system = system;
    // When set, getValidILayerSlot accepts only empty slots, and the RAID enabler paths are
    // skipped.
    this.m_useOpenSlots = useOpenSlots;

    SPTReceiver receiver = new SPTReceiver(slot);
    // The slot must belong to the same system object that was passed in; this is compared by
    // identity.
    if (receiver.getSystem() != this.system)
    {
        throw new IllegalArgumentException("Specified slot's owning system (" + receiver.getSystem().hashCode() + ") is not the current system (" + system.hashCode() + ").");
    }

    try
    {
        Object[] returnVal = null;

        // Part 1955 has its own placement check
        validatePart1955(receiver, part);

        // Special check
        if (receiver.matches("9406_570", "P4"))
        {
            Object[] results = checkP4Backplane(receiver, part);
            if (results != null)
            {
                return results;
            }
        }

        // Use the preassigned DASD controller when the property defines one
        Object[] results = preassigned(receiver);
        if (results != null)
        {
            return results;
        }

        // Determine which controllers are valid
        LVTReceiver lvtReceiver = new LVTReceiver(receiver, returnNonselective);

        // If this is an embedded controller
        if (receiver.getSlotToReceive().isEmbedded() && !(lvtReceiver.getSlot().getAssignedPart() instanceof ESM))
        {
            return getIOP(receiver, lvtReceiver, part);
        }

        if (lvtReceiver.getProperties().isPearlDrawer(receiver.getUnitName()) )
        {
            results = pearls(receiver, lvtReceiver);
            if (results != null)
            {
                return results;
            }
        }

        if (lvtReceiver.getProperties().isCharlotteDrawer(receiver.getUnitName()) )
        {
            results = charlottes(receiver, lvtReceiver);
            if (results != null)
            {
                return results;
            }
        }

        // RAID enabler placement is skipped when open slots are requested. Their controller is a
        // fixed hosting IOA and never an empty slot.
        if (lvtReceiver.getProperties().isRaidEnablerCard(part.getFeature()) && !m_useOpenSlots)
        {
            results = raidEnablers(receiver, lvtReceiver, part);
            if (results != null)
            {
                return results;
            }
        }

        if (lvtReceiver.getProperties().isRaidEnablerCacheCard(part.getFeature()) && !m_useOpenSlots)
        {
            results = raidEnablerCacheCards(receiver, lvtReceiver, part);
            if (results != null)
            {
                return results;
            }
        }

        if (lvtReceiver.getProperties().isLucidCable(part.getFeature()))
        {
            return getLucidSupportingIOAs(lvtReceiver, part.getFeature());
        }

        // Drive bay groups are resolved across towers. Every other slot group only decides whether
        // an IOP is needed.
        if ( lvtReceiver.isDriveBayGroup() )
        {
            returnVal = driveBayGroup(receiver, lvtReceiver, part);
        }
        else
        {
            returnVal = pciSlotGroup(lvtReceiver, part);
        }

        return returnVal;
    }
    catch (ConfigException e)
    {
        return configException(e, system);
    }
    catch (ValidationException e)
    {
        return validationException(e);
    }
}

private void validatePart1955(SPTReceiver receiver, Part part) throws ValidationException
{
    if ("1955".equals(part.getFeature()))
    {
        Slot destSlot = receiver.getSlot(receiver.getBackplaneName(), "D2");

        if (destSlot != null)
        {
            Part currPart = destSlot.getPart();
            if (currPart != null)
            {
                ValidationMessage msg = new ValidationMessage("ERROR",
                                                 "Part 1955 cannot be placed because slot D2 is already occupied. Remove the " + currPart.getFeature() + " part from D2 first.",
                                                 "HARDWARE",
                                                 system);
                throw new ValidationException(msg);
            }
        }
    }
}

/**
 * Applies only to the 9406_570 P4 backplane. In D1 on the first unit, the controller in P1-T12 is
 * mandatory and must be i5/OS-owned. In D1 on later units, the drive's OS chooses between T12 and
 * T15. An i5/OS drive is rejected in D2. Every other slot returns null, so the caller keeps
 * searching.
 */
private Object[] checkP4Backplane(SPTReceiver receiver, Part part) throws ValidationException
{
    Object[] results = null;

    //P4
    if (receiver.matchesSlot("D1") )
    {
        Slot controller = receiver.getSlot("P1", "T12");

        // Is the Controller for the drives owned by i5/OS?
        boolean controlByi5OS = isI5OSControlled(controller);

        if (receiver.isFirstUnit())
        {
            if (controlByi5OS)
            {
                return foundController(controller);
            }
            else
            {
                ValidationMessage msg = new ValidationMessage("ERROR",
                                                "Controller in slot P1-T12 must be assigned to an i5/OS partition.",
                                                "HARDWARE", controller);
                throw new ValidationException(msg);
            }
        }

            // P4 2nd
            if (isOriginI5OS(part, controlByi5OS)) // do they want an i5/OS drive?
            {
                if (controlByi5OS )
                {
                    return foundController(controller);
                }
                else
                {
                    ValidationMessage msg = new ValidationMessage("ERROR",
                        "Controller in slot P1-T12 must be assigned to an i5/OS partition in order to add an i5/OS drive to P4-D1.",
                        "HARDWARE", controller);
                    throw new ValidationException(msg);
                }
            }
            else // otherwise use the secondary controller
            {
                results = foundController(receiver.getSlot("P1", "T15"));

                return results;
            }
    } // P4-D1

    else if (receiver.matchesSlot("D2") && isOriginI5OS(part, false ))
    {
        ValidationMessage msg = new ValidationMessage("ERROR",
                                "An i5/OS " + part.getFeature() + " part cannot be placed into slot P4-D2.",
                                "HARDWARE", receiver.getSlotToReceive());
        throw new ValidationException( msg );
    }

    return results;
}

/**
 * Returns null when no controller is preassigned, or when the preassigned slot is not found; the
 * caller then goes on searching. When the slot exists but is not reachable from a partition or
 * switchable, an empty result is returned and the search ends there.
 */
private Object[] preassigned(SPTReceiver receiver)
{
    Slot lpar400Controller = null;

    String[] preassignedController = LPARConfigProperties.getProperties().
            getPreassignedController( receiver.getSystem().toString(), receiver.getBackplane().toString(), receiver.getSlotToReceive().toString() );

    if (preassignedController != null)
    {
        // The two property values are used as the backplane and slot names for the unit's slot
        // lookup.
        lpar400Controller = receiver.getUnit().getSlot(preassignedController[0],preassignedController[1]);
    }

    if ( lpar400Controller != null )
    {
        if ( checkPartIsAssigned(lpar400Controller) )
        {
            return foundController(lpar400Controller);
        }
        return emptyList();
    }

    return null;
}

// Controllers for pearl drawers
private Object[] pearls(SPTReceiver receiver, LVTReceiver lvtReceiver)
{
    // A drive bay group uses the controller in slot 0 of the slot group on the same bus. Other
    // slots keep the controller of the part already in the receiving slot, if there is one.
    if (lvtReceiver.isDriveBayGroup())
    {
        // Use the controller in the first slot of the slot group on the same bus
        SlotGroup slotGroup = lvtReceiver.getSlotGroup().getSlotGroupWithSameBus();
        PartSlot pslot = slotGroup.getSlot(0);
        if (pslot != null)
        {
            Slot slot = getValidILayerSlot(pslot);
            if (slot != null)
            {
                return foundController(slot);
            }
        }
        return emptyList();
    }
    else
    {
        Slot controller = null;
        Slot slot = receiver.getSlotToReceive();
        if (slot != null)
        {
            Part part = slot.getPart();
            if (part != null)
            {
                controller = part.getController();
            }
        }
        return getMediaDrawerSupportingDiskIOA(lvtReceiver, controller);
    }
}

/**
 * For drive bay groups, the connected ESMs are tried in list order. For each ESM, its own
 * controller is tried first, then the I-Layer slot of the ESM it connects to in another unit, then
 * its attached disk IOA. The first hit ends the search. With no hit, only the drawer's supporting
 * IOA list is returned.
 */
private Object[] charlottes(SPTReceiver receiver, LVTReceiver lvtReceiver)
{
    Slot controller = null;

    if (lvtReceiver.isDriveBayGroup())
    {
        List<ESM> esmList = ((DriveBayGroup)lvtReceiver.getSlotGroup()).getConnectedESMs();
        for (int i = 0; i < esmList.size(); i++)
        {
            ESM esm = esmList.get(i);

            controller = getEsmController(esm);
            if (controller != null)
            {
                break;
            }

            // Otherwise look for the I-Layer slot of the ESM
            // connected in another tower...
            if (esm.getConnectedESMInOtherUnit() != null)
            {
                PartSlot connesmslot = esm.getConnectedESMInOtherUnit().getContainingSlot();
                if (connesmslot != null)
                {
                    controller = getValidILayerSlot(connesmslot);
                    if (controller != null)
                    {
                        break;
                    }
                }
            }

            // Otherwise check the disk IOA attached to the ESM.
            if (esm.getDiskIOAAttached() != null)
            {
                PartSlot connesmslot = esm.getDiskIOAAttached().getContainingSlot();
                if (connesmslot != null)
                {
                    controller = getValidILayerSlot(connesmslot);
                    if (controller != null)
                    {
                        break;
                    }
                }
            }
        }
    }
    else
    {
        // Find the controller attached to the ESM
        ESM thisESM = (ESM)lvtReceiver.getSlot().getAssignedPart();
        controller = getEsmController(thisESM);
    }

    return getMediaDrawerSupportingDiskIOA(lvtReceiver, controller);
}

/**
 * Returns null when the ESM's slot is empty, when its I-Layer slot has no part, or when that
 * part's controller is the unattached marker.
 */
private Slot getEsmController(ESM esm)
{
    Slot esmController = null;

    // Find the controller of the ESM's part on the I-Layer
    PartSlot esmslot = esm.getContainingSlot();
    com.ibm.as400.itsc.lparvalidater.lparconfig.Part esmPartOnSlot = esmslot.getAssignedPart();
    if (esmPartOnSlot == null)
    {
       return null;
    }
    Slot iSlot = system.resolveILayerSlot(esmslot);
    Part esmPartOnNode = iSlot.getPart();
    if (esmPartOnNode == null)
    {
       return null;
    }
    Slot nodeController = esmPartOnNode.getController();

    if ((nodeController != null) && (nodeController != Slot.UNATTACHED_CONTROLLER))
    {
        esmController = nodeController;
    }

    return esmController;
}

/**
 * Result for a full SSD pair. Element 0 is empty, so no new controller is offered. Element 2 still
 * carries the slot's current controller, if there is one, so the existing assignment stays
 * visible.
 */
private Object[] getNoAdditionalValidController(Slot controller)
{
    List<Slot> emptyList = new ArrayList<Slot>();
    Object[] nrv = new Object[3];

    nrv[0] = emptyList;
    nrv[1] = null;

    if (controller != null )
    {
        nrv[2] = Collections.singletonList(controller);
    } else
    {
        nrv[2] = emptyList;
    }
    return nrv;
}

/*
 * Most parts will go into a PCI slot group, which are readily available. DBG
 * components are special and are checked across towers.
 */
private Object[] driveBayGroup(SPTReceiver receiver, LVTReceiver lvtReceiver, Part part)
        throws ConfigException, ValidationException
{
    List<Slot> slotControllers = new ArrayList<Slot>();

    // A feature-specific controlling IOA defined for the tower overrides every other rule for
    // drive bay groups.
    if ( getLVTSpecialControllers(receiver, lvtReceiver, slotControllers, part))
    {
        return foundControllers(slotControllers);
    }

    if (lvtReceiver.getTower() instanceof Tower_580X)
    {
        if ( ((DriveBayGroup)lvtReceiver.getSlotGroup()).containsSSDDrives() )
        {
            DriveBayGroup p3_1 = (DriveBayGroup)lvtReceiver.getTower().getSlotGroup("P3_1", null);
            DriveBayGroup p3_2 = (DriveBayGroup)lvtReceiver.getTower().getSlotGroup("P3_2", null);
            DriveBayGroup p3_3 = (DriveBayGroup)lvtReceiver.getTower().getSlotGroup("P3_3", null);
            DriveBayGroup p3_4 = (DriveBayGroup)lvtReceiver.getTower().getSlotGroup("P3_4", null);

            DriveBayGroup thisDbg = (DriveBayGroup)lvtReceiver.getSlotGroup();

            Slot controller = null;
            Slot slot = receiver.getSlotToReceive();
            if (slot != null)
            {
                Part part1 = slot.getPart();
                if (part1 != null)
                {
                    controller = part1.getController();
                }
            }

            if ( thisDbg == p3_1 || thisDbg == p3_2 )
            {
                // On 580X towers, SSD drive bay groups P3_1 and P3_2 share one limit, and P3_3 and
                // P3_4 share another. For example, 5 drives in P3_1 plus 4 in P3_2 makes 9, which
                // reaches the limit, so no further controller is offered for either group. Groups
                // other than these four are not limited here.
                if ( p3_1.getNumDrives() + p3_2.getNumDrives() >= 9 )
                {
                    return getNoAdditionalValidController(controller);
                }
            }
            else if ( (thisDbg == p3_3 || thisDbg == p3_4)
                   && ((p3_3.getNumDrives() + p3_4.getNumDrives()) >= 9) )
            {
                return getNoAdditionalValidController(controller);
            }
        }
    }

    // Collect the primary disk IOA and the supporting IOA of the DBG
    primaryDiskIOA(lvtReceiver, slotControllers);

    dbgSupportingIOA(receiver, lvtReceiver, slotControllers);

    /*
     * Determine if we can use the tower's controlling IOA for external ESMs.
     * Support may cross towers.
     */
    if (lvtReceiver.getProperties().isExtMediaDrawer(receiver.getUnit().getLVTName()))
    {
        // One candidate becomes the chosen controller, merged into the drawer's supporting IOA
        // list. Several candidates are all offered. None leaves only the supporting IOA list.
        if ( slotControllers.size() == 1 )
        {
            return getMediaDrawerSupportingDiskIOA(lvtReceiver, slotControllers.get(0));
        }

        if ( !slotControllers.isEmpty() )
        {
            return foundControllers(slotControllers);
        }

        return getMediaDrawerSupportingDiskIOA(lvtReceiver, null);
    }

    if (receiver.getSlotToReceive().getType() == "Media")
    {
        if ( slotControllers.size() == 1 )
        {
            return mediaSlots(receiver, lvtReceiver, slotControllers.get(0));
        }

        if ( !slotControllers.isEmpty() )
        {
            return foundControllers(slotControllers);
        }

        return mediaSlots(receiver, lvtReceiver, null);
    }

    // Get IOAs eligible to be controlling IOAs not only for a the disks in the slot
    // we are adding, but also other disks in the tower.
    List<Slot> allValidSlots = new ArrayList<Slot>();

    getLVTAvailableIOAs( receiver, lvtReceiver, allValidSlots, part);

    // Exactly one primary or supporting IOA becomes the chosen controller and is moved to the
    // front of the available list. With zero or two, only the available IOAs are offered.
    if ( slotControllers.size() == 1 )
    {
        return foundController(slotControllers.get(0), allValidSlots);
    }

    return foundControllers(allValidSlots);
}

// Find the hosting IOA of a RAID Enabler
private Object[] raidEnablers(SPTReceiver receiver, LVTReceiver lvtReceiver, Part part)
{
    Object[] results = null;

    // Controller for RAID Enabler is the hosting IOA on I-Layer...
    Slot raidEnablerSlot = system.getRaidEnablerSlot(receiver.getUnit());

    if (raidEnablerSlot == null)
    {
        return results;
    }
    else if (!receiver.matchesSlot(raidEnablerSlot.getName()))
    {
        return results;
    }

    Slot controllingIOASlot = system.getRaidParentSlot(receiver.getUnit());

    // With no part in the RAID parent slot, the embedded IOP of the slot group is tried instead.
    if (controllingIOASlot.getPart() == null)
    {
        return getIOP(receiver, lvtReceiver, part );
    }

    results = foundController( controllingIOASlot );

    return results;
}

private Object[] raidEnablerCacheCards(SPTReceiver receiver, LVTReceiver lvtReceiver, Part part)
{
    Object[] results = null;

    //  Controller for RAID Enabler Cache Card is the hosting IOA on I-Layer...
    Slot raidEnablerCacheCardSlot = system.getRaidEnablerCacheCardSlot(receiver.getUnit());

    if (raidEnablerCacheCardSlot == null)
    {
        return results;
    }
    else if (!receiver.matchesSlot(raidEnablerCacheCardSlot.getName()))
    {
        return results;
    }

    Slot controllingIOASlot = system.getRaidParentSlot(receiver.getUnit());

    if (controllingIOASlot.getPart() == null)
    {
        return getIOP(receiver, lvtReceiver, part);
    }
    else
    {
        results = foundController( controllingIOASlot );
    }

    return results;
}

// always prefer the primary disk IOA as the controller, we want it shown as the first item in the list
private void primaryDiskIOA(LVTReceiver lvtReceiver, List<Slot> slotControllers) throws ConfigException
{
    Tower tower = lvtReceiver.getTower();

    PCICard pdiskioa = tower.getPrimaryDiskIOA();
    if ( pdiskioa != null )
    {
        // Only a primary disk IOA with connectors counts, and only when this drive bay group is
        // the tower's primary disk drive group.
        if ( pdiskioa.getConnectors() > 0 )
        {
            String primaryDiskDBGname = lvtReceiver.getSlotGroup().getName();
            if ( primaryDiskDBGname != null &&
                 primaryDiskDBGname.equals(lvtReceiver.getProperties().getTowerPrimaryDiskDrive(tower.getName())) )
            {
                String slotName = pdiskioa.getContainingSlot().getName();
                addValidILayerSlot(lvtReceiver.getTower(), slotName, slotControllers);
            }
        }
    }
}

//To choose a supporting IOA.
private void dbgSupportingIOA(SPTReceiver receiver, LVTReceiver lvtReceiver, List<Slot> slotControllers)
{
    DriveBayGroup dbg = (DriveBayGroup)lvtReceiver.getSlotGroup();
    PCICard controlIOA = dbg.getSupportingIOA();
    if ( controlIOA != null )
    {
        boolean useControlIOA = false;
        // Only media and drive slots use the supporting IOA
        if (receiver.getSlotToReceive().getType() == "Media" )
        {
            useControlIOA = true;
        }
        else if (receiver.getSlotToReceive().getType() == "Drive" )
        {
            useControlIOA = true;
        }
        if (useControlIOA)
        {
            String slotName = controlIOA.getContainingSlot().getName();

            // Now that we have possible controlling PCI slot, let's make it
            // an I-Layer slot.
            Slot slot = getValidILayerSlot(controlIOA.getContainingTower(), slotName);
            if (slot != null && !slotControllers.contains(slot))
            {
                slotControllers.add(slot);
            }
        }
    }
}

private Object[] getMediaDrawerSupportingDiskIOA(LVTReceiver lvtReceiver, Slot slotToAdd)
{
    // The flag tells the tower whether a controller is already known for this slot.
    Object[] controllingIOAs = lvtReceiver.getTower().getMediaDrawerSupportingDiskIOA(lvtReceiver.getSlot(), (slotToAdd!=null));
    List<Slot> allValidSlots = getSptSlotsFromIOAs(controllingIOAs);
    Object[] allValidControllers;

    // if we have a controller add it to the IOA list and return the slot,
    // otherwise, just return the IOA list
    if ( slotToAdd == null )
    {
        allValidControllers = foundControllers(allValidSlots);
    }
    else
    {
        allValidControllers = foundController(slotToAdd, allValidSlots);
    }

    return allValidControllers;
}

private Object[] getLucidSupportingIOAs(LVTReceiver lvtReceiver, String iofFeature)
{
    Object[] controllingIOAs = lvtReceiver.getConfig().getLucidSupportingSlots(lvtReceiver.getSlot(), iofFeature);
    Object[] allValidControllers = foundControllers(getSptSlotsFromIOAs(controllingIOAs));

    return allValidControllers;
}

/**
 * Keeps the input order. Null entries become the unattached marker, and entries that are not
 * ControllingIOA are dropped. Null input gives an empty list.
 */
private List<Slot> getSptSlotsFromIOAs(Object[] controllingIOAs)
{
    List<Slot> slots = new ArrayList<Slot>();
    if (controllingIOAs != null)
    {
        for (int i = 0; i < controllingIOAs.length; i++)
        {
            if (controllingIOAs[i] instanceof ControllingIOA)
            {
                ControllingIOA ioa = (ControllingIOA) controllingIOAs[i];
                slots.add(system.resolveILayerSlot(ioa.getSlot()));
            }
            else if (controllingIOAs[i] == null)
            {
                slots.add(Slot.UNATTACHED_CONTROLLER);
            }
        }
    }
    return slots;
}

private Object[] mediaSlots(SPTReceiver receiver, LVTReceiver lvtReceiver, Slot slotToAdd)
{
    Tower tower = lvtReceiver.getTower();
    List<?> dasdIOAs = tower.getdiskIOA();
    List<Slot> slots = new ArrayList<Slot>();

    // Find all the valid disk IOAs in the tower
    if (!dasdIOAs.isEmpty())
    {
        for (int i = 0; i < dasdIOAs.size(); i++)
        {
            PCICard ioa = (PCICard) dasdIOAs.get(i);
            String slotName = ioa.getContainingSlot().getName();
            SlotGroup sg = tower.getSlotGroup(slotName, null);

            boolean isValid = true;

            // A load-source restricted slot accepts only the IOA in the primary drive control
            // slot.
            if (lvtReceiver.getProperties().isLoadSourceIOARestrictedSlot(tower.getName(), lvtReceiver.getSlot().getName()))
            {
                // only support Primary disk IOA for Load Source
                isValid = lvtReceiver.getProperties().isPrimaryDriveControlSlot(tower.getName(), slotName);
            }

            // Towers that opt into the tape and CD-ROM check can reject an IOA even when the
            // load-source rule allows it.
            if (tower.useIsOkForControllingIOAForTapeCDROM() && !tower.isOkForControllingIOA(sg, ioa.getContainingSlot(), ioa, (DriveBayGroup)lvtReceiver.getSlotGroup(), null))
            {
                isValid = false;
            }

            if (isValid)
            {
                addValidILayerSlot(tower, slotName, slots);
            }
        }
    }

    // If drive controller is specified, make it first in the list
    // otherwise, just return the list
    Object[] allValidControllers;
    if ( slotToAdd == null )
    {
        allValidControllers = foundControllers(slots);
    }
    else
    {
        allValidControllers = foundController(slotToAdd, slots);
    }
    return allValidControllers;
}

//Get all IOAs in the list that can have the current PCI slot group attached to it.
private void getLVTAvailableIOAs(SPTReceiver receiver, LVTReceiver lvtReceiver, List<Slot> slots, Part part) throws ValidationException
{
    ControllingIOA[] controlIOAs = null;

    try
    {
        controlIOAs = lvtReceiver.getConfig().getIOAAvailablePartitionList(lvtReceiver.getTower(), ( (DriveBayGroup) lvtReceiver.getSlotGroup() ), true);
    }
    catch (NullPointerException e)
    {
        e.printStackTrace();
        ValidationMessage msg = new ValidationMessage("ERROR",
                                        "Internal error while resolving available IOAs in drive bay group for " + receiver.getUnit(),
                                        "HARDWARE", this);
        throw new ValidationException( msg );
    }

    for (int i = 0; i < controlIOAs.length; i++)
    {
        ControllingIOA cioa = controlIOAs[i];
        Tower theTower = controlIOAs[i].getContainingTower();

        if (cioa.getIOA().getConnectors() > 0 || theTower.hasModeCapability())
        {
            String slotName = cioa.getSlot().getName();
            Slot slot = getValidILayerSlot(theTower, slotName);

            if (slot != null && !slots.contains(slot) && okayToAdd(receiver, slot, part))
            {
                slots.add(slot);
            }
        }
    }
}

private boolean getLVTSpecialControllers(SPTReceiver receiver, LVTReceiver lvtReceiver, List<Slot> slotControllers, Part part) throws ValidationException
{
    boolean isDefined = false;

    Tower tower = lvtReceiver.getTower();
    PartSlot pslot = tower.getSpecialControllingIOA( part.getFeature() );

    if (pslot != null)
    {
        Slot slot = getValidILayerSlot(tower, pslot.getName());
        if (slot != null)
        {
            slotControllers.add(slot);
            isDefined = true;
        }
    }

    return isDefined;
}

// return true if we can have both parts under the same operating system
private boolean okayToAdd(SPTReceiver receiver, Slot controllerSlot, Part part)
{
    Partition controllerPar = P5SystemImpl.findOwningPartition(controllerSlot);

    if (controllerPar == null)
    {
        return true;
    }
    if (controllerPar == PartitionImpl.UNASSIGNED_PARTITION)
    {
        return true;
    }

    OperatingSystem lparOS = controllerPar.getOperatingSystem();

    // If the operating system for the new part equals that of the partition, OK
    if (part.getOriginOS() == lparOS)
    {
        return true;
    }

    // now check the data source for a part with the same feature and the operating system of the partition...
    // If its valid, then they are compatiable, if its undefined there is no part.

    AbstractUnit unit = receiver.getUnit();
    ExpansionUnit eunit = null;
    // Only expansion units are passed to the data source; other units pass null.
    if (unit instanceof  ExpansionUnit )
    {
        eunit = (ExpansionUnit)unit;
    }

    Part lparPart = system.getDataSource().getPart( part.getFeature(), receiver.getSystem(), eunit, lparOS );

    // The new part is okay to add if the data source knows it for the
    // operating system of the partition owning the controller
    if ( lparPart != null && ! lparPart.getCategory().equals("spt_unknown_category"))
    {
        return true;
    }

    return false;
}

//A part going into a PCI slot group. This may need an IOP. Check if it does and what is the slot to attach to
private Object[] pciSlotGroup(LVTReceiver lvtReceiver, Part part) throws ConfigException
{
    String partNumber = part.getFeature();

    // get an LVT Part
    com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart = buildLVTPart(lvtReceiver, partNumber, part);

    // Verify that the LVT part can go in this slot group
    validatorCanWeAddIOAToSlotGroup(lvtReceiver, lvtPart);

    // determine if we need to add an IOP to support this part
    if (!needsIOP(lvtReceiver, lvtPart, partNumber))
    {
        return null;
    }

    Object[] nrv = getIOP(lvtReceiver);

    return nrv;
}

private com.ibm.as400.itsc.lparvalidater.lparconfig.Part buildLVTPart( LVTReceiver lvtReceiver, String partNumber, Part part )
{
    String parentOS = null;
    com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart=null;

    try
    {
        // If part doesn't know OS...
        String osName = getOsName(lvtReceiver, part);

        parentOS = LPARValidater.addPart1(lvtReceiver.getConfig(), partNumber, osName); // yes, must be Part1

        // if feature code is an EMB IOA?
        if (lvtReceiver.getProperties().isEMBIOA(partNumber)) {
            lvtPart = PartFactory.buildEmbeddedPart( partNumber, lvtReceiver.getSlot().getName(), lvtReceiver.getConfig().getName(), null);
        } else {
            lvtPart = PartFactory.buildPart(partNumber, parentOS);
        }

    }
    catch (ConfigException e)
    {
        // Converted to an unchecked exception, so it escapes the ConfigException handler in
        // getControllers.
        throw new IllegalStateException("Underlying problem determining controllers: " + e);
    }

    return lvtPart;
}

private void validatorCanWeAddIOAToSlotGroup(LVTReceiver lvtReceiver, com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart) throws ConfigException
{
    // A ConfigException here means the part may not go in this slot group; getControllers turns it
    // into messages.
    ApplicationContext.getInstance().getValidaterFactory()
            .getValidaterInstance(ValidaterNames.ADD_PART_CAN_BE_IN_SLOT_GROUP)
            .validate(lvtReceiver.getConfig(), lvtReceiver.getTowerIndex(), lvtReceiver.getLVTSlotGroupIndex(),
            lvtReceiver.getSlotIndex(), lvtPart);
}

//return true if need to add an IOP to support the part
private boolean needsIOP(LVTReceiver lvtReceiver, com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart, String partNumber)
{
    if (lvtPart instanceof PCIIOP)
    {
        return false;
    }

    if (lvtPart instanceof LinuxIOA || lvtPart instanceof AIXIOA)
    {
        return false;
    }

    if (lvtPart instanceof PCIIOA)
    {
        if (lvtReceiver.getProperties().isIOAThatDoNotNeedIOPSupportInList( partNumber ) ||
            lvtReceiver.getProperties().isIOPlessOnlyIOA( partNumber ) ||
            lvtReceiver.getProperties().isDualModeIOAforSystem( partNumber, lvtReceiver.getConfig().getSystemTowerName() ) )
        {
            return false;
        }

        // RAID enablers need no IOP in these towers when the processor
        // supports IOP-less IOAs only in the CEC
        if (lvtReceiver.getProperties().isRaidEnablerCard( partNumber ) ||
            lvtReceiver.getProperties().isRaidEnablerCacheCard( partNumber ) )
        {
            String cecProcType = system.getProcessorFeature().getProcessorFeature();

            if (lvtReceiver.getProperties().isProcSupportingIOPlessOnlyInCEC(cecProcType))
            {
                String towerType = lvtReceiver.getTower().getName();
                if( "9406_520".equals(towerType) ||
                    "9405_520".equals(towerType) ||
                    "9406_525".equals(towerType) ||
                    "9407_515".equals(towerType) )
                {
                    return false;
                }
            }
        }
        return true; // it is an IO Part and it does need and IOP
    }

    return false;
}

private Object[] getIOP(LVTReceiver lvtReceiver)
{
    String slotName = getIOPSlotName( lvtReceiver );

    if ( slotName == null )
    {
        return emptyList();
    } else
    {
        Slot slot = getValidILayerSlot(lvtReceiver, slotName);

        if ( slot != null )
        {
            return foundController( slot );
        }
    }

    return emptyList();
}

//For any part in this slot group, should we use an IOP defined in this slot group?
//The first part's feature is checked for effectivity.
private String getIOPSlotName(LVTReceiver lvtReceiver)
{
    SlotGroup slotGroup = lvtReceiver.getSlotGroup();
    com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = null;
    String iopSlotName = null;
    int iterIndex = -1;

    iterIndex = slotGroup.getFirstSlotIndex(); // Get the first slot that is not empty
    PartSlot pS=slotGroup.getSlot(iterIndex);
    part=pS.getAssignedPart();
    if ( ! (part instanceof PCIIOP) )
    {
        for (int i = 1; i < slotGroup.getNumSlots(); i++)
        {
            if (part instanceof PCIIOP)
            {
                break;
            }
            part = slotGroup.getSlot(i).getAssignedPart();
            iterIndex = i;
        }
    }

    if ( part instanceof PCIIOP )
    {
        PartSlot iopSlot = slotGroup.getSlot(iterIndex);
        iopSlotName = iopSlot.getName();
    }
    return iopSlotName;
}

// Find the I-Layer slot for an embedded IOP in this slot group
private Object[] getIOP(SPTReceiver receiver, LVTReceiver lvtReceiver, Part part)
{
    SlotGroup slotGroup = lvtReceiver.getSlotGroup();
    PCIIOP iop = null;

    if ( ! (slotGroup instanceof PCISlotGroup) )
    {
        return emptyList();
    }
    else
    {
        iop = ((PCISlotGroup)slotGroup).getIOP();
    }

    String iopFeature = null;
    PartSlot pSlot = null;

    if ( iop == null )
    {
        return emptyList();
    }
    pSlot = iop.getContainingSlot();
    iopFeature = iop.getName();

    if ( lvtReceiver.getProperties().isIOAThatDoNotNeedIOPSupportInList(part.getFeature()) )
    {
        return emptyList();
    }

    // iterate across all the slots in the unit to see if an IOP is already
    // in the slot we want to add to so we don't add mutliple IOPs in
    // the slot group.
    //
    // Assumption: Slot here are all dedicated.
    List<Slot> slots = receiver.getUnit().getSlots();
    Tower theTower = lvtReceiver.getTower();

    for (int slotNumber = 0; slotNumber < slots.size(); slotNumber++)
    {
        Slot slot = slots.get(slotNumber);
        PartSlot ps = InsulationToLVTConverter.resolveLVTSlot(slot, theTower);
        // is the part slot in the slot group? If so, check for an IOP
        if ( ps == pSlot )
        {
            // check for an IOP in this slot
            Part slotPart = slot.getPart();
            if ( slotPart != null )
            {
                String IOPinSlot = slotPart.getFeature();
                if ( IOPinSlot.equals(iopFeature) )
                {
                    return foundController( slot );
                }
            }
        }
    }

    return emptyList();
}

private void addValidILayerSlot(Tower tower, String slotLabel, List<Slot> slotList)
{
    Slot slot = getValidILayerSlot(tower, slotLabel);

    if ( slot != null && !slotList.contains(slot) )
    {
        slotList.add(slot);
    }
}

private Slot getValidILayerSlot(LVTReceiver lvtReceiver, String slotName)
{
    return getValidILayerSlot(lvtReceiver.getTower(), slotName);
}

/**
 * In open-slot mode the test is inverted, so only slots with no part qualify. Otherwise the slot
 * needs a part that is reachable from a partition or switchable.
 */
private Slot getValidILayerSlot(Tower tower, String slotName)
{
    Slot dest = system.resolveILayerSlot(tower, slotName);
    Part slotPart = dest.getPart();

    // Open slots result if the part must reside in a slot with no part in it
    if ( this.m_useOpenSlots )
    {
        if ( slotPart != null )
        {
            return null;
        }
        return dest;
    }

    // If there's no part in this slot then this is not a valid controller
    if ( slotPart == null )
    {
        return null;
    }

    // Otherwise if the part is addressable in a partition then this is a valid slot
    if ( checkPartIsAssigned(dest) )
    {
        return dest;
    }
    return null;
}

// for a controller as a PartSlot, return it as a Slot, if valid
private Slot getValidILayerSlot(PartSlot pSlot)
{
    com.ibm.as400.itsc.lparvalidater.lparconfig.Part slotPart = pSlot.getAssignedPart();

    // Open slots result if the part must reside in a slot with no part in it
    if ( this.m_useOpenSlots )
    {
        if ( slotPart != null )
        {
            return null;
        }

        return system.resolveILayerSlot(pSlot);
    }

    // If there's no part in this slot then this is not a valid controller
    if ( slotPart == null )
    {
        return null;
    }

    Slot dest = system.resolveILayerSlot(pSlot);

    // Otherwise if the part is addressable in a partition then this is a valid slot
    if ( checkPartIsAssigned(dest) )
    {
        return dest;
    }

    return null;
}

/**
 * Walks the controller chain from the slot's part up to the top-most controller. The walk stops at
 * the unattached marker, at a slot with no part, or at a part with no controller. It relies on
 * every chain ending in one of these ways. A null slot, or a slot with no part, counts as assigned
 * and returns true.
 */
private boolean checkPartIsAssigned(Slot slot)
{
    if (slot != null)
    {
        Part controller1sSlotPart = slot.getPart();
        if (controller1sSlotPart != null)
        {
            Slot controller2sSlot = controller1sSlotPart.getController();
            while (controller2sSlot != null)
            {
                slot = controller2sSlot;
                Part controller2sSlotPart = slot.getPart();

                if (slot == Slot.UNATTACHED_CONTROLLER || controller2sSlotPart == null)
                {
                    controller2sSlot = null;
                }
                else
                {
                    controller2sSlot = controller2sSlotPart.getController();
                }
            }

            // A chain topped by the unattached marker is accepted. Any other top slot must be
            // reachable from at least one partition or, failing that, from at least one
            // switchable.
            if (slot != Slot.UNATTACHED_CONTROLLER)
            {
                List<Partition> partList = system.getValidPartitions(slot);
                if (partList == null || partList.isEmpty())
                {
                    List<Switchable> swList = system.getValidSwitchables(slot);
                    if (swList == null || swList.isEmpty())
                    {
                        return false;
                    }
                }
            }
        }
    }

    return true;
}

// Whether the controller slot belongs to i5/OS
private boolean isI5OSControlled(Slot controller)
{
    Partition par = P5SystemImpl.findOwningPartition(controller);

    if (par == PartitionImpl.UNASSIGNED_PARTITION)
    {
        return true;
    }

    if (par != null)
    {
        OperatingSystem os = par.getOperatingSystem();

        if (os != null && os.getType() == "i5/OS")
        {
            return true;
        }
    }

    // An i5/OS switchable owning the controller also counts
    Switchable swd = P5SystemImpl.findOwningSwitchable(controller);
    if (swd != null && swd.equals(SwitchableImpl.OS400))
    {
        return true;
    }
    return false;
}

// Check if the part that is to be added is true i5/OS
private boolean isOriginI5OS(Part part, boolean oneIsI5OS)
{
    OperatingSystem os = part.getOriginOS();

    if (os == null)
    {
        return oneIsI5OS;
    }
    else
    {
        return os.isI5();
    }
}

private String getOsName(LVTReceiver lvtReceiver, Part part)
{
    String osName = null;

    if (part != null && part.getOriginOS() != null)
    {
        osName = part.getOriginOS().getType();
    }

    if (osName == null)
    {
        osName = P5SystemImpl.resolveOS(part, lvtReceiver.getSlotGroup().getName(), lvtReceiver.getTower());

        if (osName == null)
        {
            // If we cannot find out what the feature is from our part database
            // ask the lvt if there's something we can assign
            osName = "";
        }
    }

    // The LVT is given OS400 for i5/OS.
    if (osName == "i5/OS")
    {
        osName = "OS400";
    }

    return osName;
}

// *****************
// Internal utilities
// *****************

private Object[] foundController(Slot controller)
{
    List<Slot> lpar400Controller = new ArrayList<Slot>();
    lpar400Controller.add(controller);

    Object[] nrv = new Object[3];
    nrv[0] = lpar400Controller;
    nrv[1] = null;
    nrv[2] = lpar400Controller;

    return nrv;
}

/**
 * Changes the given list in place. The controller is inserted at index 0 only when it is absent; a
 * controller already present keeps its position.
 */
private Object[] foundController(Slot controller, List<Slot> slotControllers)
{
    List<Slot> lpar400Controller = new ArrayList<Slot>();
    lpar400Controller.add(controller);
    if (!slotControllers.contains(controller))
    {
        slotControllers.add( 0, controller );
    }

    Object[] nrv = new Object[3];
    nrv[0] = lpar400Controller;
    nrv[1] = null;
    nrv[2] = slotControllers;

    return nrv;
}

/**
 * Both elements share the caller's list, so a later change to it shows in both.
 */
private Object[] foundControllers(List<Slot> allValidControllers)
{
    Object[] nrv = new Object[3];

    nrv[0] = allValidControllers;
    nrv[1] = null;
    nrv[2] = allValidControllers;

    return nrv;
}

/**
 * Separate new lists, so a change to one element never affects the other.
 */
private Object[] emptyList()
{
    Object[] nrv = new Object[3];

    nrv[0] = new ArrayList<Slot>();
    nrv[1] = null;
    nrv[2] = new ArrayList<Slot>();

    return nrv;
}

// Validation exception results
private Object[] validationException(ValidationException e)
{
    Object[] nrv = new Object[3];

    nrv[0] = new ArrayList<Slot>();
    List<ValidationMessage> msgList = new ArrayList<ValidationMessage>();
    msgList.add(e.m_msg);
    nrv[1] = msgList;
    nrv[2] = new ArrayList<Slot>();

    return nrv;
}

// LVT Exception results
private Object[] configException(ConfigException e, Object system)
{
    Object[] nrv = new Object[3];

    List<ValidationMessage> msgList = new ArrayList<ValidationMessage>();
    ValidationMessageUtils.addValidationMessagesToList(e, system, msgList);

    nrv[0] = new ArrayList<Slot>();
    nrv[1] = msgList;
    nrv[2] = new ArrayList<Slot>();

    return nrv;
}
}
