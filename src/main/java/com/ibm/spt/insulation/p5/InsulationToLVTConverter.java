/*
 * Copies a P5System from the SPT side into its backing LPARConfig on the LVT side, and maps single
 * SPT objects to their LVT counterparts. buildLVTModel first runs buildUpToHardware, which covers
 * attributes, partitions, virtual slots and processor pools. It then runs the tower steps and
 * buildFromExpansionUnitsToEnd, which covers HEA settings, consoles, load sources, VIOS and
 * install settings, and stores the collected messages in the model cache. Caught ConfigExceptions,
 * and RuntimeExceptions in the VIOS and install steps, become ValidationMessage entries. The
 * resolve methods find LVT objects through the ModelMapping, through partition IDs used as LVT
 * names, and through object names and list positions, so they only work once partitions and towers
 * exist in the config.
 */
package com.ibm.spt.insulation.p5;

import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelFactory;
import com.ibm.as400.itsc.lparvalidater.datamodel.DataModelNames;
import com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannelActions;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEA;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEACapabilities;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEALogicalPort;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEAPhysicalPort;
import com.ibm.as400.itsc.lparvalidater.lparconfig.HEAPortGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigObject;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolumeActions;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapterActions;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SharedProcPool;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePoolActions;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SystemAttributes;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.VirtualDiskActions;
import com.ibm.spt.insulation.InsulationObject;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;
import com.ibm.spt.insulation.macro.MessageUtils;
import com.ibm.spt.insulation.p5.impl.AbstractUnit;
import com.ibm.spt.insulation.p5.impl.PartImpl;
import com.ibm.spt.insulation.p5.impl.PartitionImpl;
import com.ibm.spt.insulation.p5.impl.SlotImpl;
import com.ibm.spt.insulation.p5.visitors.PairDualControllerVisitor;
import com.ibm.spt.insulation.p5.visitors.SystemSlotVisitDriver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Holds only static methods; all state lives in the P5System passed in, its LPARConfig and its
 * ModelMapping, which each step reads and updates in place.
 */
public class InsulationToLVTConverter {

    /**
     * Build a complete LVT model for a new system. This performs the following steps. <br/>
     * <ol>
     * <li>If partition configuration exists, then configure the backing config with the hardware configuration, each
     * configured partition, and the shared processor pools.</li>
     * <li>Copy the additional feature data from the LVT side to the SPT side.</li>
     * <li>Continue as with a regular build.</li>
     * </ol>
     * 
     * @param system
     *            The configuration to build and retrieve the validation messages from.
     * @return the subsequence messages from the build.
     */
    public static List<ValidationMessage> buildLVTModelForNewSystem(P5System system) {
        // Passing true makes buildUpToHardware copy feature data from the LVT side to the SPT
        // side, and that copy contributes no messages.
        return buildLVTModel(system, true);
    }

    /**
     * Build a complete LVT model for this system. This performs the following steps. <br/>
     * <ol>
     * <li>If partition configuration exists, then configure the backing config with the hardware configuration, each
     * configured partition, and the shared processor pools.</li>
     * <li>Copy the additional feature data from the SPT side to the LVT side.</li>
     * </ol>
     * 
     * @param system
     *            The configuration to build and retrieve the validation messages from.
     * @return the subsequence messages from the build.
     */
    public static List<ValidationMessage> buildLVTModel(P5System system) {
        return buildLVTModel(system, false);
    }

    /**
     * Runs the whole build in order: hardware-independent setup first, then, only when partitions
     * exist, system towers, expansion towers, external controller handling, slot reordering and
     * the remaining steps. Without partitions, the tower steps and buildFromExpansionUnitsToEnd
     * are skipped entirely. The resulting list replaces the cached build messages and the system
     * is committed to the model cache, so copyVirtualSlotSettingsToLVTModel(P5System) later merges
     * its messages into this list.
     */
    public static List<ValidationMessage> buildLVTModel(P5System system, boolean buildingNewSystem) {
        // The cast requires the P5System to also implement P5SystemSetter; any other
        // implementation throws ClassCastException here.
        P5SystemSetter sysSetter = (P5SystemSetter) system;

        Logger logger = Logger.getLogger("com.ibm.spt.insulation");
        logger.entering("com.ibm.spt.insulation.p5.InsulationToLVTConverter", "buildLVTModel");
        // The start time feeds only the debug timing print further down.
        long start = System.currentTimeMillis();
        // buildUpToHardware clears the model mapping and creates a new config, so every later step
        // here works on that new config.
        List<ValidationMessage> messages = buildUpToHardware(sysSetter, buildingNewSystem);

        List<Partition> partitionList = sysSetter.getPartitions();
        if (partitionList != null && !partitionList.isEmpty()) {
            // The same three tables are handed to the system tower, expansion tower and
            // fixupSysUnitsWithExternalControllers steps in that order, so entries one step
            // records are visible to the next.
            Hashtable<Slot, Slot> objectMap = new Hashtable<Slot, Slot>();
            Hashtable<UnitGroup, UnitGroup> objectMap2 = new Hashtable<UnitGroup, UnitGroup>();
            Hashtable<Slot, Slot> containerNameMap = new Hashtable<Slot, Slot>();
            // Each tower step has its own try block: a ConfigException is turned into messages
            // against the system and the next step still runs.
            try {
                messages.addAll(sysSetter.buildSystemTowers(objectMap, objectMap2, containerNameMap));
            } catch (ConfigException ce) {
                ValidationMessageUtils.addValidationMessagesToList(ce, sysSetter, messages);
            } // end try catch
            try {
                // The trailing true is passed through unchanged; its meaning lies in
                // buildExpansionTowers.
                messages.addAll(sysSetter.buildExpansionTowers(objectMap, objectMap2, containerNameMap, true));
            } catch (ConfigException ce) {
                ValidationMessageUtils.addValidationMessagesToList(ce, sysSetter, messages);
            } // end try catch
            try {
                // Besides the shared tables, this step receives the message list gathered so far.
                messages.addAll(sysSetter.fixupSysUnitsWithExternalControllers(objectMap, containerNameMap, messages));
            } catch (ConfigException ce) {
                ValidationMessageUtils.addValidationMessagesToList(ce, sysSetter, messages);
            } // end try catch
            // Slot order is updated only after all towers and controller steps, so it sees the
            // final set of slots.
            sysSetter.updateSlotOrder();

            // Messages from consoles, load sources, VIOS, install settings and the partition-count
            // check are merged with the tower messages, and the merged list replaces the local
            // one.
            messages = ValidationMessageUtils.combineMessageLists(buildFromExpansionUnitsToEnd(sysSetter), messages);
        } // end if
        long finish = System.currentTimeMillis();


        // Debug output only: prints elapsed milliseconds and the method names of caller frames 1
        // through 5 of a fresh stack trace, frame 0 being this method.
        if (ModelCacheImpl.DEBUG_CACHE_HITS) {
            System.out.println("InsulationToLVTConverter.buildLVTModel: " + (finish - start));
            System.out.println("Called by:");
            StackTraceElement[] stacktrace = new Exception().getStackTrace();
            for (int i = 1; i < 6; i++)
                System.out.println("\t" + stacktrace[i].getMethodName());
        }

        // The cache keeps the final list; copyVirtualSlotSettingsToLVTModel(P5System) later merges
        // its own messages into whatever list is cached.
        ModelCache cache = sysSetter.getModelCache();
        cache.setBuildMessages(messages);
        cache.commitSystemToCache();
        logger.exiting("com.ibm.spt.insulation.p5.InsulationToLVTConverter", "buildLVTModel");
        return messages;
    } // end method buildLVTModel

    /**
     * Build the LVT model for this system up to the hardware. This performs the following steps. <br/>
     * <ol>
     * <li>Build the system attributes and copy the additional feature data from the SPT side to the LVT side.</li>
     * <li>If partition configuration exists, then configure each partition and its virtual slots.</li>
     * <li>Copy the shared processor pools.</li>
     * </ol>
     * 
     * @param system
     *            The configuration to build and retrieve the validation messages from.
     * @return the subsequence messages from the build.
     */
    public static List<ValidationMessage> buildUpToHardware(P5System system) {
        return buildUpToHardware(system, false);
    }

    /**
     * Resets and rebuilds the LPARConfig up to the system hardware: attributes, feature data,
     * partitions, virtual slots and shared processor pools. The config is flagged as new for the
     * whole run and the flag is cleared at the end.
     */
    public static List<ValidationMessage> buildUpToHardware(P5System system, boolean buildingNewSystem) {
        List<ValidationMessage> messages = new Vector<ValidationMessage>();
        // Clearing the mapping first drops SPT-to-LVT pairs from any previous build, since the
        // config about to be created holds new LVT objects.
        system.getModelMapping().clear();
        P5SystemSetter sysSetter = (P5SystemSetter) system;
        sysSetter.buildNewConfig();
        system.getLPARConfig().setNewConfig(true);
        // System attributes are built before the feature copy and the partition steps below; their
        // messages are appended after the feature-copy messages.
        List<ValidationMessage> attrMessages = buildThroughAttributesPanel(system);
        // For a new system, feature data flows from the LVT side to the SPT side and yields no
        // messages; otherwise SPT data is pushed to the LVT side and its messages are kept.
        if (buildingNewSystem) {
            AdditionalFeatureUtilities.copyLvtToSpt(system);
        } // end if
        else {
            List<ValidationMessage> fcMessages = AdditionalFeatureUtilities.copySptToLvt(system);
            messages.addAll(fcMessages);
        } // end else
        messages.addAll(attrMessages);
        List<Partition> partitionList = system.getPartitions();
        boolean partitionsExist = partitionList != null && !partitionList.isEmpty();
        if (partitionsExist) {
            // Partitions are created and mapped first, because the virtual slot copy looks each
            // one up through the model mapping. Passing false skips the VIOS, console, load-source
            // and install steps, which buildFromExpansionUnitsToEnd runs later once towers exist.
            messages.addAll(buildPartitionsAndSettings(system));
            messages.addAll(copyVirtualSlotSettingsToLVTModel(system, false));
            try {
                // A failed commit is reported as messages and the build goes on.
                system.getLPARConfig().commit();
            } catch (ConfigException e) {
                ValidationMessageUtils.addValidationMessagesToList(e, system, messages);
            }
        } // end if
        // Having no tower after the attribute step means the primary tower could not be built;
        // this is reported, but the method still continues.
        if (system.getLPARConfig().getNumTowers() == 0) {
            ValidationMessage message = new ValidationMessage("ERROR",
                    "Unable to build primary tower.", "FAILED_OPERATION", system);
            messages.add(message);
        } // end if
        // Pools are copied even when no partitions exist, which at least clears the LVT pools.
        copySharedProcessorPoolsToLVTModel(system);
        system.getLPARConfig().setNewConfig(false);
        return messages;
    } // end method buildupToHardware

    /**
     * Fills a SystemAttributes object from the processor feature, the system unit group, the
     * primary OS and the validation modes, then hands it to the config. ConfigExceptions from that
     * hand-off and from the riser update become messages; hypervisor memory mirroring is set
     * regardless.
     */
    private static List<ValidationMessage> buildThroughAttributesPanel(P5System system) {
        Vector<ValidationMessage> messages = new Vector<ValidationMessage>();
        LPARConfig config = system.getLPARConfig();
        DataSource ds = new DataSource();
        ProcessorFeature procFeature = system.getProcessorFeature();
        OperatingSystem os = system.getPrimaryOperatingSystem();
        // With no primary OS chosen, DataSource supplies a default based on the system and its
        // processor feature.
        if (os == null) {
            os = ds.getDefaultOperatingSystem(system, procFeature);
        } // end if
        UnitGroup sysUnitGroup = system.getSystemUnitGroup();
        String backplaneFC = getBackplaneFeature(sysUnitGroup);
        List<Partition> partitionList = system.getPartitions();
        // A null partition list counts as zero partitions.
        int numParts = 0;
        if (partitionList != null) {
            numParts = partitionList.size();
        }

        String systemDesc = system.getLabel();
        // A null description becomes the empty string; a non-empty one is kept as is.
        if (systemDesc == null || systemDesc.length() == 0) systemDesc = "";
        Boolean hmcMode = system.getHmcValidationMode();
        // Each validation mode left null on the SPT side is sent as false.
        boolean hmcModeBool = hmcMode != null ? hmcMode.booleanValue() : false;
        Boolean ivmMode = system.getIvmValidationMode();
        boolean ivmModeBool = ivmMode != null ? ivmMode.booleanValue() : false;
        Boolean sdmcMode = system.getSdmcValidationMode();
        boolean sdmcModeBool = sdmcMode != null ? sdmcMode.booleanValue() : false;

        SystemAttributes sysAttrs = new SystemAttributes();
        sysAttrs.setAdditionalSystemUnits(procFeature.getAdditionalUnitFeaturesNamesAsArray());
        sysAttrs.setInitialExpansionTower(sysUnitGroup.getFeature());
        sysAttrs.setInteractiveFeature(procFeature.getEditionFeature());
        sysAttrs.setMemory(procFeature.getMemoryGBAsString());
        sysAttrs.setNumberOfPartitions(numParts);
        sysAttrs.setNumberOfProcessors(procFeature.getNumProcessors());
        sysAttrs.setPpRls(os.getLVTName());
        sysAttrs.setProcessorFeatureArray(procFeature.getProcFeaturePerUnitAsArray());
        sysAttrs.setProcessorPackageFeature(procFeature.getFeature());
        sysAttrs.setRackID(system.getRackId());
        // The secondary partition is always sent as the literal "None".
        sysAttrs.setSecondaryPartition("None");
        sysAttrs.setSystemDescription(systemDesc);
        sysAttrs.setSystemName(system.getName());
        sysAttrs.setSystemQuantity(system.getQuantity());
        sysAttrs.setSystemTowerDescription(sysUnitGroup.getLVTName());
        sysAttrs.setTowerType(system.toString());
        sysAttrs.setValidationModeIVM(ivmModeBool);
        sysAttrs.setValidationModeSDMC(sdmcModeBool);
        sysAttrs.setValidationModeHMC(hmcModeBool);

        // The backplane code is the '/'-joined string from getBackplaneFeature, or empty when no
        // unit has a backplane feature.
        sysAttrs.setFeatureCode(backplaneFC);
        try {
            // The config is made the current system of its own system list before any attributes
            // are applied to it.
            config.getSystemList().setCurrentSystem(config);
            ValidationMessageUtils.addValidationMessagesToList(config.newSystemAttributes(sysAttrs), system,
                    messages);

            // Riser packages are set after the attributes, so the system towers already exist in
            // the config when getTower(i) is called.
            updateRiserPackageForSystemTowers(config, sysUnitGroup);

        } catch (ConfigException ce) {
            ValidationMessageUtils.addValidationMessagesToList(ce, system, messages);
        } // end try catch


        // This sits outside the try, so mirroring is set even when attribute creation failed.
        config.setHypervisorMemoryMirroring(system.getHypervisorMemoryMirroring());

        return messages;
    } // end method buildThroughAttributesPanel

    /**
     * Copies each system unit's riser package onto the config tower at the same index, so the unit
     * at position i must correspond to config tower i. Units without a riser package leave their
     * tower unchanged, and a ConfigException from the tower lookup reaches the caller's catch.
     */
    private static void updateRiserPackageForSystemTowers(LPARConfig config, UnitGroup system)
            throws ConfigException {
        SystemProperties systemProperties = new SystemProperties();
        List<Unit> systemUnits = system.getUnits();
        for (int i = 0; i < systemUnits.size(); i++) {
            Unit tower = systemUnits.get(i);
            Part part = tower.getRiserPackage();
            if (part != null) {
                List<String> riserPackage = systemProperties.convertRiserPartToPackage(part);
                config.getTower(i).setRiserPackage(new Vector<String>(riserPackage));
            } // end if
        } // end for
    }

    /**
     * Joins the backplane feature codes of the group's units with '/', skipping units without a
     * backplane feature. For units whose backplanes carry features A, none and B, the result is
     * "A/B"; with no backplane features it is the empty string.
     */
    public static String getBackplaneFeature(UnitGroup unitGroup) {
        List<Unit> units = unitGroup.getUnits();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < units.size(); i++) {
            Unit unit = units.get(i);
            Part backplane = unit.getBackplaneFeature();
            if (backplane != null) {
                // A separator is added only before the second and later codes, so the result never
                // starts or ends with '/'.
                if (sb.length() > 0) {
                    sb.append('/');
                } // end if
                sb.append(backplane.getFeature());
            } // end if
        } // end for
        return sb.toString();
    } // end method getBackplaneFeature

    /**
     * Finishes the LVT model after the towers exist, in this order: order status, validation
     * modes, HEA settings, controller relationships, Ethernet enablers, consoles, load sources,
     * VIOS resources, install settings and dual-controller pairing. HEA settings come first
     * because copyHEASettings rebuilds the HEA port groups that the console, VIOS and install
     * steps resolve HEA logical ports through.
     */
    public static List<ValidationMessage> buildFromExpansionUnitsToEnd(P5System system) {
        LPARConfig config = system.getLPARConfig();
        List<Partition> partitionList = system.getPartitions();
        List<ValidationMessage> messages = new Vector<ValidationMessage>();

        // Towers whose units have inventory status INVENTORY_ORDER are marked as not existing.
        copyOrderStatus(system);
        // These use the primitive is...ValidationMode accessors, unlike the nullable Boolean
        // getters read in buildThroughAttributesPanel.
        config.setHMCValidating(system.isHmcValidationMode());
        config.setValidationModeIVM(system.isIvmValidationMode());
        config.setSDMCValidating(system.isSdmcValidationMode());

        copyHEASettingsToLVT(system);
        config.fixUpControllerControleeRelationships();

        // Connect the appropriate Ethernet enablers to standard IOAs.
        ForceCableUtilities.associateEnablers(system);

        // Console and load source messages are collected before the VIOS and install messages,
        // which fixes their order in the result.
        List<ValidationMessage> messageList = buildConsoles(system);
        List<ValidationMessage> loadSourceMessages = buildLoadSources(system);
        messages.addAll(messageList);
        messages.addAll(loadSourceMessages);

        messages.addAll(buildLVTVIOS(system));
        messages.addAll(buildInstallSourcesAndTargets(system));
        // The pairing visitor walks the system's slots through SystemSlotVisitDriver after all
        // partition resources are in place.
        List visitors = new ArrayList();
        visitors.add(new PairDualControllerVisitor());
        SystemSlotVisitDriver visitorDriver = new SystemSlotVisitDriver(system, visitors);
        visitorDriver.visitSlots();
        // A null SPT partition list, or a partition count that differs from the LPARConfig's, is
        // reported as one error.
        if ((partitionList == null)
                || (config.getNumPartitions() != partitionList.size())) {
            messages.add(ValidationMessage.createErrorMessage("Partition configuration mismatch.", system));
        } // end if
        return messages;
    } // end method buildFromExpansionUnitsToEnd

    /**
     * Creates a new LVT partition from one SPT partition without adding it to any config. Optional
     * values that are null are left at the LVT defaults, except the three virtual processor
     * counts, which fall back to 1. When an ID exists, the returned partition is named by that ID,
     * which resolvePartition relies on to find it again.
     */
    public static com.ibm.as400.itsc.lparvalidater.lparconfig.Partition convertPartition(Partition partition) {

        // "NO NAME" is passed to the constructor along with the SPT name; the name is overwritten
        // below when the partition has an ID.
        String defaultName = "NO NAME";
        String partName = partition.getName();

        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition part =
                new com.ibm.as400.itsc.lparvalidater.lparconfig.Partition(defaultName, partName);

        String profileName = partition.getProfileName();
        if (profileName != null) {
            part.setProfileName(profileName);
        } // end if

        OperatingSystem os = partition.getOperatingSystem();
        if (os != null) {
            part.setVersion(os.getLVTName());
            // A distribution is recorded only for a Linux OS other than the generic LINUX
            // constant, compared by identity.
            if (os.isLinux() && os != OperatingSystemImpl.LINUX) {
                part.setLinuxDistro(os.getVersion());
            } // end if
        } // end if

        Integer partitionID = partition.getId();
        if (partitionID != null) {
            // The ID string becomes the LVT name, e.g. ID 3 gives the name "3"; resolvePartition
            // looks partitions up by exactly this string.
            part.setName(partitionID.toString());
            part.setPartitionID(partitionID);
        } // end if

        String autoInstallFile = partition.getAutoInstallFile();
        if (autoInstallFile != null) {
            // For file f.cfg the path becomes "attachments/autoinstall/f.cfg", and for an AIX
            // partition "bosinst_data:attachments/autoinstall/f.cfg".
            String installPath = "attachments/autoinstall/" + autoInstallFile;
            if (os != null && os.isAIX()) {
                installPath = "bosinst_data:" + installPath;
            } // end if
            part.setAutoInstallFile(installPath);
        } // end if

        // Only shared partitions change the pool type; dedicated ones keep the LVT default.
        if (partition.isShared()) part.setProcessorPoolType(1);

        Double minProcs = partition.getMinPhysicalProcs();
        // Processor values arrive as Double and are narrowed to float.
        if (minProcs != null) part.setProcessors(minProcs.floatValue());
        Double desProcs = partition.getDesPhysicalProcs();
        if (desProcs != null) part.setDesiredProcessors(desProcs.floatValue());
        Double maxProcs = partition.getMaxPhysicalProcs();
        if (maxProcs != null) part.setMaxProcessors(maxProcs.floatValue());


        Boolean uncapped = partition.isUncapped();
        Integer weight = partition.getUncappedWeight();
        // Only an uncapped partition sets the uncapped type; a capped one or a null flag leaves
        // the default. The weight is copied whenever it is present, whether or not the partition
        // is uncapped.
        if (uncapped != null && uncapped) part.setM_uncappedType(0);
        if (weight != null) part.setM_uncappedWeight(weight);

        //Gather dedicated dlar/idle data.
        P5System sys = partition.getSystem();
        // The dedicated-processor sharing flags are copied only on POWER6 systems; a partition
        // with no system is treated as not POWER6.
        boolean isPwr6 =
                sys != null && "POWER6".equals(sys.getPlatform().getArchitectureType());

        if (isPwr6) {

            Boolean inactive = partition.isShareProcsInactive();
            Boolean idle = partition.isShareProcsIdle();

            // Each non-null flag is sent as 1 for true and 0 for false.
            if (inactive != null) part.setM_m_shareDedicatedProcs_inactive(inactive.booleanValue() ? 1 : 0);
            if (idle != null) part.setM_m_shareDedicatedProcs_idle(idle.booleanValue() ? 1 : 0);

        } // end if

        // Missing virtual processor counts default to 1 each, rather than to whatever the LVT
        // partition would otherwise hold.
        Integer minVirtualProcs = partition.getMinVirtualProcs();
        if (minVirtualProcs != null) {
            part.setMinimumVirtualProcessors(minVirtualProcs);
        } else {
            part.setMinimumVirtualProcessors(1);
        } // end if
        Integer desVirtualProcs = partition.getDesVirtualProcs();
        if (desVirtualProcs != null) {
            part.setDesiredVirtualProcessors(desVirtualProcs);
        } else {
            part.setDesiredVirtualProcessors(1);
        } // end if
        Integer maxVirtualProcs = partition.getMaxVirtualProcs();
        if (maxVirtualProcs != null) {
            part.setMaximumVirtualProcessors(maxVirtualProcs);
        } else {
            part.setMaximumVirtualProcessors(1);
        } // end if

        Integer minMemory = partition.getMinMemory();
        // Memory values are copied only when set.
        if (minMemory != null) part.setMemory(minMemory);
        Integer desMemory = partition.getDesMemory();
        if (desMemory != null) part.setDesiredMemory(desMemory);
        Integer maxMemory = partition.getMaxMemory();
        if (maxMemory != null) part.setMaxMemory(maxMemory);

        // A batch CPW of 0 is copied; only negative results are skipped.
        int batchCPW = partition.calculateBatchCPW();
        if (batchCPW > -1) {
            part.setBatchCPW(batchCPW);
        } // end if

        int interCPW = partition.calculateInteractiveCPW();
        // Interactive CPW and its percent are copied only for a positive CPW. The percent is a
        // fraction scaled to a whole number and truncated, e.g. 0.257 gives 25.
        if (interCPW > 0) {
            part.setInteractiveCPW(interCPW);
            part.setInteractiveCPWPercent((int) (partition.getInteractiveCPWPercent() * 100.0));
        } // end if

        Integer availPriority = partition.getAvailabilityPriority();
        if (availPriority != null) {
            part.setAvailabilityPriority(availPriority);
        } // end if
        // The data protection part must be non-null, since its feature is read unconditionally.
        Part dataProtection = partition.getDataProtectionSpecify();

        // The NO_DATA_PROTECTION feature is sent as null; any other feature code is passed through
        // unchanged.
        if (PartImpl.NO_DATA_PROTECTION.getFeature().equals(dataProtection.getFeature())) {
            part.setDataProtectionSpecify(null);
        } else {
            part.setDataProtectionSpecify(dataProtection.getFeature());
        } // end if--else
        return part;
    } // end method convertPartition

    /**
     * Adds one LVT partition per SPT partition and records each pair in the model mapping. If the
     * config already holds partitions nothing is added, which keeps repeated calls from adding
     * duplicates.
     */
    private static List<ValidationMessage> buildPartitionsAndSettings(P5System system) {
        LPARConfig config = system.getLPARConfig();
        Vector<ValidationMessage> messages = new Vector<ValidationMessage>();
        if (config.getNumPartitions() > 0) {
            return messages;
        } // end if
        List<Partition> partitionList = system.getPartitions();
        ModelMapping mm = system.getModelMapping();
        if ((partitionList != null) && (!partitionList.isEmpty())) {
            for (int i = 0; i < partitionList.size(); i++) {
                // A ConfigException for one partition becomes messages and the loop moves on; that
                // partition is then absent from both the config and the mapping.
                try {
                    Partition partition = partitionList.get(i);
                    com.ibm.as400.itsc.lparvalidater.lparconfig.Partition newPartition =
                            convertPartition(partition);
                    config.addPartition(newPartition);
                    mm.addPartition(partition, newPartition);
                } catch (ConfigException ce) {
                    ValidationMessageUtils.addValidationMessagesToList(ce, system, messages);
                } // end try catch
            } // end for
            Partition servicePartition = system.getServicePartition();
            if (servicePartition != null) {
                // The service partition is looked up through the mapping just filled, so it must
                // be one of the listed partitions.
                config.setServicePartition(mm.getLVTPartition(servicePartition));
            } // end if

            ProcessorFeature feature = system.getProcessorFeature();
            if (feature != null) {
                Integer lmbSize = feature.getMemoryRegionSize();
                if (lmbSize != null) {
                    // The processor feature's memory region size is passed as the user LMB size
                    // only when set.
                    config.setUserLMBSize(lmbSize);
                } // end if
            } // end if
        } // end if
        return messages;
    } // end method buildPartitionsAndSettings


    /**
     * Rebuilds all virtual slot data, including VIOS, load sources, consoles and install settings,
     * and merges the new messages into the cached build messages instead of returning them.
     */
    public static void copyVirtualSlotSettingsToLVTModel(P5System system) {
        List<ValidationMessage> messages = copyVirtualSlotSettingsToLVTModel(system, true);
        ModelCache cache = system.getModelCache();
        List<ValidationMessage> combinedMessages =
                ValidationMessageUtils.combineMessageLists(cache.getBuildMessages(), messages);
        cache.setBuildMessages(combinedMessages);
    }

    /**
     * Replaces the LVT virtual slots of every partition with those on the SPT side: counts are
     * zeroed, slots are re-added, then peer links are set. With all true, the VIOS, load source,
     * console and install steps run again afterwards, because they point at virtual slots that
     * were just replaced.
     */
    public static List<ValidationMessage> copyVirtualSlotSettingsToLVTModel(P5System system, boolean all) {

        // Removal must come first: copyVirtualSlotsToLVT increments the per-type counts from their
        // current values, so without zeroing them a second call would double every count.
        removeAllVirtualSlotsFromLVT(system);
        // handle the simple virtual slot types.
        List<ValidationMessage> messages = copyVirtualSlotsToLVT(system);

        // handle the complex mapping of virtual slots to devices.
        copyVirtualSlotMappingsToLVT(system);

        // Only the VIOS messages are merged; the lists returned by the load source, console and
        // install calls are not kept.
        if (all) {
            List<ValidationMessage> messageList = buildLVTVIOS(system);
            buildLoadSources(system);
            buildConsoles(system);
            buildInstallSourcesAndTargets(system);
            messages = ValidationMessageUtils.combineMessageLists(messageList, messages);
        }
        return messages;
    } // end method copyVirtualSlotSettingsToLVTModel


    /**
     * Clears the virtual slot group, the total count and the per-type counts of each mapped LVT
     * partition, and detaches the virtual adapters from its shared Ethernet adapters. SPT
     * partitions without a mapping are skipped.
     */
    private static void removeAllVirtualSlotsFromLVT(P5System system) {

        ModelMapping mm = system.getModelMapping();

        // get a list of all partitions.
        List<Partition> partitionList = system.getPartitions();

        // Requires a non-null partition list, which is read without a check.
        for (int i = 0; i < partitionList.size(); i++) {

            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition part = mm.getLVTPartition(partitionList.get(i));

            if (part != null) {

                part.setVirtualSlotGroup(null);
                // Set the total number of devices to zero
                part.setVirtualSlotDevices(0);

                // Set the count of each device type to zero.
                part.setVirtualClientSCSIDevices(0);
                part.setVirtualEthernetDevices(0);
                part.setVirtualSerialDevices(0);
                part.setVirtualServerSCSIDevices(0);
                part.setVirtualClientFibreDevices(0);
                part.setVirtualServerFibreDevices(0);

                LPARConfig lparConfig = system.getLPARConfig();
                if (lparConfig != null) {
                    // Shared Ethernet adapters are taken from the config's partition at the same
                    // index i, so LVT partition order must match the SPT list.
                    com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter[] sharedEthernetAdapters =
                            lparConfig.getPartition(i).getSharedEthernetAdapters();
                    if (sharedEthernetAdapters != null && sharedEthernetAdapters.length > 0) {
                        for (int j = 0; j < sharedEthernetAdapters.length; j++) {
                            sharedEthernetAdapters[j].removeAllVirtualAdapters();
                        } // end for
                    }// end if
                } // end if

            } // end if
        } // end for

    } // end method removeAllVirtualSlotsFromLVT

    /**
     * Creates one LVT virtual slot per SPT virtual slot, sets its type-specific fields, counts it
     * on the LVT partition and adds it to the config. Every partition must already be mapped,
     * since the mapped LVT partition is used without a null check.
     */
    private static List<ValidationMessage> copyVirtualSlotsToLVT(P5System system) {

        ModelMapping mm = system.getModelMapping();

        // get a list of all partitions and create appropriate assignments in the LVT model.
        List<Partition> partitionList = system.getPartitions();

        LPARConfig lparConfig = system.getLPARConfig();

        Vector<ValidationMessage> messages = new Vector<ValidationMessage>();

        for (int i = 0; i < partitionList.size(); i++) {

            // Get the current partition
            Partition partition = partitionList.get(i);

            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition part = mm.getLVTPartition(partition);

            // The total comes from the SPT partition, while the per-type counts are rebuilt one
            // slot at a time below.
            part.setVirtualSlotDevices(partition.getTotalVirtualSlotsIntValue());

            // Get a list of all of the virtual slots of the partition.
            List<VirtualSlot> virtualSlots = partition.getVirtualSlots();

            // Go through each virtual slot, constructing a LVT virtual slot model
            // equivalent and inserting it into the LVT partition
            for (int j = 0; j < virtualSlots.size(); j++) {

                VirtualSlot slot = virtualSlots.get(j);
                Integer slotID = slot.getSlotID();

                com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot newSlot = null;
                try {
                    // Slot kinds are checked in the order disk, fibre, serial, Ethernet; a slot of
                    // any other kind leaves newSlot null and is not added.
                    if (slot instanceof VirtualDisk) {
                        boolean server = ((VirtualDisk) slot).isServer();

                        DataModelFactory factory = DataModelFactory.getInstance();
                        newSlot =
                                (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) factory
                                        .getLPARConfigObjectInstance(DataModelNames.VIRTUAL_DISK);

                        ((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) newSlot).setSCSItype(server);
                        // Server disks count as server SCSI devices and carry a pairing name;
                        // client disks only raise the client count.
                        if (server) {

                            part.setVirtualServerSCSIDevices(part.getVirtualServerSCSIDevices() + 1);
                            ((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) newSlot)
                                    .setPairingName(((VirtualDisk) slot).getPairingName());
                        } else {
                            part.setVirtualClientSCSIDevices(part.getVirtualClientSCSIDevices() + 1);
                        } // end if
                    } else if (slot instanceof VirtualFibre) {

                        boolean server = ((VirtualFibre) slot).isServer();
                        DataModelFactory factory = DataModelFactory.getInstance();
                        newSlot =
                                (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre) factory
                                        .getLPARConfigObjectInstance(DataModelNames.VIRTUAL_FIBER);

                        ((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre) newSlot).setFiberType(server);

                        // Fibre slots follow the same server/client split as disks, and both kinds
                        // also receive their WWPNs.
                        if (server) {

                            part.setVirtualServerFibreDevices(part.getVirtualServerFibreDevices() + 1);
                            ((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre) newSlot)
                                    .setPairingName(((VirtualFibre) slot).getPairingName());
                        } else {
                            part.setVirtualClientFibreDevices(part.getVirtualClientFibreDevices() + 1);
                        } // end if

                        ((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre) newSlot)
                                .setWWPNs(((VirtualFibre) slot).getWWPNs());
                    } else if (slot instanceof VirtualSerial) {
                        boolean server = ((VirtualSerial) slot).isServer();
                        DataModelFactory factory = DataModelFactory.getInstance();
                        newSlot =
                                (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) factory
                                        .getLPARConfigObjectInstance(DataModelNames.VIRTUAL_SERIAL);

                        // 1 marks a server slot, 0 a client slot.
                        ((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) newSlot)
                                .setType(server ? 1 : 0);

                        part.setVirtualSerialDevices(part.getVirtualSerialDevices() + 1);
                    } else if (slot instanceof VirtualEthernet) {

                        VirtualEthernet ethernet = (VirtualEthernet) slot;
                        Integer vlanID = ethernet.getVlanID();
                        // A missing VLAN ID is sent as 0.
                        int vlanIDInt = (vlanID == null) ? 0 : vlanID.intValue();

                        DataModelFactory factory = DataModelFactory.getInstance();
                        newSlot =
                                (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet) factory
                                        .getLPARConfigObjectInstance(DataModelNames.VIRTUAL_ETHERNET);

                        ((com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet) newSlot)
                                .setVirtual_LANID(vlanIDInt);
                        part.setVirtualEthernetDevices(part.getVirtualEthernetDevices() + 1);

                        com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet virtEth =
                                (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet) newSlot;
                        List<Integer> additionalVlans = ethernet.getAdditionalVlanIDs();
                        // Each additional VLAN ID is added in list order.
                        if ((additionalVlans != null) && (!additionalVlans.isEmpty())) {
                            for (int k = 0; k < additionalVlans.size(); k++) {
                                virtEth.addAdditionalVLANID(additionalVlans.get(k));
                            } // end for
                        } // end if

                        // IEEE 802.1Q and trunk priority are copied only when set.
                        Boolean ieee = ethernet.getIeee8021q();
                        if (ieee != null) {
                            virtEth.setIEEE_802_1QEnabled(ieee);
                        } // end if
                        Integer priority = ethernet.getTrunkPriorityAsInteger();
                        if (priority != null) {
                            virtEth.setTrunkPriority(priority);
                        } // end if
                        // If the slot is bridged by a shared Ethernet adapter that already exists
                        // on the LVT side, the new slot is attached to it;
                        // removeAllVirtualSlotsFromLVT has already detached the previous ones.
                        SharedEthernetAdapter sha = ethernet.getSharedEthernetAdapter();
                        if (sha != null) {
                            com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter lvtSha =
                                    resolveSharedEthernetAdapter(sha);
                            if (lvtSha != null) {
                                lvtSha.addVirtualAdapter(virtEth);
                            } // end if
                        } // end if

                    } // end if
                } catch (Exception e) {
                    // Any failure while building the slot is only printed. If it happened before
                    // newSlot was assigned, the slot is skipped without a message.
                    e.printStackTrace();
                } // end try catch
                try {
                    if (newSlot != null) {
                        // The config takes a partition number, so the LVT partition is converted
                        // to its index.
                        int partNum = lparConfig.getPartitionNum(part);
                        // Without an SPT slot ID the device is added without one; otherwise it
                        // goes to that exact ID.
                        if (slotID == null) {
                            lparConfig.addVirtualDevice(partNum, newSlot);
                        } else {
                            lparConfig.addVirtualDevice(partNum, newSlot, slotID.intValue());
                        } // end if
                    } // end if
                } catch (ConfigException ce) {
                    // A rejected slot becomes messages attached to its SPT partition.
                    ValidationMessageUtils.addValidationMessagesToList(ce, partition, messages);
                } // end try catch
            } // end for

        } // end for
        return messages;
    } // end method copyVirtualSlotsToLVT

    /**
     * Sets the peer partition index and peer slot ID on LVT disk, fibre and serial slots from
     * their SPT peers. The index is the peer's position in the SPT partition list, so that list
     * must be in the same order as the config's partitions. With no peer, or a peer outside the
     * list, both values are -1.
     */
    private static void copyVirtualSlotMappingsToLVT(P5System system) {
        List<Partition> partitionList = system.getPartitions();
        ModelMapping mm = system.getModelMapping();
        for (int i = 0; i < partitionList.size(); i++) {
            Partition partition = partitionList.get(i);
            List<VirtualSlot> insulationSlots = partition.getVirtualSlots();
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = mm.getLVTPartition(partition);
            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlotGroup group =
                    lvtPartition.getVirtualSlotGroup();
            for (int j = 0; j < insulationSlots.size(); j++) {
                VirtualSlot slot = insulationSlots.get(j);
                // The LVT slot is looked up by the SPT slot ID, so copyVirtualSlotsToLVT must have
                // run first.
                com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot virtSlot =
                        group.getDevice(slot.getSlotID());
                // Determine if a peer exists.
                if (slot instanceof VirtualDisk) {
                    VirtualDisk disk = (VirtualDisk) slot;
                    VirtualDisk peer = disk.getPeer();
                    int peerPart = -1;
                    int peerSlotID = -1;
                    if (peer != null) {
                        Partition peerPartition = peer.getPartition();
                        // indexOf returns -1 for a peer partition not in this system's list, in
                        // which case the slot ID also stays -1.
                        peerPart = partitionList.indexOf(peerPartition);
                        if (peerPart >= 0) {
                            peerSlotID = peer.getSlotIDAsInt();
                        } // end if
                    }// end if

                    // Peer values are written only when the LVT slot is of the matching kind; the
                    // fibre and serial branches below follow the same pattern.
                    if (virtSlot instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) {
                        com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk virtDisk =
                                (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) virtSlot;
                        virtDisk.setPeerPartitionIndex(peerPart);
                        virtDisk.setPeerPartitionVirtualSlot(peerSlotID);
                    } // end if
                } else if (slot instanceof VirtualFibre) {
                    VirtualFibre fibre = (VirtualFibre) slot;
                    VirtualFibre peer = fibre.getPeer();
                    int peerPart = -1;
                    int peerSlotID = -1;
                    if (peer != null) {
                        Partition peerPartition = peer.getPartition();
                        peerPart = partitionList.indexOf(peerPartition);
                        if (peerPart >= 0) {
                            peerSlotID = peer.getSlotIDAsInt();
                        } // end if
                    }// end if

                    if (virtSlot instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre) {
                        com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre virtFibre =
                                (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualFibre) virtSlot;
                        virtFibre.setPeerPartitionIndex(peerPart);
                        virtFibre.setPeerPartitionVirtualSlot(peerSlotID);
                    } // end if
                } else if (slot instanceof VirtualSerial) {
                    VirtualSerial serial = (VirtualSerial) slot;
                    VirtualSerial peer = serial.getPeer();
                    int peerPart = -1;
                    int peerSlotID = -1;
                    if (peer != null) {
                        Partition peerPartition = peer.getPartition();
                        peerPart = partitionList.indexOf(peerPartition);
                        if (peerPart >= 0) {
                            peerSlotID = peer.getSlotID();
                        } // end if
                    }// end if

                    if (virtSlot instanceof com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) {
                        com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial virtSerial =
                                (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSerial) virtSlot;
                        virtSerial.setPeerPartitionIndex(peerPart);
                        virtSerial.setPeerPartitionVirtualSlot(peerSlotID);
                    } // end if
                } // end if
            } // end for
        } // end for
    } // end copyVirtualSlotMappingsToLVT


    /**
     * Replaces all LVT shared processor pools with the SPT pools, then sets the pool ID of each
     * partition that resolves. Partitions without a pool keep whatever pool ID they already had.
     */
    public static void copySharedProcessorPoolsToLVTModel(P5System system) {
        LPARConfig lparConfig = system.getLPARConfig();

        // Clearing first means a pool removed on the SPT side disappears on the LVT side.
        lparConfig.clearSharedProcessorPools();

        List<SharedProcessorPool> processorPools = system.getSharedProcessorPools();

        for (SharedProcessorPool pool : processorPools) {
            SharedProcPool.AddPoolToSystem(lparConfig, new SharedProcPool(pool.getID(), pool.getName(),
                    pool.getReservedCapacity(), pool.getMaximumCapacity()));
        } // end for

        List<Partition> partitionList = system.getPartitions();
        // A null partition list skips the assignment loop, but the pools above are still copied.
        Iterator<Partition> partitions = (partitionList != null) ? partitionList.iterator() : null;
        while ((partitions != null) && partitions.hasNext()) {

            Partition partition = partitions.next();

            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition aPartition = resolvePartition(partition);
            if (aPartition == null) {
                // Skip partitions without an LVT counterpart.
                continue;
            } // end if
            SharedProcessorPool pool = partition.getSharedProcessorPool();
            if (pool != null) {
                aPartition.setSharedProcessorPoolID(pool.getID());
            } // end if
        } // end while
    } // end method copySharedProcessorPoolsToLVTModel

    // Static methods that resolve SPT objects to their LVT counterparts.

    public static com.ibm.as400.itsc.lparvalidater.lparconfig.Partition resolvePartition(Partition aPartition) {
        // Finds the LVT partition by the SPT partition's ID as a string, matching the name
        // convertPartition gives it. Returns null for a null partition, for a partition without a
        // system or an ID, or when no LVT partition has that name.
        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition modelPartition = null;
        if (aPartition != null) {
            P5System sys = aPartition.getSystem();
            if (sys != null) {
                LPARConfig cfg = sys.getLPARConfig();
                Integer id = aPartition.getId();
                if (id != null) {
                    modelPartition = cfg.getPartitionByName(id.toString());
                }// end if
            } // end if
        }// end if
        return modelPartition;
    }

    /**
     * Finds the LVT virtual slot with the same slot ID in the group of the resolved LVT partition,
     * scanning the group's slots and stopping at the first match. Returns null when the slot, its
     * partition, the LVT partition or a matching ID is absent.
     */
    public static com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot resolveVirtualSlot(VirtualSlot slot) {

        com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot lvtSlot = null;
        if (slot != null) {

            Partition partition = slot.getPartition();
            if (partition != null) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.Partition modelPartition = resolvePartition(partition);
                if (modelPartition != null) {
                    int slotID = slot.getSlotID();
                    VirtualSlotGroup group = modelPartition.getVirtualSlotGroup();
                    Iterator<com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot> virtualSlots = group.getAllSlots()
                            .iterator();
                    while ((lvtSlot == null) && virtualSlots.hasNext()) {
                        com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot virtSlot = virtualSlots.next();
                        if (virtSlot.getVirtualSlotID() == slotID) {
                            lvtSlot = virtSlot;
                        } // end if
                    } // end while
                } // end if
            } // end if
        } // end if
        return lvtSlot;
    } // end method resolveVirtualSlot



    /**
     * Looks the unit's tower up in the owning system's model mapping, so a unit with no mapped
     * tower gives null; the unit itself must not be null.
     */
    public static Tower resolveUnit(Unit aUnit)
    {
        Tower tower = null;
        ModelMapping mm = aUnit.getOwningSystem().getModelMapping();
        tower = mm.getLVTTower(aUnit);
        return tower;
    } // end method resolveUnit

    /**
     * Finds the backplane of the same name on the unit's mapped tower; the first match wins, and
     * null is returned when any link in the chain is absent.
     */
    public static com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane resolveBackplane(Backplane aBackplane) {

        com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane plane = null;

        if (aBackplane != null) {

            AbstractUnit unit = aBackplane.getUnit();
            if (unit != null) {

                Tower tower = resolveUnit(unit);
                if (tower != null) {

                    String name = aBackplane.getName();
                    for (int i = 0; (plane == null) && (i < tower.getNumBackPlanes()); i++) {

                        com.ibm.as400.itsc.lparvalidater.lparconfig.Backplane newBackplane = tower.getBackplane(i);
                        String temp = newBackplane.getName();
                        if (temp.equals(name)) {
                            plane = newBackplane;
                        } // end if
                    } // end for
                } // end if
            } // end if
        } // end if
        return plane;
    } // end method resolveBackplane

    /**
     * Finds the LVT slot on the unit's tower by the slot's LVT name and backplane name; returns
     * null for a null slot or when the unit has no tower.
     */
    public static PartSlot resolveSlot(Slot slot) {

        PartSlot lvtSlot = null;

        if (slot != null) {
            Tower tower = resolveUnit(slot.getUnit());
            if (tower != null) {
                String backPlaneName = slot.getBackplaneName();
                String name = slot.getLvtName();
                lvtSlot = tower.getSlotByName(name, backPlaneName);
            } // end if
        } // end if
        return lvtSlot;
    } // end method resolveSlot

    /**
     * Resolves through the part's slot to the part assigned in the matching LVT slot, and accepts
     * it only when its name equals the SPT feature code. A slot holding a different feature on the
     * LVT side therefore yields null rather than the wrong part.
     */
    public static com.ibm.as400.itsc.lparvalidater.lparconfig.Part resolvePart(Part aPart) {
        com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = null;
        if (aPart != null) {
            Slot slot = aPart.getSlot();
            if (slot != null) {
                PartSlot partSlot = resolveSlot(slot);
                if (partSlot != null) {
                    part = partSlot.getAssignedPart();
                    if (part != null) {
                        String feature = aPart.getFeature();
                        if (!(part.getName().equals(feature))) {
                            part = null;
                        } // end if
                    } // end if
                } // end if
            } // end if
        } // end if
        return part;
    } // end method resolvePart

    /**
     * Resolves the owning part first and then picks its LVT port by logical name; returns null
     * when the port, its part or the LVT part is absent.
     */
    public static com.ibm.as400.itsc.lparvalidater.lparconfig.Port resolvePort(Port aPort) {
        com.ibm.as400.itsc.lparvalidater.lparconfig.Port port = null;
        if (aPort != null) {
            Part part = aPort.getPart();
            if (part != null) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart = resolvePart(part);
                if (lvtPart != null) {
                    port = resolvePort(part, lvtPart, aPort);
                } // end if
            } // end if
        } // end if
        return port;
    } // end method resolvePort

    /**
     * Returns the first port of the LVT part whose logical name equals the SPT port's, or null if
     * the LVT part has no ports or none matches.
     */
    private static com.ibm.as400.itsc.lparvalidater.lparconfig.Port resolvePort(Part part,
            com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart, Port port) {
        com.ibm.as400.itsc.lparvalidater.lparconfig.Port lvtPort = null;
        com.ibm.as400.itsc.lparvalidater.lparconfig.Port[] lvtPorts = lvtPart.getPortArray();
        if ((lvtPorts != null) && (lvtPorts.length > 0)) {
            String name = port.getLogicalName();
            for (int k = 0; (lvtPort == null) && (k < lvtPorts.length); k++) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.Port otherPort = lvtPorts[k];
                String otherName = otherPort.getLogicalName();
                if (otherName.equals(name)) {
                    lvtPort = otherPort;
                } // end if
            } // end for
        } // end if
        return lvtPort;
    } // end method resolvePort

    /**
     * Finds the port group of the HEA part whose name is the decimal group number, e.g. group 2
     * matches the name "2"; copyHEASettings names LVT groups by the same number string. The
     * resolved part is cast to HEA, so a non-HEA part there throws ClassCastException.
     */
    public static HEAPortGroup resolveHEAPortGroup(HostEthernetAdapterPortGroup heaSetting) {

        HEAPortGroup lvtGroup = null;

        if (heaSetting != null) {
            Part part = heaSetting.getAdapter().getPart();
            int groupNumber = heaSetting.getNumberAsInt();
            if (part != null) {

                HEA hea = (HEA) resolvePart(part);
                if (hea != null) {
                    for (int i = 0; i < hea.getNumPortGroups(); i++) {

                        HEAPortGroup group = hea.getPortGroup(i);
                        String name = group.getName();
                        String groupNumberString = Integer.toString(groupNumber);
                        if (name.equals(groupNumberString)) {
                            lvtGroup = group;
                            break;
                        } // end if
                    } // end for
                } // end if
            } // end if
        } // end if
        return lvtGroup;
    } // end method resolveHEAPortGroup

    /**
     * Resolves the port group first, then returns the first physical port whose NIC has the same
     * logical name as the SPT physical NIC, or null.
     */
    public static HEAPhysicalPort resolveHEAPhysicalPort(HostEthernetAdapterPhysicalPort portSetting) {

        HEAPhysicalPort lvtPort = null;

        if (portSetting != null) {
            HEAPortGroup lvtPortGroup = resolveHEAPortGroup(portSetting.getPortGroup());
            if (lvtPortGroup != null) {
                for (int i = 0; i < lvtPortGroup.getNumPhysicalPorts(); i++) {
                    HEAPhysicalPort physicalPort = lvtPortGroup.getPhysicalPort(i);
                    com.ibm.as400.itsc.lparvalidater.lparconfig.Port comparisonNIC = physicalPort.getNIC();
                    String lvtName = comparisonNIC.getLogicalName();
                    String physicalNicNameString = portSetting.getPhysicalNic().getLogicalName();
                    if (lvtName.equals(physicalNicNameString)) {
                        lvtPort = physicalPort;
                        break;
                    } // end if
                } // end for
            } // end if
        } // end if

        return lvtPort;
    } // end method resolveHEAPhysicalPort

    /**
     * Resolves the physical port first, then returns the first logical port with the same numeric
     * port ID, or null.
     */
    public static HEALogicalPort resolveHEAPort(HostEthernetAdapterLogicalPort portSetting) {

        HEALogicalPort lvtPort = null;

        if (portSetting != null) {

            int portID = portSetting.getPortIDAsInt();

            HEAPhysicalPort lvtHeaPort = resolveHEAPhysicalPort(portSetting.getPhysicalPort());

            if (lvtHeaPort != null) {

                for (int i = 0; i < lvtHeaPort.getNumLogicalPorts(); i++) {
                    HEALogicalPort logicalPort = lvtHeaPort.getLogicalPort(i);

                    int lvtPortID = logicalPort.getPortID();
                    if (lvtPortID == portID) {
                        lvtPort = logicalPort;
                        break;
                    } // end if
                } // end for
            } // end if
        } // end if
        return lvtPort;
    } // end method resolveHEAPort

    /**
     * Returns the capabilities entry on the resolved HEA that has the same owner partition (by
     * identity), the same group setting and the same five queue and memory values. Values are
     * compared as strings and null matches only null, e.g. Integer 4 matches "4". There is no
     * break, so when several entries match, the last one is returned.
     */
    public static HEACapabilities resolveHEACapabilities(HostEthernetAdapterCapabilities capSetting) {

        HEACapabilities lvtCapability = null;

        if (capSetting != null) {

            Part part = capSetting.getHEA().getPart();
            HEA lvtHEA = (HEA) resolvePart(part);
            if (lvtHEA != null) {
                Partition partition = capSetting.getPartition();
                // lvtPart may be null; it then matches only entries that have no owner.
                com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPart = resolvePartition(partition);

                for (int i = 0; i < lvtHEA.getNumCapabilities(); i++) {

                    HEACapabilities lvtCap = lvtHEA.getCapabilities(i);
                    if ((lvtPart == lvtCap.getOwner())
                            &&
                            capSetting.getGroupSetting().equals(lvtCap.getGroupSetting())) {

                        Integer intQueue = capSetting.getInterruptibleEventQueue();
                        String intQueueString = lvtCap.getInterruptibleEventQueue();

                        Integer nonIntQueue = capSetting.getNonInterruptibleEventQueue();
                        String nonIntQueueString = lvtCap.getNonInterruptibleEventQueue();

                        Integer qPair = capSetting.getQueuePair();
                        String qPairString = lvtCap.getQueuePair();

                        Integer qCompQueue = capSetting.getCompletionQueue();
                        String qCompQueueString = lvtCap.getCompletionQueue();

                        Integer memory = capSetting.getMemoryRegions();
                        String memoryString = lvtCap.getMemoryRegions();

                        // True only when all five pairs match.
                        boolean properties =
                                ((intQueue == null) ? (intQueueString == null)
                                        : intQueue.toString().equals(intQueueString))
                                && ((nonIntQueue == null) ? (nonIntQueueString == null)
                                        : nonIntQueue.toString().equals(nonIntQueueString))
                                && ((qPair == null) ? (qPairString == null)
                                        : qPair.toString().equals(qPairString))
                                && ((qCompQueue == null) ? (qCompQueueString == null)
                                        : qCompQueue.toString().equals(qCompQueueString))
                                && ((memory == null) ? (memoryString == null)
                                        : memory.toString().equals(memoryString));

                        if (properties) {
                            lvtCapability = lvtCap;
                        } // end if

                    } // end if
                } // end for
            } // end if
        } // end if
        return lvtCapability;
    } // end method resolveHEACapabilities

    /**
     * Resolves the partition, then asks it for the channel by name and by the channel's position
     * in the SPT partition's list; the shared Ethernet adapter and storage pool resolvers below
     * work the same way.
     */
    public static com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel resolveEtherChannel(EtherChannel channel) {

        com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel etherChannel = null;
        if (channel != null) {

            Partition partition = channel.getPartition();
            if (partition != null) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = resolvePartition(partition);
                if (lvtPartition != null) {
                    String name = channel.getName();
                    int index = partition.getEtherChannels().indexOf(channel);
                    etherChannel = lvtPartition.getEtherChannel(name, index);
                } // end if
            } // end if
        } // end if
        return etherChannel;
    } // end method resolveEtherChannel

    /**
     * Same name-plus-position lookup as resolveEtherChannel, applied to shared Ethernet adapters.
     */
    public static com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter resolveSharedEthernetAdapter(SharedEthernetAdapter adapter) {
        com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter sha = null;
        if (adapter != null) {

            Partition partition = adapter.getPartition();
            if (partition != null) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = resolvePartition(partition);
                if (lvtPartition != null) {
                    String name = adapter.getName();
                    int index = partition.getSharedEthernetAdapters().indexOf(adapter);
                    sha = lvtPartition.getSharedEthernetAdapter(name, index);
                } // end if
            } // end if
        } // end if
        return sha;
    } // end method resolveSharedEthernetAdapter


    /**
     * A SAN volume may be listed under several partitions; each is tried in turn, and the first
     * partition whose LVT side returns a volume for the name and position wins.
     */
    public static com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume resolveSANVolume(SANVolume volume) {
        com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume volume2 = null;
        if (volume != null) {
            List<Partition> partitionList = volume.getPartitions();
            if ((partitionList != null) && (!partitionList.isEmpty())) {
                for (int i = 0; (volume2 == null) && (i < partitionList.size()); i++) {
                    Partition partition = partitionList.get(i);
                    com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = resolvePartition(partition);
                    if (lvtPartition != null) {
                        String name = volume.getName();
                        int index = partition.getSANVolumes().indexOf(volume);
                        volume2 = lvtPartition.getSANVolume(name, index);
                    } // end if
                } // end for
            } // end if
        } // end if

        return volume2;
    } // end method resolveSANVolume

    /**
     * Same name-plus-position lookup as resolveEtherChannel, applied to storage pools.
     */
    public static com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool resolveStoragePool(StoragePool pool) {
        com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool pool2 = null;
        if (pool != null) {
            Partition partition = pool.getPartition();
            if (partition != null) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition = resolvePartition(partition);
                if (lvtPartition != null) {
                    String name = pool.getName();
                    int index = partition.getStoragePools().indexOf(pool);
                    pool2 = lvtPartition.getStoragePool(name, index);
                } // end if
            } // end if
        } // end if
        return pool2;
    } // end method resolveStoragePool

    /**
     * Looks the device up by name and by its position in its SPT pool; if that fails, it scans the
     * LVT pool's devices by name, and when several share the name the last one wins.
     */
    public static com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice resolveBackingDevice(BackingDevice device) {
        com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice backingDevice = null;

        if (device != null) {
            StoragePool pool = device.getStoragePool();
            if (pool != null) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool pool2 = resolveStoragePool(pool);
                if (pool2 != null) {
                    String name = device.getName();
                    int index = pool.getBackingDevices().indexOf(device);
                    backingDevice = pool2.getBackingDevice(name, index);
                    if (backingDevice == null) {
                        com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice[] blockDevices =
                                pool2.getBackingDeviceArray();
                        if ((blockDevices != null) && (blockDevices.length > 0)) {
                            for (int i = 0; i < blockDevices.length; i++) {
                                com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice device2 = blockDevices[i];
                                String temp = device2.getName();
                                if (temp.equals(name)) {
                                    backingDevice = device2;
                                }// end if
                            } // end for
                        }// end if
                    } // end if
                } // end if
            }// end if
        } // end if
        return backingDevice;
    } // end method resolveBackingDevice

    /**
     * Rebuilds VIOS storage and networking only when partitions exist and the config reports a
     * VIOS partition. Within each VIOS partition the order matters: EtherChannels come before
     * shared Ethernet adapters, which may resolve a channel as their adapter, and SAN volumes come
     * before storage pools, which resolve those volumes to add their sizes. Storage assignment and
     * mirroring then run for all partitions, because they need the pools built here.
     */
    private static List<ValidationMessage> buildLVTVIOS(P5System system) {
        List<ValidationMessage> messages = new Vector<ValidationMessage>();
        List<Partition> partitionList = system.getPartitions();
        if ((partitionList != null)
                && (partitionList.size() > 0)
                && system.getLPARConfig().hasVIOSPartition()) {

            try {

                for (int i = 0; i < partitionList.size(); i++) {
                    Partition partition = partitionList.get(i);
                    // VIOS partitions are recognized by identity with the OperatingSystemImpl.VIOS
                    // constant.
                    if (partition.getOperatingSystem() == OperatingSystemImpl.VIOS) {
                        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition aPartition = resolvePartition(partition);

                        // VIOS partitions without an LVT counterpart are skipped.
                        if (aPartition != null) {
                            configureBackupNetworkAdapters(partition, aPartition);
                            buildEtherChannels(partition, aPartition);
                            buildSANVolumes(partition, aPartition);
                            buildSharedEthernetAdapters(partition, aPartition);
                            buildStoragePools(partition, aPartition);
                        } // end if
                    } // end if
                } // end for

                configureStorageAssignment(system);
                configureStoragePoolMirroring(system);

            } catch (RuntimeException re) {
                // The first RuntimeException ends the whole VIOS step and becomes one error
                // message, whose text is the exception message or, when there is none, the
                // exception class name.
                String message = re.getMessage();
                if (message == null) {
                    message = re.getClass().getName();
                } // end if
                ValidationMessage validationMessage =
                        new ValidationMessage("ERROR", message,
                                "FAILED_OPERATION", system);
                messages.add(validationMessage);
            } // end try catch
        } // end if
        return messages;
    } // end method buildLVTVIOS

    /**
     * Sets the install target and source for every resolvable partition whose OS is not i5. Every
     * partition must have an OS, since it is read without a null check; any RuntimeException stops
     * the loop and is reported as one error message.
     */
    private static List<ValidationMessage> buildInstallSourcesAndTargets(P5System system) {

        List<ValidationMessage> messages = new Vector<ValidationMessage>();
        try {
            List<Partition> partitionList = system.getPartitions();
            for (int i = 0; (partitionList != null) && (i < partitionList.size()); i++) {
                Partition partition = partitionList.get(i);
                OperatingSystem os = partition.getOperatingSystem();
                com.ibm.as400.itsc.lparvalidater.lparconfig.Partition aPartition = resolvePartition(partition);
                if (!os.isI5() && aPartition != null) {
                    configureInstallSourceAndTarget(partition, aPartition);
                } // end if
            } // end for

        } catch (RuntimeException re) {
            String message = re.getMessage();
            if (message == null) {
                message = re.getClass().getName();
            } // end if
            ValidationMessage validationMessage =
                    new ValidationMessage("ERROR", message,
                            "FAILED_OPERATION", system);
            messages.add(validationMessage);
        } // end try catch
        return messages;
    } // end method buildInstallSourcesAndTargets

    /**
     * Visits every system unit, then every unit of every expansion group, and configures the
     * backup adapters of the partition's ports in each.
     */
    private static void configureBackupNetworkAdapters(Partition partition,
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition) {
        Unit unit = null;
        P5System system =
                partition.getSystem();
        UnitGroup systemUnits = system.getSystemUnitGroup();
        List<Unit> systemUnitList = systemUnits.getUnits();
        if ((systemUnitList != null) && (systemUnitList.size() > 0)) {
            for (int j = 0; j < systemUnitList.size(); j++) {
                unit = systemUnitList.get(j);
                establishBackupAdapters(unit, partition, lvtPartition);
            } // end for
        } // end if
        List<UnitGroup> expansionUnitGroups = system.getExpansionUnitGroups();
        if ((expansionUnitGroups != null) && (expansionUnitGroups.size() > 0)) {
            for (int i = 0; i < expansionUnitGroups.size(); i++) {
                UnitGroup group = expansionUnitGroups.get(i);

                List<Unit> unitList = group.getUnits();
                if ((unitList != null) && (unitList.size() > 0)) {

                    for (int j = 0; j < unitList.size(); j++) {
                        unit = unitList.get(j);
                        establishBackupAdapters(unit, partition, lvtPartition);
                    } // end for
                } // end if
            } // end for
        } // end if
    } // end method configureBackupNetworkAdapters;

    /**
     * For each port of each part assigned to this partition (by identity) that has a backup
     * network adapter, links the LVT port to the resolved backup NIC and copies the name,
     * auto-recover, ping address, retry timeout and retry count. A port that cannot be resolved,
     * or a backup NIC that exists but cannot be resolved, throws a RuntimeException that
     * buildLVTVIOS turns into an error message.
     */
    private static void establishBackupAdapters(Unit unit, Partition partition,
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition) {
        List<Slot> slotList;
        List<Port> ports;
        slotList = unit.getSlots();
        if ((slotList != null) && (slotList.size() > 0)) {
            for (int k = 0; k < slotList.size(); k++) {
                Slot slot = slotList.get(k);
                Part part = slot.getPart();
                if (part != null) {
                    Partition assignedPart = part.getPartition();
                    if ((assignedPart != null)
                            && (assignedPart == partition)) {
                        ports = part.getPorts();
                        if ((ports != null) && (ports.size() > 0)) {
                            for (int m = 0; m < ports.size(); m++) {
                                String name = null;
                                boolean autoRecover = false;
                                String pingAddress = null;
                                int retry = 0;
                                int retries = 0;

                                Port port = ports.get(m);

                                BackupNetworkAdapter adapter = port.getBackupNetworkAdapter2();
                                if (adapter != null) {
                                    com.ibm.as400.itsc.lparvalidater.lparconfig.Port lvtPort =
                                            resolvePort(port);
                                    if (lvtPort == null) {
                                        String message =
                                                "Port: \"" + MessageUtils.getFullPortName(port)
                                                        + "\" could not have its backup network adapter configured.";
                                        throw new RuntimeException(message);
                                    } // end if

                                    if (adapter != null) {

                                        Port backupPort = (Port) adapter.getBackupNic();
                                        // A null backup NIC resolves to null, which clears the LVT
                                        // backup link while the other settings are still copied.
                                        com.ibm.as400.itsc.lparvalidater.lparconfig.Port lvtBackupPort =
                                                resolvePort(backupPort);

                                        if ((backupPort != null) && (lvtBackupPort == null)) {

                                            String message =
                                                    "The backup network adapter could not be configured for port: \""
                                                            + MessageUtils.getFullPortName(port) + "\".";
                                            throw new RuntimeException(message);

                                        } // end if
                                        lvtPort.setBackupNetworkAdapter(lvtBackupPort);

                                        name = adapter.getName();
                                        autoRecover = adapter.isAutoRecover();
                                        pingAddress = adapter.getPingAddress();
                                        // A null retry timeout or retry count is sent as 0.
                                        retry =
                                                (adapter.getRetryTimeout() == null)
                                                        ? 0
                                                        : adapter
                                                                .getRetryTimeoutAsInt();
                                        retries =
                                                (adapter.getNumRetries() == null)
                                                        ? 0
                                                        : adapter
                                                                .getNumRetriesAsInt();

                                    } // end if
                                    lvtPort.setBackupName(name);
                                    lvtPort
                                            .setBackupAutoRecoverEnabled(autoRecover);
                                    lvtPort.setBackupPingAddress(pingAddress);
                                    lvtPort.setBackupRetryTimeout(retry);
                                    lvtPort.setBackupNumRetries(retries);
                                } // end if
                            } // end for
                        } // end if
                    }// end if
                } // end if
            } // end for
        } // end if
    } // end method establishBackupAdapters

    /**
     * Creates any missing LVT EtherChannel for the partition, copies primary adapters, mode, hash
     * mode and backup adapter settings, then deletes LVT channels the SPT side no longer has.
     * resolved records every LVT channel matched in this pass.
     */
    private static void buildEtherChannels(Partition partition,
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition) {
        Map<com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel, com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel> resolved =
                new Hashtable<com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel, com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel>();
        LPARConfig lvtConfig = lvtPartition.getContainingConfig();
        List<EtherChannel> etherChannelList = partition.getEtherChannels();
        if ((etherChannelList != null) && (etherChannelList.size() > 0)) {

            for (int l = 0; l < etherChannelList.size(); l++) {
                List portList;
                EtherChannel channel = etherChannelList.get(l);
                String name = channel.getName();
                com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel lvtChannel =
                        resolveEtherChannel(channel);
                // A missing channel is created and then resolved again, so lvtChannel refers to
                // the new object afterwards.
                if (lvtChannel == null) {
                    EtherChannelActions.createEtherChannel(lvtConfig, name, lvtPartition);
                } // end if
                lvtChannel = resolveEtherChannel(channel);
                resolved.put(lvtChannel, lvtChannel);
                portList = channel.getPrimaryNetworkAdapters();
                if ((portList != null) && (portList.size() > 0)) {
                    // Existing primary adapters are cleared and rebuilt only when the SPT list has
                    // entries; an empty list leaves the LVT adapters as they were.
                    lvtChannel.removeAllPrimaryAdapters();
                    // The flag starts true and is cleared when any adapter fails to resolve; the
                    // loop still finishes before the exception is thrown.
                    boolean error = true;
                    for (int m = 0; m < portList.size(); m++) {
                        // Entries are either physical ports or HEA logical ports; any other kind
                        // is ignored.
                        InsulationObject object = (InsulationObject) portList.get(m);
                        if (object instanceof Port) {
                            Port aPort = (Port) object;
                            com.ibm.as400.itsc.lparvalidater.lparconfig.Port lvtPort = resolvePort(aPort);
                            if (lvtPort == null) {
                                error = false;
                            } // end if
                            lvtChannel.addPrimaryAdapter(lvtPort);
                        } else if (object instanceof HostEthernetAdapterLogicalPort) {
                            HostEthernetAdapterLogicalPort aPort = (HostEthernetAdapterLogicalPort) object;
                            HEALogicalPort healPort = resolveHEAPort(aPort);
                            if (healPort == null) {
                                error = false;
                            } // end if
                            lvtChannel.addPrimaryAdapter(healPort);
                        } // end if
                    } // end for
                    if (!error) {
                        String errorMessage =
                                "One or more primary adapters could not be added to EtherChannel: \"" + name
                                        + "\".";
                        throw new RuntimeException(errorMessage);
                    } // end if

                } // end if
                lvtChannel.setAlternateMACAddress(channel.getAlternateMacAddress());
                lvtChannel.setJumboFramesEnabled(channel.isJumboFramesEnabled());

                String mode = channel.getMode();
                // Only the three known mode strings are passed on, and the mode must be non-null;
                // an unknown mode leaves the LVT mode unchanged. Hash modes below follow the same
                // rule with four values.
                if (mode.equals("MODE_IEEE_802_3AD")) {
                    lvtChannel.setMode("MODE_IEEE_802_3AD");
                } else if (mode.equals("MODE_ROUND_ROBIN")) {
                    lvtChannel.setMode("MODE_ROUND_ROBIN");
                } else if (mode.equals("MODE_STANDARD")) {
                    lvtChannel.setMode("MODE_STANDARD");
                } // end if

                String hashMode = channel.getHashMode();
                if (hashMode.equals("HASH_MODE_DEFAULT")) {
                    lvtChannel
                            .setHashMode("HASH_MODE_DEFAULT");
                } else if (hashMode.equals("HASH_MODE_DEST_PORT")) {
                    lvtChannel
                            .setHashMode("HASH_MODE_DEST_PORT");
                } else if (hashMode.equals("HASH_MODE_SOURCE_DEST_PORT")) {
                    lvtChannel
                            .setHashMode("HASH_MODE_SOURCE_DEST_PORT");
                } else if (hashMode.equals("HASH_MODE_SOURCE_PORT")) {
                    lvtChannel
                            .setHashMode("HASH_MODE_SOURCE_PORT");
                } // end if
                BackupNetworkAdapter networkAdapter = channel.getBackupNetworkAdapter();
                LPARConfigObject lvtBackupPort = null;
                String backupName = null;
                boolean autoRecover = false;
                String pingAddress = null;
                int retry = 0;
                int retries = 0;

                // Without a backup adapter, all backup fields are reset below: null link and name,
                // auto-recover false and 0 retries.
                if (networkAdapter != null) {
                    InsulationObject nic = networkAdapter.getBackupNic();
                    if (nic instanceof Port) {
                        lvtBackupPort = resolvePort((Port) nic);
                    } else if (nic instanceof HostEthernetAdapterLogicalPort) {
                        lvtBackupPort =
                                resolveHEAPort((HostEthernetAdapterLogicalPort) nic);
                    } // end if

                    // A backup NIC that exists but resolves to nothing aborts with a
                    // RuntimeException.
                    if ((nic != null) && (lvtBackupPort == null)) {
                        String message =
                                "The backup network adapter could not be configured for EtherChannel: \"" + name
                                        + "\".";
                        throw new RuntimeException(message);
                    } // end if

                    backupName = networkAdapter.getName();
                    autoRecover = networkAdapter.isAutoRecover();
                    pingAddress = networkAdapter.getPingAddress();
                    retry =
                            (networkAdapter.getRetryTimeout() == null)
                                    ? 0
                                    : networkAdapter
                                            .getRetryTimeoutAsInt();
                    retries =
                            (networkAdapter.getNumRetries() == null)
                                    ? 0
                                    : networkAdapter.getNumRetriesAsInt();
                } // end if
                lvtChannel.setBackupNetworkAdapter(lvtBackupPort);
                lvtChannel.setBackupName(backupName);
                lvtChannel.setBackupAutoRecoverEnabled(autoRecover);
                lvtChannel.setBackupPingAddress(pingAddress);
                lvtChannel.setBackupRetryTimeout(retry);
                lvtChannel.setBackupNumRetries(retries);
            } // end for
        } // end if

        int partNum = lvtConfig.getPartitionNum(lvtPartition);
        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition aPartition =
                lvtConfig.getPartition(partNum);
        com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel channels[] =
                aPartition.getEtherChannels();
        int insulationSize = etherChannelList != null ? etherChannelList.size() : 0;
        int lvtSize = channels != null ? channels.length : 0;
        // Stale LVT channels are looked for only when the counts differ, and each one not matched
        // in this pass is deleted; e.g. 2 SPT channels against 3 LVT ones deletes the unmatched
        // third.
        if (insulationSize != lvtSize) {
            for (int j = 0; (channels != null) && (j < channels.length); j++) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel channel = channels[j];
                if (!(resolved.containsKey(channel))) {
                    EtherChannelActions.deleteEtherChannel(lvtConfig, channel);
                } // end if
            } // end for
        } // end if
    } // end method buildEtherChannels

    /**
     * Creates missing SAN volumes or attaches existing ones to the partition, adds their Fibre
     * Channel adapters and copies the target and MPIO settings, then deletes LVT volumes that no
     * SPT volume matched.
     */
    private static void buildSANVolumes(Partition partition,
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition) {
        Set<com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume> resolved = new HashSet<com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume>();
        LPARConfig lvtConfig = lvtPartition.getContainingConfig();
        int partNum = lvtConfig.getPartitionNum(lvtPartition);
        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition aPartition =
                lvtConfig.getPartition(partNum);
        List<SANVolume> sanVolumeList = partition.getSANVolumes();
        if ((sanVolumeList != null) && (sanVolumeList.size() > 0)) {
            for (int l = 0; l < sanVolumeList.size(); l++) {
                SANVolume volume = sanVolumeList.get(l);
                String name = volume.getName();
                com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume lvtSanVolume = resolveSANVolume(volume);
                // A volume not found for this partition is created with the SPT size. One that is
                // found, possibly already belonging to another partition (see resolveSANVolume),
                // is added to this partition.
                if (lvtSanVolume == null) {
                    SANVolumeActions.createSANVolume(lvtConfig, name, null, volume
                            .getSizeMB(), lvtPartition);
                    lvtSanVolume = resolveSANVolume(volume);
                } else {
                    SANVolumeActions.addSANVolume(lvtSanVolume, lvtPartition);
                } // end if
                resolved.add(lvtSanVolume);
                List<Part> partList = volume.getAdapters();
                if ((partList != null) && (partList.size() > 0)) {
                    for (int m = 0; m < partList.size(); m++) {
                        Part part = partList.get(m);
                        com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart =
                                resolvePart(part);
                        // A listed adapter that cannot be resolved aborts with a RuntimeException.
                        if ((part != null) && (lvtPart == null)) {
                            String errorMessage =
                                    "The FibreChannel adapter could not be configured for SANVolume: \"" + name
                                            + "\".";
                            throw new RuntimeException(errorMessage);
                        } // end if
                        lvtSanVolume.addFibreChannelIOA(lvtPart);
                    } // end for
                } // end if
                lvtSanVolume.setWorldWidePortName(volume.getTargetWorldwideName());
                lvtSanVolume.setLUNNumber(volume.getTargetLUN());
                Boolean temp = volume.getReservationPolicy();
                // Reservation policy and dynamic tracking are copied only when set; error recovery
                // is copied as is.
                if (temp != null) {
                    lvtSanVolume.setReservationPolicy(temp);
                } // end if
                temp = volume.getMpioDynamicTracking();
                if (temp != null) {
                    lvtSanVolume.setMPIODynamicTracking(temp);
                } // end if
                lvtSanVolume.setMPIOErrorRecovery(volume.getMpioErrorRecovery());
                com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume[] lvtSanVolumes =
                        aPartition.getSANVolumes();
                // The volume is added to the partition again only if it is not already in the
                // partition's volume array.
                if (lvtSanVolumes != null) {
                    boolean foundFlag = false;
                    for (int i = 0; i < lvtSanVolumes.length; i++) {
                        if (lvtSanVolumes[i].equals(lvtSanVolume)) {
                            foundFlag = true;
                        } // end if
                    } // end for
                    if (!foundFlag) {
                        SANVolumeActions.addSANVolume(lvtSanVolume, lvtPartition);
                    } // end if
                } // end if
            } // end for
        } // end if
        int insulationSize = sanVolumeList != null ? sanVolumeList.size() : 0;
        com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume[] lvtVolumes =
                aPartition.getSANVolumes();
        int lvtSize = lvtVolumes != null ? lvtVolumes.length : 0;
        // Unlike the other build methods, deletion runs only when the LVT side has more volumes
        // than the SPT side.
        if (insulationSize < lvtSize) {
            for (int j = 0; (lvtVolumes != null) && (j < lvtVolumes.length); j++) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume volume = lvtVolumes[j];
                if (!(resolved.contains(volume))) {
                    SANVolumeActions.deleteSANVolume(lvtConfig, volume);
                } // end if
            } // end for
        } // end if
    } // end method buildSANVolumes

    /**
     * Creates missing shared Ethernet adapters and sets each one's backing adapter, virtual
     * adapters, default and control-channel adapters, PVID, threading, HA mode and failover ping
     * address. It then deletes the LVT adapters that the SPT side no longer has.
     */
    private static void buildSharedEthernetAdapters(Partition partition,
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition) {

        Map<com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter, com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter> resolved =
                new Hashtable<com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter, com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter>();
        LPARConfig lvtConfig = lvtPartition.getContainingConfig();

        List<SharedEthernetAdapter> sharedAdapterList = partition.getSharedEthernetAdapters();
        if ((sharedAdapterList != null) && (sharedAdapterList.size() > 0)) {

            for (int l = 0; l < sharedAdapterList.size(); l++) {

                SharedEthernetAdapter sharedAdapter = sharedAdapterList.get(l);
                String name = sharedAdapter.getName();
                com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter lvtSharedAdapter =
                        resolveSharedEthernetAdapter(sharedAdapter);
                if (lvtSharedAdapter == null) {
                    SharedEthernetAdapterActions.createSharedEthernetAdapter(lvtConfig, name,
                            lvtPartition);
                } // end if
                lvtSharedAdapter = resolveSharedEthernetAdapter(sharedAdapter);
                resolved.put(lvtSharedAdapter, lvtSharedAdapter);
                // The backing adapter may be an EtherChannel, which resolveEtherChannel finds
                // because buildEtherChannels ran first, or a physical port or an HEA logical port;
                // a port of either kind that cannot be resolved aborts with a RuntimeException.
                InsulationObject object = sharedAdapter.getAdapter();

                if (object != null) {
                    if (object instanceof EtherChannel) {
                        EtherChannel channel = (EtherChannel) object;
                        com.ibm.as400.itsc.lparvalidater.lparconfig.EtherChannel lvtChannel =
                                resolveEtherChannel(channel);
                        lvtSharedAdapter.setAdapter(lvtChannel);
                    } else if (object instanceof Port) {
                        Port otherPort = (Port) object;
                        com.ibm.as400.itsc.lparvalidater.lparconfig.Port lvtPort =
                                resolvePort(otherPort);

                        if (lvtPort == null) {
                            String errorMessage =
                                    "The adapter could not be configured for shared Ethernet adapter: \"" + name
                                            + "\".";
                            throw new RuntimeException(errorMessage);
                        } // end if
                        lvtSharedAdapter.setAdapter(lvtPort);
                    } else if (object instanceof HostEthernetAdapterLogicalPort) {
                        HostEthernetAdapterLogicalPort port = (HostEthernetAdapterLogicalPort) object;
                        HEALogicalPort lvtHeaLogicalPort = resolveHEAPort(port);
                        if (lvtHeaLogicalPort == null) {
                            String errorMessage =
                                    "The adapter could not be configured for shared Ethernet adapter: \"" + name
                                            + "\".";
                            throw new RuntimeException(errorMessage);

                        } // end if
                        lvtSharedAdapter.setAdapter(lvtHeaLogicalPort);
                    } // end if
                } // end if

                List<VirtualEthernet> virtualAdapters = sharedAdapter.getVirtualNics();
                // Virtual adapters are replaced only when the SPT list is non-empty; each one is
                // looked up among the LVT virtual slots by slot ID.
                if ((virtualAdapters != null) && (virtualAdapters.size() > 0)) {
                    lvtSharedAdapter.removeAllVirtualAdapters();
                    for (int m = 0; m < virtualAdapters.size(); m++) {

                        VirtualEthernet virtualEthernet =
                                virtualAdapters.get(m);

                        com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet lvtVirtualEthernet =
                                (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet) resolveVirtualSlot(virtualEthernet);

                        lvtSharedAdapter.addVirtualAdapter(lvtVirtualEthernet);

                    } // end for
                } // end if

                // The default and control-channel adapters resolve to null when unset, which
                // clears them on the LVT side.
                VirtualEthernet defaultAdapter = sharedAdapter.getDefaultVirtualNic();
                com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet lvtVirtualEthernet =
                        (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet) resolveVirtualSlot(defaultAdapter);

                lvtSharedAdapter.setDefaultVirtualAdapter(lvtVirtualEthernet);

                // A default PVID of -1 on the SPT side means unset and leaves the LVT value alone.
                if (sharedAdapter.getDefaultPvIDAsInt() != -1) {

                    lvtSharedAdapter.setDefaultPVID(sharedAdapter.getDefaultPvID());

                } // end if

                Boolean threading = sharedAdapter.getThreading();
                if (threading != null) {
                    lvtSharedAdapter.setThreadingEnabled(threading);
                } // end if

                // Only the three known HA modes are copied, and the mode must be non-null.
                String mode = sharedAdapter.getHaMode();
                if (mode.equals("HA_MODE_AUTO")) {
                    lvtSharedAdapter.setHAMode("HA_MODE_AUTO");
                } else if (mode.equals("HA_MODE_BACKUP")) {
                    lvtSharedAdapter.setHAMode("HA_MODE_BACKUP");
                } else if (mode.equals("HA_MODE_DISABLED")) {
                    lvtSharedAdapter.setHAMode("HA_MODE_DISABLED");
                } // end if

                VirtualEthernet controlChannelAdapter = sharedAdapter.getControlChannelVirtualNic();
                lvtVirtualEthernet =
                        (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet) resolveVirtualSlot(controlChannelAdapter);

                lvtSharedAdapter.setControlChannelVirtualAdapter(lvtVirtualEthernet);

                lvtSharedAdapter.setFailoverPingAddress(sharedAdapter
                        .getFailoverPingAddress());

            } // end for
        } // end if

        int partNum = lvtConfig.getPartitionNum(lvtPartition);
        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition aPartition =
                lvtConfig.getPartition(partNum);
        com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter[] sharedEthernetAdapters =
                aPartition.getSharedEthernetAdapters();
        int insulationSize = sharedAdapterList != null ? sharedAdapterList.size() : 0;
        int lvtSize = sharedEthernetAdapters != null ? sharedEthernetAdapters.length : 0;
        // As in buildEtherChannels, unmatched LVT adapters are deleted only when the counts
        // differ.
        if (insulationSize != lvtSize) {
            for (int j = 0; (sharedEthernetAdapters != null) && (j < sharedEthernetAdapters.length); j++) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.SharedEthernetAdapter adapter =
                        sharedEthernetAdapters[j];
                if (!(resolved.containsKey(adapter))) {
                    SharedEthernetAdapterActions.deleteSharedEthernetAdapter(lvtConfig, adapter);
                } // end if
            } // end for
        } // end if
    } // end method buildSharedEthernetAdapters

    /**
     * Creates missing storage pools, replaces their disks and SAN volumes, recomputes each pool's
     * size in MB, sets the partition's default pool, and deletes LVT pools that no SPT pool
     * matched.
     */
    private static void buildStoragePools(Partition partition,
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition) {

        Map<com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool, com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool> resolved =
                new Hashtable<com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool, com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool>();
        LPARConfig lvtConfig = lvtPartition.getContainingConfig();
        List<StoragePool> pools = partition.getStoragePools();
        if ((pools != null) && (pools.size() > 0)) {

            for (int l = 0; l < pools.size(); l++) {
                List<Part> partList;
                List<SANVolume> volumeList;
                StoragePool pool = pools.get(l);

                String name = pool.getName();
                com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool lvtPool = resolveStoragePool(pool);
                if (lvtPool == null) {
                    StoragePoolActions.createStoragePool(lvtConfig, name, lvtPartition);
                } // end if
                lvtPool = resolveStoragePool(pool);
                resolved.put(lvtPool, lvtPool);

                // size is in MB and is built up from the pool's disks and SAN volumes; a pool with
                // neither ends with size 0.
                int size = 0;
                partList = pool.getPhysicalDisks();
                if ((partList != null) && (partList.size() > 0)) {
                    lvtPool.removeAllPhysicalDisks();
                    boolean error = true;
                    for (int m = 0; m < partList.size(); m++) {
                        Part part = partList.get(m);
                        // Physical disks must resolve to Disk parts.
                        Disk disk = (Disk) resolvePart(part);
                        if (disk == null) {
                            error = false;
                        } else {
                            // Disk sizes in GB become MB rounded to the nearest whole MB, e.g.
                            // 68.4 GB gives 70041.6, plus 0.5, floored to 70042.
                            double temp = disk.getSizeGB() * 1024.0;
                            size += (int) Math.floor(temp + .5);
                            lvtPool.addPhysicalDisk(disk);
                        }// end if
                    } // end for
                    // Unresolvable disks are left out of the sum, and after the loop a
                    // RuntimeException reports that at least one could not be added.
                    if (!error) {
                        String errorMessage =
                                "One or more disk drives could not be added to storage pool: \"" + name
                                        + "\".";
                        throw new RuntimeException(errorMessage);
                    } // end if

                } // end if
                volumeList = pool.getSanVolumes();
                if ((volumeList != null) && (volumeList.size() > 0)) {
                    lvtPool.removeAllSANVolumes();
                    for (int m = 0; m < volumeList.size(); m++) {
                        SANVolume volume = volumeList.get(m);
                        com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume lvtVolume =
                                resolveSANVolume(volume);
                        // SAN volumes must already exist on the LVT side, which buildSANVolumes
                        // ensures; their MB size is truncated to int.
                        size += (int) lvtVolume.getSizeMB();
                        lvtPool.addSANVolume(lvtVolume);
                    } // end for
                } // end if

                lvtPool.setSizeMB(size);
            } // end for

            // resolveStoragePool returns null for a null default pool, which clears the LVT
            // default.
            StoragePool poolChoice = partition.getDefaultStoragePool();
            com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool pool = resolveStoragePool(poolChoice);
            lvtPartition.setDefaultStoragePool(pool);
        } // end if


        int partNum = lvtConfig.getPartitionNum(lvtPartition);
        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition aPartition =
                lvtConfig.getPartition(partNum);
        com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool pools2[] =
                aPartition.getStoragePools();
        int insulationSize = pools != null ? pools.size() : 0;
        int lvtSize = pools2 != null ? pools2.length : 0;
        // Unmatched LVT pools are deleted only when the counts differ.
        if (insulationSize != lvtSize) {
            for (int j = 0; (pools2 != null) && (j < pools2.length); j++) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool adapter = pools2[j];
                if (!(resolved.containsKey(adapter))) {
                    StoragePoolActions.deleteStoragePool(lvtConfig, adapter);
                } // end if
            } // end for
        } // end if

    } // end method buildStoragePools

    /**
     * For every partition, rebuilds the backing devices of its LVT storage pools from SPT devices
     * hosted through virtual disks. It also hosts its SAN volumes and assigns its physical drives
     * to the partitions at the other end of those virtual disks, then removes backing devices not
     * recorded in this pass.
     */
    private static void configureStorageAssignment(P5System system) {

        LPARConfig lvtConfig = system.getLPARConfig();
        List<Partition> partitions = system.getPartitions();
        for (int j = 0; j < partitions.size(); j++) {

            // Created fresh for each partition, so the final sweep compares only against devices
            // assigned for that same partition.
            Map<com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice, com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice> assignedBlockDevices =
                    new Hashtable<com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice, com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice>();
            Partition partition = partitions.get(j);
            List<StoragePool> pools = partition.getStoragePools();
            if ((pools != null) && (pools.size() > 0)) {
                for (int k = 0; k < pools.size(); k++) {
                    StoragePool pool = pools.get(k);
                    com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool lvtPool = resolveStoragePool(pool);
                    // Every resolved pool loses all backing devices before the SPT ones are
                    // reassigned, so each listed pool must resolve.
                    lvtPool.removeAllBackingDevices();
                    List<BackingDevice> devices = pool.getBackingDevices();
                    if ((devices != null) && (devices.size() > 0)) {

                        for (int i = 0; i < devices.size(); i++) {

                            BackingDevice device = devices.get(i);
                            VirtualDisk disk = device.getHostingVirtualDisk();
                            // Only devices hosted by a virtual disk that has a peer are assigned;
                            // the peer's partition receives the storage, and the device size must
                            // be set.
                            if (disk != null) {
                                VirtualDisk disk2 = disk.getPeer();
                                if (disk2 != null) {

                                    Partition partition2 = disk2.getPartition();
                                    com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition2 =
                                            resolvePartition(partition2);
                                    String name = device.getName();
                                    Double size = device.getSizeMB();

                                    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk hostingVirtualDisk =
                                            (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) resolveVirtualSlot(disk);

                                    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk childVirtualDisk =
                                            (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) resolveVirtualSlot(disk2);

                                    StoragePoolActions.assignStorage(
                                            lvtConfig, lvtPool, name, size.doubleValue(), lvtPartition2,
                                            hostingVirtualDisk, childVirtualDisk);

                                    // The device made by assignStorage is resolved again by name
                                    // and position and remembered as assigned.
                                    com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice lvtDevice =
                                            resolveBackingDevice(device);

                                    assignedBlockDevices.put(lvtDevice, lvtDevice);
                                } // end if
                            } // end if
                        }// end for
                    } // end if
                } // end for
            }// end if
            List<SANVolume> l = partition.getSANVolumes();
            if ((l != null) && (l.size() > 0)) {
                for (int k = 0; k < l.size(); k++) {
                    SANVolume volume = l.get(k);
                    List<VirtualDisk> diskList = volume.getHostingVirtualDiskList();
                    if ((diskList != null) && (diskList.size() > 0)) {
                        for (int i = 0; i < diskList.size(); i++) {
                            VirtualDisk disk = diskList.get(i);
                            Partition partition2 = disk.getPartition();
                            VirtualDisk disk2 = disk.getPeer();
                            if (disk2 != null) {
                                // Only hosting virtual disks that belong to the partition being
                                // processed are used, so each hosting relationship is set up once,
                                // from its owning partition.
                                if (partition2.equals(partition)) {
                                    Partition peerPartition = disk2.getPartition();
                                    com.ibm.as400.itsc.lparvalidater.lparconfig.Partition part1 =
                                            resolvePartition(partition);
                                    com.ibm.as400.itsc.lparvalidater.lparconfig.Partition part2 =
                                            resolvePartition(peerPartition);
                                    com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume lvtVolume =
                                            resolveSANVolume(volume);

                                    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk hostingVirtualDisk =
                                            (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) resolveVirtualSlot(disk);

                                    com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk childVirtualDisk =
                                            (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) resolveVirtualSlot(disk2);

                                    VirtualDiskActions.hostStorage(lvtConfig, part1, part2, lvtVolume,
                                            hostingVirtualDisk, childVirtualDisk);
                                } // end if
                            }// end if
                        } // end for
                    } // end if
                } // end for
            } // end if
            // Physical drives hosted through a virtual disk with a peer are given to the peer's
            // partition.
            List<Part> driveList = partition.getDiskDrives();
            if (driveList != null && driveList.size() > 0) {
                for (int k = 0; k < driveList.size(); k++) {
                    Part part = driveList.get(k);
                    VirtualDisk hostingDisk = part.getHostingVirtualDisk();
                    if (hostingDisk != null) {
                        VirtualDisk childDisk = hostingDisk.getPeer();
                        if (childDisk != null) {
                            Partition peerPartition = childDisk.getPartition();
                            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition part2 =
                                    resolvePartition(peerPartition);
                            Disk disk = (Disk) resolvePart(part);

                            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk hostingVirtualDisk =
                                    (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) resolveVirtualSlot(hostingDisk);

                            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk childVirtualDisk =
                                    (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) resolveVirtualSlot(childDisk);

                            VirtualDiskActions.assignDisk(lvtConfig, disk, part2, hostingVirtualDisk,
                                    childVirtualDisk);
                        } // end if
                    } // end if
                } // end for
            } // end if
            // Last, any backing device in this partition's LVT pools that was not recorded above
            // is removed.
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition part =
                    resolvePartition(partition);
            if (part != null) {
                int partNum = lvtConfig.getPartitionNum(part);
                com.ibm.as400.itsc.lparvalidater.lparconfig.Partition aPartition =
                        lvtConfig.getPartition(partNum);
                com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool[] pools2 =
                        aPartition.getStoragePools();

                if ((pools2 != null) && (pools2.length > 0)) {
                    for (int k = 0; k < pools2.length; k++) {
                        com.ibm.as400.itsc.lparvalidater.lparconfig.StoragePool pool2 = pools2[k];
                        com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice[] lvtDevices =
                                pool2.getBackingDeviceArray();
                        if ((lvtDevices != null) && (lvtDevices.length > 0)) {
                            for (int i = 0; i < lvtDevices.length; i++) {

                                com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice lvtDevice =
                                        lvtDevices[i];
                                if (!(assignedBlockDevices.containsKey(lvtDevice))) {
                                    pool2.removeBackingDevice(lvtDevice);
                                } // end if
                            } // end for
                        } // end if
                    } // end for
                } // end if
            } // end if
        } // end for
    } // end method configureStorageAssignment

    /**
     * Links each mirrored backing device and its mirror in both directions; both must resolve,
     * since the LVT objects are used without a null check. A pair listed from both sides is set
     * twice with the same links.
     */
    private static void configureStoragePoolMirroring(P5System system) {

        List<Partition> partitionList = system.getPartitions();

        for (int i = 0; i < partitionList.size(); i++) {

            Partition partition = partitionList.get(i);
            List<StoragePool> pools = partition.getStoragePools();

            if ((pools != null) && (pools.size() > 0)) {

                for (int j = 0; j < pools.size(); j++) {

                    StoragePool pool = pools.get(j);
                    List<BackingDevice> deviceList = pool.getBackingDevices();

                    if ((deviceList != null) && (deviceList.size() > 0)) {

                        for (int k = 0; k < deviceList.size(); k++) {

                            BackingDevice device = deviceList.get(k);
                            if (device.isMirroringConfigured()) {

                                BackingDevice mirror =
                                        device.getMirroredBackingDevice();

                                com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice lvtDevice =
                                        resolveBackingDevice(device);

                                com.ibm.as400.itsc.lparvalidater.lparconfig.BackingDevice lvtMirror =
                                        resolveBackingDevice(mirror);

                                lvtDevice.setMirroredBackingDevice(lvtMirror);
                                lvtMirror.setMirroredBackingDevice(lvtDevice);

                            } // end if
                        } // end for
                    } // end if
                } // end for
            } // end if
        } // end for

    } // end method configureStoragePoolMirroring

    /**
     * Sets the LVT install target from a disk drive, a SAN volume or a virtual SCSI connection,
     * and the install source from a virtual Ethernet slot, a port or an HEA logical port, chosen
     * by the SPT type flags. A target or source of none of these kinds is set as null; a null
     * target or source leaves the LVT value unchanged.
     */
    private static void configureInstallSourceAndTarget(Partition partition,
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtPartition) {

        InstallTarget target = partition.getInstallTarget();
        if (target != null) {
            Disk diskDrive = null;
            com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume sanVolume = null;
            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk virtualDisk = null;
            com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget lvtTarget = null;

            if (target.isDiskDriveType()) {
                Part part = target.getDiskDrive();
                diskDrive = (Disk) resolvePart(part);
                lvtTarget =
                        new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget(diskDrive);
            } else if (target.isSANVolumeType()) {

                SANVolume volume = target.getSANVolume();
                sanVolume = resolveSANVolume(volume);
                lvtTarget =
                        new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget(sanVolume);
            } else if (target.isVirtualSCSIConnectionType()) {

                VirtualDisk disk = target.getVirtualSCSIConnection();
                com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot slot = resolveVirtualSlot(disk);
                virtualDisk =
                        (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) slot;
                lvtTarget =
                        new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget(virtualDisk);
            } // end if

            lvtPartition.setInstallTarget(lvtTarget);

        } // end if

        InstallSource source = partition.getInstallSource();
        if (source != null) {
            com.ibm.as400.itsc.lparvalidater.lparconfig.InstallSource lvtSource = null;
            if (source.isVLANType()) {
                com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet vlan = null;
                VirtualSlot slot = source.getVLAN();
                vlan =
                        (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet) resolveVirtualSlot(slot);
                lvtSource =
                        new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallSource(vlan);
            } else if (source.isPortType()) {
                Port aPort = source.getPort();
                com.ibm.as400.itsc.lparvalidater.lparconfig.Port port = resolvePort(aPort);
                lvtSource =
                        new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallSource(port);
            } else if (source.isHEALogicalPortType()) {
                HostEthernetAdapterLogicalPort healPort = source.getHEALogicalPort();
                HEALogicalPort lvtPort = resolveHEAPort(healPort);
                lvtSource =
                        new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallSource(lvtPort);
            } // end if
            lvtPartition.setInstallSource(lvtSource);

        } // end if

    } // end method configureInstallSourceAndTarget

    /**
     * Finds an owner for a part that is about to go into an empty slot. The part is placed in the
     * slot only while valid partitions and switchables are computed, and the finally block takes
     * it out and clears the part's slot again, even on an exception. An occupied slot returns at
     * once with nothing changed.
     */
    public static void setValidPartitionOrSwitchableOnPart(Part part, Slot slot) {

        if (slot.getPart() != null) {
            return;
        } // end if

        ((SlotSetter) slot).setPart(part);

        try {

            P5System system = slot.getSystem();
            boolean set = false;
            // The last assigned partition is preferred when it is valid for the slot and either
            // its OS matches the part's origin OS or it is the unassigned partition.
            List<Partition> valid = system.getValidPartitions(slot);
            if ((valid != null) && (valid.size() > 0)) {

                Partition last = system.getLastAssignedPartition();
                if (last != null) {
                    if (valid.contains(last)) {

                        OperatingSystem os = last.getOperatingSystem();
                        // Any Linux OS is compared as the generic LINUX constant, so a part from
                        // any Linux partition matches any Linux distribution; the comparison is by
                        // identity.
                        if (os != null && os.isLinux()) {
                            os = OperatingSystemImpl.LINUX;
                        } // end if

                        OperatingSystem originOS = part.getOriginOS();
                        if ((originOS == os) || (last == PartitionImpl.UNASSIGNED_PARTITION)) {

                            ((PartSetter) part).setPartition(last);
                            set = true;
                        } // end if
                    } // end if
                } // end if

                // Otherwise, the first valid partition that matches by the same rule is taken.
                if (!set) {
                    for (Iterator<Partition> i = valid.iterator(); i.hasNext();) {

                        Partition partition = i.next();
                        OperatingSystem os = partition.getOperatingSystem();
                        if (os != null && os.isLinux()) {
                            os = OperatingSystemImpl.LINUX;
                        } // end if

                        OperatingSystem originOS = part.getOriginOS();
                        if ((originOS == os) || (partition == PartitionImpl.UNASSIGNED_PARTITION)) {

                            ((PartSetter) part).setPartition(partition);
                            set = true;
                            break;
                        } // end if
                    } // end for
                } // end if
            } // end if

            // With no matching partition, the first valid switchable is used; if there is none,
            // nothing is set on the part.
            if (!set) {

                List<Switchable> switchables = system.getValidSwitchables(slot);
                if ((switchables != null) && (switchables.size() > 0)) {
                    Switchable switchable = switchables.get(0);
                    ((PartSetter) part).setSwitchable(switchable);
                    set = true;
                } // end if
            } // end if
        } finally {
            ((SlotSetter) slot).setPart(null);
            ((PartSetter) part).setSlot(null);
        } // end try finally
        return;
    } // end method setValidPartitionOrSwitchableOnPart

    /**
     * Looks the slot up on the given tower by LVT name and backplane name; returns null for a null
     * slot or tower, or when no such slot exists.
     */
    public static PartSlot resolveLVTSlot(Slot slot, Tower tower) {

        PartSlot lvtSlot = null;
        if (slot == null) {
            return lvtSlot;
        } // end if

        if (tower == null) {
            return lvtSlot;
        } // end if

        lvtSlot = tower.getSlotByName(slot.getLvtName(), slot.getBackplaneName());

        if (lvtSlot != null) {
            return lvtSlot;
        } // end if

        return null;
    } // end method resolveLVTSlot

    /**
     * Returns the slot group of the resolved LVT slot, or null when the slot does not resolve.
     */
    public static SlotGroup resolveLVTSlotGroup(Slot slot, Tower tower) {
        SlotGroup slotGroup = null;
        PartSlot lvtSlot = resolveLVTSlot(slot, tower);
        if (lvtSlot != null) {
            slotGroup = lvtSlot.getSlotGroup();
        } // end if
        return slotGroup;
    } // end method resolveLVTSlotGroup

    /**
     * Copy the HEA settings of every HEA part in the system from SPT to the LVT.
     * 
     * @param system
     *            Copies the HEA data associated with all HEA parts in the P5 System.
     */
    public static void copyHEASettingsToLVT(P5System system) {
        // HEA parts that do not resolve to an LVT HEA are skipped.
        List<Part> heaList = system.getAllHEAParts();
        for (int i = 0; i < heaList.size(); i++) {
            Part part = heaList.get(i);
            com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart = resolvePart(part);
            if (lvtPart instanceof HEA) {
                copyHEASettings(part, (HEA) lvtPart);
            } // end if
        } // end for
    } // end method copyHEASetingsToLVT

    /**
     * Copy a HEA from SPT to LVT. This also removes any settings from the LVT side and sets them<br/>
     * all up anew based on the SPT settings.
     * 
     * @param part
     *            The insulation part attached to the HEA.
     * @param lvtHEA
     *            The 'equivalent' LVT part associated with the HEA (cards only).
     */
    private static void copyHEASettings(Part part, HEA lvtHEA) {
        // All capabilities and port groups are cleared first, so HEA settings removed on the SPT
        // side also vanish here.
        P5System system =
                (P5System) part.getParentSystem();
        ModelMapping mm = system.getModelMapping();
        lvtHEA.clearCapabilities();
        lvtHEA.clearPortGroups();
        HostEthernetAdapter heaSettings = part.getHeaSettings();
        if (heaSettings != null) {
            // Copy capabilities.
            List<HostEthernetAdapterCapabilities> capabilities = heaSettings.getCapabilities();
            for (int j = 0; (capabilities != null) && (j < capabilities.size()); j++) {
                HostEthernetAdapterCapabilities settingsCapabilities = capabilities.get(j);
                HEACapabilities lvtCapabilities = new HEACapabilities();
                // The capabilities object is attached to the HEA before its fields are set.
                lvtHEA.addCapabilities(lvtCapabilities);
                lvtCapabilities.setGroupSetting(settingsCapabilities.getGroupSetting());

                Partition aPartition = settingsCapabilities.getPartition();
                if (aPartition != null) {
                    // Owners come from the model mapping, so this must run after
                    // buildPartitionsAndSettings.
                    lvtCapabilities.setOwner(mm.getLVTPartition(aPartition));
                } // end if

                lvtCapabilities.setInterruptibleEventQueue(settingsCapabilities
                        .getInterruptibleEventQueueString());
                lvtCapabilities.setNonInterruptibleEventQueue(settingsCapabilities
                        .getNonInterruptibleEventQueueString());
                lvtCapabilities.setQueuePair(settingsCapabilities
                        .getQueuePairString());
                lvtCapabilities.setCompletionQueue(settingsCapabilities
                        .getCompletionQueueString());
                lvtCapabilities.setMemoryRegions(settingsCapabilities
                        .getMemoryRegionsString());
            } // end for

            // Copy port group settings.
            List<HostEthernetAdapterPortGroup> portGroups = heaSettings.getPortGroups();
            for (int i = 0; (portGroups != null) && (i < portGroups.size()); i++) {
                HostEthernetAdapterPortGroup group = portGroups.get(i);
                // The group is named by its number string, which is what resolveHEAPortGroup
                // compares against.
                HEAPortGroup lvtGroup = new HEAPortGroup(group.getNumberString(), "HEA port group");

                lvtHEA.addPortGroup(lvtGroup);
                Integer mcs = group.getMulticoreScalingValue();
                // The multicore scaling value is copied only when set.
                if (mcs != null) lvtGroup.setMCS(mcs);

                // Copy over the physical ports.
                List<HostEthernetAdapterPhysicalPort> physicalPorts = group.getPhysicalPorts();
                for (int j = 0; (physicalPorts != null) && (j < physicalPorts.size()); j++) {

                    HostEthernetAdapterPhysicalPort physicalPort = physicalPorts.get(j);
                    HEAPhysicalPort lvtPort = new HEAPhysicalPort();

                    lvtGroup.addPhysicalPort(lvtPort);

                    Partition promiscuousPartition = physicalPort.getPromiscousPartition();
                    if (promiscuousPartition != null)
                        lvtPort.setPromiscuousPartition(mm.getLVTPartition(promiscuousPartition));

                    Port nic = physicalPort.getPhysicalNic();
                    // The NIC is matched among this HEA's own LVT ports by logical name, using the
                    // private resolvePort with the already known LVT HEA instead of resolving
                    // through the slot again.
                    if (nic != null) lvtPort.setNIC(resolvePort(part, lvtHEA, nic));

                    List<HostEthernetAdapterLogicalPort> logicalPorts = physicalPort.getLogicalPorts();
                    for (int k = 0; (logicalPorts != null) && (k < logicalPorts.size()); k++) {

                        HostEthernetAdapterLogicalPort logicalPort = logicalPorts.get(k);
                        HEALogicalPort lvtLogicalPort = new HEALogicalPort();
                        lvtPort.addLogicalPort(lvtLogicalPort);

                        Integer portID = logicalPort.getPortID();
                        // The port ID is copied only when set; resolveHEAPort later matches
                        // logical ports by this ID.
                        if (portID != null) lvtLogicalPort.setPortID(portID);

                        lvtLogicalPort.setMACAddress(logicalPort.getMacAddress());

                        Partition owner = logicalPort.getPartition();
                        // The owner's LVT partition takes the logical port, so the owner must be
                        // in the model mapping.
                        if (owner != null)
                            mm.getLVTPartition(owner).assignHEALogicalPort(lvtLogicalPort);

                        Boolean allowAll = logicalPort.getAllowAllVlanIDs();
                        // Allow-all is copied only when set, and the allowed VLAN IDs are added in
                        // list order.
                        if (allowAll != null) lvtLogicalPort.setAllowAllVLANs(allowAll);

                        List<Integer> lans = logicalPort.getAllowedVlanIDs();
                        for (int m = 0; (lans != null) && (m < lans.size()); m++)
                            lvtLogicalPort.addAllowedVLAN(lans.get(m));

                    } // end for
                } // end for
            } // end for
        } // end if
    } // end method copyHEASettings

    /**
     * Copies the settings of every port only when the SPT and LVT parts have the same non-zero
     * number of ports. Each SPT port is matched to its LVT port by logical name, not by position.
     */
    public static void copyAllPortSettings(Part part, com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart) {
        List<Port> ports = part.getPorts();
        com.ibm.as400.itsc.lparvalidater.lparconfig.Port[] lvtPorts = lvtPart.getPortArray();
        if ((ports != null) && (ports.size() > 0) && (lvtPorts != null)
                && (lvtPorts.length == ports.size())) {
            for (int i = 0; i < lvtPorts.length; i++) {
                Port port = ports.get(i);
                com.ibm.as400.itsc.lparvalidater.lparconfig.Port lvtPort = resolvePort(part, lvtPart, port);
                copyPortSettings(port, lvtPort);
            } // end for
        } // end if
    } // end method copyAllPortSettings

    private static void copyPortSettings(Port port, com.ibm.as400.itsc.lparvalidater.lparconfig.Port lvtPort) {
        lvtPort.setConnectionSpeed(port.getConnectionSpeed());
        lvtPort.setDuplex(port.getDuplex());
        lvtPort.setMACAddress(port.getMacAddress());
        String maxPacket = port.getMaximumReceivingPacketSize();
        if (maxPacket != null) {
            // The maximum packet size is parsed as a decimal integer, so a non-numeric value
            // throws NumberFormatException; null becomes 0.
            lvtPort.setMaxReceivingPacketSize(Integer.parseInt(maxPacket));
        } else {
            lvtPort.setMaxReceivingPacketSize(0);
        } // end if
        Boolean flow = port.isFlowControlled();
        // Flow control is changed only when it is set on the SPT side.
        if (flow != null) lvtPort.setFlowControlEnabled(flow.booleanValue());
    } // end method copyPortSettings

    /**
     * Marks each top-level unit's LVT tower as existing unless the unit's inventory status is
     * INVENTORY_ORDER. Units without a tower are skipped, and so is every unit when the system has
     * no mapping; a null system returns at once.
     */
    private static void copyOrderStatus(P5System system) {
        if (system == null) {
            return;
        } // end if
        List<Unit> towerLevel = java.util.Arrays.asList(system.getUnits());

        for (Unit unit : towerLevel) {

            ModelMapping modelMapping = system.getModelMapping();
            if (modelMapping == null) {
                continue;
            } // end if
            Tower lvlTower = modelMapping.getLVTTower(unit);
            if (lvlTower == null) {
                continue;
            } // end if

            // The status must be non-null; e.g. INVENTORY_ORDER gives exists false, and any other
            // status gives true.
            lvlTower.setExists(!unit.getInventoryStatus().equals("INVENTORY_ORDER"));
        } // end for
    } // end method copyOrderStatus

    /**
     * Sets primary and alternate consoles for each partition in list order. When the config holds
     * fewer partitions than the SPT list, one error is added and the loop stops; e.g. with 5 SPT
     * and 3 LVT partitions, index 3 produces "Missing 2 partitions.".
     */
    private static List<ValidationMessage> buildConsoles(P5System system) {
        LPARConfig config = system.getLPARConfig();
        List<Partition> partitionList = system.getPartitions();
        List<ValidationMessage> messages = new Vector<ValidationMessage>();
        for (int i = 0; (partitionList != null) && (i < partitionList.size()); i++) {
            if (i >= config.getNumPartitions()) {
                ValidationMessage message =
                        ValidationMessage.createErrorMessage("Missing " + (partitionList.size() - i)
                                + " partitions.", system);
                messages.add(message);
                break;
            } // end if
            Partition partition = partitionList.get(i);
            Console primConsole = partition.getPrimaryConsole();
            Console altConsole = partition.getAlternateConsole();

            OperatingSystem osVersion = partition.getOperatingSystem();

            // An i5 partition without a primary console gets a warning; partitions with other OSes
            // do not.
            if ((primConsole == null)
                    &&
                    (osVersion != null)
                    &&
                    (osVersion.isI5())) {
                ValidationMessage message =
                        new ValidationMessage("WARNING",
                                "Primary console for " + partition.getName() + " is not set.",
                                "CONSOLE", system);
                messages.add(message);
            } // end if

            // The alternate console is set only together with a primary one, and a null alternate
            // clears the LVT alternate.
            if (primConsole != null) {
                List<ValidationMessage> messageList = setConsoleInLVT(partition, primConsole, true);
                messages.addAll(messageList);
                messageList = setConsoleInLVT(partition, altConsole, false);
                messages.addAll(messageList);
            } // end if
        } // end for
        return messages;
    } // end method buildConsoles

    // Local utility methods:
    public static List<ValidationMessage> setConsoleInLVT(Partition partition, Console console, boolean primary) {
        // Builds the LVT console from a slot's assigned part, an HEA logical port, a media
        // specification or a virtual Ethernet slot, and sets it on the mapped partition as primary
        // or alternate. A null console, or one of no known kind, clears that console. The returned
        // list is always empty.
        Vector<ValidationMessage> messages = new Vector<ValidationMessage>();
        P5System system =
                (P5System) partition.getParentSystem();
        LPARConfig config = system.getLPARConfig();
        int partNum =
                config.getPartitionNum(system.getModelMapping().getLVTPartition(partition));
        com.ibm.as400.itsc.lparvalidater.lparconfig.Console aConsole = null;
        if (console == null) {
            aConsole = null;
        } else if (console.isSlotType()) {
            Slot slot = console.getSlot();
            AbstractUnit unit = slot.getBackplane().getUnit();
            // A slot console needs a mapped tower, otherwise the console is cleared; the LVT slot
            // must exist on that tower, since its assigned part is read directly.
            Tower tower = system.getModelMapping().getLVTTower(unit);
            if (tower != null) {
                PartSlot partSlot = resolveLVTSlot(slot, tower);
                com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = partSlot.getAssignedPart();
                aConsole = new com.ibm.as400.itsc.lparvalidater.lparconfig.Console(part);
            } // end if
        } else if (console.isHeaLogicalPortType()) {
            HostEthernetAdapterLogicalPort port = console.getHeaLogicalPort();
            HEALogicalPort lvtPort = resolveHEAPort(port);
            aConsole = new com.ibm.as400.itsc.lparvalidater.lparconfig.Console(lvtPort);
        } else if (console.isMediaType()) {
            aConsole =
                    new com.ibm.as400.itsc.lparvalidater.lparconfig.Console(console.getSpecify());
        } else if (console.isVirtualEthernetType()) {

            VirtualEthernet wanted = console.getVirtualEthernet();
            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot slot = resolveVirtualSlot(wanted);
            com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet lvtSlot =
                    (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualEthernet) slot;
            aConsole = new com.ibm.as400.itsc.lparvalidater.lparconfig.Console(lvtSlot);
        } // end if

        config.getPartition(partNum).changePartitionConsole(primary, aConsole);
        return messages;
    } // end method setConsoleInLVT

    /**
     * Sets the load source and the alternate restart device for each partition, with the same
     * missing-partition check and early stop as buildConsoles.
     */
    private static List<ValidationMessage> buildLoadSources(P5System system) {
        List<Partition> partitionList = system.getPartitions();
        List<ValidationMessage> messages = new Vector<ValidationMessage>();
        LPARConfig config = system.getLPARConfig();
        for (int i = 0; (partitionList != null) && (i < partitionList.size()); i++) {
            if (i >= config.getNumPartitions()) {
                ValidationMessage message =
                        ValidationMessage.createErrorMessage("Missing " + (partitionList.size() - i)
                                + " partitions.",
                                system);
                messages.add(message);
                break;
            } // end if
            Partition partition = partitionList.get(i);
            List<ValidationMessage> messageList =
                    setLoadSourceInLVT(partition, partition.getLoadSource());
            messages.addAll(messageList);
            messageList =
                    setAlternateRestartDeviceInLVT(partition, partition
                            .getAlternateRestartDevice());
            messages.addAll(messageList);
        } // end for
        return messages;
    } // end method buildLoadSources


    /**
     * Sets the LVT load source from a slot, a virtual SCSI disk or a virtual fibre connection,
     * checked in that order; a null source clears it. A slot without a part adds an error and
     * returns before the LVT partition is touched.
     */
    public static List<ValidationMessage> setLoadSourceInLVT(Partition partition, LoadSource source) {
        List<ValidationMessage> messages = new Vector<ValidationMessage>();
        P5System system =
                (P5System) partition.getParentSystem();
        LPARConfig config = system.getLPARConfig();
        if ((source != null) && (source.getSlot() != null)
                && (source.getSlot().getPart() == null)) {
            ValidationMessage message =
                    new ValidationMessage("ERROR", "Load source for " + partition
                            + " assigned to slot " + source.getSlot() + " has no part.",
                            "LOAD_SOURCE", system);
            messages.add(message);
            return messages;
        } // end if
        com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource aSource = null;
        if (source != null) {
            Slot slot = source.getSlot();
            VirtualDisk virtDisk = source.getVirtualSCSIConnection();
            VirtualFibre virtualFibreConnection = source.getVirtualFibreConnection();

            // A slot takes priority over virtual connections; a slot on a unit with no tower
            // leaves the source null, which clears it.
            if (slot != null) {
                Unit unit = slot.getUnit();
                Tower tower = resolveUnit(unit);
                if (tower != null) {
                    PartSlot partSlot = resolveLVTSlot(slot, tower);
                    com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = partSlot.getAssignedPart();
                    aSource =
                            new com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource(part);
                } // end if
            } else if (virtDisk != null) {
                com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot vlan = resolveVirtualSlot(virtDisk);
                aSource =
                        new com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource(vlan);
            } else if (virtualFibreConnection != null) {

                com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot vlan =
                        resolveVirtualSlot(virtualFibreConnection);
                aSource =
                        new com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource(vlan);
            } // end if
        } // end if
        int partNum =
                config.getPartitionNum(system.getModelMapping().getLVTPartition(partition));
        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition aPartition =
                config.getPartition(partNum);
        aPartition.setLoadSource(aSource);
        return messages;
    } // end method setLoadSourceInLVT

    /**
     * Follows the same rules as setLoadSourceInLVT, applied to the alternate restart device.
     */
    public static List<ValidationMessage> setAlternateRestartDeviceInLVT(Partition partition, AlternateRestartDevice device) {
        List<ValidationMessage> messages = new Vector<ValidationMessage>();
        P5System system =
                (P5System) partition.getParentSystem();
        LPARConfig config = system.getLPARConfig();
        if ((device != null) && (device.getSlot() != null)
                && (device.getSlot().getPart() == null)) {
            ValidationMessage message =
                    new ValidationMessage("ERROR",
                            "Alternate restart device for " + partition + " assigned to slot "
                                    + device.getSlot() + " has no part.",
                            "LOAD_SOURCE", system);
            messages.add(message);
            return messages;
        } // end if
        com.ibm.as400.itsc.lparvalidater.lparconfig.AlternateRestartDevice aDevice = null;
        if (device != null) {
            Slot slot = device.getSlot();
            VirtualDisk virtDisk = device.getVirtualSCSIConnection();
            VirtualFibre virtFibre = device.getVirtualFibreConnection();
            if (slot != null) {
                Unit unit = slot.getUnit();
                Tower tower = resolveUnit(unit);
                if (tower != null) {
                    PartSlot partSlot = resolveLVTSlot(slot, tower);
                    com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = partSlot.getAssignedPart();
                    aDevice =
                            new com.ibm.as400.itsc.lparvalidater.lparconfig.AlternateRestartDevice(part);
                } // end if
            } else if (virtDisk != null) {
                com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot vlan = resolveVirtualSlot(virtDisk);
                aDevice =
                        new com.ibm.as400.itsc.lparvalidater.lparconfig.AlternateRestartDevice(vlan);
            } else if (virtFibre != null) {
                com.ibm.as400.itsc.lparvalidater.datamodel.VirtualSlot vlan = resolveVirtualSlot(virtFibre);
                aDevice =
                        new com.ibm.as400.itsc.lparvalidater.lparconfig.AlternateRestartDevice(vlan);
            } // end if
        } // end if
        int partNum =
                config.getPartitionNum(system.getModelMapping().getLVTPartition(partition));
        com.ibm.as400.itsc.lparvalidater.lparconfig.Partition aPartition =
                config.getPartition(partNum);
        aPartition.setAlternateRestartDevice(aDevice);
        return messages;
    } // end method setAlternateRestartDeviceInLVT

    /**
     * Sets the install target on the mapped LVT partition from a disk drive, a SAN volume or a
     * virtual SCSI disk, taking the first non-null one in that order; a null target clears it.
     * Unlike configureInstallSourceAndTarget, the kind is chosen by which getter returns a value,
     * not by type flags. The returned list is always empty.
     */
    public static List<ValidationMessage> setInstallTargetInLVT(Partition partition, InstallTarget target) {
        Vector<ValidationMessage> messages = new Vector<ValidationMessage>();
        P5System system =
                (P5System) partition.getParentSystem();
        com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget aTarget = null;
        if (target != null) {
            Part diskDrive = target.getDiskDrive();
            SANVolume sanVolume = target.getSANVolume();
            VirtualDisk virtualDisk = target.getVirtualSCSIConnection();
            if (diskDrive != null) {
                Slot slot = diskDrive.getSlot();
                // The disk drive must sit in a slot; its tower is found through the slot's
                // backplane unit.
                Unit unit = slot.getBackplane().getUnit();
                Tower tower = resolveUnit(unit);
                if (tower != null) {
                    PartSlot partSlot = resolveLVTSlot(slot, tower);
                    com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtDiskDrive = partSlot.getAssignedPart();
                    aTarget =
                            new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget((Disk) lvtDiskDrive);
                } // end if
            } else if (sanVolume != null) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.SANVolume lvtSAN = resolveSANVolume(sanVolume);
                aTarget =
                        new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget(lvtSAN);
            } else if (virtualDisk != null) {
                com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk lvtVirtualDisk = (com.ibm.as400.itsc.lparvalidater.datamodel.VirtualDisk) resolveVirtualSlot(virtualDisk);
                aTarget =
                        new com.ibm.as400.itsc.lparvalidater.lparconfig.InstallTarget(lvtVirtualDisk);
            } // end if
        } // end if
        system.getModelMapping().getLVTPartition(partition).setInstallTarget(aTarget);
        return messages;
    } // end method setInstallTargetInLVT

    /**
     * Copies slot enablement in the other direction, from the LVT tower to the SPT slots on every
     * backplane of the unit. A unit without a tower, and slots without an LVT counterpart, are
     * left alone; SPT slots must be SlotImpl instances.
     */
    public static void updateSlotEnabledFlags(Unit unit) {
        P5System system =
                (P5System) unit.getParentSystem();
        Tower tower = system.getModelMapping().getLVTTower(unit);
        if (tower == null) {
            return;
        } // end if
        List<Backplane> backplanes = unit.getBackplanes();
        for (int i = 0; i < backplanes.size(); i++) {
            List<Slot> slots = backplanes.get(i).getSlots();
            for (int j = 0; j < slots.size(); j++) {
                Slot insulationSlot = slots.get(j);
                PartSlot lvtSlot = resolveLVTSlot(insulationSlot, tower);
                if (lvtSlot != null) {
                    if (lvtSlot.isSlotEnable()) {
                        ((SlotImpl) insulationSlot).setEnabled(true);
                    } else {
                        ((SlotImpl) insulationSlot).setEnabled(false);
                    } // end if
                } // end if
            } // end for
        } // end for
    } // end method updateSlotEnabledFlags

    /**
     * Links a paired part and its partner on the LVT side when both resolve to PCI cards. The A
     * side is whichever part reports that it is the A side of the pair; the B card then points to
     * the A card, and the A card records the B card.
     */
    public static void setPairedPartInLVT(Part part) {

        Part pairedPart = part.getPairedPart();
        if (pairedPart == null) {
            return;
        } // end if

        // If part is not the A side, its partner is taken as A and part becomes B.
        Part aPart = part.isASideOfPairedRelationship() ? part : pairedPart;
        Part bPart = aPart.equals(part) ? pairedPart : part;


        com.ibm.as400.itsc.lparvalidater.lparconfig.Part aSide = resolvePart(aPart);
        com.ibm.as400.itsc.lparvalidater.lparconfig.Part bSide = resolvePart(bPart);



        if ((aSide == null) || (bSide == null)) {
            return;
        } // end if

        if ((aSide instanceof PCICard)
                && (bSide instanceof PCICard)) {

            PCICard aPCISide =
                    (PCICard) aSide;
            PCICard bPCISide =
                    (PCICard) bSide;

            bPCISide.setPairedPCICard(aPCISide);
            aPCISide.setPairedPCICardToThisPCICard(bPCISide);

        } // end if
    } // end method setPairedPartInLVT

    /**
     * Undoes setPairedPartInLVT: the same A and B sides are resolved and both links are set to
     * null. Nothing happens if either side does not resolve or is not a PCI card.
     */
    public static void removePairedRelationshipInLVT(Part part) {
        Part pairedPart = part.getPairedPart();
        if (pairedPart == null) {
            return;
        } // end if
        Part aPart = part.isASideOfPairedRelationship() ? part : pairedPart;
        Part bPart = aPart.equals(part) ? pairedPart : part;
        com.ibm.as400.itsc.lparvalidater.lparconfig.Part aSide =
                resolvePart(aPart);
        com.ibm.as400.itsc.lparvalidater.lparconfig.Part bSide =
                resolvePart(bPart);
        if ((aSide == null) || (bSide == null)) {
            return;
        } // end if
        if ((aSide instanceof PCICard)
                && (bSide instanceof PCICard)) {
            PCICard aPCISide =
                    (PCICard) aSide;
            PCICard bPCISide =
                    (PCICard) bSide;
            bPCISide.setPairedPCICard(null);
            aPCISide.setPairedPCICardToThisPCICard(null);
        } // end if
    } // end method removePairedRelationshipInLVT

    /**
     * Copies each unit's user-defined name and display order to its tower; a null order is sent as
     * -1, and units without a tower are skipped.
     */
    public static void copyDisplayNameAndOrder(P5System system, List<Unit> unitList) {
        ModelMapping map = system.getModelMapping();
        for (Unit unit : unitList) {
            Tower tower = map.getLVTTower(unit);
            if (tower != null) {
                Integer order = unit.getUserDefinedDisplayOrder();
                int orderInt = -1;
                if (order != null) {
                    orderInt = order;
                } // end if
                tower.setUserDefinedDisplayOrder(orderInt);
                String newName = unit.getUserDefinedName();
                tower.setUserDefinedName(newName);
            } // end if
        } // end for
    } // end method copyDisplayNameAndOrder

    /**
     * Takes an HE&A capabilities instance in SPT and converts it to an HE&A capabilities instance in LVT
     * 
     * @param cap
     *            The SPT capabilities to convert.
     * @return A new LVT, associated with the SPT parameters.
     */
    public static HEACapabilities convertCapabilities(HostEthernetAdapterCapabilities cap) {
        // The owner is a new LVT partition object built by convertPartition, rather than one
        // looked up in the config.
        HEACapabilities newCap = new HEACapabilities();
        Partition sptOwner = cap.getPartition();
        if (sptOwner != null) {
            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition newOwner = convertPartition(sptOwner);
            newCap.setOwner(newOwner);
        } // end if
        String groupSetting = cap.getGroupSetting();
        // Only the six known group settings are copied; any other value leaves the setting unset.
        if ("GROUP_SETTING_BASE_MINIMUM".equals(groupSetting)) {
            newCap.setGroupSetting("GROUP_SETTING_BASE_MINIMUM");
        } else if ("GROUP_SETTING_LOW".equals(groupSetting)) {
            newCap.setGroupSetting("GROUP_SETTING_LOW");
        } else if ("GROUP_SETTING_MEDIUM".equals(groupSetting)) {
            newCap.setGroupSetting("GROUP_SETTING_MEDIUM");
        } else if ("GROUP_SETTING_HIGH".equals(groupSetting)) {
            newCap.setGroupSetting("GROUP_SETTING_HIGH");
        } else if ("GROUP_SETTING_DEDICATED".equals(groupSetting)) {
            newCap.setGroupSetting("GROUP_SETTING_DEDICATED");
        } else if ("GROUP_SETTING_CUSTOM".equals(groupSetting)) {
            newCap.setGroupSetting("GROUP_SETTING_CUSTOM");
        } // end if
        // Queue and memory values are sent as decimal strings when set, e.g. 16 becomes "16"; null
        // ones stay unset.
        Integer interruptibleEventQueue = cap.getInterruptibleEventQueue();
        if (interruptibleEventQueue != null) {
            newCap.setInterruptibleEventQueue(interruptibleEventQueue.toString());
        } // end if
        Integer nonInterruptibleEventQueue = cap.getNonInterruptibleEventQueue();
        if (nonInterruptibleEventQueue != null) {
            newCap.setNonInterruptibleEventQueue(nonInterruptibleEventQueue.toString());
        } // end if
        Integer queuePair = cap.getQueuePair();
        if (queuePair != null) {
            newCap.setQueuePair(queuePair.toString());
        } // end if
        Integer completionQueue = cap.getCompletionQueue();
        if (completionQueue != null) {
            newCap.setCompletionQueue(completionQueue.toString());
        } // end if
        Integer memoryRegions = cap.getMemoryRegions();
        if (memoryRegions != null) {
            newCap.setMemoryRegions(memoryRegions.toString());
        } // end if 
        return newCap;
    } // end method convertCapabilities
} // end class InsulationToLVTConverter
