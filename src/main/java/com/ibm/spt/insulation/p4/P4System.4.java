package com.ibm.spt.insulation.p4;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelFactory;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelNames;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.Property;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Model of a system that is turned into an LVT LPARConfig for validation. Results of a full
 * validate() are cached together with a copy of this model and copies of the lookup maps.
 */
public class P4System extends AbstractSystem
{
    private DataSource data_;

    private P4System cachedSystem_;
    private LVTSystemList cachedSystemList_;
    private LPARConfig cachedConfig_;
    /**
     * Snapshot of iLayerTowerToLVTTowerMap_, refilled after each full validate(); its keys are
     * units of this model.
     */
    private Map<Unit, TowerBase> cachedTowerMap_ = new Hashtable(); // for iLayerTower-->lvtTower lookup
    /**
     * Snapshot of iLayerPartitionToLVTPartitionMap_, refilled after each full validate().
     */
    private Map<Partition, com.ibm.as400.itsc.lparvalidater.lparconfig.Partition> cachedPartitionMap_ = new Hashtable(); // for iLayerPartition-->lvtPartition lookup
    private P4System cachedFullSystem_;
    private List<ValidationMessage> cachedMessages_; // this is full system messages

    /**
     * Property list passed to matches() when deciding whether the cached copy still equals this
     * model.
     */
    private static final List<Property> includeAll_;

    /**
     * Live map, filled by populatePartitions while a config is built; the console and load source
     * lookups read it.
     */
    private Map<Partition, com.ibm.as400.itsc.lparvalidater.lparconfig.Partition> iLayerPartitionToLVTPartitionMap_ = new Hashtable(); // for iLayerPartition-->lvtPartition lookup
    private Map<Unit, TowerBase> iLayerTowerToLVTTowerMap_ = new Hashtable(); // for iLayerTower-->lvtTower lookup

    /**
     * This flag is set to true when we are validating for a shared tower panel.
     * Primarily we do not want a full system validation.  We do want to build the LVTConfig, and
     * return messages
     */
    protected boolean validatingForSharedTower_ = false;

    /**
     * The basic validate is a 2 step process.  First, it
     * validates using LVT's algorithm.  Then this validate is
     * checked.  This allows LVT to validate at a lower level
     */
    @Override
    public List<ValidationMessage> validate()
    {
        List<ValidationMessage> usMessages = null;
        List<ValidationMessage> ilayerMessages = null;
        List<ValidationMessage> result;
        LPARConfig lvtConfig;

        // If no updates have been made since our last validate, return cached messages
        if ((!validatingForSharedTower_)
            && null != cachedFullSystem_ && cachedFullSystem_.matches(this, null, includeAll_)) {
            // A copy is returned so callers can edit the list, as the panel filters do, without
            // altering the cache.
            return copyMessages(cachedMessages_);
        }

        // Construct a new lvtconfig if we are not validating a shared tower unit.
        if (!validatingForSharedTower_) {
            // The shared tower path reuses the current config instead of building a new one, and
            // it never takes the cached shortcut above.
            lvtConfig = buildNewConfig();
        } else {
            lvtConfig = getLPARConfig();
        }

        // First do basic validation
        usMessages = validateInternal1(lvtConfig);

        // If there were errors or warnings, also run the panel 104 validation;
        // its messages are not used.
        if (null != usMessages && !usMessages.isEmpty()) {
            validateInternal1(lvtConfig, 104);
        }

        // no tower no validation
        if (lvtConfig.getNumTowers() == 0 && null != usMessages) {
            // The error is appended to the basic messages. This return comes before the cache is
            // refreshed, so the next validate() runs in full again.
            usMessages.add(new ValidationMessage("ERROR",
                "Unable to build primary tower.",
                "FAILED_OPERATION",
                this));
            return usMessages;
        }

        // now do iLayer validation after populating config
        ilayerMessages = validateInternal2(lvtConfig);

        // clone lvt system properties
        cachedFullSystem_ = (P4System)copy();
        cachedSystemList_ = lvtConfig.getSystemList();
        cachedConfig_ = lvtConfig;
        cachedSystem_ = (P4System)copy();

        // Cleared before copying so entries for units or partitions that are gone do not remain.
        cachedTowerMap_.clear();
        cachedPartitionMap_.clear();

        // clone LVT's map data for tower and partition
        copyHashtable(iLayerTowerToLVTTowerMap_, cachedTowerMap_);
        copyHashtable(iLayerPartitionToLVTPartitionMap_, cachedPartitionMap_);

        // if no warnings or errors return, ilayer messages
        if (null != usMessages && usMessages.isEmpty()) {
            // The cache gets a copy and the caller gets the original, so edits by the caller do
            // not reach the cache.
            cachedMessages_ = copyMessages(ilayerMessages);
            return ilayerMessages;
        } else if (null != ilayerMessages && ilayerMessages.isEmpty()) { // if empty from ilayer return, lvt messages
            cachedMessages_ = copyMessages(usMessages);
            return usMessages;
        }

        // coalesce warnings and errors together
        result = new ArrayList();
        for (int i = 0; null != usMessages && i < usMessages.size(); i++) {
            result.add(usMessages.get(i));
        }
        for (int i = 0; null != ilayerMessages && i < ilayerMessages.size(); i++) {
            if (!result.contains(ilayerMessages.get(i))) {
                result.add(ilayerMessages.get(i));
            }
        }

        // clone and cache, then return complete result
        cachedMessages_ = copyMessages(result);
        return result;
    }

    /**
     * Appends each element of newList that result does not yet contain, keeping order. newList
     * must not be null. A value repeated in newList is added only once.
     */
    private static <T> void combine(List<T> result, List<T> newList)
    {
        for (int i = 0; i < newList.size(); i++) {
            if (!result.contains(newList.get(i))) {
                result.add(newList.get(i));
            }
        }
    }

    /**
     * Shallow copy, so elements are shared with the source. A null list gives an empty list.
     */
    private static <T> List<T> copyMessages(List<T> messages)
    {
        List result = new ArrayList();
        for (int i = 0; null != messages && i < messages.size(); i++) {
            result.add(messages.get(i));
        }
        return result;
    }

    /**
     * API to check validation for GENERAL panel.
     */
    public List<ValidationMessage> validateGeneralPanel()
    {
        // pass in the GENERAL panel ID so validation will only check general messages
        List m;
        m = validateInternal1(buildNewConfig(), 105);
        return m;
    }

    /**
     * API to check validation for HARDWARE panel.
     */
    public List<ValidationMessage> validateHardwarePanel()
    {
        // to get all messages from LVTConfig, remove the load source, console and partition messages
        List<ValidationMessage> m;
        m = validate();
        // validate() always hands back a list the cache does not hold, so removing entries here
        // leaves the cache intact.
        removeNonHardwareMessages(m);
        return m;
    }

    /**
     * API to check validation for HARDWARE panel
     */
    public List<ValidationMessage> validateHardwarePanel(SystemPlan systemPlan)
    {
        List<ValidationMessage> m;
        // to get all messages from LVTConfig, remove the load source, console and partition messages
        m = validate(systemPlan);
        removeNonHardwareMessages(m);
        return m;
    }

    /**
     * Method to remove all non-hardware messages from the given list
     */
    private void removeNonHardwareMessages(List<ValidationMessage> messages)
    {
        if (null != messages) {
            // Walks backward so that removing index i does not shift entries still to be visited.
            for (int i = messages.size() - 1; i >= 0; i--) {
                ValidationMessage m = messages.get(i);
                if ((m.getCategory() == "LOAD_SOURCE")
                    || (m.getCategory() == "CONSOLE")
                    || (m.getCategory() == "PARTITION")) {
                    messages.remove(i);
                }
            }
        }
    }

    /**
     * API to check validation for PROCESSOR panel.
     */
    public List<ValidationMessage> validateProcessorPanel()
    {
        // pass in the PROCESSOR panel ID
        List m;
        m = validateInternal1(buildNewConfig(), 102);
        return m;
    }

    /**
     * API to check validation for MEMORY panel.
     */
    public List<ValidationMessage> validateMemoryPanel()
    {
        // uses the same panel ID as the PROCESSOR panel
        List m;
        m = validateInternal1(buildNewConfig(), 102);
        return m;
    }

    /**
     * API to check validation for CONSOLE panel.
     */
    public List<ValidationMessage> validateConsolePanel()
    {
        // In validating for the CONSOLE panel, we return ONLY messages relating to CONSOLE.  These
        // messages are calculated by Insulation when the full LVT validation is done.
        List<ValidationMessage> m = validate();
        List<ValidationMessage> consoleMessages = new ArrayList();
        // Returns an empty list, never null, when nothing matches or validate() gives null.
        for (int i = 0; null != m && i < m.size(); i++) {
            ValidationMessage vm = m.get(i);
            if (vm.getCategory() == "CONSOLE") {
                consoleMessages.add(vm);
            }
        }
        return consoleMessages;
    }

    /**
     * API to check validation for LOAD SOURCE panel.
     */
    public List<ValidationMessage> validateLoadSourcePanel()
    {
        // In validating for the LOAD SOURCE panel, we return ONLY messages relating to LOAD SOURCE panel.  These
        // messages are calculated by Insulation when the full LVT validation is done.
        List<ValidationMessage> m = validate();
        List<ValidationMessage> lsMessages = new ArrayList();
        for (int i = 0; null != m && i < m.size(); i++) {
            ValidationMessage vm = m.get(i);
            if (vm.getCategory() == "LOAD_SOURCE") {
                lsMessages.add(vm);
            }
        }
        return lsMessages;
    }

    /**
     * API to check validation for PARTITION menu.
     */
    public List<ValidationMessage> validatePartitionInfo()
    {
        // only the basic validation is done for the partition menu
        List m;
        m = validateInternal1(buildNewConfig());
        return m;
    }

    /**
     * Method that reads all the Partition data and populates the P4 and iSeries-specific data
     * into a new vector to be set into LVT Config object
     */
    private Vector<com.ibm.as400.itsc.lparvalidater.lparconfig.Partition> populatePartitions(List<Partition> p4Partitions, List<ValidationMessage> errorMessage)
    {
        // Builds one LVT partition per model partition, in list order, and records each pair in
        // iLayerPartitionToLVTPartitionMap_. A null list gives an empty vector.
        Vector<com.ibm.as400.itsc.lparvalidater.lparconfig.Partition> lvtPartitions = new java.util.Vector();
        Partition p;
        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition;

        for (int i = 0; null != p4Partitions && i < p4Partitions.size(); i++) {
            p = p4Partitions.get(i);
            // The position in the list is used as the LVT partition key, e.g. "0", "1". The name
            // passed here is replaced by the ID string below when one is set.
            lvtPartition = new com.ibm.as400.itsc.lparvalidater.lparconfig.Partition(String.valueOf(i), p.getName());

            OperatingSystem os = p.getOperatingSystem();
            // A missing OS or ID adds an error but the partition is still built, so a single pass
            // reports every problem.
            if (os == null) {
                errorMessage.add(ValidationMessage.createPartitionErrorMessage(
                    "No operating system set.", p));
            } else {
                lvtPartition.setVersion(os.getLVTName());
            }

            String id = p.getIdStringValue();
            if (id == null) {
                errorMessage.add(ValidationMessage.createPartitionErrorMessage(
                    "No partition ID set.", p));
            } else {
                lvtPartition.setName(id);
            }

            if (p.isShared()) {
                // Only shared partitions get pool type 1; other partitions keep the LVT default.
                lvtPartition.setProcessorPoolType(1);
            }

            Double procs = p.getProcs();
            if (procs != null) {
                // Current, desired and maximum processors all get the same value, narrowed from
                // double to float.
                float fProcs = procs.floatValue();
                lvtPartition.setProcessors(fProcs);
                lvtPartition.setDesiredProcessors(fProcs);
                lvtPartition.setMaxProcessors(fProcs);
            }
            Integer intMem = p.getMemory();
            if (intMem != null) {
                int uiMem = intMem.intValue();
                // Current, desired and maximum memory all get the same value.
                lvtPartition.setMemory(uiMem);
                lvtPartition.setDesiredMemory(uiMem);
                lvtPartition.setMaxMemory(uiMem);
            }

            // Set both the batch CPW and the interactive CPW percentage here.
            // The calculated values below may come back as -1, in which case they are not set.
            int batchCPW = p.calculateBatchCPW();
            // A result of -1 means no value, so it is left unset; 0 is passed on.
            if (batchCPW > -1) {
                lvtPartition.setBatchCPW(batchCPW);
            }
            int interCPW = p.calculateInteractiveCPW();
            // The interactive CPW and its percentage are set together, and only when both are
            // available.
            if (interCPW >= 0) {
                Double interPercent = p.getInteractiveCPWPercent();
                if (interPercent != null) {
                    lvtPartition.setInteractiveCPW(interCPW);
                    // Scaled by 100 and truncated: 0.25 gives 25 and 0.257 also gives 25.
                    int iPercent = (int)(interPercent.doubleValue() * 100.0);
                    lvtPartition.setInteractiveCPWPercent(iPercent);
                }
            }

            try {
                // If the slot group cannot be created, the trace is printed and the partition is
                // still added without it.
                VirtualSlotGroup vslt_grp = (VirtualSlotGroup)DataModelFactory.getInstance().
                    getLPARConfigObjectInstance(DataModelNames.VIRTUAL_SLOT_GROUP);
                lvtPartition.setVirtualSlotGroup(vslt_grp);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Every partition gets two virtual serial devices and two virtual slot devices.
            lvtPartition.setVirtualSerialDevices(2);
            lvtPartition.setVirtualSlotDevices(2);
            lvtPartitions.addElement(lvtPartition);
            iLayerPartitionToLVTPartitionMap_.put(p, lvtPartition);
        }
        return lvtPartitions;
    }

    /**
     * API to calculate PARTITION PANEL status. This method performs the minimal amount of checking to figure out the
     * State of the System.<BR>
     *
     * @return int the status of the System:<BR>
     * 0 indicates No Warnings-- Safe State<BR>
     * 1 indicates Warnings found-- Unsafe State, can still go to page<BR>
     * 2 indicates Errors found-- Unsafe State, cannot go to page<BR>
     */
    public int calculatePartitionStatus()
    {
        int retVal = 0;
        List messages = validateInternal1(buildNewConfig());
        ValidationMessage vm;
        String category;
        // bail if there's any errors...don't need to go further
        for (int i = 0; messages != null && i < messages.size(); i++) {
            vm = (ValidationMessage)messages.get(i);
            category = vm.getSeverity();
            if (category == "ERROR") {
                return 2;
            } else if (category == "WARNING") {
                retVal = 1;
            }
        }

        return retVal;
    }

    /**
     * API to calculate HARDWARE PANEL status and just return an int value representing the state of the System.
     * This method does the full check.<BR>
     *
     * @return int the status of the System:<BR>
     * 0 indicates No Warnings-- Safe State<BR>
     * 1 indicates Warnings found-- Unsafe State, can still go to page<BR>
     * 2 indicates Errors found-- Unsafe State, cannot go to page<BR>
     */
    public int calculateHardwareStatus()
    {
        int retVal = 0;
        List messages = validateHardwarePanel();

        // A null message list is treated as the error state.
        if (messages == null)
            return 2;

        ValidationMessage vm;
        String category;
        for (int i = 0; messages != null && i < messages.size(); i++) {
            vm = (ValidationMessage)messages.get(i);
            category = vm.getSeverity();
            if (category == "ERROR") {
                return 2;
            } else if (category == "WARNING") {
                retVal = 1;
            }
        }

        return retVal;
    }

    /**
     * API to calculate CONSOLE PANEL status and just return an int value representing the state of the System.
     * This method does the full check.<BR>
     *
     * @return int the status of the System:<BR>
     * 0 indicates No Warnings-- Safe State<BR>
     * 1 indicates Warnings found-- Unsafe State, can still go to page<BR>
     * 2 indicates Errors found-- Unsafe State, cannot go to page<BR>
     */
    public int calculateConsoleStatus()
    {
        // Runs the full validate(), so the cached result is reused when the model is unchanged.
        // Only CONSOLE messages count toward the status.
        List messages = validate();
        ValidationMessage vm;
        String category;
        int retVal = 0;
        for (int i = 0; messages != null && i < messages.size(); i++) {
            vm = (ValidationMessage)messages.get(i);
            if (vm.getCategory() == "CONSOLE") {
                category = vm.getSeverity();
                if (category == "ERROR") {
                    return 2;
                } else if (category == "WARNING") {
                    retVal = 1;
                }
            }
        }
        return retVal;
    }

    /**
     * API to calculate LOAD SOURCE PANEL status and just return an int value representing the state of the System.
     * This method does the full check.<BR>
     *
     * @return int the status of the System:<BR>
     * 0 indicates No Warnings-- Safe State<BR>
     * 1 indicates Warnings found-- Unsafe State, can still go to page<BR>
     * 2 indicates Errors found-- Unsafe State, cannot go to page<BR>
     */
    public int calculateLoadSourceStatus()
    {
        List messages = validate();
        ValidationMessage vm;
        String category;
        int retVal = 0;
        for (int i = 0; messages != null && i < messages.size(); i++) {
            vm = (ValidationMessage)messages.get(i);
            if (vm.getCategory() == "LOAD_SOURCE") {
                category = vm.getSeverity();
                if (category == "ERROR") {
                    return 2;
                } else if (category == "WARNING") {
                    retVal = 1;
                }
            }
        }
        return retVal;
    }


    /**
     * This method returns a list of all valid primary consoles for the given Partition.
     * @param p the Partition needing a list of valid consoles
     * @return the valid primary consoles, or null if the partition cannot have one
     * or is not in this system
     */
    public List<Console> getValidPrimaryConsoles(Partition p)
    {
        // Null means the partition is missing, cannot take this console, or is not in this system.
        // An empty list means it qualifies but no console does.
        if (p == null ||
            !p.canSet(Partition.PRIMARY_CONSOLE) ||
            getPartitions() == null ||
            !getPartitions().contains(p)) {
            return null;
        }

        // Build the config based on our internal model
        buildConfig();
        LPARConfig lvtConfig = getLPARConfig();

        // Retrieve info from the LPAR Config object
        Iterator i = lvtConfig.getValidPrimaryConsolesForPartition(iLayerPartitionToLVTPartitionMap_.get(p)).iterator();
        ArrayList<Console> primList = new ArrayList<Console>();
        while (i.hasNext()) {
            // Convert the LVT Console object to our internal Console object by
            // 1. Get reference of our PartSlot containing the console.
            // 2. Create a new console with the PartSlot
            // 3. Add to list
            com.ibm.as400.itsc.lparvalidater.lparconfig.Console c =
                (com.ibm.as400.itsc.lparvalidater.lparconfig.Console)i.next();

            // Consoles without an IOA are skipped
            if (c.getIOA() != null) {
                Slot partSlot = getInsulationSlotFromLVTSlot(c.getIOA().getContainingSlot());
                Console console = new Console(partSlot);
                primList.add(console);
            }
        }

        return primList;
    }



    /**
     * This method returns a list of all valid alternate
     * consoles for the given Partition.
     * @param p the Partition needing a list of valid consoles
     * @return the valid alternate consoles, or null if the partition cannot have one
     * or is not in this system
     */
    public List<Console> getValidAlternateConsoles(Partition p)
    {
        // Same null rules as getValidPrimaryConsoles, checked against the alternate console
        // property.
        if (p == null ||
            !p.canSet(Partition.ALTERNATE_CONSOLE) ||
            getPartitions() == null ||
            !getPartitions().contains(p)) {
            return null;
        }

        // Build the config based on our internal model
        buildConfig();

        LPARConfig lvtConfig = getLPARConfig();

        // Now that we have a guaranteed build LPAR config object, retrieve the information from it
        Iterator i = lvtConfig.getValidAlternateConsolesForPartition(iLayerPartitionToLVTPartitionMap_.get(p)).iterator();
        ArrayList<Console> consoleList = new ArrayList<Console>();
        while (i.hasNext()) {
            // Convert the LVT Console object to our internal Console object by
            // 1. Get reference of our PartSlot containing the console.
            // 2. Create a new console with the PartSlot
            // 3. Add to list
            com.ibm.as400.itsc.lparvalidater.lparconfig.Console c =
                (com.ibm.as400.itsc.lparvalidater.lparconfig.Console)i.next();
            // Consoles without an IOA are skipped
            if (c.getIOA() != null) {
                Slot partSlot = getInsulationSlotFromLVTSlot(c.getIOA().getContainingSlot());
                Console console = new Console(partSlot);
                consoleList.add(console);
            }
        }

        // Return the list of valid alternate consoles
        return consoleList;
    }

    /**
     * Returns the model slots that can hold this partition's load source, without duplicates. It
     * is null for a partition not in this system and empty if the partition has no LVT
     * counterpart.
     */
    public List<Slot> getLoadSourcePhysicalSlots(Partition p)
    {
        if (p == null ||
            getPartitions() == null ||
            !getPartitions().contains(p)) {
            return null;
        }
        List<Slot> l = new ArrayList();

        buildConfig();
        LPARConfig lvtConfig = getLPARConfig();
        List lsrcs;

        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtP = iLayerPartitionToLVTPartitionMap_.get(p);
        if (null != lvtP) {
            lsrcs = lvtConfig.getValidLoadSourcesForPartition(lvtP);
            for (int i = 0; null != lsrcs && i < lsrcs.size(); i++) {
                LoadSource ls = (LoadSource)lsrcs.get(i);
                com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtP2 = ls.getPart();
                Slot p4Slot = resolveILayerSlot(lvtP2.getContainingTower(), lvtP2.getContainingSlot().getName());
                // Several load sources can sit in one slot, so duplicates are skipped, as are
                // parts that map to no model slot.
                if (null != p4Slot && !l.contains(p4Slot)) {
                    l.add(p4Slot);
                }
            }
        }
        return l;
    }

    /**
     * Returns the partition of the top level controller of the part in the given Slot.
     * @param testSlot
     * @return null if the slot or its part is missing
     */
    protected static Partition findOwningPartition(Slot testSlot)
    {
        // A null slot or an empty slot gives null rather than an exception.
        if (testSlot == null) {
            return null;
        }
        Part testPart = testSlot.getPart();
        if (testPart == null) {
            return null;
        }
        return testPart.getTopLevelControllerPartition();
    }

    /**
     * Called after a partition has been deleted so that other model artifacts
     * can adjust appropriately: parts owned by the partition are removed, invalid
     * expansion unit groups are removed, and switchable parts are reassigned if
     * only one partition of the deleted partition's OS remains.
     */
    public void removePartitionDependencies(Partition partition)
    {
        // Order matters. Owned parts go first, then groups that the remaining partitions make
        // invalid, then switchable parts move to a sole survivor. The deleted partition is still
        // passed along for its OS.
        removePartsOwnedByPartition(partition);

        //-------------------------------------------------------------------
        // Might have to scrub the list of expansion unit groups because they
        // may be considered invalid now that a partition has been deleted.
        //-------------------------------------------------------------------
        removeInvalidExpansionUnitGroups();

        fixupSwitchableReferences(partition);
    }

    /**
     * Handle fixing up switchable references if we have one OS400 partition
     * or one AIXpartition now remaining
     */
    private void fixupSwitchableReferences(Partition partition)
    {
        // Every remaining partition must have an operating system, or isAIX() is called on null.
        int osi5 = 0;
        int aix = 0;
        Partition i5p = null;
        Partition aixp = null;

        // Count number of partitions of each OS left
        for (Partition p : getPartitions()) {
            if (p.getOperatingSystem().isAIX()) {
                aix++;

                // Pick the first as our candidate in case only 1 remains
                if (aixp == null) {
                    aixp = p;
                }
            } else if (p.getOperatingSystem().isI5()) {
                osi5++;

                // Pick the first as our candidate in case only 1 remains
                if (i5p == null) {
                    i5p = p;
                }
            }
        }

        // Now we need to possibly reassgin ownership for switched plugged FCs
        Switchable s = null; // null for the case when our constraints are not met
        Partition p = null;
        // Reassignment happens only when exactly one partition of the deleted partition's OS is
        // left. For example, deleting one of two i5/OS partitions moves OS400-switchable parts to
        // the other one.
        if (osi5 == 1 && partition.getOperatingSystem().isI5()) {
            s = Switchable.OS400;
            p = i5p;
        } else if (aix == 1 && partition.getOperatingSystem().isAIX()) {
            s = Switchable.AIX;
            p = aixp;
        }

        // If we are reassigning, cycle through everything to find our guys.
        if (s != null && p != null) {
            // Every slot on every backplane of every unit is visited. Only occupied slots whose
            // switchable kind matches are reassigned.
            Unit[] units = getUnits();
            Iterator i1;
            Backplane bp;
            Part part;
            List<Slot> slots;
            for (Unit unit : units) {
                i1 = unit.getBackplanes().iterator();
                while (i1.hasNext()) {
                    bp = (Backplane)i1.next();
                    slots = bp.getSlots();
                    for (Slot slot : slots) {
                        part = slot.getPart();
                        if (part != null && part.getSwitchable() == s) {
                            part.setPartition(p);
                        }
                    }
                }
            }
        }
    }

    /**
     * Remove the invalid expansion units from our list needed here.
     */
    private void removeInvalidExpansionUnitGroups()
    {
        // get the invlaid groups and get the current expansions..two very inefficient
        // "for" loops follow. Should use a set or hashmap, but leave for now.
        List<UnitGroup> invalidGroups = getInvalidExpansionUnitGroups();
        // Nothing to drop, so the group list is not fetched.
        if (null == invalidGroups || invalidGroups.isEmpty()) {
            return;
        }
        List<UnitGroup> removableUnitGroups = getExpansionUnitGroups();
        if (null != removableUnitGroups) {
            UnitGroup invalidGroup;

            // cycle through am remove any that are removable AND invalid
            for (int i = removableUnitGroups.size() - 1; i >= 0; i--) {
                invalidGroup = removableUnitGroups.get(i);
                if (!invalidGroups.contains(invalidGroup)) {
                    continue;
                }

                if (invalidGroup.isRemovable()) {
                    removableUnitGroups.remove(i);
                }
            }
        }
    }

    /**
     * This method is used to remove parts and slots controlled by partitions that have just been
     * removed through removePartition. It has to be smart about what parts to remove and what parts
     * to control.
     */
    private void removePartsOwnedByPartition(Partition partition)
    {
        if (null == partition) {
            throw new NullPointerException("p");
        }

        // No need to do anything to the first partition.
        if (partition == (Partition)getPartitions().get(0)) {
            return;
        }

        List<Unit>[] lists = getUnitLists();
        List controlList;
        Slot controlSlot;
        List<Slot> controlees;
        Slot controleeSlot;
        List embeddedToCheck;
        Map<Unit, List<Slot>> embeddedMap = new HashMap();
        // First pass: for each unit, find controller slots owned by the partition, collect their
        // embedded slots, and remove their parts.
        for (int i = 0; i < lists.length; i++) {
            if (null == lists[i]) {
                continue;
            }
            for (int j = 0; j < lists[i].size(); j++) {
                Unit tempUnit = lists[i].get(j);
                controlList = tempUnit.getControllingSlots();

                if (null == controlList) {
                    continue;
                }

                // store the embedded slots of the removed partition's controllers, so they can
                // be reassigned outside of these loops
                embeddedToCheck = new ArrayList();
                for (int k = 0; null != controlList && k < controlList.size(); k++) {
                    controlSlot = (Slot)controlList.get(k);
                    if (controlSlot.isEmpty()) {
                        continue;
                    }

                    // Controller slot has partition, so check it.
                    Partition p1 = controlSlot.getPart().getPartition();

                    // Compared by reference; a controller part with no partition is skipped.
                    if (null == p1 || p1 != partition) {
                        continue;
                    }

                    // if embedded add it to the list...do this here since we might not add its controllees
                    if (controlSlot.isEmbedded()) {
                        embeddedToCheck.add(controlSlot);
                    }

                    // this is a controller from the removed partition, so its embedded
                    // controllees are collected as well
                    controlees = controlSlot.getControlleeSlots(this);
                    if (null != controlees && !controlees.isEmpty()) {
                        for (int k2 = 0; k2 < controlees.size(); k2++) {
                            controleeSlot = (Slot)controlees.get(k2);
                            if (controleeSlot.isEmbedded()) {
                                embeddedToCheck.add(controleeSlot);
                            }
                        }
                    }
                    removePartsRecursive(controlSlot, false, true);
                }

                // clear the controller of the collected embedded parts
                for (int e = 0; null != embeddedToCheck && e < embeddedToCheck.size(); e++) {
                    Slot eslot = (Slot)embeddedToCheck.get(e);
                    Part eparent;
                    if (eslot.getPart() != null) {
                        eparent = eslot.getPart();
                    } else {
                        eparent = null;
                    }
                    if (null != eparent) {
                        eparent.setController(null);
                    }
                }
                // Each unit that has controlling slots gets an entry, possibly an empty list.
                embeddedMap.put(tempUnit, embeddedToCheck);
            }
        }

        // Reassign everything in the embeddedMap to no partition since
        // its controller was removed.
        for (int i = 0; i < lists.length; i++) {
            if (null == lists[i]) {
                continue;
            }
            for (int j = 0; null != lists[i] && j < lists[i].size(); j++) {
                Unit unit = lists[i].get(j);
                embeddedToCheck = embeddedMap.get(unit);
                if (null != embeddedToCheck) {
                    unit.reassignPartitionOfSlots(embeddedToCheck, null); // Sets partition to null on all slots in the list
                }
            }
        }

        // redo the controller on the embedded slots...
        for (int i = 0; i < lists.length; i++) {
            if (null == lists[i]) {
                continue;
            }
            for (int j = 0; null != lists[i] && j < lists[i].size(); j++) {
                Unit unit = lists[i].get(j);
                embeddedToCheck = embeddedMap.get(unit);
                if (null != embeddedToCheck) {
                    unit.reassignControllerOfSlots(embeddedToCheck, null);
                }
            }
        }
    }

    protected List<Unit>[] getUnitLists()
    {
        UnitGroup systemUnits = getSystemUnitGroup();
        List<UnitGroup> expUnitGroups = getExpansionUnitGroups();
        // Slot 0 holds the system units and stays null if there is no system unit group; slot i +
        // 1 holds expansion group i. Callers skip null entries. For example, two expansion groups
        // give length 3.
        List<Unit> units[] = new List[1 + (null == expUnitGroups ? 0 : expUnitGroups.size())];

        if (null != systemUnits) {
            units[0] = systemUnits.getUnits();
        }
        for (int i = 0; null != expUnitGroups && i < expUnitGroups.size(); i++) {
            units[i + 1] = expUnitGroups.get(i).getUnits();
        }

        return units;
    }

    /**
     * Flattens system units, then each expansion group's units, into one array. The system unit
     * group must not be null here. For example, 2 system units plus groups of 3 and 1 give length
     * 6.
     */
    protected Unit[] getUnits()
    {
        UnitGroup systemUnits = getSystemUnitGroup();
        List<UnitGroup> expUnitGroups = getExpansionUnitGroups();
        List<Unit> settableUnits;
        settableUnits = systemUnits.getUnits();

        int unitCount = (settableUnits == null ? 0 : settableUnits.size());
        for (int i = 0; null != expUnitGroups && i < expUnitGroups.size(); i++) {
            unitCount += expUnitGroups.get(i).getUnits().size();
        }
        Unit[] allUnits = new Unit[unitCount];

        int unitSpot = 0;
        for (int k = 0; null != settableUnits && k < settableUnits.size(); k++) {
            allUnits[unitSpot++] = (Unit)settableUnits.get(k);
        }

        for (int i = 0; null != expUnitGroups && i < expUnitGroups.size(); i++) {
            settableUnits = expUnitGroups.get(i).getUnits();
            for (int k = 0; null != settableUnits && k < settableUnits.size(); k++) {
                allUnits[unitSpot++] = (Unit)settableUnits.get(k);
            }
        }

        return allUnits;
    }

    /**
     * Returns the first unit whose label equals the given one, or null.
     */
    protected Unit getUnitByLabel(String label)
    {
        Unit[] units = getUnits();
        if (null != units) {
            for (int i = 0; i < units.length; i++) {
                if (units[i].getLabel().equals(label)) {
                    return units[i];
                }
            }
        }
        return null;
    }

    /**
     * Method that looks at the given PartSlots and returns the associated physical P4 Slots
     */
    protected List<Slot> getInsulationSlotsFromLVTSlots(List<PartSlot> psList)
    {
        // One entry per input, nulls included, so result index i matches psList index i.
        List<Slot> sList = new ArrayList();
        for (int i = 0; null != psList && i < psList.size(); i++) {
            sList.add(getInsulationSlotFromLVTSlot(psList.get(i)));
        }
        return sList;
    }
    /**
     * Method that looks at the given PartSlot and returns the associated physical P4 Slot, or
     * null if it cannot be resolved
     */
    protected Slot getInsulationSlotFromLVTSlot(PartSlot ps)
    {
        // Resolution goes slot group, then tower, then the unit labelled with the tower
        // description. A missing link at any step gives null.
        if (null == ps || null == ps.getContainingSlotGroup()) {
            return null;
        }
        Tower t = ps.getContainingSlotGroup().getContainingTower();
        if (null == t) {
            return null;
        }
        Unit u = getUnitByLabel(t.getDescription());
        if (null != t.getContainingConfig() && null != u) {
            // The tower maps the PartSlot name to the backplane and real slot name of the model
            // unit.
            return u.getSlot(t.getBackplaneName(ps.getName()), t.getRealSlotName(ps.getName()));
        }
        return null;
    }

    /**
     * Helper method used to determine which removable expansion units in this system
     * are invalid given the operating systems of its partitions, leaving out the
     * given partition:
     *
     * If no partition runs i5/OS, an expansion tower that runs i5/OS is invalid.
     *
     * If every partition with an operating system runs i5/OS, an AIX expansion
     * tower is invalid.
     */
    public List<UnitGroup> getInvalidExpansionUnitGroups(boolean includePartitions, Partition partToExclude)
    {
        // An operating system other than i5/OS counts as not i5/OS. Partitions with no OS, and
        // partToExclude, are ignored.
        List<UnitGroup> invalidUGList = new ArrayList();

        // isOnlyI5 stays true while no i5/OS partition is found,
        // isOnlyAIX stays true while no other partition is found
        boolean isOnlyAIX = true;
        boolean isOnlyI5 = true;

        List<Partition> p = getPartitions();
        Partition curP;
        OperatingSystem pOS;

        // Stops early once both flags are false, since no group can then be invalid. With i5/OS
        // and AIX partitions both present, the result is empty.
        for (int i = 0; null != p && i < p.size() && (isOnlyAIX || isOnlyI5); i++) {
            curP = (Partition)p.get(i);
            if (partToExclude == curP) {
                continue;
            }
            pOS = curP.getOperatingSystem();
            if (pOS != null) {
                if (pOS.isI5()) {
                    isOnlyI5 = false;
                } else {
                    isOnlyAIX = false;
                }
            }
        }

        // Used the values above to determine if an expansion is valid
        if (isOnlyAIX || isOnlyI5) {
            List<UnitGroup> groups = getExpansionUnitGroups();
            if (null != groups) {
                UnitGroup g;
                String iLayerNameForLVTTower;
                // data_ must be set before this is called.
                LPARConfigProperties lvtProperties = data_.getProperties();
                // Walks the groups from last to first, so the result lists them in reverse order.
                for (int i = groups.size() - 1; i >= 0; i--) {
                    g = groups.get(i);
                    iLayerNameForLVTTower = g.getLVTName();
                    boolean isRemovable = g.isRemovable();
                    if (isRemovable &&
                        ((isOnlyI5 && lvtProperties.isExpTowerRunningi5OSforPSeries(iLayerNameForLVTTower)) ||
                        (isOnlyAIX && lvtProperties.isAIXExpansionTower(iLayerNameForLVTTower)))) {
                        invalidUGList.add(g);
                    }
                }
            }
        }
        return invalidUGList;
    }
}
