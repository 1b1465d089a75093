package com.ibm.spt.insulation.p5.impl;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ControllingIOA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBayGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartFactory;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.ForceCableUtilities;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.ModelCache;
import com.ibm.spt.insulation.p5.ModelCacheImpl;
import com.ibm.spt.insulation.p5.ModelMapping;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.SystemUnit;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class P5SystemImpl extends AbstractSystem implements P5SystemSetter
{
 
private DataSource data_;  

protected static final List<String> TELEPHONY_PROCESSOR_FEATURES = new LinkedList<>();
  
private ModelCache modelCache_ = new ModelCacheImpl(this);

private ModelMapping modelMap_ = new ModelMapping(this);

@Override
public ModelCache getModelCache()
{
    return modelCache_;
}

/**
 * Puts the part into the LVT model for the given slot and returns failure messages. The controller
 * is attached to the part only for this call: the finally block always clears it again, even when
 * an exception escapes.
 */
private List<ValidationMessage> addPartToLVTModel(Slot slot, Part part, Slot controller, boolean buildActualModel)
{
    // When buildActualModel is true, no model build is started here. Otherwise the model is
    // rebuilt only if the cache is not valid.
    if(!buildActualModel)
        buildLVTModel(false);
    try
    {
        ((PartSetter)part).setController(controller);
        LPARConfig lparConfig = getLPARConfig();
        AbstractUnit unit = (AbstractUnit)slot.getUnit();
        Tower tower = (Tower)getModelMapping().getLVTTower(unit);
        PartSlot partSlot = InsulationToLVTConverter.resolveLVTSlot(slot, tower);
        String slotName = partSlot.getName();
        String backplaneName = partSlot.getContainingBackplane().getName();
        List results = new ArrayList();
        LPARConfigProperties lvtProperties = data_.getProperties();
        boolean isRaidEnablerCard = lvtProperties.isRaidEnablerCard(part.getFeature());
        boolean isRaidEnablerCacheCard = lvtProperties.isRaidEnablerCacheCard(part.getFeature());
        boolean isNonModelablePart = LPARConfigProperties.getNonModelableParts().contains(part.getFeature());
        int partitionNum = -16309;
        // The controller argument was set on the part just above. So this message is raised only
        // when that argument was null and the part has no partition or switchable. RAID enabler
        // cards, RAID enabler cache cards, HEA parts and non-modelable features are exempt.
        if(part.getPartition() == null && part.getSwitchable() == null && part.getController() == null && !isRaidEnablerCard && !isRaidEnablerCacheCard && !part.isHEA() && !isNonModelablePart)
        {
            String msg = (new StringBuilder()).append("Part ").append(part.getFeature()).append(" in slot ").append(slot.getBackplane()).append("-").append(slot).append(" on unit ").append(unit.getUserDefinedName()).append(" has not been assigned a controller.").toString();
            addFailureMessage(results, msg, part);
        }
        String osVersion = resolveOS(part, slotName, tower);
        partitionNum = resolvePartitionNumber(part, new HashSet());
        // An unattached controller discards whatever partition was resolved, so the RAID enabler
        // fallback below always runs for it.
        if(controller == Slot.UNATTACHED_CONTROLLER)
            partitionNum = -16309;
        if(partitionNum == -16309)
        {
            // A RAID enabler (cache) card takes its partition and OS from its controller or from its parent slot
            String raidEnablerSlot[] = LPARConfigProperties.getProperties().getRaidEnablerSlot(toString());
            Slot raidEnablerIOA = raidEnablerSlot == null ? null : unit.getSlot(raidEnablerSlot[0], raidEnablerSlot[1]);
            if(raidEnablerIOA != slot)
            {
                String raidEnablerCacheSlot[] = LPARConfigProperties.getProperties().getRaidEnablerCacheCardSlot(toString());
                raidEnablerIOA = raidEnablerCacheSlot != null ? unit.getSlot(raidEnablerCacheSlot[0], raidEnablerCacheSlot[1]) : null;
            }
            // Only the configured RAID enabler slot or RAID enabler cache slot gets the fallback.
            // Any other slot gets partition -98.
            if(raidEnablerIOA != slot)
            {
                partitionNum = -98;
            } else
            {
                Part raidEnablerPart = raidEnablerIOA.getPart();
                Slot cardIOASlot = raidEnablerPart == null ? null : raidEnablerPart.getController();
                Part cardIOAPart = cardIOASlot != null ? cardIOASlot.getPart() : null;
                // If the enabler card has no controller, or that controller slot is empty, its
                // partition and OS come from the configured parent slot. If no parent slot is
                // configured or found, partitionNum stays -16309.
                if(cardIOASlot == null || cardIOAPart == null)
                {
                    String raidEnablerParentSlot[] = LPARConfigProperties.getProperties().getRaidEnablerParentSlot(toString());
                    if(raidEnablerParentSlot != null)
                    {
                        Slot parentSlot = unit.getSlot(raidEnablerParentSlot[0], raidEnablerParentSlot[1]);
                        if(parentSlot != null)
                        {
                            Part parentPart = parentSlot.getPart();
                            partitionNum = resolvePartitionNumber(parentPart, new HashSet());
                            osVersion = resolveOS(parentPart, raidEnablerParentSlot[1], tower);
                        }
                    }
                } else
                {
                    partitionNum = resolvePartitionNumber(cardIOAPart, new HashSet());
                    osVersion = resolveOS(cardIOAPart, cardIOASlot.getName(), tower);
                }
            }
        }
        // A -16310 result is reported as a failure, except on external media drawer towers. The
        // message names the controller when the part has one.
        if(partitionNum == -16310 && !lvtProperties.isExtMediaDrawer(tower.getName()))
        {
            Slot controller2 = part.getController();
            String msg = "";
            if(controller2 != null)
                msg = (new StringBuilder()).append("Controller in ").append(controller2.getBackplane()).append("-").append(controller2.getName()).append(" is not assigned to a partition.").toString();
            else
                msg = (new StringBuilder()).append("Part ").append(part.getFeature()).append(" in slot ").append(slot.getBackplane()).append("-").append(slot.getName()).append(" cannot be assigned to a partition.").toString();
            addFailureMessage(results, msg, part);
        }
        try
        {
            String model = part.getFeature();
            String heaInfo = LPARValidater.addPart1(lparConfig, model, osVersion);
            String controllingIOAToUseStr = null;
            ControllingIOA controllingIOAToUse = null;
            // This may return either a ControllingIOA or a String. Both forms reach addPart2 as a
            // string, and a null ControllingIOA leaves it null.
            Object controllingIOA = getControllingIOAToUse(lparConfig, tower, partSlot, slot, controller, results);
            if(controllingIOA instanceof ControllingIOA)
            {
                controllingIOAToUse = (ControllingIOA)controllingIOA;
                if(controllingIOAToUse != null)
                    controllingIOAToUseStr = controllingIOAToUse.toString();
            } else
            {
                controllingIOAToUseStr = (String)controllingIOA;
            }
            ConfigException ce = LPARValidater.addPart2(lparConfig, tower, model, heaInfo, osVersion, partSlot, lparConfig, partitionNum, part.getName(), controllingIOAToUseStr);
            // A ConfigException returned, rather than thrown, by addPart2 becomes a hardware
            // warning in the model cache build messages, not an entry in the returned list.
            if(ce != null)
            {
                ValidationMessage message = ValidationMessage.createHardwareWarningMessage(ce.getMessage(), part);
                getModelCache().addBuildMessage(message);
            }
            // The slot is looked up again by name and backplane to reach the LVT part that
            // addPart2 assigned.
            SlotGroup slotGroup = tower.getSlotGroup(tower.getSlotGroupIndex(slotName, backplaneName));
            PartSlot newSlot = slotGroup.getSlot(slotGroup.getSlotIndex(slotName));
            com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart = newSlot.getAssignedPart();
            if(lvtPart != null)
            {
                // A part with inventory status INVENTORY_ORDER counts as 0 existing. Every other
                // status counts as 1.
                lvtPart.setNumExisting(!"INVENTORY_ORDER".equals(part.getInventoryStatus()) ? 1 : 0);
                InsulationToLVTConverter.copyAllPortSettings(part, lvtPart);
            }
        }
        catch(ConfigException e)
        {
            addFailureMessage(results, e, part);
        }
        List list = results;
        return list;
    }
    finally
    {
        ((PartSetter)part).setController(null);
    }
}

/**
 * False when there is no LVT config, when it has zero partitions, or when any partition has an
 * empty version string.
 */
private boolean isLVTModelAbleToValidatePartitions()
{
    LPARConfig lparConfig = getLPARConfig();
    if(lparConfig == null)
        return false;
    int partitionCount = lparConfig.getNumPartitions();
    if(partitionCount == 0)
        return false;
    com.ibm.as400.itsc.lparvalidater.lparconfig.Partition partition;
    for(int i = 0; i < partitionCount; i++)
    {
        partition = lparConfig.getPartition(i);
        String ver = partition.getVersion();
        if(ver.length() == 0)
            return false;
    }

    return true;
}

/**
 * The slot is used only to find the tower and the slot name for OS resolution. The part is built
 * standalone rather than placed. Returns null on ConfigException.
 */
private com.ibm.as400.itsc.lparvalidater.lparconfig.Part convertPartToLVTPart(Part iLayerPart, Slot otherThanThis)
{
    try
    {
        LPARConfig lparConfig = getLPARConfig();
        AbstractUnit unit = (AbstractUnit)otherThanThis.getUnit();
        Tower tower = (Tower)getModelMapping().getLVTTower(unit);
        PartSlot psFake = InsulationToLVTConverter.resolveLVTSlot(otherThanThis, tower);
        String iLayerOSVersion = resolveOS(iLayerPart, psFake.getName(), tower);
        String model = iLayerPart.getFeature();
        String heaInfo = LPARValidater.addPart1(lparConfig, model, iLayerOSVersion);
        com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart = PartFactory.buildPart(model, heaInfo);
        lvtPart.setOsVersion(iLayerOSVersion);
        return lvtPart;
    }
    catch(ConfigException e)
    {
        return null;
    }
}

/**
 * Combines three sources: LVT tower blocking, the next-slot rule and force-cable blocking. The
 * list is not de-duplicated, so one slot can appear more than once.
 */
private List<Slot> getSlotsBlockedByPlacingPartInSlot(Part part2Move, Slot newSlot)
{
    buildLVTModel(false);
    List slots = new ArrayList();
    com.ibm.as400.itsc.lparvalidater.lparconfig.Part part2Move_converted = convertPartToLVTPart(part2Move, newSlot);
    AbstractUnit unit = (AbstractUnit)newSlot.getUnit();
    Backplane newBackplane = (Backplane)newSlot.getBackplane();
    Tower tower = (Tower)getModelMapping().getLVTTower(unit);
    // When conversion failed, LVT tower blocking is skipped and the other two sources still apply.
    if(part2Move_converted != null)
    {
        PartSlot convertedSlot = InsulationToLVTConverter.resolveLVTSlot(newSlot, tower);
        List blockedSlots = (List)tower.getSlotsBlockedByPlacingPartInSlot(part2Move_converted, convertedSlot);
        for(int i = 0; i < blockedSlots.size(); i++)
        {
            Slot initial = resolveILayerSlot((PartSlot)blockedSlots.get(i));
            if(initial != null)
                slots.add(initial);
        }

    }
    if(blockTheNextSlot(toString(), unit, newBackplane, newSlot, part2Move))
    {
        List allSlotsOnBackplane = newBackplane.getSlots();
        for(int i = 0; i < allSlotsOnBackplane.size(); i++)
        {
            // Slots are compared by identity. Only the slot right after newSlot in backplane order
            // is blocked, and nothing is added when newSlot is last.
            Slot slot = (Slot)allSlotsOnBackplane.get(i);
            if(slot != newSlot)
                continue;
            if(i + 1 < allSlotsOnBackplane.size())
                slots.add(allSlotsOnBackplane.get(i + 1));
            break;
        }

    }
    List<Slot> slotsToUse = ForceCableUtilities.getSlotsBlockedIfPlaced(part2Move, newSlot, unit);
    if(slotsToUse != null)
    {
        for(int i = 0; i < slotsToUse.size(); i++)
            slots.add(slotsToUse.get(i));

    }
    return (List<Slot>)slots;
}

@Override
public List<Slot> getOccupiedSlotsBlockedByPlacingPartInSlot(Part part2Move, Slot newSlot)
{
    List slots = getSlotsBlockedByPlacingPartInSlot(part2Move, newSlot);
    List occupiedSlots = new ArrayList();
    for(int i = 0; i < slots.size(); i++)
    {
        Slot slot = (Slot)slots.get(i);
        if(slot.getPart() != null)
            occupiedSlots.add(slot);
    }

    return occupiedSlots;
}

/**
 * This applies only to slot T12 on backplane P1 of a 9406_570 system; every other case returns an
 * empty list.
 */
@Override
public List<Slot> getOccupiedSlotsBlockedByReassigningPartition(Partition newPartition, Switchable newSwitch, Slot partitionController)
{
    List slotsToUse = new ArrayList();
    Part part = partitionController.getPart();
    if(part != null)
    {
        Partition part_partition = part.getPartition();
        String tower = partitionController.getBackplane().getName();
        String slot = partitionController.getName();
        P5System system = partitionController.getOwningSystem();
        if("P1".equals(tower) && "T12".equals(slot) && "9406_570".equals(system.toString()))
        {
            OperatingSystem part_os = part_partition != null ? part_partition.getOperatingSystem() : null;
            String part_osType = part_os != null ? part_os.getType() : null;
            // Without a partition OS, the OS type is inferred from the part's switchable. An
            // unassigned partition counts as i5/OS. If none of these match, it stays null and
            // nothing is blocked.
            if(part_osType == null)
            {
                Switchable part_switch = part.getSwitchable();
                if(part_switch == SwitchableImpl.IASP || part_switch == SwitchableImpl.IASP_TOWER || part_switch == SwitchableImpl.OS400)
                    part_osType = "i5/OS";
                else
                if(part_switch == SwitchableImpl.AIX)
                    part_osType = "AIX";
                else
                if(part_partition == PartitionImpl.UNASSIGNED_PARTITION)
                    part_osType = "i5/OS";
            }
            if(part_osType != null && part_osType == "i5/OS")
            {
                String newOsType = null;
                Partition newPart = newPartition;
                if(newPart == PartitionImpl.UNASSIGNED_PARTITION)
                    newOsType = "i5/OS";
                else
                if(newPart != null)
                    newOsType = newPart.getOperatingSystem().getType();
                else
                if(newSwitch != null)
                {
                    Switchable switchForPart = part.getSwitchable();
                    if(switchForPart == SwitchableImpl.IASP_TOWER || switchForPart == SwitchableImpl.IASP || switchForPart == SwitchableImpl.OS400)
                        newOsType = "i5/OS";
                    else
                    if(switchForPart == SwitchableImpl.AIX)
                        newOsType = "AIX";
                }
                if(newOsType != null && (newOsType == "AIX" || newOsType == "Linux"))
                {
                    List unitsInSystem = system.getSystemUnitGroup().getUnits();
                    Unit _unit = partitionController.getContainingUnit();
                    // The first unit of the system unit group is never affected. On other units,
                    // P4-D1 is blocked when its part is controlled by this controller, and P4-D2
                    // is added too if it is occupied.
                    if(unitsInSystem.indexOf(_unit) > 0)
                    {
                        Slot di1 = _unit.getSlot("P4", "D1");
                        Slot di2 = _unit.getSlot("P4", "D2");
                        Part onDI1 = di1.getPart();
                        if(onDI1 != null && onDI1.getController() == partitionController)
                        {
                            slotsToUse.add(di1);
                            if(di2.getPart() != null)
                                slotsToUse.add(di2);
                        }
                    }
                }
            }
        }
    }
    return slotsToUse;
}

@Override
protected boolean isPlanLevelValidationRequired()
{
    ProcessorFeature processorFeature = getProcessorFeature();
    if(processorFeature != null)
    {
        String feature = processorFeature.getFeature();
        if(TELEPHONY_PROCESSOR_FEATURES.contains(feature))
            return true;
    }
    if(isLVTRackable())
        return true;
    return false;
}

/**
 * HEA parts are skipped with an empty result. Partition numbers follow this order: unassigned
 * partition gives -4, a real partition gives its LVT index, a switchable gives its own integer,
 * and otherwise 0.
 */
@Override
public List<ValidationMessage> assignSlotInLVTModel(Slot ptn_controller, Partition newPartition, Switchable switchable)
{
    List results = new ArrayList();
    if(ptn_controller.getPart().isHEA())
        return results;
    buildLVTModel(false);
    LPARConfig lparConfig = getLPARConfig();
    AbstractUnit unit = (AbstractUnit)ptn_controller.getUnit();
    Tower tower = (Tower)getModelMapping().getLVTTower(unit);
    int towerNum = lparConfig.getTowerIndex(tower);
    PartSlot partSlot = InsulationToLVTConverter.resolveLVTSlot(ptn_controller, tower);
    String slot = partSlot.getName();
    int groupNum = tower.getSlotGroupIndex(partSlot.getSlotGroup());
    int partitionNum = 0;
    if(newPartition == PartitionImpl.UNASSIGNED_PARTITION)
        partitionNum = -4;
    else
    if(newPartition != null)
        partitionNum = lparConfig.getPartitionNum(getModelMapping().getLVTPartition(newPartition));
    else
    if(switchable != null)
        partitionNum = switchable.getLVTSwitchableInteger(switchable);
      try
        {
            lparConfig.changePartition(towerNum, groupNum, partitionNum, slot);
        }
        catch(ConfigException e)
        {
            addFailureMessage(results, e, this);
        }
        return results;
}

@Override
public List<SystemUnit> getSystemUnits()
{
    List units = new ArrayList();
    UnitGroup ug = getSystemUnitGroup();
    if(ug == null)
        return null;
    Iterator i = ug.getUnits().iterator();
    do
    {
        if(!i.hasNext())
            break;
        Unit u = (Unit)i.next();
        units.add((SystemUnit)u);
    } while(true);
    return units;
}

@Override
public List<ValidationMessage> removePartFromLVTModel(Slot slot)
{
    buildLVTModel(false);
    // Controllee slots are removed in reverse list order before the slot itself. On the first
    // failure the model is rebuilt by force and those messages are returned, so the slot itself is
    // not removed.
    List slots = generateControlleeSlotListRecursive(slot, 2);
    if(!slots.isEmpty())
    {
        for(int s = slots.size() - 1; s >= 0; s--)
        {
            List messages = removeIndividualPartFromLVTModel((Slot)slots.get(s));
            if(!messages.isEmpty())
            {
                buildLVTModel(true);
                return messages;
            }
        }

    }
    return removeIndividualPartFromLVTModel(slot);
}

private void removePart(Slot slot)
{
    if(slot == null)
        return;
    // The part is read before removePartFromSlot so that the update steps below still receive the
    // removed part.
    invalidateLoadSourceAndConsolesRecursive(slot);
    Part part = slot.getPart();
    removePartFromSlot(slot);
    removePartUpdateForLucid(slot.getUnit(), part);
    removePartUpdateForESMs(slot.getUnit(), part);
    removePartUpdateForBalcones(slot.getUnit(), part);
    removePartUpdateForSSDModuleController(slot.getUnit(), part);
    removePartUpdateForPCIRiserCard(slot.getUnit(), part);
}

private List<ValidationMessage> removeIndividualPartFromLVTModel(Slot slot)
{
    LPARConfig lparConfig = getLPARConfig();
    AbstractUnit unit = (AbstractUnit)slot.getUnit();
    Tower tower = (Tower)getModelMapping().getLVTTower(unit);
    PartSlot partSlot = InsulationToLVTConverter.resolveLVTSlot(slot, tower);
    int partitionNum = 0;
    String slotName = partSlot.getName();
    Part part = null;
    LPARConfigProperties lvtProperties = data_.getProperties();
    List results = new ArrayList();
    try
    {
        boolean hasVIOS = lparConfig.isSlotReferencedByVIOSEntities(partSlot);
        // VIOS references are dropped before the part is removed. If removal then fails and
        // references existed, a forced rebuild is done before the exception reaches the outer
        // catch.
        lparConfig.removeVIOSEntityReferences(partSlot);
        try
        {
            LPARValidater.removePart(lparConfig, tower, partSlot, lparConfig);
        }
        catch(ConfigException e)
        {
            if(hasVIOS)
                buildLVTModel(true);
            throw e;
        }
        part = slot.getPart();
        getModelCache().removeBuildMessagesForSource(part);
        // Pearl drawer slots outside a drive bay group, and external media drawers that are not
        // Pearl drawers, also get their controlling disk IOA entry removed.
        if(lvtProperties.isPearlDrawer(tower.getName()) && !((Object)partSlot.getContainingSlotGroup() instanceof DriveBayGroup) || lvtProperties.isExtMediaDrawer(tower.getName()) && !lvtProperties.isPearlDrawer(tower.getName()))
        {
            lparConfig.changeControllingDiskIOA("REMOVE", tower, partSlot);
        }
    }
    catch(ConfigException e)
    {
        addFailureMessage(results, e, slot);
    }
    List list = results;
    return list;
}

@Override
public void buildLVTModel(boolean force)
{
    // The system list is reset whenever a system plan exists, even when the cached model is still
    // valid and no rebuild follows.
    if(getSystemPlan() != null)
        resetSystemListToCurrentLPARConfigSystemList();
    if(force || !getModelCache().isCacheValid())
        InsulationToLVTConverter.buildLVTModel(this);
}

@Override
public ModelMapping getModelMapping()
{
    return modelMap_;
}

/**
 * Checks every slot of every unit, then the additional features. Matching is exact and
 * case-sensitive.
 */
@Override
public boolean containsPartFeatureCode(String featureCode)
{
    Unit units[] = getUnits();
    for(int u = 0; units != null && u < units.length; u++)
    {
        List bps = units[u].getBackplanes();
        for(int b = 0; b < bps.size(); b++)
        {
            Backplane bp = (Backplane)bps.get(b);
            List slts = bp.getSlots();
            for(int s = 0; s < slts.size(); s++)
            {
                Slot slt = (Slot)slts.get(s);
                Part p = slt.getPart();
                if(p != null && p.getFeature().equals(featureCode))
                    return true;
            }

        }
    }
    List parts = getAdditionalFeatures();
    for(int s = 0; parts != null && s < parts.size(); s++)
    {
        Part p = (Part)parts.get(s);
        if(p != null && p.getFeature().equals(featureCode))
            return true;
    }
    return false;
}

@Override
public List<Part> getAllHEAParts()
{
    List heas = new ArrayList();
    Unit units[] = getUnits();
    for(int t = 0; units != null && t < units.length; t++)
        heas.addAll(getHEAs(units[t]));

    return heas;
}

private List<Part> getHEAs(Unit u)
{
    List heas = new ArrayList();
    LPARConfigProperties lvtProperties = getDataSource().getProperties();
    List backplanes = lvtProperties.getHEABackplanes(u.getLVTName());
    // A unit with no HEA backplanes in the properties yields an empty list. Empty HEA slots are
    // skipped.
    if(backplanes == null || backplanes.isEmpty())
        return heas;
    for(int b = 0; b < backplanes.size(); b++)
    {
        String bp = (String)backplanes.get(b);
        List slotNames = lvtProperties.getHEASlotsNamesForBackplane(u.getLVTName(), bp);
        if(slotNames == null || slotNames.isEmpty())
            continue;
        for(int s = 0; s < slotNames.size(); s++)
        {
            String slotName = (String)slotNames.get(s);
            Slot slot = u.getSlotFromLvtName(slotName);
            Part part = slot.getPart();
            if(part != null)
                heas.add(part);
        }

    }

    return heas;
}

@Override
public List<Partition> getValidPartitionsForHEA(Part hea)
{
    LPARConfig lparConfig = getLPARConfig();
    LPARConfigProperties lparConfigProperties = lparConfig.getProperties();
    List validPartitions = new ArrayList();
    Iterator partitions = getPartitions().iterator();
    do
    {
        if(!partitions.hasNext())
            break;
        Partition partition = (Partition)partitions.next();
        if(lparConfigProperties.isReleaseSupportedForPart(hea.getFeature(), partition.getOperatingSystem().getLVTName()))
            validPartitions.add(partition);
    } while(true);
    return validPartitions;
}

}
