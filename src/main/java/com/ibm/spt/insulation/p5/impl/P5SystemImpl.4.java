package com.ibm.spt.insulation.p5.impl;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.PanelValidationManager;
import com.ibm.as400.itsc.lparvalidater.validaters.validaterfwk.PanelValidator;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.ListProperty;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.Console;
import com.ibm.spt.insulation.p5.HostEthernetAdapter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilities;
import com.ibm.spt.insulation.p5.HostEthernetAdapterCapabilitiesSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterLogicalPortSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPort;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPhysicalPortSetter;
import com.ibm.spt.insulation.p5.HostEthernetAdapterPortGroup;
import com.ibm.spt.insulation.p5.HostEthernetAdapterSetter;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.SharedProcessorPool;
import com.ibm.spt.insulation.p5.SharedProcessorPoolSetter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.Switchable;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.VirtualPeer;
import com.ibm.spt.insulation.p5.VirtualPeerSetter;
import com.ibm.spt.insulation.p5.VirtualSlot;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class P5SystemImpl extends AbstractSystem implements P5SystemSetter {
    
    protected static final ListProperty PARTITIONS = generateListProperty(P5SystemImpl.class, "PARTITIONS", PartitionImpl.class, false);

    @Override
    public List<ValidationMessage> validateForInitialOrder() {
        // The LVT model is built before the config is read. Messages from a ConfigException go
        // into the same list as the normal validation messages.
        buildLVTModel(false);   
        List<ValidationMessage> result = new ArrayList<ValidationMessage>();
        LPARConfig config = getLPARConfig();
        try {
            ValidationMessageUtils.addValidationMessagesToList(config.validateForInitialOrder(), this, result);
        } catch (ConfigException ce) {
            ValidationMessageUtils.addValidationMessagesToList(ce, this, result);
        }
        return result;
    }

    private List<ValidationMessage> validatePanel(final int panel) {
        // Builds the LVT model first. validatePanelNoBuild expects it to be built already.
        buildLVTModel(false);   
        return validatePanelNoBuild(panel);
    }
    
    private List<ValidationMessage> validatePanelNoBuild(final int panel) {
        List<ValidationMessage> result = new ArrayList<ValidationMessage>();
        LPARConfig config = getLPARConfig();
        PanelValidator lvt = PanelValidationManager.getInstance();
        boolean valid = false;
        // The validators run against the system list reset to the current LPAR config. A panel
        // outside 1 to 9 leaves valid false, so whatever messages the validator already holds are
        // returned.
        resetSystemListToCurrentLPARConfigSystemList();
        switch (panel) {
            case 1:
                valid = lvt.runAttributePanelValidators(config);
                break;
            case 2:
                valid = lvt.runConsoleValidaters(config);
                break;
            case 3:
                valid = lvt.runMemoryPanelValidaters(config);
                break;
            case 4:
                valid = lvt.runNetworkingValidaters(config);
                break;
            case 5:
                valid = lvt.runPartitionPanelValidators(config);
                break;
            case 6:
                valid = lvt.runProcessorPanelValidaters(config);
                break;
            case 7:
                valid = lvt.runStorageValidaters(config);
                break;
            case 8:
                valid = lvt.runInstallationValidaters(config);
                break;
            case 9:
                valid = lvt.runManagePoolsPanelValidaters(config);
         }
        // Messages are collected only when the chosen validators report failure. A passing panel
        // gives an empty list.
        if (!valid) {
            ValidationMessageUtils.addValidationMessagesToList(lvt.getValidationMesages(), this, result);
        }
        return result;
    }

    /**
     * Use the other methods on Partition instead.
     */
    @Override
    @Deprecated
    public List<Console> getValidPrimaryConsoles(final Partition partition) {
        // A null partition gives null rather than an empty list.
        if (partition == null) {
            return null;
        }
        return partition.getValidPrimaryConsoles();
    }
    
    /**
     * Use the other methods on Partition instead.
     */
    @Override
    @Deprecated
    public List<Console> getValidAlternateConsoles(final Partition partition) {
        if (partition == null) {
            return null;
        }
        return partition.getValidAlternateConsoles();
    }
    
    /**
     * Use the other methods on Partition instead.
     */
    @Override
    @Deprecated
    public List<VirtualSlot> getLoadSourceVirtualSlots(final Partition partition) {
        // Returns null when the partition or its load source list is null, and an empty list when
        // no load source is of this type. Callers see the two cases differently.
        List<VirtualSlot> result = null;
        if (partition != null) {
            List<LoadSource> ls = partition.getValidLoadSources();
            if (ls != null) {
                result = new ArrayList<VirtualSlot>();
                for (int i = 0; i < ls.size(); i++) {
                    LoadSource loadSource = ls.get(i); 
                    if (loadSource.isVirtualSCSIConnectionType()) {
                        result.add(loadSource.getVirtualSCSIConnection());
                    }
                }
            }
        }
        return result; 
    }
    
    /**
     * Use the other methods on Partition instead.
     */
    @Override
    @Deprecated
    public List<Slot> getLoadSourcePhysicalSlots(final Partition partition) {
        List<Slot> result = null;
        if (partition != null) {
            List<LoadSource> ls = partition.getValidLoadSources();
            if (ls != null) {
                result = new ArrayList<Slot>();
                for (int i = 0; i < ls.size(); i++) {
                    LoadSource loadSource = ls.get(i); 
                    if (loadSource.isSlotType()) {
                        result.add(loadSource.getSlot());
                    }
                }
            }
        }
        return result; 
    }

    /**
     * Use the other methods on Partition instead.
     */
    @Override
    @Deprecated
    public List<VirtualSlot> getAlternateRestartDevicesVirtualSlots(final Partition partition) {
        List<VirtualSlot> result = null;
        if (partition != null) {
            List<AlternateRestartDevice> ls = partition.getValidAlternateRestartDevices();
            if (ls != null) {
                result = new ArrayList<VirtualSlot>();
                for (int i = 0; i < ls.size(); i++) {
                    AlternateRestartDevice ard = ls.get(i); 
                    if (ard.isVirtualSCSIConnectionType()) {
                        result.add(ard.getVirtualSCSIConnection());
                    }
                }
            }
        }
        return result; 
    }
    
    /**
     * Use the other methods on Partition instead.
     */
    @Override
    @Deprecated
    public List<Slot> getAlternateRestartDevicesPhysicalSlots(final Partition partition) {
        List<Slot> result = null;
        if (partition != null) {
            List<AlternateRestartDevice> ls = partition.getValidAlternateRestartDevices();
            if (ls != null) {
                result = new ArrayList<Slot>();
                for (int i = 0; i < ls.size(); i++) {
                    AlternateRestartDevice ard = ls.get(i); 
                    if (ard.isSlotType()) {
                        result.add(ard.getSlot());
                    }
                }
            }
        }
        return result; 
    }

    /**
     * return the partition that owns, possibly indirectly, the given slot.
     * @param slot the slot to search from
     * @return the partition that owns the part, null if no part or partition
     * could be found or the slot was null.
     */
    public static Partition findOwningPartition(final Slot slot) {
        if (slot == null) {
            return null;
        }
        // Ownership is found through the part's top-level controller. An empty slot gives null.
        Part p = slot.getPart();        
        if (p == null) {
            return null;
        }
        return p.getTopLevelControllerPartition();
    }
    
    /**
     * Return the Switchable object that owns, possibly indirectly, the
     * given slot.
     * @param slot the slot to search from
     * @return the Switchable object owns the part, null if no part or partition
     * could be found or the slot was null.
     */
    public static Switchable findOwningSwitchable(final Slot slot) {
        if (slot == null) {
            return null;
        }
        Part p = slot.getPart();        
        if (p == null) {
            return null;
        }
        return p.getTopLevelControllerSwitchable();
    }

    @Override
    public void addPartition(Partition partition) {
        List<Partition> ps = getPartitions();
        // Adding a partition already in the list does nothing. The embedded disk IOA update runs
        // only when the partition is actually added.
        if (ps != null && ps.contains(partition)) {
            return;
        }
        addValue(PARTITIONS, partition);
        updatePartitionForAixLinuxEmbeddedDiskIOAs();
    }

    @Override
    public void removePartition(Partition partition) {
        // The partition leaves PARTITIONS and loses its system link before its dependencies are
        // cleaned up. The switchable fix-up counts the partitions of each OS at that point.
        removeValue(PARTITIONS, partition);
        ((PartitionSetter) partition).setSystem(null);
        removePartitionDependencies(partition);
    }
        
    /**
     * Use the other methods in this class as required.
     */
    @Override
    @Deprecated
    public void removePartitionDependencies(Partition partition) {
        // remove any virtual peers that are peered with this partition
        removeVirtualPeersByPartition(partition);

        // remove any parts that are owned by this partition
        removePartsOwnedByPartition(partition);

        // remove any unit groups that are not valid for the assigned partitions.
        removeInvalidExpansionUnitGroups();

        // remove any HEA objects that reference the partition to be removed.
        removeHEAObjectsOwnedByPartition((PartitionSetter) partition);
        
        // remove any processor pool references
        removeProcPoolRefsByPartition(partition);

        // If we have switchables and we happen to be asked to remove
        // this last i5 or aix partition, then we will see if we can
        // convert from A to I or I to A.
        fixupSwitchableReferences(partition);
    }

    private void removeInvalidExpansionUnitGroups() {
        List<UnitGroup> invalid = getInvalidExpansionUnitGroups();
        // getInvalidExpansionUnitGroups() must not return null.
        if (!invalid.isEmpty()) {
            List<UnitGroup> groups = getExpansionUnitGroups();
            if (groups != null) {
                // Goes backwards because groups.remove(i) shifts the later indices. Walking
                // forwards would skip the group after each one removed.
                for (int i = groups.size() - 1; i >= 0; i--) {
                    UnitGroup ug = groups.get(i);
                    if (!invalid.contains(ug)) {
                        continue;
                    }
                    // An invalid group that is not removable keeps its units and parts.
                    if (ug.isRemovable()) {
                        List<Unit> units = ug.getUnits();
                        for (Unit unit : units) {
                            List<Slot> slots = unit.getSlots();
                            for (Slot slot : slots) {
                                removePartsRecursive(slot, 1);
                            }
                        }
                        groups.remove(i);
                    }
                }
            }
        }
    }

    /**
     * for all virtual peers that are peered with a virtual slot owned by partition p,
     * remove the peer from the virtual slot.
     */
    private void removeVirtualPeersByPartition(Partition p) {
        // Throws at once when p is null, naming the parameter.
        if (p == null) {
            throw new NullPointerException("p");
        }
        List<VirtualSlot> vslots = p.getVirtualSlots();
        for (int i = 0; vslots != null && i < vslots.size(); i++) {
            VirtualSlot vslot = vslots.get(i);
            if (vslot instanceof VirtualPeer) {
                //am I peered with something that will be removed?
                VirtualPeer peer = ((VirtualPeer)vslot).getPeer();
                if (peer != null) {
                    ((VirtualPeerSetter)peer).setPeer(null);
                    // Every peer loses its link back. Only a peer with a slot ID above 1 is also
                    // removed from its own partition, so slots 0 and 1 stay in place. A null slot
                    // ID throws here.
                    if (peer.getSlotID().intValue() > 1) {
                        ((PartitionSetter)peer.getPartition()).removeVirtualSlot(peer);
                    }
                }
            }
        }
    }

    /**
     * remove any parts that are owned by this partition
     */
    private void removePartsOwnedByPartition(Partition p) {
        if (p == null) {
            throw new NullPointerException("p");
        }

        List<AbstractUnit>[] unitLists = getUnitLists();

        // step 1:
        // remove the parts in controlling slots whose part is owned by this
        // partition by calling removePartsRecursive, and collect the embedded
        // slots whose partition must be reassigned.

        // Keep a map of units to controlling slots for use in steps 2 and 3
        Map<AbstractUnit, List<Slot>> unitToSlotsMap = new HashMap<AbstractUnit, List<Slot>>(); 
        
        for (int i = 0; i != unitLists.length; i++) {
            List<AbstractUnit> unitList = unitLists[i];
            if (unitList != null) {
                for (int j = 0; j < unitList.size(); j++) {
                    AbstractUnit currentUnit = unitList.get(j);
                    List<Slot> controllingSlots = currentUnit.getControllingSlots();
                    if (controllingSlots != null) {
                        List<Slot> slots2ReassignPartitionOf = new ArrayList<Slot>();
                        for (int k = 0; k < controllingSlots.size(); k++) {
                            Slot slot = controllingSlots.get(k);    
                            if (!slot.isEmpty()) {
                                Part part = slot.getPart();      
                                Partition part_partition = part.getPartition();
                                //It's important to get this directly and not with getTopLevelControllerPartition
                                //here as the part itself may or may not be contained within a controller
                                if (part_partition == null && part.isBSideOfPairedRelationship()) {
                                    // A B-side part with no partition of its own is treated as
                                    // owned by the partition of its paired part.
                                    part_partition = part.getPairedPart().getPartition();
                                }
                                if (part_partition == p) {
                                    if (slot.isEmbedded()) {
                                        slots2ReassignPartitionOf.add(slot);
                                    }
                                    // The controllees are gathered before removePartsRecursive
                                    // runs on this slot.
                                    List<Slot> controllees = slot.getControlleeSlots(this);
    
                                    if ((controllees != null) && (!controllees.isEmpty())) {
                                        for (int m = 0; m < controllees.size(); m++) {
                                            Slot controlleeSlot = controllees.get(m);
                                            if (controlleeSlot.isEmbedded()) {
                                                slots2ReassignPartitionOf.add(controlleeSlot); 
                                            }
                                        }
                                    }

                                    removePartsRecursive(slot, 2);         
                                }
                            }
                        }
                        // Embedded parts that survived the removal lose their controller here.
                        // Steps 2 and 3 then reassign them.
                        for (int m = 0; m < slots2ReassignPartitionOf.size(); m++)
                        {
                            Slot s = (Slot) slots2ReassignPartitionOf.get(m);
                            // The part may be null once removePartsRecursive has emptied the slot.
                            // Those slots are skipped.
                            PartSetter part = (PartSetter) s.getPart();
                            if (part != null)
                            {
                                part.setController(null);
                            }
                        }
                        // Every unit with controlling slots gets an entry, even an empty list.
                        // Units whose getControllingSlots() is null get none, and steps 2 and 3
                        // skip them.
                        unitToSlotsMap.put(currentUnit, slots2ReassignPartitionOf);
                    }
                }
            }
        }

        // step 2:
        // reassign the partitions of the collected slots of each unit.
        for (int i = 0; i != unitLists.length; i++) {
            List<AbstractUnit> unitList = unitLists[i];
            if (unitList != null) {
                for (int j = 0; j < unitList.size(); j++) {
                    AbstractUnit currentUnit = unitList.get(j);
                    // Steps 2 and 3 run as separate passes after step 1 has finished for all
                    // units. Partitions are reassigned before controllers.
                    List<Slot> slots2ReassignPartitionOf = unitToSlotsMap.get(currentUnit);
                    if (slots2ReassignPartitionOf != null)
                    {
                        currentUnit.reassignPartitionOfSlots(slots2ReassignPartitionOf, null);
                    }
                }
            }
        }

        // Step 3:
        // reassign the controller of the collected slots of each unit.
        for (int i = 0; i != unitLists.length; i++) {
            List<AbstractUnit> unitList = unitLists[i];
            if (unitList != null) {
                for (int j = 0; j < unitList.size(); j++) {
                    AbstractUnit currentUnit = unitList.get(j);
                    List<Slot> slots2Remove = unitToSlotsMap.get(currentUnit);
                    if (slots2Remove != null)
                    {
                        currentUnit.reassignControllerOfSlots(slots2Remove, null);
                    }
                }
            }
        }

        // This runs only for the "9406_570" feature. It finds slots by matching the category
        // "FAILED_OPERATION" and the exact start and end of the message text, so any change to
        // that wording stops these parts from being removed. Only messages whose source is a Slot
        // are acted on.
        if ("9406_570".equals(getFeature())) {
            // remove the parts in slots that now fail validation because
            // they require an IOP.
            List<ValidationMessage> vmsgs = validate();
            for (int i = 0; i < vmsgs.size(); i++) {
                ValidationMessage vmsg = vmsgs.get(i);
                if ("FAILED_OPERATION".equals(vmsg.getCategory())) {
                    String txt = vmsg.getText();
                    if (txt.startsWith("Part") && txt.endsWith("requires an IOP.")) {
                        Object o = vmsg.getSource();
                        if (o instanceof Slot) {
                            removePartsRecursive((Slot) o, 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * remove HEA objects that reference the partition to be removed.
     */
    private void removeHEAObjectsOwnedByPartition(final PartitionSetter p) {
        List<HostEthernetAdapterLogicalPort> ports = p.getHeaLogicalPorts();
        if (ports != null) {
            int size = ports.size();
            for (int i = 0; i < size; i++) {
                HostEthernetAdapterLogicalPort port;
                // The count is fixed before the loop and the head of the list is taken on every
                // pass, so each pass expects removeHeaLogicalPort to have taken the previous port
                // out of this list. The port is then detached from the partition and from its
                // physical port.
                port = ports.get(0);
                p.removeHeaLogicalPort(port);
                HostEthernetAdapterLogicalPortSetter set;
                set = (HostEthernetAdapterLogicalPortSetter) port;
                set.setPartition(null);
                HostEthernetAdapterPhysicalPortSetter phyport;
                phyport = (HostEthernetAdapterPhysicalPortSetter ) port.getPhysicalPort();
                phyport.removeLogicalPort(port);

            }
        }
        List<Part> parts = getAllHEAParts();
        for (int i = 0; parts != null && i < parts.size(); i++) {
            Part p2 = parts.get(i);
            HostEthernetAdapter hea = p2.getHeaSettings();
            if (hea != null) {
                List<HostEthernetAdapterCapabilities> caps = hea.getCapabilities();
                if (caps != null) {
                    for (int cnt = 0; cnt < caps.size(); cnt++) {
                        HostEthernetAdapterCapabilities cap = caps.get(cnt);
                        if (cap.getPartition().equals(p)) {
                            ((HostEthernetAdapterCapabilitiesSetter) cap).setPartition(null);
                            ((HostEthernetAdapterSetter) hea).removeCapability(cap);
                        }
                    }
                }
                List<HostEthernetAdapterPortGroup> groups = hea.getPortGroups();
                for (int idx = 0; groups != null && idx < groups.size(); idx++) {
                    List<HostEthernetAdapterPhysicalPort> phyports;
                    phyports = groups.get(idx).getPhysicalPorts();
                    for (int pidx = 0; phyports != null && pidx < phyports.size(); pidx++) {
                        HostEthernetAdapterPhysicalPort phyport = phyports.get(pidx);
                        if (phyport.getPromiscousPartition() == p) {
                            ((HostEthernetAdapterPhysicalPortSetter) phyport).setPromiscousPartition(null);
                        }
                    }
                }
            }
            // After its references are cleared, an HEA part with no valid partition left is
            // removed from its slot.
            if (getValidPartitionsForHEA(p2).isEmpty()) {
                removePart(p2.getSlot());
            }
        }
    }
    
    /**
     * Remove references to the Partition to be removed from partitions that belong to 
     * processor pools.
     */
    private void removeProcPoolRefsByPartition(final Partition part) {
        // A partition with no shared pool needs no cleanup.
        SharedProcessorPool sharedProcessorPool = part.getSharedProcessorPool();
        if (sharedProcessorPool != null)
        {
            ((SharedProcessorPoolSetter)sharedProcessorPool).removePartitionRef(part);
        }
    }
    
    /**
     * If we have switchables and we happen to be asked to remove this last i5
     * or aix partition, then we will see if we can switch the partition over 
     * from i5 to AIX or AIX to i5.
     * 
     * Note: this can only be done if only one i5 or one aix partition is left.
     */
    private void fixupSwitchableReferences(Partition partToBeRemoved) {
        Partition i5Partition = null;
        Partition aixPartition = null;
        int numI5Partitions = 0;
        int numAixPartitions = 0;
        // Only the first partition of each OS is kept. It is used only when the count for that OS
        // is exactly one.
        for (Partition p : getPartitions()) {
            if (p.getOperatingSystem().isAIX()) {
                numAixPartitions++;
                if (aixPartition == null) {
                    aixPartition = p;
                }
            } else if (p.getOperatingSystem().isI5()) {
                numI5Partitions++;
                if (i5Partition == null) {
                    i5Partition = p;
                }
            }
        }
        
        SwitchableImpl relocateSwitchable = null;
        Partition relocatePartition = null;
        // Relocation happens only when exactly one partition with the removed partition's OS is
        // counted. That partition then receives every backplane part whose switchable is the
        // matching SwitchableImpl constant, compared by identity. An i5 check that succeeds stops
        // the AIX case from being tried.
        if (numI5Partitions == 1 && partToBeRemoved.getOperatingSystem().isI5()) {
            relocateSwitchable = SwitchableImpl.OS400;
            relocatePartition = i5Partition;
        } else if (numAixPartitions == 1 && partToBeRemoved.getOperatingSystem().isAIX()) {
            relocateSwitchable = SwitchableImpl.AIX;
            relocatePartition = aixPartition;
        }
        if (relocateSwitchable != null && relocatePartition != null) {
            Unit[] units = getUnits();
            for (Unit u : units) {
                List<Backplane> bps = u.getBackplanes();
                for (Backplane bp : bps) {
                    List<Slot> slots = bp.getSlots();
                    for (Slot slot : slots) {
                        Part part = slot.getPart();
                        if (part != null && part.getSwitchable() == relocateSwitchable) {
                            ((PartSetter)part).setPartition(relocatePartition);
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<AbstractUnit>[] getUnitLists() {
        List<UnitGroup> uglist = getExpansionUnitGroups();
        // Index 0 holds the system units, or null if there are none. Index i + 1 holds the units
        // of expansion group i. For example, 3 groups give an array of length 4. Callers must
        // allow for null entries.
        List<AbstractUnit>[] xs = new List[1 + (uglist == null ? 0 : uglist.size()) ];
        List<SystemUnit> slist = getSystemUnits();
        if (slist != null) {
            xs[0] = (List<AbstractUnit>)(Object)slist;
        }
        for (int i = 0; uglist != null && i < uglist.size(); i++) {
            xs[i + 1] = (List<AbstractUnit>)(Object)(uglist.get(i).getUnits());
        }
        return xs;
    }

    @Override
    public Unit[] getUnits() {
        List<SystemUnit> slist = getSystemUnits();
        List<UnitGroup> uglist = getExpansionUnitGroups();
        // Unlike getUnitLists, this requires getSystemUnits() to be non-null. System units come
        // first, then each group's units in order. For example, 2 system units and groups of 3 and
        // 1 units give 6 entries.
        int count = slist.size();
        if (uglist != null) {
            for (int i = 0; i < uglist.size(); i++) {
                count += uglist.get(i).getUnits().size();
            }
        }
        Unit[] xs = new Unit[ count ];
        int j = 0;
        for (int i = 0; i < slist.size(); i++) {
            xs[j++] = slist.get(i);
        }
        if (uglist != null) {
            for (int i = 0; i < uglist.size(); i++) {
                List<Unit> vs = uglist.get(i).getUnits();
                for (int k = 0; k < vs.size(); k++) {
                    xs[j++] = vs.get(k);
                }
            }
        }
        return xs;
    }

    @Override
    public List<Unit> getExpansionUnits() {
        List<UnitGroup> uglist = getExpansionUnitGroups();
        List<Unit> us = new ArrayList<Unit>();
        if (uglist != null) {
            us = new ArrayList<Unit>(uglist.size());
            for (int i = 0; i < uglist.size(); i++) {
                List<Unit> vs = uglist.get(i).getUnits();
                for (int k = 0; k < vs.size(); k++) {
                    us.add(vs.get(k));
                }
            }
        }
        return us;
    }

    @Override
    public Unit getUnitByLabel(String label) {
        Unit[] us = getUnits();
        if (us != null) {
            for (int i = 0; i < us.length; i++) {
                // Returns the first unit with an equal label, so system units win over expansion
                // units. Returns null when there is no match.
                if (us[i].getLabel().equals(label)) {
                    return us[i];
                }
            }
        }
        return null;
    }

    /**
     * Converts a list of LVT Slots into a list of Insulation Slots.
     * @param s the LVT slots to convert
     * @return the matching Insulation slots, in the same order
     */
    protected List<Slot> getInsulationSlotsFromLVTSlots(final List <PartSlot> s) {
        List<Slot> ret = new ArrayList<Slot>();
        for (int i = 0; i < s.size(); i++) {
            // A slot with no match adds null, so the result keeps the same size and order as the
            // input.
            ret.add(getInsulationSlotFromLVTSlot(s.get(i)));
        }
        return ret;
    }
    
    /**
     * Converts an LVT Slot into an Insulation Slot.
     * @param ps the LVT slot to convert
     * @return the matching Insulation slot, or null if none could be found
     */
    @Override
    public Slot getInsulationSlotFromLVTSlot(final PartSlot ps) {
        // Returns null when the slot has no slot group, tower or config, or when no unit's label
        // equals the tower's description.
        if (ps != null && ps.getContainingSlotGroup() != null) {
            Tower t = ps.getContainingSlotGroup().getContainingTower();
            if (t != null) {
                Unit u = getUnitByLabel(t.getDescription());
                if (t.getContainingConfig() != null && u != null) {
                    return u.getSlotFromLvtName(ps.getName());
                }
            }
            
        }
        return null;
    }

}
