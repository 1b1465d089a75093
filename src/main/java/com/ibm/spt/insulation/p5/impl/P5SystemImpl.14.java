package com.ibm.spt.insulation.p5.impl;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.Console;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.ExpansionUnit;
import com.ibm.spt.insulation.p5.ExpansionUnitSetter;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.ProcessorFeatureSetter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.SystemUnit;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.UnitSetter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implementation of the <code>P5System</code> interface.
 * 
 * 
 */
public class P5SystemImpl extends AbstractSystem
        implements
            P5SystemSetter
{
    private DataSource  data_;

    /**
     * The list of UnitGroup objects for which the default Part should be
     * remembered. By default, the default Part is not remembered. A Part can be
     * "remembered" by calling the
     * <code>buildLVTModel(boolean saveDefaultParts)</code> with
     * <code>saveDefaultParts</code> set to true.
     * 
     * The classic example where a Part is remembered is before resizing a
     * group. After resizing, it's helpful to know which parts were default
     * parts and which were actually selected by the user. This check only
     * happens for newly added enclosures. Once the resize is complete, this
     * member is restored to it's original state.
     */
    private List<UnitGroup> saveDefaultParts_ = new ArrayList<UnitGroup>();

    @Override
    public List<Slot> generateLoadSourceSlotListRecursive(Slot targetSlot, List<Slot> targetSlotList)
    {
        List<Slot> sourceSlotList = new LinkedList<Slot>();

        // A null target slot gives an empty list, whatever targetSlotList holds. Otherwise
        // targetSlotList must not be null. The target slot comes first, and entries are not
        // de-duplicated.
        if (targetSlot != null)
        {
            if (findLoadSourceOwner(targetSlot) != null)
                sourceSlotList.add(targetSlot);

            for (int i = 0; i < targetSlotList.size(); i++)
            {
                Slot slot = targetSlotList.get(i);
                if (findLoadSourceOwner(slot) != null)
                    sourceSlotList.add(slot);
            }
        }

        return sourceSlotList;
    }

    @Override
    public List<Slot> generateAlternateRestartDeviceSlotListRecursive(Slot targetSlot, List<Slot> targetSlotList)
    {
        List<Slot> sourceSlotList = new LinkedList<Slot>();

        if (targetSlot != null)
        {
            if (findAlternateRestartDeviceOwner(targetSlot) != null)
                sourceSlotList.add(targetSlot);

            for (int i = 0; i < targetSlotList.size(); i++)
            {
                Slot slot = targetSlotList.get(i);
                if (findAlternateRestartDeviceOwner(slot) != null)
                    sourceSlotList.add(slot);
            }
        }

        return sourceSlotList;
    }

    @Override
    public List<Slot> generatePrimaryConsoleSlotList()
    {
        List<Slot> consoleSlotList = new ArrayList<Slot>();
        List<Partition> partList = getPartitions();

        if (partList == null || partList.isEmpty())
            return consoleSlotList;

        // Only slot-type consoles are listed, one entry per partition, so a slot used by several
        // partitions appears more than once. Null or empty partitions give an empty list.
        for (int i = 0; i < partList.size(); i++)
        {
            Partition partition = (Partition) partList.get(i);
            Console console = partition.getPrimaryConsole();
            if (console != null && console.isSlotType())
            {
                consoleSlotList.add(console.getSlot());
            }
        }
        return consoleSlotList;
    }

    @Override
    public List<Slot> generateAltConsoleSlotList()
    {
        List<Slot> consoleSlotList = new ArrayList<Slot>();
        List<Partition> partList = getPartitions();
        
        if (partList == null || partList.isEmpty())
            return consoleSlotList;

        for (int i = 0; i < partList.size(); i++)
        {
            Partition partition = (Partition) partList.get(i);
            Console console = partition.getAlternateConsole();
            if (console != null && console.isSlotType())
            {
                consoleSlotList.add(console.getSlot());
            }
        }
        return consoleSlotList;
    }

    @Override
    public List<Slot> generateLoadSourceSlotList()
    {
        List<Slot> loadSourceSlotList = new ArrayList<Slot>();
        List<Partition> partList = getPartitions();

        if (partList == null || partList.isEmpty())
            return loadSourceSlotList;

        for (int i = 0; i < partList.size(); i++)
        {
            Partition partition = (Partition) partList.get(i);
            LoadSource loadSource = partition.getLoadSource();
            if (loadSource != null && loadSource.isSlotType())
            {
                loadSourceSlotList.add(loadSource.getSlot());
            }
        }

        return loadSourceSlotList;
    }
    
    @Override
    public List<Slot> generateAlternateRestartDeviceSlotList()
    {
        List<Slot> removeableSlotList = new ArrayList<Slot>();
        List<Partition> partList = getPartitions();

        if (partList == null || partList.isEmpty())
            return removeableSlotList;

        for (int i = 0; i < partList.size(); i++)
        {
            Partition partition = (Partition) partList.get(i);
            AlternateRestartDevice removeableslot = partition.getAlternateRestartDevice();
            if (removeableslot != null && removeableslot.isSlotType())
            {
                removeableSlotList.add(removeableslot.getSlot());
            }
        }
        return removeableSlotList;
    }

    /**
     * Clears the assignments on the partition only. The LVT model is not updated here, unlike the
     * slot-based invalidation below.
     */
    @Override
    public void invalidatePartitionLoadSourceAndConsoles(PartitionSetter partition)
    {
        if (partition == null)
            return;

        partition.setLoadSource(null);
        partition.setAlternateRestartDevice(null);
        partition.setPrimaryConsole(null);
        partition.setAlternateConsole(null);
    }

    @Deprecated
    @Override
    public void invalidateAlternateConsole(PartitionSetter partition)
    {
        if (partition == null)
            return;

        partition.setAlternateConsole(null);
    }

    @Deprecated
    @Override
    public void invalidatePartitionPrimaryConsole(PartitionSetter partition)
    {
        if (partition == null)
            return;

        partition.setPrimaryConsole(null);
    }

    @Deprecated
    @Override
    public void invalidatePartitionLoadSource(PartitionSetter partition)
    {
        if (partition == null)
            return;

        partition.setLoadSource(null);
    }
    

    @Deprecated
    @Override
    public void invalidatePartitionAlternateRestartDevice(PartitionSetter partition)
    {
        if (partition == null)
            return;

        partition.setAlternateRestartDevice(null);
    }

    @Override
    public void invalidateUnitLoadSourceAndConsoles(Unit unit)
    {
        // Ignores a null unit and units owned by another system.
        if (unit == null || unit.getOwningSystem() != this)
            return;

        if (!hasi5OSPartition())
            return;

        List<Slot> slotList = unit.getSlots();
        if (slotList == null || slotList.isEmpty())
            return;

        for (int i = 0; i < slotList.size(); i++)
        {
            invalidateLoadSourceAndConsolesRecursive((Slot) slotList.get(i));
        }
    }

    @Override
    public void invalidateLoadSourceAndConsolesRecursive(Slot targetSlot)
    {
        // Does nothing unless the system has an i5/OS partition.
        if (targetSlot == null || !hasi5OSPartition())
            return;

        // Controllee slots are cleared first, depth-first, so assignments on devices behind this
        // slot are dropped before the slot's own.
        List<Slot> slotList = targetSlot.getControlleeSlots(this);
        if (slotList != null && !slotList.isEmpty())
        {
            for (int i = 0; i < slotList.size(); i++)
                invalidateLoadSourceAndConsolesRecursive((Slot) slotList.get(i));
        }

        PartitionSetter partition = (PartitionSetter) findLoadSourceOwner(targetSlot);
        PartitionSetter restartDevicePartition = (PartitionSetter) findAlternateRestartDeviceOwner(targetSlot);
        List<Partition> primaryConsolePartitions = getPrimaryConsolePartitions(targetSlot);
        List<Partition> alternateConsolePartitions = getAltConsolePartitions(targetSlot);

        // Each assignment is cleared in the insulation model and, only when an LPAR configuration
        // exists, also in the LVT model, so the two stay in step.
        if (partition != null)
        {
            partition.setLoadSource(null);
            if (getLPARConfig() != null)
                InsulationToLVTConverter.setLoadSourceInLVT(partition, null);
        }

        if (restartDevicePartition != null)
        {
            restartDevicePartition.setAlternateRestartDevice(null);
            if (getLPARConfig() != null)
                InsulationToLVTConverter.setAlternateRestartDeviceInLVT(restartDevicePartition, null);
        }

        // A partition whose primary console is on this slot also loses its alternate console. A
        // partition that only has its alternate console here keeps its primary console.
        if (primaryConsolePartitions != null)
        {
            for (int i = 0; i < primaryConsolePartitions.size(); i++)
            {
                ((PartitionSetter) primaryConsolePartitions.get(i)).setPrimaryConsole(null);
                if (getLPARConfig() != null)
                    InsulationToLVTConverter.setConsoleInLVT(primaryConsolePartitions.get(i), null, true);
                ((PartitionSetter) primaryConsolePartitions.get(i)).setAlternateConsole(null);
                if (getLPARConfig() != null)
                    InsulationToLVTConverter.setConsoleInLVT(primaryConsolePartitions.get(i), null, false);
            }
        }
        if (alternateConsolePartitions != null)
        {
            for (int i = 0; i < alternateConsolePartitions.size(); i++)
            {
                ((PartitionSetter) alternateConsolePartitions.get(i)).setAlternateConsole(null);
                if (getLPARConfig() != null)
                    InsulationToLVTConverter.setConsoleInLVT(alternateConsolePartitions.get(i), null, false);
            }
        }
    }

    @Override
    public void invalidateInstallSourceAndInstallTargetRecursive(Slot targetSlot)
    {
        if (targetSlot == null)
            return;
        // Like the load-source walk, controllees are handled before the slot itself. The install
        // target is cleared in LVT only when an LPAR configuration exists, and there is no i5/OS
        // check here.
        List<Slot> slotList = targetSlot.getControlleeSlots(this);
        if (slotList != null && !slotList.isEmpty())
        {
            for (int i = 0; i < slotList.size(); i++)
                invalidateInstallSourceAndInstallTargetRecursive((Slot) slotList.get(i));
        }

        PartitionSetter setter = (PartitionSetter) findInstallTargetOwner(targetSlot);

        if (setter != null)
        {
            setter.setInstallTarget(null);
            if (getLPARConfig() != null)
                InsulationToLVTConverter.setInstallTargetInLVT(setter, null);
        }
    }

    // system type specific
    // /////////////////////////////////////////////////////////

    @Override
    public boolean isExpUnitValidOnSystem(Unit unit)
    {
        String fc;
        String sysFeature;
        String featureOnI9595;
        String drawerFeature = null;
        fc = unit.getFeature();
        // A unit without a feature code is looked up by its type and model joined with an
        // underscore.
        if (fc == null)
            fc = unit.getType() + "_" + unit.getModel();
        sysFeature = getType() + "_" + getModel();
        featureOnI9595 = getProcessorFeature().getFeature();
        // A drawer feature is passed only when initial expansion units exist. Otherwise null is
        // passed.
        if (getInitialExpansionUnitCount() > 0)
            drawerFeature = getSystemUnitGroup().getFeature();
        if (!getDataSource().lvtProps_.isExpansionTowerAllowed(sysFeature, drawerFeature, fc, featureOnI9595))
            return false;
        return true;
    }

    @Override
    public boolean areUnitPartsValid(Unit unit)
    {
        boolean showLVTWarningMsg = true;
        
        if (unit == null)
            return true;

        List<OperatingSystem> currentOSValues = getCurrentOSValues();
        List<SwitchableImpl> currentSwitchableValues = getCurrentSwitchableValues();

        boolean iaspOkay = isSwitchableIASPOkay(unit);
        // IASP is added when the unit allows it, even when fewer than two i5/OS partitions exist.
        if (iaspOkay) 
            currentSwitchableValues.add(SwitchableImpl.IASP);

        // A part in a partition that is explicitly unassigned is skipped. A part with a partition
        // must run an OS already used on the system. A part with no partition is checked by its
        // switchable type instead.
        List<Slot> slots = unit.getControllingSlots();
        for (Slot slot : slots) 
        {
            Part part = slot.getPart();
            Partition partition = part.getPartition();
            if (partition == PartitionImpl.UNASSIGNED_PARTITION)
                continue;
            if (partition != null) 
            {
                OperatingSystem os = partition.getOperatingSystem();
                if (!currentOSValues.contains(os)) 
                {
                    // compare OS type
                    if ((OperatingSystemImpl.AIX_V5R3.equals(os))
                            || (OperatingSystemImpl.VIOS.equals(os)))  
                    {
                        if (!currentOSValues.contains(OperatingSystemImpl.AIX_V5R3)
                                && !currentOSValues.contains(OperatingSystemImpl.VIOS))
                            return false;
                    } else if (os.isLinux()) 
                    {
                        // Linux versions are matched through containsLinux rather than by exact
                        // equality. Any other OS not already present fails.
                        if (!os.containsLinux(currentOSValues)) 
                            return false;
                    } else {
                        return false;
                    }
                }
            } else {
                Switchable switchable = part.getSwitchable();
                if (switchable != null) 
                {
                    if (!currentSwitchableValues.contains(switchable)) 
                    {
                        return false;
                    }
                }
            }
        }
        // Always true once every controlling slot passes. A null unit also counts as valid.
        return showLVTWarningMsg;
    }

    @Override
    public List<SwitchableImpl> getCurrentSwitchableValues()
    {
        List<SwitchableImpl> switchableValues = new LinkedList<SwitchableImpl>();
        int aIXPartitions = 0;
        int i5OSPartitions = 0;

        List<Partition> parts = getPartitions();
        if (parts != null)
        {
            for (int i = 0; i < parts.size(); i++)
            {
                Partition part = parts.get(i);
                OperatingSystem osType = part.getOperatingSystem();

                if ("AIX".equals(osType.getType()))
                {
                    aIXPartitions++;
                } else if ("i5/OS".equals(osType.getType()))
                {
                    i5OSPartitions++;
                }
            }

            // A switchable type is offered only when more than one partition could share it. For
            // example, two i5/OS partitions and one AIX partition give [IASP, OS400]. The result
            // is empty when partitions are null.
            if (aIXPartitions > 1)
            {
                switchableValues.add(SwitchableImpl.AIX);
            }

            if (i5OSPartitions > 1)
            {
                switchableValues.add(SwitchableImpl.IASP);
                switchableValues.add(SwitchableImpl.OS400);
            }
        }

        return switchableValues;
    }

    @Override
    public List<OperatingSystem> getCurrentOSValues()
    {
        List<OperatingSystem> osValues = new LinkedList<OperatingSystem>();

        List<Partition> parts = getPartitions();
        if (parts != null)
        {
            for (int i = 0; i < parts.size(); i++)
            {
                Partition part = parts.get(i);
                OperatingSystem os = part.getOperatingSystem();
                // Each distinct OS appears once, in the order it is first seen.
                if (!osValues.contains(os))
                {
                    osValues.add(os);
                }
            }
        }

        return osValues;
    }

    private void changeProcessorFeature(ProcessorFeature newFeature)
    {
        if (newFeature == null)
            return;

        UnitGroup group = getSystemUnitGroup();
        if (group == null)
            return;

        // The target unit count comes from the enclosure quantity configured for the new processor
        // feature. When it equals the current count, nothing changes and the units are not
        // relabeled.
        int qty = data_.getProperties().getEnclosureQTY(newFeature.getFeature());
        int currentQty = group.getUnits().size();
        if (qty == currentQty)
            return;

        if (qty > currentQty)
            unitsIncreased(group, newFeature);
        else
            unitsDecreased(group, qty);
        // call label system units here
        ((UnitGroupImpl) group).labelSystemUnits();
    }

    private void unitsIncreased(UnitGroup group, ProcessorFeature newFeature)
    {
        // find the new system unit group with same name
        UnitGroup newGroup = findMatchingUnitGroup(newFeature, group);
        List newUnits = newGroup.getUnits();
        // add the new default units to the old UnitGroup
        List oldUnits = group.getUnits();
        int oldUnitCount = oldUnits.size();

        // Only units past the old count are copied from the matching group. The existing units and
        // their assigned parts stay as they are. For example, going from 2 to 4 units appends the
        // matching group's units at indexes 2 and 3.
        for (int i = oldUnitCount; i < newUnits.size(); i++)
        {
            Unit newUnit = (Unit) newUnits.get(i);
            oldUnits.add(newUnit);
            ((UnitSetter) newUnit).setUnitGroup(group);
        }

        // get the part from LVT and cache them for the new units.
        saveDefaultParts_.add(group);
        // The group is in saveDefaultParts_ only while buildLVTModel(true) runs. The finally block
        // takes it out even if the build throws, so later builds do not remember default parts for
        // it.
        try
        {
            buildLVTModel(true);
        } finally
        {
            saveDefaultParts_.remove(group);
        }

        // now get the default parts for the each of the new units.
        HashMap<Slot, Slot> defaultPartsMap = new HashMap<Slot, Slot>();
        // Default parts are collected only for the units just appended, using the same index range
        // as the copy above.
        for (int i = oldUnitCount; i < newUnits.size(); i++)
        {
            Unit unit = (Unit) newUnits.get(i);
            populateDefaultParts(unit, defaultPartsMap);
        }

        // now go thru each Part that had it's default recorded and check for missing controllers.
        checkForMissingControllers(defaultPartsMap);
    }

    private UnitGroup findMatchingUnitGroup(ProcessorFeature newFeature, UnitGroup oldGroup)
    {
        // Matches by LVT name only. Throws IllegalStateException when no group offered for the new
        // feature has the same name, so a resize never goes ahead with a default group.
        List groups = data_.getAvailableSystemUnitGroups(this, newFeature, null);
        for (int i = 0; i < groups.size(); i++)
        {
            UnitGroup group = (UnitGroup)groups.get(i);
            if (group.getLVTName().equals(oldGroup.getLVTName()))
                return group;
        }
        throw new IllegalStateException("No valid system unit group found for new processor feature " + newFeature);
    }

    private void unitsDecreased(UnitGroup group, int desiredQty)
    {
        List units = group.getUnits();
        boolean[] readyToRemove = getRemoveList(units, desiredQty);
        // Walks from the highest index down so that removing index i never shifts the position of
        // an earlier unit still waiting to be checked.
        for (int i = readyToRemove.length - 1; i >= 0; i--)
        {
            if (!readyToRemove[i])
                continue;
            resetPartitionsForRemovedUnit((Unit) units.remove(i));
        }
    }

    /**
     * Marks which units to drop so that exactly size minus qty remain. Callers must pass qty below
     * the current size: with nothing to remove, the first removable unit pushes numReady past zero
     * and the check below throws.
     */
    private boolean[] getRemoveList(List<Unit> units, int qty)
    {
        boolean[] readyToRemove = new boolean[units.size()];
        for (int i = 0; i < units.size(); i++)
            readyToRemove[i] = false;

        int numUnitsToRemove = units.size() - qty;
        int numReady = 0;
        // Scans from the end so the last units in the group go first. For example, with 5 units
        // and qty 3, the two highest-indexed units that report okayToRemove are marked, even if a
        // lower-indexed one is also removable.
        for (int i = units.size() - 1; i >= 0; i--)
        {
            Unit unit = (Unit) units.get(i);
            if (unit.okayToRemove())
            {
                readyToRemove[i] = true;
                numReady++;
                if (numReady == numUnitsToRemove)
                    break;
            }
        }

        // Fails when too few units can be removed, before the caller has removed anything, so the
        // group is left unchanged.
        if (numReady != numUnitsToRemove)
            throw new IllegalStateException("Cannot decrease number of units. Units not available to be removed.");

        return readyToRemove;
    }

    private void resetPartitionsForRemovedUnit(Unit unit)
    {
        List parts = getPartitions();

        // Consoles, including HEA logical port consoles reached through the HEA part's slot, are
        // dropped when they sit on a backplane of the removed unit. Units are compared by
        // identity. A load source or restart device with no slot is left in place. LVT is not
        // updated here.
        for (int i = 0; parts != null && i < parts.size(); i++)
        {
            PartitionSetter partition = (PartitionSetter) parts.get(i);
            Console console = partition.getPrimaryConsole();
            if (console == null)
                ;
            else if (console.isSlotType())
            {
                if (console.getSlot().getBackplane().getUnit() == unit)
                    partition.setPrimaryConsole(null);
            } else if (console.isHeaLogicalPortType())
            {
                if (console.getHeaLogicalPort().getHEAPart().getSlot().getBackplane().getUnit() == unit)
                    partition.setPrimaryConsole(null);
            }

            console = partition.getAlternateConsole();
            if (console == null)
                ;
            else if (console.isSlotType())
            {
                if (console.getSlot().getBackplane().getUnit() == unit)
                    partition.setAlternateConsole(null);
            } else if (console.isHeaLogicalPortType())
            {
                if (console.getHeaLogicalPort().getHEAPart().getSlot().getBackplane().getUnit() == unit)
                    partition.setAlternateConsole(null);
            }

            LoadSource loadSource = partition.getLoadSource();
            if (loadSource == null)
                ;
            else if (loadSource.getSlot() == null)
                ;
            else if (loadSource.getSlot().getBackplane().getUnit() == unit)
                partition.setLoadSource(null);
            AlternateRestartDevice restartDevice = partition.getAlternateRestartDevice();
            if (restartDevice == null)
                ;
            else if (restartDevice.getSlot() == null)
                ;
            else if (restartDevice.getSlot().getBackplane().getUnit() == unit)
                partition.setAlternateRestartDevice(null);
        }
    }

    @Override
    public boolean containsAnySharedExpansionUnits()
    {
        boolean responce = false;
        List<UnitGroup> expandedGroups = getExpansionUnitGroups();
        if (expandedGroups != null)
        {
            for (int g = 0; g < expandedGroups.size(); g++)
            {
                List<Unit> units = expandedGroups.get(g).getUnits();
                if (units != null)
                {
                    for (int u = 0; u < units.size(); u++)
                    {
                        // Every unit in an expansion group is cast to ExpansionUnit.
                        ExpansionUnit unit = (ExpansionUnit) units.get(u);
                        if (unit.isShared())
                            return true;
                    }
                }
            }
        }
        return responce;
    }

    @Override
    protected List<? extends com.ibm.spt.insulation.System> generateSharableSystemsList(SystemPlan theSystemPlan)
    {
        // Returns null when there is no plan or the plan has no systems. Returns an empty list
        // when none qualify. A system qualifies only if its feature allows drawer sharing and
        // equals this system's feature, so this system itself qualifies when it is in the plan.
        List systems = null;
        if (theSystemPlan != null)
        {
            List systemPlanSystems = theSystemPlan.getSystems();
            if (!systemPlanSystems.isEmpty())
            {
                systems = new ArrayList();
                for (int i = 0; i < systemPlanSystems.size(); i++)
                {
                    P5System system = (P5System) systemPlanSystems.get(i);

                    if (data_.getProperties().canShareDrawer(system.getFeature()) && system.getFeature().equals(getFeature()))
                    {
                        systems.add(system);
                    }
                }
            }
        }
        return systems;
    }

    private List<P5System> generateSharedSystemsList()
    {
        List<P5System> systems = new LinkedList<P5System>();
        // Always contains this system first, then each other system owning the counterpart of a
        // shared expansion unit, without duplicates.
        systems.add(this);

        List<UnitGroup> expandedGroups = getExpansionUnitGroups();
        if (expandedGroups != null)
        {
            for (int g = 0; g < expandedGroups.size(); g++)
            {
                List<Unit> units = expandedGroups.get(g).getUnits();
                if (units != null)
                {
                    for (int u = 0; u < units.size(); u++)
                    {
                        ExpansionUnit unit = (ExpansionUnit) units.get(u);
                        if (unit.isShared())
                        {
                            P5System system = (P5System) unit.getSharedUnit().getOwningSystem();
                            if (!systems.contains(system))
                                systems.add(system);
                        }
                    }
                }
            }
        }

        return systems;
    }

    @Override
    public List<P5System> generateSharedSystemsMatrix(List<P5System> systems)
    {
        // With no list given, the walk starts from a new list holding this system.
        if (systems == null || systems.isEmpty())
        {
            systems = new LinkedList<P5System>();
            systems.add(this);
        }

        List<P5System> newSystems = generateSharedSystemsList();
        for (int i = 0; i < newSystems.size(); i++)
        {
            P5System system = newSystems.get(i);
            // The contains check stops the recursion at systems already visited, so sharing cycles
            // terminate. The passed list is filled in place and returned, and together the calls
            // build every system reachable through shared units.
            if (!systems.contains(system))
            {
                systems.add(system);
                system.generateSharedSystemsMatrix(systems);
            }
        }
        return systems;
    }

    @Deprecated
    @Override
    public void unshareAllExpansionUnits()
    {
        List<UnitGroup> expandedGroups = getExpansionUnitGroups();
        if (expandedGroups != null)
        {
            for (int g = 0; g < expandedGroups.size(); g++)
            {
                List<Unit> units = expandedGroups.get(g).getUnits();
                if (units != null)
                {
                    for (int u = 0; u < units.size(); u++)
                    {
                        ExpansionUnit unit = (ExpansionUnit) units.get(u);
                        if (unit.isShared())
                            ((ExpansionUnitSetter) unit).unshare();
                    }
                }
            }
        }
    }

    @Override
    public boolean isPlusModel()
    {
        boolean plusModel = false;
        ProcessorFeature proc = getProcessorFeature();
        // The processor feature's string form is used as the lookup key.
        String procFeature = ((ProcessorFeatureSetter) proc).toString();
        plusModel = data_.getProperties().isProcSupportingIOPlessOnlyInCEC(procFeature);
        return plusModel;
    }

    @Override
    public List<ValidationMessage> checkSystemI570CDDVD(Part part, Unit selectedSysUnit)
    {
        ArrayList<ValidationMessage> messages = new ArrayList<ValidationMessage>();
        // The check applies only when this system's string form is "9406_570". Only the first
        // system unit is restricted. indexOf gives -1 for a unit not in the list, and such a unit
        // is never flagged.
        if ("9406_570".equals(this.toString()))
        {
            if (data_.getProperties().isDriveCDROM(part.getFeature()))
            {
                // Query to see if the Part is an i5OS CDROM
                String osType = part.getOriginOS().getType();
                List<SystemUnit> units = this.getSystemUnits();
                int systemUnitIndex = units.indexOf(selectedSysUnit);
                if (selectedSysUnit instanceof SystemUnit && systemUnitIndex == 0)
                {
                    if (!"i5/OS".equals(osType))
                    {
                        addFailureMessage(messages,
                                "Only IBM i CD/DVD drives can be added to the first system unit of a System i 570.",
                                this);
                    }
                }
            }
        }

        return messages;
    }
    
    

    @Override
    public List<ValidationMessage> addPartToLVTModel(Slot slotControllingPart, Part partToAdd, Slot slotWhereInstalledInLVT)
    {
        // Same as the four-argument form with the flag set to false.
        return addPartToLVTModel(slotControllingPart, partToAdd, slotWhereInstalledInLVT, false);
    }
}
