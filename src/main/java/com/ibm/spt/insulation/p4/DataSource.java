/*
 * Connects the LVT property catalog and LPARConfig model to the insulation-layer system plan. It
 * answers catalog questions about systems, processor features, memory, operating systems, parts,
 * slots and expansion unit groups, and it builds units, backplanes and slots by customizing LVT
 * towers. As a validation handler it queues P4System instances from startValidation to
 * endValidation, then validates them in two passes over one shared LVTSystemList and raises each
 * LPARConfig's status fields. convert works the other way, turning LPARConfig objects into a
 * SystemPlan by matching names. The save and report methods rebuild the LVT models from a plan
 * before they write.
 */
package com.ibm.spt.insulation.p4;

import com.ibm.as400.itsc.lparvalidater.GlobalSettings;
import com.ibm.as400.itsc.lparvalidater.LPARReportGenerator;
import com.ibm.as400.itsc.lparvalidater.LPARValidater;
import com.ibm.as400.itsc.lparvalidater.lparconfig.AdditionalFeatures;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Disk;
import com.ibm.as400.itsc.lparvalidater.lparconfig.DriveBay;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfig;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LPARConfigPersistance;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LVTSystemList;
import com.ibm.as400.itsc.lparvalidater.lparconfig.LoadSource;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCICard;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCIIOP;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PCISlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.PartSlot;
import com.ibm.as400.itsc.lparvalidater.lparconfig.SlotGroup;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerBase;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerFactory;
import com.ibm.as400.itsc.lparvalidater.lparconfig.TowerGroup;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigPropertiesIterator;
import com.ibm.spt.insulation.InsulationConversionException;
import com.ibm.spt.insulation.LVTLinkage;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.Platform;
import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.SystemPlanSetter;
import com.ibm.spt.insulation.SystemPlanValidationHandler;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.factory.ILayerFactory;
import com.ibm.spt.insulation.impl.OperatingSystemImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class DataSource implements SystemPlanValidationHandler {

    /**
     * Catalog taken from LVTLinkage once, in the constructor, and used by almost every lookup
     * below. getProperties, and through it supportsSharedProcessors, asks LVTLinkage again instead
     * of reading this field.
     */
    private LPARConfigProperties lvtProps_;

    // Keep a list of which models are being validated to be used when
    // {@link SystemPlanValidationHandler#endValidation() endValidation} is called.
    private final List<com.ibm.spt.insulation.System> systemsToValidate_ = new ArrayList<com.ibm.spt.insulation.System>();

    public DataSource() {
        lvtProps_ = LVTLinkage.getProperties();
    }

    /**
     * Asks LVTLinkage on every call rather than returning the catalog held in lvtProps_.
     */
    LPARConfigProperties getProperties() {
        return LVTLinkage.getProperties();
    }

    /**
     * Begins a validation round by dropping any systems still queued. It produces no messages and
     * returns null rather than an empty list, so callers must allow for null.
     */
    @Override
    public List<ValidationMessage> startValidation() {
        systemsToValidate_.clear();
        return null;
    }

    /**
     * Only queues the system, and nothing is checked until endValidation. A system that is not a
     * P4System is ignored, so it reaches neither validation pass, and the method always returns
     * null.
     */
    @Override
    public List<ValidationMessage> validate(com.ibm.spt.insulation.System system) {
        if (system instanceof P4System) {
            systemsToValidate_.add(system);
        }
        return null;
    }

    // Status values: 2 is OK, 4 has warnings, 8 has errors.
    private static int determineConfigurationStatus(List<ValidationMessage> messages) {
        // Starts from STATUS_VALID and scans messages of every category. A message whose severity
        // matches the ERROR literal ends the scan with STATUS_ERROR. A WARNING only raises the
        // result and the scan goes on, so a later error still wins: WARNING then ERROR gives
        // STATUS_ERROR, and WARNING alone gives STATUS_WARNING. A null or empty list gives
        // STATUS_VALID.
        int retVal = LPARConfig.STATUS_VALID;

        for (int i = 0; messages != null && i < messages.size(); i++) {
            String currentSeverity = messages.get(i).getSeverity();
            if (currentSeverity == "ERROR") {
                retVal = LPARConfig.STATUS_ERROR;
                break;
            } else if (currentSeverity == "WARNING") {
                retVal = LPARConfig.STATUS_WARNING;
            }
        }

        return retVal;
    }

    /**
     * Uses the same severity scan as determineConfigurationStatus but counts only messages whose
     * category equals the given one. For LOAD_SOURCE, an ERROR message in category CONSOLE leaves
     * the result at STATUS_VALID.
     */
    private static int determineStatus(List<ValidationMessage> messages, String category) {
        int status = LPARConfig.STATUS_VALID;
        for (int i = 0; messages != null && i < messages.size(); i++) {
            ValidationMessage msg = messages.get(i);
            if (msg.getCategory().equals(category)) {
                String currentSeverity = msg.getSeverity();
                if (currentSeverity == "ERROR") {
                    status = LPARConfig.STATUS_ERROR;
                    break;
                } else if (currentSeverity == "WARNING") {
                    status = LPARConfig.STATUS_WARNING;
                }
            }
        }

        return status;
    }

    /**
     * Merges one pass's messages into the four status fields of config. A field is written only
     * when the new value is numerically greater, so with valid 2 < warning 4 < error 8 a status
     * can rise but never fall. If the first pass left a warning and the second pass brings no
     * messages, the warning stays. This is why both passes can be merged into the same config.
     */
    private static void updateStatus(LPARConfig config, List<ValidationMessage> messages) {
        int configurationStatus = determineConfigurationStatus(messages);
        if (configurationStatus > config.getConfigurationStatus()) {
            config.setConfigurationStatus(configurationStatus);
        }

        int partitionStatus = determineStatus(messages, "PARTITION");
        if (partitionStatus > config.getPartitionStatus()) {
            config.setPartitionStatus(partitionStatus);
        }

        int consoleStatus = determineStatus(messages, "CONSOLE");
        if (consoleStatus > config.getConsoleStatus()) {
            config.setConsoleStatus(consoleStatus);
        }

        int loadSourceStatus = determineStatus(messages, "LOAD_SOURCE");
        if (loadSourceStatus > config.getLoadSourceStatus()) {
            config.setLoadSourceStatus(loadSourceStatus);
        }
    }

    /**
     * Runs the queued systems through two validation passes and returns all their messages,
     * first-pass messages before second-pass ones. A new LVTSystemList holds one new LPARConfig
     * per system, so the systems of one round are validated against each other.
     */
    @Override
    public List<ValidationMessage> endValidation() {
        List<ValidationMessage> retVal = new ArrayList<ValidationMessage>();
        LVTSystemList p4p5SystemList = LVTSystemList.createLVTSystemList(null);

        // First pass of the checks for every system.
        for (int i = 0; i < systemsToValidate_.size(); i++) {
            // The cast holds because validate queues only P4System instances.
            P4System p4System = (P4System) systemsToValidate_.get(i);

            // Clear the cache of towers that has been populated for this system.
            p4System.clearTowerCache();

            // Each round starts from a new LPARConfig built from the system's validater. It is
            // registered in the shared list and on the system, so later getLPARConfig calls, such
            // as those made by the report and save methods, reach this config.
            LPARConfig currentP4p5Config = new LPARConfig(p4System.getLPARValidater());
            p4p5SystemList.add(currentP4p5Config);
            p4System.setLPARConfig(currentP4p5Config);

            // msgs.size() is called below, so validateInternal1 must return a list, not null.
            List<ValidationMessage> msgs = p4System.validateInternal1(currentP4p5Config);

            // Update the configuration status base on the error messages.
            updateStatus(currentP4p5Config, msgs);

            for (int j = 0; j < msgs.size(); j++) {
                retVal.add(msgs.get(j));
            }
        }

        // The second pass is only done when the first pass was completed for ALL systems.
        if (systemsToValidate_.size() == p4p5SystemList.getNumSystems()) {
            // Reached only when the list counts as many systems as were queued, that is, when
            // every first-pass add took effect. List index i and queue index i name the same
            // system, because the configs were added in queue order.
            for (int i = 0; i < systemsToValidate_.size(); i++) {
                p4p5SystemList.setCurrentSystem(i);

                P4System p4System = (P4System) systemsToValidate_.get(i);
                // setCurrentSystem(i) was called just before, so the shared list points at this
                // config while validateInternal2 runs.
                LPARConfig currentLPARConfig = p4p5SystemList.get(i);

                List<ValidationMessage> msgs = p4System.validateInternal2(currentLPARConfig);

                // Update the configuration status base on the error messages.
                updateStatus(currentLPARConfig, msgs);

                for (int j = 0; j < msgs.size(); j++) {
                    retVal.add(msgs.get(j));
                }
            }
        }

        // Clear the work area of models that are ready to be validated.
        systemsToValidate_.clear();

        // The queue has already been emptied at this point, so a new round needs fresh validate
        // calls even without startValidation.
        return retVal;
    }

    /**
     * Builds a SystemPlan from LPARConfig objects, one system per config in array order. For each
     * config it matches the system and processor feature, then the system unit group, partitions,
     * primary OS and additional features. It then places every tower's parts into I-layer slots,
     * afterwards assigns controllers, partitions and switchable values, and last sets load sources
     * and consoles. Any name that cannot be matched throws InsulationConversionException, and the
     * partly filled plan is not returned.
     */
    public SystemPlan convert(LPARConfig[] lparConfigs) throws InsulationConversionException {
        SystemPlan systemPlan = ILayerFactory.createSystemPlan();

        // The systems that are available to be converted to, matched by their
        // system tower name.
        List<P4System> systems = getAvailableSystems(Platform.ISERIES_LEGACY);

        // Build up the system units.
        for (int i = 0; i < lparConfigs.length; i++) {
            // The tower name is compared with P4System.toString(), the same key the catalog
            // lookups in this class use; the first equal system is taken.
            String currentSystemTowerName = lparConfigs[i].getSystemTowerName();

            // Make sure that we found the matching system.
            P4System foundSystem = null;
            for (int j = 0; foundSystem == null && j < systems.size(); j++) {
                P4System currentSystem = systems.get(j);

                if (currentSystemTowerName.equals(currentSystem.toString())) {
                    foundSystem = currentSystem;
                }
            }
            if (foundSystem == null) {
                throw new InsulationConversionException("Unknown system tower name: " + currentSystemTowerName);
            }

            ((SystemPlanSetter) systemPlan).addSystem(foundSystem);
        }

        // Loop through the systems so now must get the system group and then the expansion units.
        List<P4System> currentSystems = (List<P4System>) (List<?>) systemPlan.getSystems();
        // Pairs plan systems with lparConfigs by index. This holds only while getSystems lists the
        // systems in the order addSystem received them.
        for (int i = 0; i < currentSystems.size(); i++) {
            P4System p4System = currentSystems.get(i);
            LPARConfig config = lparConfigs[i];

            p4System.setName(config.getSystemName());
            p4System.setLabel(config.getSystemDescription());

            // The first tower is the system unit tower.
            Tower systemUnitTower = config.getTower(0);

            // Tower 0 supplies the processor feature code, interactive feature, processor count
            // and memory for the whole system.
            String processorFeature = systemUnitTower.getProcessorFeatureCode();

            List<ProcessorFeature> availableFeatures = getAvailableProcessorFeatures(p4System);
            ProcessorFeature foundFeature = null;
            String editionFeature = systemUnitTower.getInteractiveFeature();
            // Picks the first catalog entry whose code equals the tower's processor feature. When
            // the tower names an interactive feature, the edition must also match, ignoring case.
            // An interactive feature of N/A accepts the first code match. Example: with code F
            // listed with editions A and B, tower edition b picks the B entry, and N/A picks the A
            // entry.
            for (int j = 0; foundFeature == null && j < availableFeatures.size(); j++) {
                ProcessorFeature currentFeature = availableFeatures.get(j);

                if (currentFeature.getFeature().equals(processorFeature)) {
                    if (!editionFeature.equalsIgnoreCase("N/A")) {
                        if (editionFeature.equalsIgnoreCase(currentFeature.getEditionFeature())) {
                            foundFeature = currentFeature;
                        }
                    } else {
                        foundFeature = currentFeature;
                    }
                }
            }
            if (foundFeature == null) {
                throw new InsulationConversionException("Unknown processor feature: " + processorFeature);
            }

            // foundFeature comes from a list that getAvailableProcessorFeatures built fresh, so
            // setting the processor count and memory here changes only this system's entry.
            foundFeature.setNumProcessors(Integer.valueOf(systemUnitTower.getTotalProcessors()));

            foundFeature.setMemoryGB(Double.valueOf(systemUnitTower.getMemory()));
            p4System.setProcessorFeature(foundFeature);

            // This should only be one since system units would be a part group.
            List<UnitGroup> availableSystemUnitGroups = getAvailableSystemUnitGroups(p4System, foundFeature);
            // Exactly one system unit group is required. getAvailableSystemUnitGroups returns one
            // group per initial expansion tower listed for the model, so a model that lists
            // several such towers cannot be converted, and the exception message shows the list.
            if (availableSystemUnitGroups == null || availableSystemUnitGroups.size() != 1) {
                throw new InsulationConversionException("Strange number of system unit groups: "
                        + availableSystemUnitGroups);
            }

            UnitGroup systemUnitGroup = availableSystemUnitGroups.get(0);
            p4System.setSystemUnitGroup(systemUnitGroup);


            // Start off the processing of the partitions here. The parts will be built up first
            // and will be mapped by their slot when building them up.

            int numPartitions = config.getNumPartitions();
            config.setPartitionFeatureCodes();

            com.ibm.as400.itsc.lparvalidater.lparconfig.Partition primaryLvtPartition = null;

            // Creates one Partition per config partition, in the same order. Index j here is
            // therefore the index that slot and slot-group partition assignments later use through
            // getPartitions().get.
            for (int j = 0; j < numPartitions; j++) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.Partition currentPartition = config.getPartition(j);

                String description = currentPartition.getDescription();

                Partition newPartition = new Partition(description);

                // The partition whose description is exactly Primary supplies the system-wide
                // primary OS. If several carry that description, the last one wins. If none does,
                // the OS is looked up from a null version.
                if (description.equals("Primary")) {
                    primaryLvtPartition = currentPartition;
                }

                newPartition.setId(new Integer(currentPartition.getName()));

                newPartition.setMemory(currentPartition.getMemory());

                newPartition.setShared(currentPartition.getProcessorPoolType() == com.ibm.as400.itsc.lparvalidater.lparconfig.Partition.SHARED);
                // The interactive CPW percentage is stored as a fraction, so 25 becomes 0.25. Both
                // this value and the processor count are turned into a Double through their
                // decimal text.
                newPartition.setInteractiveCPWPercent(new Double(String.valueOf(currentPartition
                        .getInteractiveCPWPercent() / 100.0)));
                newPartition.setProcs(new Double(String.valueOf(currentPartition.getProcessors())));

                newPartition
                        .setOperatingSystem(OperatingSystemImpl.getFromDistroVersion(currentPartition.getVersion()));

                p4System.addPartition(newPartition);
            }

            // Get the primary operating system to set at the system level.
            String primaryVersion = null;
            if (primaryLvtPartition != null) {
                primaryVersion = primaryLvtPartition.getVersion();
            }

            // The primary OS is set on the system before any parts are looked up, and primaryOS is
            // also passed on to each lookup below as the fallback partition OS.
            OperatingSystemImpl primaryOS = OperatingSystemImpl.getFromDistroVersion(primaryVersion);
            p4System.setPrimaryOperatingSystem(primaryOS);

            // Go through and add in all of the additional features to the system before doing
            // anything for the specific units.

            AdditionalFeatures additionalFeatures = config.getAdditionalFeatures();
            com.ibm.as400.itsc.lparvalidater.lparconfig.Part[] lvtParts = additionalFeatures.getFeatures();

            // A null part array skips this step. The catalog of additional features is fetched
            // only when there is something to match against it.
            if (lvtParts != null) {
                List<Part> availableAdditionalFeatures = getAvailableAdditionalFeatures(p4System);

                for (int j = 0; j < lvtParts.length; j++) {
                    String feature = lvtParts[j].getName();
                    int lvtQuantity = additionalFeatures.getFeatureQuantity(feature);
                    int numExisting = additionalFeatures.getNumFeatureExisting(feature);

                    // Features with a quantity of zero or less are skipped, so they are never
                    // checked against the catalog and cannot cause the unknown-feature exception.
                    if (lvtQuantity > 0) {
                        // Find the features that are matching. Once found we basically want to copy
                        // it as many times are requested.
                        Part foundPart = null;
                        for (int k = 0; foundPart == null && availableAdditionalFeatures != null
                        && k < availableAdditionalFeatures.size(); k++) {
                            Part currentPart = availableAdditionalFeatures.get(k);

                            if (currentPart.getFeature().equals(feature)) {
                                foundPart = currentPart;
                            }
                        }

                        if (foundPart == null) {
                            throw new InsulationConversionException("Unknown additional feature " + feature);
                        }

                        // Adds quantity copies of the catalog part and marks the first numExisting
                        // copies as existing. Quantity 3 with 1 existing gives one existing part
                        // and two new ones. An existing count above the quantity is simply used
                        // up.
                        for (int k = 0; k < lvtQuantity; k++) {
                            Part newPart = (Part) foundPart.copy();

                            if (numExisting > 0) {
                                newPart.setExists(Boolean.TRUE);
                                numExisting--;
                            }

                            p4System.addAdditionalFeature(newPart);
                        }
                    }
                }
            }

            // parsedUnits are the units of the system unit group. Config towers whose index is
            // below its size take those units in order; later towers are matched to expansion unit
            // groups.
            List<Unit> parsedUnits = systemUnitGroup.getUnits();
            int numExpansionTowers = config.getNumTowers();

            // Keep track of the towers resolved and of the I-Layer slot that each LVT slot maps to.
            HashMap<String, TowerBase> towersResolved = new HashMap<String, TowerBase>();
            // Records each LVT slot that received a part together with the I-layer slot it went
            // into. The later passes find controllers, load sources and consoles only through this
            // map, so a slot that was never given a part has no entry and looks up as null.
            Map<PartSlot, Slot> mappedSlots = new HashMap<PartSlot, Slot>();

            // This must cover the system unit tower even though we have already covered it in parsedUnits
            for (int j = 0; j < numExpansionTowers; j++) {
                // Covers every config tower, including the system unit tower, so the slots of
                // tower 0 are mapped too.
                Tower currentConfigTower = config.getTower(j);

                // If the next unit that was parsed for the system unit is the same then
                // we will need to use that. If we run out try and take what was in
                // the configuration for it.
                Unit currentUnitToUse = null;
                if (j < parsedUnits.size()) {
                    currentUnitToUse = parsedUnits.get(j);
                } else {
                    TowerGroup towerGroup = currentConfigTower.getTowerGroup();

                    // A tower outside any tower group must match an expansion unit group by LVT
                    // name, and that group must hold a single unit. The candidate groups are
                    // rebuilt for each such tower.
                    if (towerGroup == null) {
                        String towerName = currentConfigTower.getName();

                        // Loop through all of the expansion units and try and find the
                        // one and only.
                        UnitGroup matchingUnitGroup = null;
                        List<UnitGroup> possibleExpansionUnitGroups = getAvailableExpansionUnitGroups(p4System,
                                systemUnitGroup, foundFeature);
                        for (int k = 0; matchingUnitGroup == null && k < possibleExpansionUnitGroups.size(); k++) {
                            UnitGroup currentUnitGroup = possibleExpansionUnitGroups.get(k);

                            if (currentUnitGroup.getLVTName().equals(towerName)) {
                                matchingUnitGroup = currentUnitGroup;
                            }
                        }

                        if (matchingUnitGroup == null) {
                            throw new InsulationConversionException(
                            "Unable to resolve expansion unit group for tower " + towerName);
                        }

                        // A single tower must not resolve to a unit group with multiple units.
                        if (matchingUnitGroup.getUnits().size() > 1) {
                            throw new InsulationConversionException(
                            "Single tower resolved to unit group with multiple expansion units: "
                            + towerName);
                        }

                        currentUnitToUse = matchingUnitGroup.getUnits().get(0);

                        // The unit belongs to a group that getAvailableExpansionUnitGroups built
                        // fresh, so the IASP flag affects only the group added to this system.
                        if (currentConfigTower.isSwIASPTwr()) {
                            ((ExpansionUnit) currentUnitToUse).setIASP(Boolean.TRUE);
                        }

                        p4System.addExpansionUnitGroup(matchingUnitGroup);
                    } else {
                        // Tower groups are handled two towers at a time. The first tower resolves
                        // the group by group name, takes unit 0, and sets the IASP flag on units 0
                        // and 1 from towers 0 and 1. The second tower takes unit 1 of the most
                        // recently added expansion unit group. This relies on the second tower
                        // directly following the first, with no other group added in between. Any
                        // later member of a group throws.
                        if (currentConfigTower == towerGroup.getTower(0)) {
                            String towerGroupName = towerGroup.getName();

                            // Loop through all of the expansion units and try and find the one
                            // that must match.
                            UnitGroup matchingUnitGroup = null;
                            List<UnitGroup> possibleExpansionUnitGroups = getAvailableExpansionUnitGroups(p4System,
                                    systemUnitGroup, foundFeature);
                            for (int k = 0; matchingUnitGroup == null && k < possibleExpansionUnitGroups.size(); k++) {
                                UnitGroup currentUnitGroup = possibleExpansionUnitGroups.get(k);

                                if (currentUnitGroup.getLVTName().equals(towerGroupName)) {
                                    matchingUnitGroup = currentUnitGroup;
                                }
                            }

                            if (matchingUnitGroup == null) {
                                throw new InsulationConversionException(
                                "Unable to resolve expansion unit group for tower group " + towerGroupName);
                            }

                            currentUnitToUse = matchingUnitGroup.getUnits().get(0);

                            if (currentConfigTower.isSwIASPTwr()) {
                                ((ExpansionUnit) currentUnitToUse).setIASP(Boolean.TRUE);
                            }

                            if (towerGroup.getTower(1).isSwIASPTwr()) {
                                ((ExpansionUnit) matchingUnitGroup.getUnits().get(1)).setIASP(Boolean.TRUE);
                            }

                            p4System.addExpansionUnitGroup(matchingUnitGroup);
                        } else if (currentConfigTower == towerGroup.getTower(1)) {
                            List<UnitGroup> existingUnitGroups = p4System.getExpansionUnitGroups();
                            UnitGroup lastUnitGroupAdded = existingUnitGroups
                            .get(existingUnitGroups.size() - 1);
                            // No new group is added for the second tower, because its group was
                            // already added for the first tower.
                            currentUnitToUse = lastUnitGroupAdded.getUnits().get(1);
                        } else {
                            throw new InsulationConversionException(
                            "Cannot currently resolve tower groups for Power4 systems: "
                            + towerGroup.getName());
                        }
                    }
                }

                // Visits every slot of every slot group in the tower. Slots without an assigned
                // part are skipped, so they never enter mappedSlots.
                int numSlotGroups = currentConfigTower.getNumSlotGroups();
                for (int k = 0; k < numSlotGroups; k++) {
                    SlotGroup currentLVTSlotGroup = currentConfigTower.getSlotGroup(k);

                    int numLVTSlotsInGroup = currentLVTSlotGroup.getNumSlots();
                    int lvtPartitionAssignment = currentLVTSlotGroup.getAssignedPartition();

                    for (int m = 0; m < numLVTSlotsInGroup; m++) {
                        PartSlot currentLVTSlot = currentLVTSlotGroup.getSlot(m);

                        com.ibm.as400.itsc.lparvalidater.lparconfig.Part currentLVTPart = currentLVTSlot
                        .getAssignedPart();
                        if (currentLVTPart != null) {
                            // The slot's own partition assignment wins, and a negative one falls
                            // back to the slot group's. A non-negative result indexes the
                            // partitions built above and supplies their OS for the part lookup; a
                            // negative result keeps the primary OS. Example: a slot at -1 in a
                            // group assigned 2 uses partition 2's OS.
                            int lvtSlotPartitionAssignment = currentLVTSlot.getSlotPartitionAssignment();
                            if (lvtSlotPartitionAssignment < 0) {
                                lvtSlotPartitionAssignment = lvtPartitionAssignment;
                            }

                            OperatingSystem osToUse = primaryOS;
                            if (lvtSlotPartitionAssignment >= 0) {
                                Partition partitionMatch = p4System.getPartitions().get(
                                        lvtSlotPartitionAssignment);
                                osToUse = partitionMatch.getOperatingSystem();
                            }

                            // PCI slots and drive bays are both placed through the backplane and
                            // real slot name that the tower gives for the LVT slot name. They
                            // differ in the part lookup: drive bays ask getAvailableParts for that
                            // feature code alone, while PCI slots scan the whole list and may
                            // receive an embedded part.
                            if (currentLVTSlot instanceof PCISlot) {
                                Slot matchingSlot = getILayerSlot(currentConfigTower, currentLVTSlot,
                                        getILayerBackplane(currentConfigTower, currentLVTSlot,
                                                currentUnitToUse));
                                Part possiblePart = getILayerPart(matchingSlot, currentLVTPart, p4System,
                                        currentUnitToUse, osToUse, systemUnitGroup, foundFeature, primaryOS,
                                        towersResolved);

                                if (possiblePart != null) {
                                    // Set that these fields must be set later when the part is actually
                                    // placed into the unit.
                                    possiblePart.setSwitchable(null);
                                    possiblePart.setPartition(null);

                                    // The pairing has to be recorded before the next pass, which
                                    // finds controllers by looking up the LVT slots of IOAs and
                                    // IOPs in this map. That pass starts only after all towers are
                                    // done, so controllers and the parts they control may be
                                    // placed in any order.
                                    mappedSlots.put(currentLVTSlot, matchingSlot);
                                    matchingSlot.setPart(possiblePart);

                                    // Any non-zero existing count on the LVT part flags the single
                                    // placed part as existing.
                                    if (currentLVTPart.getNumExisting() > 0) {
                                        possiblePart.setExists(Boolean.TRUE);
                                    }
                                }
                            } else if (currentLVTSlot instanceof DriveBay) {
                                Slot matchingSlot = getILayerSlot(currentConfigTower, currentLVTSlot,
                                        getILayerBackplane(currentConfigTower, currentLVTSlot,
                                                currentUnitToUse));
                                Part possiblePart = getILayerDrivePart(matchingSlot, currentLVTPart, p4System,
                                        currentUnitToUse, osToUse, systemUnitGroup, foundFeature, primaryOS,
                                        towersResolved);

                                if (possiblePart != null) {
                                    // Set that these fields must be set later when the part is actually
                                    // placed into the unit.
                                    possiblePart.setSwitchable(null);
                                    possiblePart.setPartition(null);

                                    mappedSlots.put(currentLVTSlot, matchingSlot);
                                    matchingSlot.setPart(possiblePart);

                                    if (currentLVTPart.getNumExisting() > 0) {
                                        possiblePart.setExists(Boolean.TRUE);
                                    }
                                }
                            } else {
                                // Any other kind of LVT slot that holds a part stops the
                                // conversion.
                                throw new InsulationConversionException("Cannot handle part " + currentLVTSlot);
                            }
                        }
                    }
                }
            }

            // Now the partitions, switchable values and controllers of the mapped parts can be set.
            List<Slot> listWorkerArray = new ArrayList<Slot>();

            // Second pass over every placed part. HashMap iteration order is unspecified, so this
            // pass relies only on map lookups and not on placement order. The order of any
            // deletion messages may vary from run to run.
            Iterator<Map.Entry<PartSlot, Slot>> mappedIterator = mappedSlots.entrySet().iterator();
            while (mappedIterator.hasNext()) {
                Map.Entry<PartSlot, Slot> pairs = mappedIterator.next();

                PartSlot currentLVTSlot = pairs.getKey();
                SlotGroup currentLVTSlotGroup = currentLVTSlot.getSlotGroup();

                int lvtSlotGroupPartitionAssignment = currentLVTSlotGroup.getAssignedPartition();

                int lvtSlotPartitionAssignment = currentLVTSlot.getSlotPartitionAssignment();
                if (lvtSlotPartitionAssignment < 0) {
                    lvtSlotPartitionAssignment = lvtSlotGroupPartitionAssignment;
                }

                // Uses the same slot-then-group fallback as placement. A non-negative value picks
                // the partition. -1 and -2 give switchable values instead, with IASP_TOWER chosen
                // only when the containing tower is an IASP tower. Any other negative value leaves
                // both partition and switchable null.
                Partition partitionMatch = null;
                Switchable switchableValue = null;
                if (lvtSlotPartitionAssignment >= 0) {
                    partitionMatch = p4System.getPartitions().get(lvtSlotPartitionAssignment);
                } else {
                    switch (lvtSlotPartitionAssignment) {
                        case -1:
                            switchableValue = Switchable.OS400;
                            break;
                        case -2:
                            if (currentLVTSlotGroup.getContainingTower().isSwIASPTwr()) {
                                switchableValue = Switchable.IASP_TOWER;
                            } else {
                                switchableValue = Switchable.IASP;
                            }
                            break;
                    }
                }

                com.ibm.as400.itsc.lparvalidater.lparconfig.Part lvtPart = currentLVTSlot.getAssignedPart();
                // The one-element list is shared by every entry, so it is cleared before the
                // current slot is put in. Each mapped slot, a multi-quantity drive bay's too, is a
                // single Slot.
                listWorkerArray.clear();
                listWorkerArray.add(mappedSlots.get(currentLVTSlot));
                List<Slot> slotsToUse = listWorkerArray;

                // A supporting IOA takes priority, so the IOP is read only when the slot group has
                // no IOA.
                PCICard lvtParentCard = currentLVTSlotGroup.getSupportingIOA();
                PCIIOP lvtIOP = null;
                if (lvtParentCard == null) {
                    lvtIOP = currentLVTSlotGroup.getIOP();
                }

                for (int j = 0; j < slotsToUse.size(); j++) {
                    Slot currentSlot = slotsToUse.get(j);

                    Part controlledPart = currentSlot.getPart();
                    // With neither IOA nor IOP, the part itself carries the partition and the
                    // switchable value.
                    if (lvtParentCard == null) {
                        if (lvtIOP == null) {
                            // Must be a switchable partition type of item. Set these fields.
                            controlledPart.setPartition(partitionMatch);
                            controlledPart.setSwitchable(switchableValue);
                        } else {
                            // With an IOP, the part sitting in the IOP's own slot gets the
                            // partition and switchable value, and every other part under it gets
                            // that slot as controller.
                            Slot controllingSlot = mappedSlots.get(lvtIOP.getContainingSlot());
                            if (controllingSlot == currentSlot) {
                                // Must be a switchable partition type of item. Set these fields.
                                controlledPart.setPartition(partitionMatch);
                                controlledPart.setSwitchable(switchableValue);
                            } else {
                                controlledPart.setController(controllingSlot);
                            }
                        }
                    } else {
                        PartSlot lookupSlot = null;
                        // Disks in pearl drawers are controlled through the first slot of the
                        // slot group that shares the same bus.
                        if (lvtPart instanceof Disk && lvtProps_.isPearlDrawer(currentLVTSlotGroup.getContainingTower().getName())) {
                            SlotGroup firstItemOfGroup = currentLVTSlotGroup.getSlotGroupWithSameBus();
                            lookupSlot = firstItemOfGroup.getSlot(0);
                        } else {
                            lookupSlot = lvtParentCard.getContainingSlot();
                        }

                        // When the controlling slot was never placed, the controlled part is
                        // removed from its slot instead of failing the conversion. An INFORMATION
                        // message in category HARDWARE is added to the plan's user messages. The
                        // removed part keeps null partition and switchable values.
                        Slot controllingSlot = mappedSlots.get(lookupSlot);
                        if (controllingSlot == null) {
                            String msgTxt = "Part " + controlledPart.getFeature() + " in slot " + currentSlot
                            + " has been deleted because its controller does not exist.";

                            ValidationMessage msg = new ValidationMessage("INFORMATION", msgTxt,
                                    "HARDWARE", null);

                            ((SystemPlanSetter) systemPlan).addUserMessage(msg);

                            currentSlot.setPart(null);
                        } else {
                            controlledPart.setController(controllingSlot);
                        }
                    }
                }
            }

            // Finally need to do all of the partition things relating to the load source and consoles.
            List<Partition> p4Partitions = p4System.getPartitions();
            // Uses the same index j as the partition-building loop, so p4Partitions.get(j) is the
            // partition created from config.getPartition(j).
            for (int j = 0; j < numPartitions; j++) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.Partition currentPartition = config.getPartition(j);

                LoadSource currentLoadSource = currentPartition.getLoadSource();
                com.ibm.as400.itsc.lparvalidater.lparconfig.Console primaryConsole = currentPartition.getPrimaryConsole();
                com.ibm.as400.itsc.lparvalidater.lparconfig.Console alternateConsole = currentPartition
                .getAlternateConsole();

                Partition newPartition = p4Partitions.get(j);

                // The load source is found through the slot that holds its part. A part whose slot
                // was never placed gives a null target.
                if (currentLoadSource != null) {
                    // Must locate the slot that contains the load source part.
                    Slot target = mappedSlots.get(currentLoadSource.getPart().getContainingSlot());
                    newPartition.setLoadSource(target);
                }

                // Handle the primary and then the secondary consoles.
                if (primaryConsole != null) {
                    // A console on an IOA points at that IOA's placed slot; otherwise a specified
                    // value is kept as text, and with neither no console is set. The alternate
                    // console follows the same rule.
                    if (primaryConsole.getIOA() != null) {
                        Slot targetSlot = mappedSlots.get(primaryConsole.getIOA().getContainingSlot());

                        newPartition.setPrimaryConsole(new Console(targetSlot));
                    } else if (primaryConsole.getSpecify() != null) {
                        String value = primaryConsole.getSpecify();
                        newPartition.setPrimaryConsole(new Console(value));
                    }
                }
                if (alternateConsole != null) {
                    if (alternateConsole.getIOA() != null) {
                        Slot targetSlot = mappedSlots.get(alternateConsole.getIOA().getContainingSlot());

                        newPartition.setAlternateConsole(new Console(targetSlot));
                    } else if (alternateConsole.getSpecify() != null) {
                        String value = alternateConsole.getSpecify();
                        newPartition.setAlternateConsole(new Console(value));
                    }
                }
            }
        }

        return systemPlan;
    }

    /**
     * Returns the first backplane of staticUnit whose name equals the backplane name the LVT tower
     * reports for the LVT slot name. No match throws InsulationConversionException naming the
     * backplane.
     */
    private Backplane getILayerBackplane(Tower currentLVTTower, PartSlot currentLVTSlot, Unit staticUnit)
    throws InsulationConversionException {
        List<Backplane> backplanes = staticUnit.getBackplanes();

        String backplaneName = currentLVTTower.getBackplaneName(currentLVTSlot.getName());
        Backplane currentBackplane = null;
        for (int k = 0; currentBackplane == null && k < backplanes.size(); k++) {
            Backplane possibleBackplane = backplanes.get(k);
            if (possibleBackplane.getName().equals(backplaneName)) {
                currentBackplane = possibleBackplane;
            }
        }

        if (currentBackplane == null) {
            throw new InsulationConversionException("Unknown backplane: " + backplaneName);
        }

        return currentBackplane;
    }

    /**
     * Translates the LVT slot name to the tower's real slot name and finds that slot on the given
     * backplane, throwing when it is absent. It uses the same LVT slot name as getILayerBackplane,
     * so the slot and backplane agree.
     */
    private Slot getILayerSlot(Tower currentLVTTower, PartSlot currentLVTSlot, Backplane currentBackplane)
    throws InsulationConversionException {
        Slot matchingSlot = null;
        String slotName = currentLVTTower.getRealSlotName(currentLVTSlot.getName());
        List<Slot> slots = currentBackplane.getSlots();
        for (int k = 0; matchingSlot == null && k < slots.size(); k++) {
            Slot possibleSlot = slots.get(k);
            if (possibleSlot.getName().equals(slotName)) {
                matchingSlot = possibleSlot;
            }
        }

        if (matchingSlot == null) {
            throw new InsulationConversionException("Unknown slot: " + slotName);
        }

        return matchingSlot;
    }

    /**
     * An embedded slot gets a new embedded part named from the LVT part, without a catalog lookup.
     * Otherwise all parts valid for the unit and OS are fetched, and the first with the LVT
     * feature code is copied, so the list entry itself is not placed. A unit that is not an
     * ExpansionUnit is looked up by the system tower name. An unknown code becomes an unsupported
     * part rather than no part.
     */
    private Part getILayerPart(Slot matchingSlot, com.ibm.as400.itsc.lparvalidater.lparconfig.Part currentLVTPart,
            P4System p4System, Unit staticUnit, OperatingSystem osToUse, UnitGroup systemUnitGroup,
            ProcessorFeature foundFeature, OperatingSystem primaryOS, Map<String, TowerBase> towersResolved) {
        Part desiredPart = null;

        if (matchingSlot.isEmbedded()) {
            desiredPart = Part.createEmbeddedPart(currentLVTPart.getName(), currentLVTPart.getDescription());
        } else {
            String lvtPartFeatureCode = currentLVTPart.getName();

            // Loop through all of the parts looking for one that is the actual exact part.
            List<Part> possibleParts = getAvailableParts(p4System, staticUnit instanceof ExpansionUnit ? (ExpansionUnit) staticUnit
                    : null, osToUse, systemUnitGroup, foundFeature, primaryOS, towersResolved, null);
            for (int k = 0; desiredPart == null && k < possibleParts.size(); k++) {
                Part currentPart = possibleParts.get(k);

                if (currentPart.getFeature().equals(lvtPartFeatureCode)) {
                    desiredPart = (Part) currentPart.copy();
                }
            }

            // A part that is not found is marked as unsupported.
            if (desiredPart == null) {
                desiredPart = Part.createUnsupportedPart(currentLVTPart.getDescription(), lvtPartFeatureCode);
            }
        }

        return desiredPart;
    }

    /**
     * Works like getILayerPart but has no embedded case. The feature code is passed to
     * getAvailableParts, which then returns at most the first matching entry instead of the whole
     * list.
     */
    private Part getILayerDrivePart(Slot matchingSlot, com.ibm.as400.itsc.lparvalidater.lparconfig.Part currentLVTPart,
            P4System p4System, Unit staticUnit, OperatingSystem osToUse, UnitGroup systemUnitGroup,
            ProcessorFeature foundFeature, OperatingSystem primaryOS, Map<String, TowerBase> towersResolved) {
        Part desiredPart = null;

        String lvtPartFeatureCode = currentLVTPart.getName();

        // Loop through all of the parts looking for one that is the actual exact part.
        List<Part> possibleParts = getAvailableParts(p4System, staticUnit instanceof ExpansionUnit ? (ExpansionUnit) staticUnit
                : null, osToUse, systemUnitGroup, foundFeature, primaryOS, towersResolved, lvtPartFeatureCode);
        for (int k = 0; desiredPart == null && k < possibleParts.size(); k++) {
            Part currentPart = possibleParts.get(k);

            if (currentPart.getFeature().equals(lvtPartFeatureCode)) {
                desiredPart = (Part) currentPart.copy();
            }
        }

        // A part that is not found is marked as unsupported.
        if (desiredPart == null) {
            desiredPart = Part.createUnsupportedPart(currentLVTPart.getDescription(), lvtPartFeatureCode);
        }

        return desiredPart;
    }

    /**
     * Returns an empty string for a null plan or one without systems. Otherwise it rebuilds the
     * LVT models and builds the report from the LVTSystemList reached through the first system's
     * LPARConfig.
     */
    public String getLVTReport(SystemPlan systemPlan) {
        String returnString = "";
        if (systemPlan == null || systemPlan.getSystems() == null || systemPlan.getSystems().size() == 0) {
            return returnString;
        }

        // Rebuild the LPARConfig instances so that a fresh copy is available.
        ((SystemPlanSetter) systemPlan).rebuildLVTModelsWithoutTowerCachingAndValidate();

        P4System firstSystem = (P4System) systemPlan.getSystems().get(0);
        LVTSystemList lvtSystemList = firstSystem.getLPARConfig().getSystemList();

        LPARReportGenerator generator = new LPARReportGenerator(lvtSystemList);

        // Both flags are fixed: the tower diagram is included and only diagrams are created.
        boolean includeTowerDiagram = true;
        boolean createDiagramsOnly = true;

        try {
            generator.addReportsForGui(includeTowerDiagram, createDiagramsOnly);
            generator.setCreateViewableReport(true);
            generator.create();
        } catch (Exception e) {
        }

        return generator.getReport();
    }

    /**
     * Writes the rebuilt LVT system list to os2, passing true as the third argument. Unlike the
     * filename version it has no empty-plan guard, so the plan must hold at least one system, and
     * every failure reaches the caller as thrown.
     */
    public void saveLVT(SystemPlan systemPlan, OutputStream os2) throws Exception {
        // Rebuild the LPARConfig instances so that a fresh copy is available.
        ((SystemPlanSetter) systemPlan).rebuildLVTModelsWithoutTowerCachingAndValidate();

        P4System firstSystem = (P4System) systemPlan.getSystems().get(0);

        LVTSystemList lvtSystemList = firstSystem.getLPARConfig().getSystemList();
        LPARConfigPersistance persistance = new LPARConfigPersistance();

        persistance.save(lvtSystemList, os2, true);
    }

    /**
     * Does nothing for a null or empty plan; otherwise it saves the rebuilt system list of the
     * first system to the named file.
     */
    public void saveLVT(SystemPlan systemPlan, String filename) throws IOException {
        if (systemPlan == null || systemPlan.getSystems() == null || systemPlan.getSystems().size() == 0) {
            return;
        }

        // Rebuild the LPARConfig instances so that a fresh copy is available.
        ((SystemPlanSetter) systemPlan).rebuildLVTModelsWithoutTowerCachingAndValidate();

        P4System firstSystem = (P4System) systemPlan.getSystems().get(0);

        LVTSystemList lvtSystemList = firstSystem.getLPARConfig().getSystemList();
        LPARConfigPersistance persistance = new LPARConfigPersistance(filename);
        // IOExceptions reach the caller; any other failure reaches the caller wrapped in an
        // IOException.
        try {
            persistance.save(lvtSystemList);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            IOException ioe = new IOException(e.toString());
            ioe.initCause(e);
            throw ioe;
        }
    }

    public String getLVTBuildDate() {
        return GlobalSettings.getBuildDate();
    }

    /**
     * Tries the name relative to this class's package, then relative to the classpath root, then
     * as a file path, and returns null when none exists. Example: x.xml is looked for beside
     * DataSource, then as /x.xml, then as a file named x.xml in the working directory. The caller
     * must close the stream.
     */
    static InputStream findResource(String resourceName) throws IOException {
        InputStream resourceInputStream = DataSource.class.getResourceAsStream(resourceName);

        if (resourceInputStream == null) {
            resourceInputStream = DataSource.class.getResourceAsStream("/" + resourceName);

            if (resourceInputStream == null) {
                File f = new File(resourceName);
                if (f.exists() && f.isFile()) {
                    resourceInputStream = new FileInputStream(f);
                }
            }
        }

        return resourceInputStream;
    }

    /**
     * Offers only ISERIES_LEGACY, the only platform for which getAvailableSystems returns systems.
     */
    public List<Platform> getAvailablePlatforms() {
        List<Platform> retVal = new ArrayList<Platform>();
        retVal.add(Platform.ISERIES_LEGACY);
        return retVal;
    }

    /**
     * Splits each valid system unit keyword at its first underscore, so 9406_270 gives type 9406
     * and model 270, while 820 gives type 820 and an empty model. Matching uses these raw parts,
     * so 820 is found with type 820 and an empty model, and the system returned is then rewritten
     * to type 9406, model 820. A keyword that is not a legacy tower, or no match at all, gives
     * null.
     */
    public P4System getSystem(String type, String model) {
        String list = lvtProps_.getValidSystemUnitList();
        List<String> systems = lvtProps_.stringToVector(list, " ");
        for (int index = 0; index < systems.size(); index++) {
            String keyword = systems.get(index);

            String lvtModelType;
            String lvtModelModel;
            int underscore = keyword.indexOf("_");
            if (underscore >= 0)
                lvtModelType = keyword.substring(0, underscore);
            else
                lvtModelType = keyword;

            if (underscore >= 0)
                lvtModelModel = keyword.substring(underscore + 1);
            else
                lvtModelModel = "";

            if (lvtModelType.equals(type) && lvtModelModel.equals(model)) {
                String description = lvtProps_.getDescription(keyword);
                if (lvtProps_.isiSeriesLegacyTower(keyword)) {
                    Platform platform = Platform.ISERIES_LEGACY;

                    // Without a model designator the keyword is the model and
                    // the type is 9406.
                    if (lvtModelModel.equals("")) {
                        lvtModelModel = lvtModelType;
                        lvtModelType = "9406";

                        description = "iSeries Model " + lvtModelType + "_" + lvtModelModel;
                    }
                    return new P4System(platform, this, lvtModelType, lvtModelModel, description);
                }
            }
        }

        return null;
    }

    /**
     * Builds new additional-feature parts, one per card the catalog lists for the system's tower
     * name, each with its catalog description. No listing gives an empty list. convert copies
     * these parts by feature code.
     */
    public List<Part> getAvailableAdditionalFeatures(P4System system) {
        String modelType = system.toString();

        String[] cards = lvtProps_.getAdditionalFeatures(modelType);
        List<Part> returnThese = new ArrayList<Part>();
        if (cards != null) {
            for (int index = 0; index < cards.length; index++) {
                String description = lvtProps_.getDescription(cards[index]);
                Part part = Part.createAdditionalFeaturePart(cards[index], description);
                returnThese.add(part);
            }
        }
        return returnThese;
    }

    /**
     * Returns -1 for a part that is not an additional feature. iASPTower is always false here, so
     * the catalog is always queried with 1 as the last argument.
     */
    public int getAdditionalFeatureMinimum(P4System system, Part part) {
        if (!part.isAdditionalFeature_) {
            return -1;
        }

        // ignore the iASP tower argument for now, it shouldn't matter at this
        // level.
        String modelType = system.toString();
        boolean iASPTower = false;
        String card = part.getFeature();

        return lvtProps_.getMinAdditionalFeatures(modelType, card, iASPTower ? 0 : 1);
    }

    public int getAdditionalFeatureMaximum(P4System system, Part part) {
        if (!part.isAdditionalFeature_) {
            return -1;
        }

        // ignore the iASP tower argument for now, it shouldn't matter at this
        // level.
        String modelType = system.toString();
        boolean iASPTower = false;
        String card = part.getFeature();
        int maximum = lvtProps_.getMaxAdditionalFeatures(modelType, card, iASPTower ? 0 : 1);
        // An unlimited catalog maximum, stored as Integer.MAX_VALUE, is reported as 500.
        if (maximum == Integer.MAX_VALUE) {
            maximum = 500;
        }

        return maximum;
    }

    /**
     * Returns every valid system unit keyword that the catalog marks as a legacy tower, in catalog
     * order, parsed and rewritten as in getSystem: 9406_270 stays type 9406 model 270, and 820
     * becomes type 9406 model 820 with a description built from those parts. Any other platform
     * gives an empty list.
     */
    public List<P4System> getAvailableSystems(Platform platform) {
        List<P4System> retVal = new ArrayList<P4System>();

        if (platform != Platform.ISERIES_LEGACY) {
            return retVal;
        }

        String list = lvtProps_.getValidSystemUnitList();
        List<String> systems = lvtProps_.stringToVector(list, " ");
        for (int index = 0; index < systems.size(); index++) {
            P4System newP4System = null;

            String keyword = systems.get(index);

            String lvtModelType;
            String lvtModelModel;
            int underscore = keyword.indexOf("_");
            if (underscore >= 0)
                lvtModelType = keyword.substring(0, underscore);
            else
                lvtModelType = keyword;

            if (underscore >= 0)
                lvtModelModel = keyword.substring(underscore + 1);
            else
                lvtModelModel = "";

            String description = lvtProps_.getDescription(keyword);
            if (lvtProps_.isiSeriesLegacyTower(keyword)) {
                // Without a model designator the keyword is the model and
                // the type is 9406.
                if (lvtModelModel.equals("")) {
                    lvtModelModel = lvtModelType;
                    lvtModelType = "9406";

                    description = "iSeries Model " + lvtModelType + "_" + lvtModelModel;
                }

                newP4System = new P4System(platform, this, lvtModelType, lvtModelModel, description);
            }

            if (newP4System != null) {
                retVal.add(newP4System);
            }
        }

        return retVal;
    }

    // Gets the expansion unit group for the Name in the LVT
    public UnitGroup getExpansionUnitGroup(P4System system, String name) {

        // Builds the full list of expansion unit groups for the system's current system unit group
        // and processor feature, then returns the first whose LVT name equals name, or null. Every
        // call resolves all towers again, since nothing is cached.
        List<UnitGroup> availableXUnitGroups = getAvailableExpansionUnitGroups(system, system.getSystemUnitGroup(),
                system.getProcessorFeature());
        UnitGroup unitGroup = null;
        for (int i = 0; i < availableXUnitGroups.size(); i++) {
            unitGroup = availableXUnitGroups.get(i);
            if (unitGroup.getLVTName().equals(name)) {
                break;
            } else
                unitGroup = null;
        }
        return unitGroup;
    }

    /**
     * Returns no groups when the system does not allow expansion unit groups to be set. Otherwise
     * each enclosure the catalog lists for the model and feature becomes a freshly built
     * UnitGroup, so callers may change the returned groups without affecting later calls.
     */
    public List<UnitGroup> getAvailableExpansionUnitGroups(P4System system, UnitGroup xSystemUnitGroup,
            ProcessorFeature feature) {
        List<UnitGroup> retVal = new ArrayList<UnitGroup>();

        // If the system expansion units cannot be set then just return.
        if (system.canSet(P4System.EXPANSION_UNIT_GROUPS) == false) {
            return retVal;
        }

        String modelType = system.toString();

        boolean includeAll = true;
        // Collects the EXP_IASP towers that may also sit in an expansion tower location for this
        // model and feature. The map serves only as a set, with each name as its own value.
        LPARConfigPropertiesIterator xIASPTowers = new LPARConfigPropertiesIterator(lvtProps_, "EXP_IASP");
        Map<String, String> iASPTowers = new HashMap<String, String>();

        // IASP towers are not used with a V4R5M0 or V5R1M0 primary operating system.
        OperatingSystem primaryOS = system.getPrimaryOperatingSystem();
        if (primaryOS == null || // for system planing, primary OS could be null
                (primaryOS != null && primaryOS != OperatingSystemImpl.I5OS_V4R5M0 && primaryOS != OperatingSystemImpl.I5OS_V5R1M0)) {
            // Get the list of supported IASP towers for this model
            while (xIASPTowers.hasNext()) {
                String tower = (String) xIASPTowers.next();
                // If the tower is not allowed within an expansion tower
                // location then it also can't be an IASP tower.
                if (lvtProps_.isExpansionTowerAllowed(modelType, null, tower, feature.getFeature())) {
                    iASPTowers.put(tower, tower);
                }
            }
        }

        Object towers[] = LPARValidater.getTowerList(lvtProps_, modelType, !includeAll, feature.toString());

        for (int i = 0; i < towers.length; i++) {
            String enclosure = (String) towers[i];

            if (enclosure.equals("8294"))
                continue;

            // Membership in iASPTowers sets the IASP flag of the units built; resolveEnclosure
            // gives null when the tower cannot be built, and such an enclosure is left out.
            UnitGroup resolvedGroup = resolveEnclosure(system, enclosure, xSystemUnitGroup, feature,
                    iASPTowers.get(enclosure) != null);
            if (resolvedGroup != null) {
                retVal.add(resolvedGroup);
            }
        }

        return retVal;
    }

    /**
     * Builds one UnitGroup for an enclosure without using the tower cache. A ConfigException is
     * printed and turns into null, which the caller drops. An enclosure name with an underscore
     * gives a type and model, so 9406_270 gives 9406 and 270, while a name without one, such as
     * 5094, becomes the LVT name. A tower group contributes one ExpansionUnit per member tower,
     * all with the same IASP flag.
     */
    private UnitGroup resolveEnclosure(P4System p4System, String enclosure, UnitGroup xSystemUnitGroup,
            ProcessorFeature feature, boolean isIASP) {
        TowerBase towerBase = null;
        try {
            towerBase = resolveTower(enclosure, xSystemUnitGroup.getLVTName(), feature.getFeature(), null);
        } catch (ConfigException e) {
            e.printStackTrace();
            return null;
        }

        List<Unit> units = new ArrayList<Unit>();

        String unitGroupDescription = lvtProps_.getDescription(enclosure);
        String type = null;
        String model = null;
        String lvtName = null;
        int underscore = enclosure.indexOf("_");
        if (underscore >= 0) {
            type = enclosure.substring(0, underscore);
            model = enclosure.substring(underscore + 1);
        } else {
            lvtName = enclosure;
        }

        // units is still empty when it is handed to the UnitGroup constructor; the loop below
        // fills it.
        UnitGroup newUnitGroup = new UnitGroup(p4System, type, model, lvtName, unitGroupDescription, units, true, true);

        List<Tower> allTowers = new ArrayList<Tower>();

        List<Backplane> backplanes = null;

        if (towerBase instanceof Tower) {
            allTowers.add((Tower) towerBase);
        } else {
            TowerGroup towerGroup = (TowerGroup) towerBase;
            for (int k = 0; k < towerGroup.getNumTowers(); k++) {
                allTowers.add(towerGroup.getTower(k));
            }
        }

        // Each tower gets its own new backplanes and an ExpansionUnit whose type and model come
        // from the tower name, split the same way. Every backplane is then pointed at that unit.
        for (int k = 0; k < allTowers.size(); k++) {
            Tower currentTower = allTowers.get(k);

            backplanes = resolveBackplanesAndSlots(currentTower, xSystemUnitGroup, feature);

            // Determine a type and model that is valid for the model.
            String expansionUnitType = null;
            String expansionUnitModel = null;
            String expansionUnitSuffixOnly = null;
            String modelTower = currentTower.getName();

            int lvtUnderscore = modelTower.indexOf("_");
            if (lvtUnderscore >= 0) {
                expansionUnitType = modelTower.substring(0, lvtUnderscore);
                expansionUnitModel = modelTower.substring(lvtUnderscore + 1);
            } else {
                expansionUnitSuffixOnly = modelTower;
            }

            String unitDescription = lvtProps_.getDescription(currentTower.getName());
            ExpansionUnit xunit = new ExpansionUnit(newUnitGroup, expansionUnitType, expansionUnitModel,
                    expansionUnitSuffixOnly, unitDescription, backplanes, isIASP);
            units.add(xunit);

            // Tell the backplane who its unit is
            for (int j = 0; j < backplanes.size(); j++) {
                Backplane currentBackplane = backplanes.get(j);

                currentBackplane.setUnit(xunit);
            }

            // Drive slots are regrouped only for single-tower enclosures that the catalog marks as
            // pearl drawers, using that tower's backplanes.
            if (allTowers.size() == 1 && lvtProps_.isPearlDrawer(modelTower)) {
                fixUpPearlDrawers(allTowers, backplanes, modelTower);
            }
        }
        // Now as a final step, fix the labels
        newUnitGroup.fixLabels();

        return newUnitGroup;
    }

    private void fixUpPearlDrawers(List<Tower> allTowers, List<Backplane> backplanes, String towerName) {
        // Puts the drive slots of pearl drawers into the slot groups of their controller slots:
        // D1-D6 go with the first controller slot and D7-D12 with the second one.

        for (int j = 0; backplanes != null && j < backplanes.size(); j++) {
            Backplane currentBackplane = backplanes.get(j);

            // On P1, C3 gives its group to D1-D6 and C2 gives its group to D7-D12. Each drive slot
            // copies the group value, so D4, for example, ends up in C3's group. Backplanes with
            // other names are left alone.
            if (currentBackplane.getName().equals("P1")) {
                List<Slot> slots = currentBackplane.getSlots();

                Slot firstGroupSlot = null;
                Slot secondGroupSlot = null;
                for (int k = 0; slots != null && k < slots.size(); k++) {
                    Slot currentSlot = slots.get(k);

                    if (currentSlot.getName().equals("C3")) {
                        firstGroupSlot = currentSlot;
                    } else if (currentSlot.getName().equals("C2")) {
                        secondGroupSlot = currentSlot;
                    }
                }

                for (int k = 0; slots != null && k < slots.size(); k++) {
                    Slot currentSlot = slots.get(k);
                    String slotName = currentSlot.getName();

                    if ((slotName.equals("D1") || slotName.equals("D2") || slotName.equals("D3")
                            || slotName.equals("D4") || slotName.equals("D5") || slotName.equals("D6"))
                            && firstGroupSlot != null) {
                        currentSlot.setGroup(firstGroupSlot.getGroup());
                    } else if ((slotName.equals("D7") || slotName.equals("D8") || slotName.equals("D9")
                            || slotName.equals("D10") || slotName.equals("D11") || slotName.equals("D12"))
                            && secondGroupSlot != null) {
                        currentSlot.setGroup(secondGroupSlot.getGroup());
                    }
                }
            } else if (currentBackplane.getName().equals("P2")) {
                // On P2 the same split uses C4 for D1-D6 and C5 for D7-D12. A drive slot whose
                // controller slot is missing keeps the group it got from its EADS boundary.
                List<Slot> slots = currentBackplane.getSlots();

                Slot firstGroupSlot = null;
                Slot secondGroupSlot = null;
                for (int k = 0; slots != null && k < slots.size(); k++) {
                    Slot currentSlot = slots.get(k);

                    if (currentSlot.getName().equals("C4")) {
                        firstGroupSlot = currentSlot;
                    } else if (currentSlot.getName().equals("C5")) {
                        secondGroupSlot = currentSlot;
                    }
                }

                for (int k = 0; slots != null && k < slots.size(); k++) {
                    Slot currentSlot = slots.get(k);
                    String slotName = currentSlot.getName();

                    if ((slotName.equals("D1") || slotName.equals("D2") || slotName.equals("D3")
                            || slotName.equals("D4") || slotName.equals("D5") || slotName.equals("D6"))
                            && firstGroupSlot != null) {
                        currentSlot.setGroup(firstGroupSlot.getGroup());
                    } else if ((slotName.equals("D7") || slotName.equals("D8") || slotName.equals("D9")
                            || slotName.equals("D10") || slotName.equals("D11") || slotName.equals("D12"))
                            && secondGroupSlot != null) {
                        currentSlot.setGroup(secondGroupSlot.getGroup());
                    }
                }
            }
        }
    }

    // Pool of Integer instances for the small slot group values.
    private static final Integer[] eadsIntegers_ = new Integer[10];
    static {
        // Runs once when the class loads, filling index i with Integer.valueOf(i) for i from 0 to
        // 9.
        for (int i = 0; i < eadsIntegers_.length; i++) {
            eadsIntegers_[i] = Integer.valueOf(i);
        }
    }
    /**
     * Returns the pooled Integer for 0 to 9; 3, for example, gives eadsIntegers_[3], so slots with
     * equal small groups share one instance. Negative values and values of 10 or more fall back to
     * Integer.valueOf.
     */
    private static Integer lookupInteger(int value) {
        if (value >= 0 && value < eadsIntegers_.length) {
            return eadsIntegers_[value];
        }

        return Integer.valueOf(value);
    }


    /**
     * Builds new backplanes and slots for one LVT tower: one Backplane per backplane name, and one
     * Slot per real slot name, typed Drive or PCI and grouped by the LVT slot's EADS boundary. A
     * second loop then marks media slots and fills in missing descriptions. It runs only after all
     * slots exist, and media typing comes before the default description, so a media slot without
     * an LVT description reads Media drive slot, not Disk drive slot.
     */
    List<Backplane> resolveBackplanesAndSlots(Tower currentTower, UnitGroup xSystemUnitGroup, ProcessorFeature feature) {

        String backplaneNames[] = currentTower.getBackplaneNames();

        List<Backplane> backplanes = new ArrayList<Backplane>();
        for (int j = 0; j < backplaneNames.length; j++) {
            Backplane backplane = new Backplane(backplaneNames[j]);
            backplanes.add(backplane);
            String[] slotNames = currentTower.getRealSlotNames(backplaneNames[j]);
            for (int k = 0; k < slotNames.length; k++) {
                boolean isDriveSlot = currentTower.isDriveSlot(slotNames[k]);

                // Real slot names are mapped back to LVT slot names to find the PartSlot. A slot
                // without a PartSlot gets no description and no group.
                String slotLVTName = currentTower.getLvtSlotName(backplaneNames[j], slotNames[k]);

                PartSlot partSlot = currentTower.getSlotByName(slotLVTName, null);

                String description = partSlot == null ? null : partSlot.getDescription();

                Slot slot = new Slot(backplane, slotNames[k], description, isDriveSlot ? "Drive" : "PCI");
                if (partSlot != null) {
                    int eadsBoundary = partSlot.getEadsBoundary();
                    // -99 means no EADS boundary.
                    if (eadsBoundary != -99) {
                        slot.setGroup(lookupInteger(eadsBoundary));
                    }
                }

                backplane.addSlot(slot);
            }
        }

        // Test that allows normal slots to be changed into media slots
        for (int x = 0; x < backplanes.size(); x++) {
            Backplane backplane = backplanes.get(x);
            List<Slot> slots = backplane.getSlots();
            for (int y = 0; y < slots.size(); y++) {
                Slot slot = slots.get(y);
                if (isMediaSlot(currentTower.getName(), slot)) {
                    slot.setType("Media");
                }

                // Only slots still without a description get a default, and a PCI slot gets an
                // empty string.
                if (slot.getDescription() == null) {
                    if (slot.getType() == "Drive") {
                        slot.setDescription("Disk drive slot");
                    } else if (slot.getType() == "Media") {
                        slot.setDescription("Media drive slot");
                    } else {
                        slot.setDescription("");
                    }
                }

                // Slot RB2 of the 5795 is disabled.
                if (slot.getName().equals("RB2") && currentTower.getName().equals("5795")) {
                    slot.setEnabled(Boolean.FALSE);
                }

            }
        }

        return backplanes;
    }

    // Determines whether the slot of the given tower is a media slot.
    private static boolean isMediaSlot(String modelTower, Slot currentSlot) {
        // Answers from a fixed table of tower, backplane and slot names. For 820, DB1 slots D13
        // and D14 are media and D12 is not. For 5795 every slot counts as media. 5075, 5791, 5974
        // and any tower not listed have none. Tower names are LVT names, with an underscore as in
        // 9406_270 or without one as in 800.
        String backplaneName = currentSlot.getBackplaneName();
        String slotName = currentSlot.getName();

        if (modelTower.equals("9406_270") || modelTower.equals("800") || modelTower.equals("810")) {
            if (backplaneName.equals("DB1") && (slotName.equals("D07") || slotName.equals("D08"))) {
                return true;
            }
        } else if (modelTower.equals("820")) {
            if (backplaneName.equals("DB1") && (slotName.equals("D13") || slotName.equals("D14"))) {
                return true;
            }
        } else if (modelTower.equals("825")) {
            if (backplaneName.equals("DB1") && (slotName.equals("D17") || slotName.equals("D18"))) {
                return true;
            }
        } else if (modelTower.equals("830") || modelTower.equals("840") || modelTower.equals("870")
                || modelTower.equals("890") || modelTower.equals("8079") || modelTower.equals("8093")
                || modelTower.equals("8094")) {
            if (backplaneName.equals("DB3") && (slotName.equals("D41") || slotName.equals("D42"))) {
                return true;
            }
        } else if (modelTower.equals("5075")) {
            return false;
        } else if (modelTower.equals("5074") || modelTower.equals("5079") || modelTower.equals("5094")
                || modelTower.equals("5097") || modelTower.equals("5294") || modelTower.equals("8294")) {
            if (backplaneName.equals("DB3") && (slotName.equals("D41") || slotName.equals("D42"))) {
                return true;
            }
        } else if (modelTower.equals("5791") || modelTower.equals("5974")) {
            return false;
        } else if (modelTower.equals("5795")) {
            return true;
        }

        return false;
    }

    /**
     * Builds one system UnitGroup per initial expansion tower the catalog lists for the system's
     * tower name. A tower name without an underscore becomes the group's LVT name and clears type
     * and model; otherwise the group keeps the system's type and model. Each member tower of the
     * resolved tower or tower group becomes a SystemUnit.
     */
    public List<UnitGroup> getAvailableSystemUnitGroups(P4System system, ProcessorFeature feature) {

        List<UnitGroup> results = new ArrayList<UnitGroup>();

        String fullConfigStr = system.getType();
        String modelStr = system.getModel();
        String descriptionStr = system.getDescription();

        String systemTowerName = system.toString();
        String initialExpList = lvtProps_.getInitialExpansionTowerList(systemTowerName);
        List<String> initialExpTowers = lvtProps_.stringToVector(initialExpList, " ");

        // With no initial expansion tower listed, a single null entry still yields one group.
        // resolveTower then leaves INITIAL_EXP_TOWER out of its values.
        if (initialExpTowers.size() == 0)
            initialExpTowers.add(null);

        for (int i = 0; i < initialExpTowers.size(); i++) {
            String towerName = initialExpTowers.get(i);
            List<Unit> units = new ArrayList<Unit>();

            String xUnitGroupDescription = lvtProps_.getDescription(towerName);
            String type = fullConfigStr;
            String model = modelStr;
            String lvtName = null;
            int underscore = (towerName == null ? -1 : towerName.indexOf("_"));
            if (towerName != null && underscore < 0) {
                lvtName = towerName;
                type = null;
                model = null;
            }

            UnitGroup xUnitGroup = new UnitGroup(system, type, model, lvtName, xUnitGroupDescription, units, false,
                    false);

            List<Backplane> backplanes = null;

            TowerBase tower = null;
            try {
                // The tower is built without the cache, keyed by the system tower name, the
                // group's LVT name and the feature code. A ConfigException is printed and leaves
                // the group without units, and that empty group is still returned.
                tower = resolveTower(system, xUnitGroup, feature, null);
                List<Tower> allTowers = new ArrayList<Tower>();
                if (tower instanceof TowerGroup) {
                    TowerGroup towerGroup = (TowerGroup) tower;
                    for (int k = 0; k < towerGroup.getNumTowers(); k++) {
                        allTowers.add(towerGroup.getTower(k));
                    }
                } else {
                    Tower singleTower = (Tower) tower;
                    allTowers.add(singleTower);
                }

                for (int k = 0; k < allTowers.size(); k++) {
                    Tower currentTower = allTowers.get(k);
                    backplanes = resolveBackplanesAndSlots(currentTower, xUnitGroup, feature);
                    // All units of the group share the system's description. Each unit gets its
                    // own backplanes, which are pointed back at it.
                    Unit xunit = new SystemUnit(xUnitGroup, type, model, lvtName, descriptionStr, backplanes);

                    for (int j = 0; j < backplanes.size(); j++) {
                        Backplane currentBackplane = backplanes.get(j);

                        currentBackplane.setUnit(xunit);
                    }

                    units.add(xunit);
                }
            } catch (ConfigException e) {
                e.printStackTrace();
            }

            // Now as a final step, fix the labels
            for (int j = 0; j < units.size(); j++) {
                Unit currentUnit = units.get(j);
                // Labels are the unit's LVT name plus -0 when the group has one unit, or plus
                // -index-0 when it has several: a unit named N is N-0 on its own, and N-0-0 and
                // N-1-0 in a two-unit group.
                String labelBase = currentUnit.getLVTName();
                if (units.size() > 1) {
                    labelBase += ("-" + j);
                }

                String label = labelBase + "-0";
                currentUnit.setLabel(label);
            }

            results.add(xUnitGroup);
        }
        return results;
    }

    /**
     * Returns the distinct, non-empty processor feature codes across all catalog entries, in
     * first-seen order. Entries that share a code appear once.
     */
    public List<String> getAvailableIndividualProcessorFeatures(P4System system) {
        List<ProcessorFeature> processorFeatures = getAvailableProcessorFeatures(system);

        List<String> featureStrings = new ArrayList<String>();
        for (int i = 0; i < processorFeatures.size(); i++) {
            ProcessorFeature feature = processorFeatures.get(i);
            String featureStr = feature.getProcessorFeature();
            if (featureStr != null && featureStr.length() > 0 && !featureStrings.contains(featureStr)) {
                featureStrings.add(featureStr);
            }
        }

        return featureStrings;
    }

    public List<String> getAvailableFamilyIndividualProcessorFeatures(P4System system) {
        // All processor features of the system belong to its family.
        return getAvailableIndividualProcessorFeatures(system);
    }

    /**
     * Returns the server features of the entries whose processor feature equals processorFeature,
     * with null matching only null. The result is distinct, non-empty and in first-seen order.
     */
    public List<String> getAvailableIndividualServerFeatures(P4System system, String processorFeature) {
        List<ProcessorFeature> processorFeatures = getAvailableProcessorFeatures(system);

        List<String> featureStrings = new ArrayList<String>();
        for (int i = 0; i < processorFeatures.size(); i++) {
            ProcessorFeature feature = processorFeatures.get(i);
            String featureStr = feature.getProcessorFeature();
            if ((featureStr == null && processorFeature == null)
                    || (featureStr != null && featureStr.equals(processorFeature))) {
                featureStr = feature.getServerFeature();
                if (featureStr != null && featureStr.length() > 0 && !featureStrings.contains(featureStr)) {
                    featureStrings.add(featureStr);
                }
            }
        }

        return featureStrings;
    }

    public List<String> getAvailableIndividualEditionFeatures(P4System system, String processorFeature,
            String serverFeature) {
        // An empty server feature is treated as null, so it selects the entries that have no
        // server feature. Among entries matching both processor and server feature, the distinct
        // non-empty edition features are returned, which can include N/A set by
        // getAvailableProcessorFeatures.
        if (serverFeature != null && serverFeature.length() == 0) {
            serverFeature = null;
        }

        List<ProcessorFeature> processorFeatures = getAvailableProcessorFeatures(system);
        List<String> featureStrings = new ArrayList<String>();
        for (int i = 0; i < processorFeatures.size(); i++) {
            ProcessorFeature feature = processorFeatures.get(i);
            String featureStr = feature.getProcessorFeature();
            if ((featureStr == null && processorFeature == null)
                    || (featureStr != null && featureStr.equals(processorFeature))) {
                featureStr = feature.getServerFeature();
                if ((featureStr == null && serverFeature == null)
                        || (featureStr != null && featureStr.equals(serverFeature))) {
                    featureStr = feature.getEditionFeature();
                    if (featureStr != null && featureStr.length() > 0 && !featureStrings.contains(featureStr)) {
                        featureStrings.add(featureStr);
                    }
                }
            }
        }

        return featureStrings;
    }

    /**
     * Returns the first catalog entry matching all three codes, or null. Empty server and edition
     * strings become null first, but an empty processor feature is compared as it is. An entry
     * with no catalog edition carries N/A, so it is found with editionFeature N/A, not with null
     * or an empty string.
     */
    public ProcessorFeature getProcessorFeature(P4System system, String processorFeature, String serverFeature,
            String editionFeature) {
        List<ProcessorFeature> processorFeatures = getAvailableProcessorFeatures(system);

        if (serverFeature != null && serverFeature.length() == 0) {
            serverFeature = null;
        }
        if (editionFeature != null && editionFeature.length() == 0) {
            editionFeature = null;
        }

        for (int i = 0; i < processorFeatures.size(); i++) {
            ProcessorFeature feature = processorFeatures.get(i);
            String featureStr = feature.getProcessorFeature();
            if ((featureStr == null && processorFeature == null)
                    || (featureStr != null && featureStr.equals(processorFeature))) {
                featureStr = feature.getServerFeature();
                if ((featureStr == null && serverFeature == null)
                        || (featureStr != null && featureStr.equals(serverFeature))) {
                    featureStr = feature.getEditionFeature();
                    if ((featureStr == null && editionFeature == null)
                            || (featureStr != null && featureStr.equals(editionFeature))) {
                        return feature;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds new ProcessorFeature objects on every call, so callers such as convert may change
     * them. Each processor package keyword in the system's list yields one entry, or one entry per
     * code in its interactive feature list. Example: keyword K listing interactive codes A and B
     * yields two entries for K, with editions A and B.
     */
    public List<ProcessorFeature> getAvailableProcessorFeatures(P4System system) {
        List<ProcessorFeature> features = new ArrayList<ProcessorFeature>();

        String list = lvtProps_.getProcessorFeatureCodeList(system.toString()).trim();
        List<String> pfcList = lvtProps_.stringToVector(list, " ");
        for (int index = 0; index < pfcList.size(); index++) {
            String keyword = pfcList.get(index);
            String description = lvtProps_.getDescription(keyword);

            boolean pod = lvtProps_.isProcessorOnDemand(keyword);

            int cpw = lvtProps_.getProcFeatureCPW(keyword);
            String processorFeature = lvtProps_.getProcessorByProcPackage(keyword);
            String serverFeature = lvtProps_.getServerByProcPackage(keyword);
            String editionFeature = lvtProps_.getEditionByProcPackage(keyword);
            String accelerator = lvtProps_.getAcceleratorByProcPackage(keyword);

            int processorCards = lvtProps_.getNumProcCardsByPackage(keyword);

            List<String> usedFeatureCodes = null;
            String interactiveFeatureList = lvtProps_.getProcessorInteractiveFeatureList(keyword);
            if (interactiveFeatureList != null) {
                usedFeatureCodes = lvtProps_.stringToVector(interactiveFeatureList, " ");
            } else {
                usedFeatureCodes = new ArrayList<String>();
                usedFeatureCodes.add(keyword);
            }

            Iterator<String> iterateFeatureCodes = usedFeatureCodes.iterator();

            while (iterateFeatureCodes.hasNext()) {
                String currentFeatureToLookup = iterateFeatureCodes.next();

                // A feature with an interactive CPW greater than 0 is an interactive feature.
                int usedFeatureCodesCPW = lvtProps_.getInteractiveCPW(currentFeatureToLookup);

                // interactive is true only for a positive interactive CPW of the looked-up code,
                // and that CPW is stored on the entry.
                boolean interactive = false;
                if (usedFeatureCodesCPW > 0) {
                    interactive = true;
                }

                ProcessorFeature procFeature = new ProcessorFeature(system, keyword, description, pod, cpw,
                        interactive, usedFeatureCodesCPW, processorFeature, serverFeature, editionFeature,
                        accelerator, processorCards);

                // If there is a new code then we should be using it instead of the default.
                if (interactiveFeatureList != null) {
                    // With an interactive list, each entry's edition becomes its interactive code
                    // in place of the catalog edition.
                    procFeature.setEditionFeature(currentFeatureToLookup);
                } else if (editionFeature == null) {
                    // Without an edition feature the edition is N/A.
                    procFeature.setEditionFeature("N/A");
                }

                // Set the maximum value if this system can be considered shared.
                double maxProcs = lvtProps_.getSharedProcessorMax(keyword);
                // A shared-processor maximum of zero leaves the usable processor count as the
                // constructor set it.
                if (maxProcs != 0) {
                    procFeature.setUsableProcessors(maxProcs);
                }

                features.add(procFeature);
            }
        }

        return features;
    }

    /**
     * Returns null when the system has no processor feature yet. Otherwise it returns the catalog
     * features under which the current partitions' operating systems stay valid. Partition 0's OS,
     * or the primary OS when partition 0 has none, must be among the feature's primary OSs. Each
     * distinct OS of partitions 1 and up must be among its additional OSs for that first OS. If no
     * partitions list exists, or no first OS can be found, every feature passes.
     */
    public List<ProcessorFeature> getAvailableFamilyProcessorFeatures(P4System system) {
        ProcessorFeature procFeature = system.getProcessorFeature();

        List<ProcessorFeature> retVal = null;
        if (procFeature != null) {
            retVal = new ArrayList<ProcessorFeature>();

            List<OperatingSystem> partitionOperatingSystems = new LinkedList<OperatingSystem>();

            OperatingSystem officialPartition1OS = null;

            List<Partition> partitions = system.getPartitions();
            if (partitions != null) {
                if (partitions.size() > 0) {
                    officialPartition1OS = partitions.get(0).getOperatingSystem();
                }
                if (officialPartition1OS == null) {
                    officialPartition1OS = system.getPrimaryOperatingSystem();
                }

                for (int i = 1; i < partitions.size(); i++) {
                    OperatingSystem currentOS = partitions.get(i).getOperatingSystem();

                    if (currentOS != null && !partitionOperatingSystems.contains(currentOS)) {
                        partitionOperatingSystems.add(currentOS);
                    }
                }
            }

            List<ProcessorFeature> possibleFeatures = getAvailableProcessorFeatures(system);
            boolean valid;
            for (int i = 0; i < possibleFeatures.size(); i++) {
                ProcessorFeature possibleFeature = possibleFeatures.get(i);

                valid = true;

                if (officialPartition1OS != null) {
                    List<OperatingSystem> possiblePartition1OSs = getAvailablePrimaryOperatingSystems(system,
                            possibleFeature);
                    if (!possiblePartition1OSs.contains(officialPartition1OS)) {
                        valid = false;
                    }
                }

                if (valid && officialPartition1OS != null && partitionOperatingSystems.size() > 0) {
                    List<OperatingSystem> possibleAdditionalPartitionOSs = getAvailableAdditionalOperatingSystems(
                            system, possibleFeature, officialPartition1OS);
                    for (int j = 0; valid && j < partitionOperatingSystems.size(); j++) {
                        if (!possibleAdditionalPartitionOSs.contains(partitionOperatingSystems.get(j))) {
                            valid = false;
                        }
                    }
                }

                if (valid) {
                    retVal.add(possibleFeature);
                }
            }
        }

        return retVal;
    }

    /**
     * Divides the feature's total CPW by its processor count to two decimals, rounding down, so
     * 1100 over 3 gives 366.66. A processor count of zero makes BigDecimal.divide throw
     * ArithmeticException.
     */
    public BigDecimal getCPWPerProcessor(ProcessorFeature pf) {
        String featureCode = pf.getFeature();
        int nway = lvtProps_.getProcessorFeatureCodeNway(featureCode);
        int cpw = pf.getTotalCPWAsInt();

        BigDecimal nwayBD = new BigDecimal(String.valueOf(nway));
        BigDecimal cpwBD = new BigDecimal(String.valueOf(cpw));
        return cpwBD.divide(nwayBD, 2, BigDecimal.ROUND_DOWN);
    }

    /**
     * On-demand features list every count from the catalog minimum to the maximum inclusive, so 2
     * to 4 gives 2, 3 and 4, and a minimum above the maximum gives none. Other features list only
     * their fixed count.
     */
    public List<Integer> getAvailableNumbersOfProcessors(ProcessorFeature pf) {
        List<Integer> retVal = new ArrayList<Integer>();

        String featureCode = pf.getFeature();

        if (lvtProps_.isProcessorOnDemand(featureCode)) {
            int min = lvtProps_.getProcessorFeatureCodeNwayMinimum(featureCode);
            int max = lvtProps_.getProcessorFeatureCodeNway(featureCode);
            for (int i = min; i <= max; i++) {
                retVal.add(Integer.valueOf(i));
            }
        } else {
            int numProcs = lvtProps_.getProcessorFeatureCodeNway(featureCode);
            retVal.add(Integer.valueOf(numProcs));
        }

        return retVal;
    }

    /**
     * Tries the feature's list of valid memory values first, then the system's list. Only when
     * both are empty and the system has a memory increment is a range generated, from the system
     * minimum up to the feature maximum in increment steps: minimum 0.5, increment 0.25 and
     * maximum 2 give 0.5, 0.75 and so on up to 2.0. With nothing found, the result is empty.
     */
    public List<Double> getAvailableMemoryValues(com.ibm.spt.insulation.System system, ProcessorFeature pf) {
        String featureCode = pf.getFeature();
        Double[] ret = lvtProps_.getValidMemValuesFromModel(featureCode, null);

        List<Double> result = new ArrayList<Double>();
        if (ret == null || ret.length == 0) {
            ret = lvtProps_.getValidMemValuesFromModel(system.toString(), null);
            if (ret == null) {
                ret = new Double[0];
            }
            if (ret.length == 0) {
                // still no list of valid memory values
                // so assume continuous between min and maximum
                String increment = lvtProps_.getMemoryIncrement(system.toString());
                if (increment != null) {
                    float incr = Float.valueOf(increment);
                    int max = lvtProps_.getFeatureMaximumMemory(featureCode);
                    double minimum = lvtProps_.getSystemMinimumMemory(system.toString());
                    for (double currentMemory = minimum; currentMemory <= max; currentMemory += incr) {
                        result.add(new Double(currentMemory));
                    }
                }
            }
        }

        for (int i = 0; i < ret.length; i++) {
            result.add(ret[i]);
        }

        return result;
    }

    /**
     * Keeps only memory values at or above the least amount all partitions need. That amount is
     * the primary OS minimum plus the other OS minimum for each remaining partition, divided by
     * 1024 and rounded half up to two decimals. For example, 256 for the primary plus 128 for each
     * of two others gives 512/1024 = 0.50. A primary minimum of zero or less sets no floor, even
     * when the other OS has a minimum.
     */
    public List<Double> getAvailableMemoryValues(com.ibm.spt.insulation.System system, ProcessorFeature pf,
            int numPartitions, OperatingSystem primaryOS, OperatingSystem otherOS) {
        // More than one partition requires otherOS. primaryOS must not be null, because its LVT
        // name is read.
        if (otherOS == null && numPartitions > 1)
            throw new IllegalArgumentException("os");

        Double minimumSystemMemory = new Double("0");

        int minMemForPrimaryOs = lvtProps_.getMinimumMemoryForPartition(primaryOS.getLVTName());
        if (minMemForPrimaryOs > 0) {
            BigDecimal memSize = new BigDecimal(String.valueOf(minMemForPrimaryOs));

            if (otherOS != null) {
                int minMemForOtherOs = lvtProps_.getMinimumMemoryForPartition(otherOS.getLVTName());
                memSize = memSize.add(new BigDecimal(String.valueOf(minMemForOtherOs * (numPartitions - 1))));
            }

            memSize = memSize.divide(new BigDecimal("1024"), 2, BigDecimal.ROUND_HALF_UP);

            minimumSystemMemory = new Double(memSize.toString());
        }

        List<Double> values = getAvailableMemoryValues(system, pf);
        List<Double> retVal = new ArrayList<Double>();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                Double memVal = values.get(i);
                if (memVal.compareTo(minimumSystemMemory) >= 0) {
                    retVal.add(memVal);
                }
            }
        }

        return retVal;
    }

    /**
     * Looks up a part by feature code for the system tower itself. getAvailableParts stops at the
     * first entry with that code, so the loop only confirms it. The system's primary OS must be
     * set, since getAvailableParts reads its LVT name. No match gives null.
     */
    public Part getPart(String featureCode, P4System system, OperatingSystem partitionOs) {
        List<Part> parts = getAvailableParts(system, null, partitionOs, system.getSystemUnitGroup(),
                system.getProcessorFeature(), system.getPrimaryOperatingSystem(), null, featureCode);
        for (int i = 0; i < parts.size(); i++) {
            Part part = parts.get(i);
            if (part.getFeature().equals(featureCode))
                return part;
        }
        return null;
    }

    /**
     * Works like the other getPart, but the lookup is keyed by the expansion unit's LVT name. A
     * null unit behaves like the other overload.
     */
    public Part getPart(String featureCode, P4System system, ExpansionUnit unit, OperatingSystem partitionOs) {
        List<Part> parts = getAvailableParts(system, unit, partitionOs, system.getSystemUnitGroup(),
                system.getProcessorFeature(), system.getPrimaryOperatingSystem(), null, featureCode);
        for (int i = 0; i < parts.size(); i++) {
            Part part = parts.get(i);
            if (part.getFeature().equals(featureCode))
                return part;
        }
        return null;
    }

    // Gets the available parts for the unit and the operating systems. If desiredPartName
    // is given then only the first part with that feature code is returned.
    List<Part> getAvailableParts(P4System system, ExpansionUnit unit, OperatingSystem partitionOs,
            UnitGroup systemUnitGroup, ProcessorFeature foundFeature, OperatingSystem primaryOS,
            Map<String, TowerBase> towersResolved, String desiredPartName) {
        // The table is keyed by the unit (the expansion unit's LVT name, or the system tower name
        // when unit is null), the partition OS type and LVT name, the system tower name and the
        // primary OS LVT name. In each row, element 0 is passed to Part.getPart, and the elements
        // after it have the form feature code, space, description.
        List<Part> retVal = new ArrayList<Part>();

        String systemTowerName = system.toString();

        String localUnitName = systemTowerName;
        // If an expansion unit is received then that must be used.
        if (unit != null) {
            localUnitName = unit.getLVTName();
        }

        // OS values are changed before the lookup. One partition OS type is asked for as OS400,
        // and VIOS or I/O_Virtual_Server partitions are asked for as I/O_Virtual_Server of type
        // Linux. The primary OS gets only the VIOS name change, not the type change.
        String partOsType = partitionOs.getType();

        // The i5/OS type is looked up as OS400.
        if (partOsType == "i5/OS") {
            partOsType = "OS400";
        }

        String partOsLvtName = partitionOs.getLVTName();

        // A VIO server partition is looked up as a Linux partition.
        if (partOsLvtName.equals("VIOS")
                || partOsLvtName.equals("I/O_Virtual_Server")) {
            partOsLvtName = "I/O_Virtual_Server";
            partOsType = "Linux";
        }

        String primaryOsLvtName = primaryOS.getLVTName();

        // Just correct the VIOS name if needed.
        if (primaryOsLvtName.equals("VIOS")
                || primaryOsLvtName.equals("I/O_Virtual_Server")) {
            primaryOsLvtName = "I/O_Virtual_Server";
        }

        String[][] validParts = lvtProps_.getValidPartsFromTab(localUnitName, partOsType, partOsLvtName,
                systemTowerName, primaryOsLvtName);

        for (int i = 0; validParts != null && i < validParts.length; i++) {
            for (int j = 1; j < validParts[i].length; j++) {
                String possibleSlotDescription = validParts[i][j];
                // Splits an entry at its first space, so ABC Some card gives code ABC and
                // description Some card. An entry without a space keeps an empty code and the
                // whole text as its description, so a request for a non-empty code skips it.
                String desiredPartFeatureCode = "";

                // Get the feature code from the extra source.
                int firstSpaceIndex = possibleSlotDescription.indexOf(" ");
                if (firstSpaceIndex >= 0) {
                    desiredPartFeatureCode = possibleSlotDescription.substring(0, firstSpaceIndex);
                    possibleSlotDescription = possibleSlotDescription.substring(firstSpaceIndex + 1);
                }

                // When a feature code is requested only that part is returned.
                if (desiredPartName != null && !desiredPartName.equals(desiredPartFeatureCode)) {
                    continue;
                }

                // The device class flag compares the type read from partitionOs, before any OS400
                // rename, so the rename above does not affect it.
                String deviceClass = lvtProps_.getDeviceClass(desiredPartFeatureCode, (partitionOs.getType() == "i5/OS"));

                Part desiredPart = Part.getPart(possibleSlotDescription, validParts[i][0],
                        desiredPartFeatureCode, partitionOs);

                desiredPart.setDeviceClass(deviceClass);

                retVal.add(desiredPart);

                // Just add and return if the desired feature was found.
                if (desiredPartName != null) {
                    // With a requested feature code the list ends at its first match, which is why
                    // getPart and getILayerDrivePart get at most one entry.
                    return retVal;
                }
            }
        }

        return retVal;
    }

    /**
     * Returns the distinct operating systems named, space-separated, in the primary supported
     * release list of the system's first processor feature code. A system with no feature codes
     * gives an empty list.
     */
    public List<OperatingSystem> getAvailablePrimaryOperatingSystems(com.ibm.spt.insulation.System system,
            ProcessorFeature feature) {
        String list = lvtProps_.getProcessorFeatureCodeList(system.toString());
        List<String> pfcList = lvtProps_.stringToVector(list, " ");

        // Only the first feature code of the system is used.
        List<OperatingSystem> retVal = new LinkedList<OperatingSystem>();
        if (pfcList.size() > 0) {
            lvtProps_.getPrimarySupportedReleaseForFeature(pfcList.get(0));

            StringTokenizer tokens = new StringTokenizer(lvtProps_.getPrimarySupportedReleaseForFeature(pfcList.get(0)),
            " ");
            while (tokens.hasMoreTokens()) {
                OperatingSystem newOperatingSystem = (OperatingSystem) OperatingSystemImpl.getFromDistroVersion(tokens.nextToken());
                if (!retVal.contains(newOperatingSystem)) {
                    retVal.add(newOperatingSystem);
                }
            }
        }

        return retVal;
    }

    /**
     * Keeps the primary OS candidates whose type equals the type of the system's current primary
     * OS. The list is empty when no primary OS is set.
     */
    public List<OperatingSystem> getAvailableFamilyPrimaryOperatingSystems(com.ibm.spt.insulation.System system) {
        P4System p4System = (P4System) system;
        OperatingSystem currentPrimaryOS = p4System.getPrimaryOperatingSystem();
        List<OperatingSystem> possibleOSs = getAvailablePrimaryOperatingSystems(system,
                p4System.getProcessorFeature());
        List<OperatingSystem> retVal = new ArrayList<OperatingSystem>();
        for (int i = 0; currentPrimaryOS != null && i < possibleOSs.size(); i++) {
            OperatingSystem currentOS = possibleOSs.get(i);
            if (currentOS.getType().equals(currentPrimaryOS.getType())) {
                retVal.add(currentOS);
            }
        }
        return retVal;
    }

    /**
     * Keeps the additional OS candidates, computed for the system's processor feature and primary
     * OS, whose type equals the type of currentOS.
     */
    public List<OperatingSystem> getAvailableFamilyOperatingSystems(com.ibm.spt.insulation.System system,
            OperatingSystem currentOS) {
        P4System p4System = (P4System) system;
        List<OperatingSystem> possibleOSs = getAvailableAdditionalOperatingSystems(system,
                p4System.getProcessorFeature(), p4System.getPrimaryOperatingSystem());

        List<OperatingSystem> retVal = new ArrayList<OperatingSystem>();
        for (int i = 0; i < possibleOSs.size(); i++) {
            OperatingSystem currentPossible = possibleOSs.get(i);
            if (currentPossible.getType().equals(currentOS.getType())) {
                retVal.add(currentPossible);
            }
        }
        return retVal;
    }

    /**
     * Lists the distinct operating systems the feature supports as secondaries, narrowed by a key.
     * On the legacy platform the key is otherOS's LVT name, so otherOS must not be null; on other
     * platforms it is the system type. A null or blank key keeps every release.
     */
    public List<OperatingSystem> getAvailableAdditionalOperatingSystems(com.ibm.spt.insulation.System system,
            ProcessorFeature feature, OperatingSystem otherOS) {
        String osType = null;

        if (system.getPlatform() == Platform.ISERIES_LEGACY) {
            osType = otherOS.getLVTName();
        } else {
            osType = ((P4System) system).getType();
        }

        String featureCode = feature.getFeature();

        List<OperatingSystem> retVal = new LinkedList<OperatingSystem>();
        StringTokenizer tokens = new StringTokenizer(lvtProps_.getFeatureSecondarySupportedRelease(featureCode), " ");

        while (tokens.hasMoreTokens()) {
            boolean match = true;
            String distroVersion = tokens.nextToken();

            if (osType != null && osType.trim().length() != 0) {
                if ((distroVersion.equals("V5R4M0")
                        || distroVersion.equals("V5R4M5")
                        || distroVersion.equals("V6R1M0")
                        || distroVersion.equals("V6R1M1")
                ) && osType.equals("V5R1M0")) {
                    // These releases are not allowed as secondary with a V5R1M0
                    // primary on these systems.
                    String[] p5Only = {"270", "820", "830", "840" };
                    // binarySearch needs a sorted array, and the sort keeps that true whatever
                    // order the literal is written in. With key V5R1M0 on these four towers,
                    // releases V5R4M0 through V6R1M1 are dropped.
                    Arrays.sort(p5Only);

                    String systemTower = system.toString();
                    if (systemTower != null && Arrays.binarySearch(p5Only, systemTower) >= 0) {
                        match = false;
                    }
                }

                // With key V4R5M0 on these four towers the answer is fixed. On the first release
                // token, whatever it is, V5R1M0 and V4R5M0 are returned, since nothing has been
                // kept before that point. With no tokens at all the list stays empty.
                if (osType.equals("V4R5M0")) {
                    // With a V4R5M0 primary on these systems only V5R1M0 and
                    // V4R5M0 are allowed.
                    String[] p5Only = {"270", "820", "830", "840" };
                    Arrays.sort(p5Only);

                    String systemTower = system.toString();
                    if (systemTower != null && Arrays.binarySearch(p5Only, systemTower) >= 0) {
                        OperatingSystem newOperatingSystem = (OperatingSystem) OperatingSystemImpl.getFromDistroVersion("V5R1M0");
                        if (!retVal.contains(newOperatingSystem)) {
                            retVal.add(newOperatingSystem);
                        }

                        newOperatingSystem = (OperatingSystem) OperatingSystemImpl.getFromDistroVersion("V4R5M0");
                        if (!retVal.contains(newOperatingSystem)) {
                            retVal.add(newOperatingSystem);
                        }
                        return retVal;
                    }
                }

                // On the legacy platform a V5R1M0 release is kept only for key V5R1M0 or V5R2M0:
                // with key V5R2M0 it stays, and with V5R3M0 it is dropped.
                if (system.getPlatform() == Platform.ISERIES_LEGACY
                        && (osType.equals("V5R1M0") || osType.equals("V5R2M0"))
                        && distroVersion.equals("V5R1M0")) {
                    // On iSeries a V5R1M0 secondary is only allowed with a V5R1M0 or V5R2M0 primary.
                    match = true;
                } else if (system.getPlatform() == Platform.ISERIES_LEGACY
                        && distroVersion.equals("V5R1M0")) {
                    match = false;
                }
            }

            if (match) {
                OperatingSystem newOperatingSystem = (OperatingSystem) OperatingSystemImpl.getFromDistroVersion(distroVersion);

                if (!retVal.contains(newOperatingSystem)) {
                    retVal.add(newOperatingSystem);
                }
            }
        }

        return retVal;
    }

    public int getMaximumNumberOfPartitions(com.ibm.spt.insulation.System system) {
        return lvtProps_.getNumberPartitionsAllowedForSystem(system.toString());
    }

    /**
     * Keyed by feature.toString(), while the other overload is keyed by the system tower name.
     */
    public int getMaximumNumberOfPartitions(ProcessorFeature feature) {
        return lvtProps_.getNumberOfPartitionsForFeature(feature.toString());
    }

    // Creates the LVT tower class for the given name by reflection.
    private static Tower lookupTower(String systemName) {
        // Instantiates the lparconfig class named Tower_ plus the name, so 820 gives Tower_820,
        // and customizes it with an empty value map. A failure to load or create the class is
        // printed and yields null. A ConfigException from customizing is printed, but the tower is
        // still returned. For a tower group only the first member tower is returned.
        TowerBase lvtModelInstance = null;

        try {
            lvtModelInstance = (TowerBase) Class.forName("com.ibm.as400.itsc.lparvalidater.lparconfig.Tower_" + systemName)
            .newInstance();

            try {
                lvtModelInstance.customSystemTower(new HashMap<String, String>());
            } catch (ConfigException ce) {
                ce.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // For a tower group the first tower is used.
        Tower tower = null;
        if (lvtModelInstance instanceof TowerGroup) {
            TowerGroup group = (TowerGroup) lvtModelInstance;

            tower = group.getTower(0);
        } else {
            tower = (Tower) lvtModelInstance;
        }

        return tower;
    }

    /**
     * True only when the feature supports interactive work and isI5 is true for the partition OS.
     */
    public boolean supportsInteractiveCPW(ProcessorFeature feature, OperatingSystem partitionOS) {
        if (feature.supportsInteractive() && partitionOS.isI5()) {
            return true;
        }
        return false;
    }

    // Determines whether or not a partition with the specific OS can use
    // shared processors based on the processor feature.
    public boolean supportsSharedProcessors(ProcessorFeature feature, OperatingSystem partitionOS) {
        // An OS level that cannot be shared fails first. A Linux partition also fails when its
        // processor feature is listed as Linux dedicated.
        LPARConfigProperties prop = getProperties();

        if (!prop.isOSLevelThatCanBeShared(partitionOS.getLVTName())) {
            return false;
        }

        if (partitionOS.getType() == "Linux"
                && prop.isLinuxDedicatedProcessor(feature.getProcessorFeature())) {
            return false;
        }

        return true;
    }

    /**
     * Lists the slots of unit where the part may go, without duplicates. A new LVT tower is built
     * by reflection for the unit's LVT name on every call and given the processor feature. It
     * supplies the valid LVT slot names for the part, and each name is turned into I-layer slots
     * of unit. An unknown tower gives an empty list.
     */
    public List<Slot> getSupportedSlots(P4System system, UnitGroup xSystemUnitGroup, ProcessorFeature feature,
            Unit unit, Part part) {
        List<Slot> retVal = new ArrayList<Slot>();

        Tower currentLVTTower = lookupTower(unit.getLVTName());
        // If for some reason we can't find a tower then just return.
        if (currentLVTTower == null) {
            return retVal;
        }

        String featureCode = feature.getProcessorFeature();
        currentLVTTower.setProcessorFeatureCode(featureCode);

        String partFeatureCode = part.getFeature();

        List<String> supportedLVTNames = lvtProps_.getValidSlots(currentLVTTower, partFeatureCode);
        String lvtTowerName = unit.getLVTName();

        // Media slots of these towers are restricted.
        boolean restrictMediaSlots = false;
        // For these towers, media slots are left out unless a slot is asked for by its own LVT
        // name.
        if (lvtTowerName.equals("5074") || lvtTowerName.equals("5079")
                || lvtTowerName.equals("5094") || lvtTowerName.equals("5097")
                || lvtTowerName.equals("5294") || lvtTowerName.equals("8294")
                || lvtTowerName.equals("870") || lvtTowerName.equals("890")
                || lvtTowerName.equals("830") || lvtTowerName.equals("840")
                || lvtTowerName.equals("8094") || lvtTowerName.equals("825")
                || lvtTowerName.equals("9406_270") || lvtTowerName.equals("800")
                || lvtTowerName.equals("810") || lvtTowerName.equals("820")) {
            restrictMediaSlots = true;
        }

        for (int i = 0; i < supportedLVTNames.size(); i++) {
            String supportedLVTName = supportedLVTNames.get(i);
            SlotGroup currentSlotGroup = currentLVTTower.getSlotGroup(supportedLVTName, null);

            if (currentSlotGroup != null) {
                PartSlot firstSlot = currentSlotGroup.getSlot(supportedLVTName);
                // A drive bay name can stand for several LV slot names. When there are more than
                // three, media-typed slots are excluded through hackListOff. A name with no LV
                // slot names is used on its own.
                if (firstSlot instanceof DriveBay) {
                    String[] supportedRealNames = currentLVTTower.getLVSlotNames(supportedLVTName);

                    // Media slots are left out when more than three slot names are listed.
                    boolean hackListOff = false;
                    if (supportedRealNames != null && supportedRealNames.length > 3) {
                        hackListOff = true;
                    }

                    if (supportedRealNames == null) {
                        supportedRealNames = new String[1];
                        supportedRealNames[0] = supportedLVTName;
                    }

                    for (int j = 0; j < supportedRealNames.length; j++) {
                        String nextSupportedRealName = supportedRealNames[j];

                        String backplaneName = currentLVTTower.getBackplaneName(nextSupportedRealName);
                        String realSlotName = currentLVTTower.getRealSlotName(nextSupportedRealName);
                        // A name without a real slot name stands for its whole backplane. Every
                        // non-PCI slot on that backplane is added, except media slots of
                        // restricted towers.
                        if (realSlotName == null) {
                            String[] foundList = currentLVTTower.getRealSlotNames(backplaneName);
                            for (int k = 0; k < foundList.length; k++) {
                                Slot addMe = unit.getSlot(backplaneName, foundList[k]);
                                // Media slots of restricted towers are left out.
                                if (addMe.getType() != "PCI"
                                        && (!restrictMediaSlots || (restrictMediaSlots && !isMediaSlot(currentLVTTower.getName(), addMe)))
                                        && !retVal.contains(addMe)) {
                                    retVal.add(addMe);
                                }
                            }
                        } else {
                            // A media slot of a restricted tower passes only when supportedLVTName
                            // equals this LV name, that is, when it was listed by its own name;
                            // other slots pass freely. PCI slots are then always left out, and
                            // Media slots are also left out when hackListOff is set.
                            Slot lookup = unit.getSlot(backplaneName, realSlotName);
                            // Media slots of restricted towers are only kept when requested by name.
                            if ((!restrictMediaSlots || (restrictMediaSlots && !isMediaSlot(currentLVTTower.getName(), lookup)))
                                    || restrictMediaSlots
                                    && isMediaSlot(currentLVTTower.getName(), lookup)
                                    && supportedLVTName.equals(supportedRealNames[j])) {
                                if (lookup.getType() != "PCI"
                                        && (!hackListOff || (hackListOff && lookup.getType() != "Media"))
                                        && !retVal.contains(lookup)) {
                                    retVal.add(lookup);
                                }
                            }
                        }
                    }
                } else {
                    // Any other slot group maps one LVT name to one real slot on its backplane. A
                    // slot the unit lacks is skipped.
                    String lvtSlotName = currentLVTTower.getRealSlotName(supportedLVTName);

                    Slot matchingSlot = unit.getSlot(currentLVTTower.getBackplaneName(supportedLVTName), lvtSlotName);
                    if (matchingSlot != null && !retVal.contains(matchingSlot)) {
                        retVal.add(matchingSlot);
                    }
                }
            } else {
                // This must be resolved in a I-layer group. So do a lookup on all of the slots groups
                // for now looking for their internal name against the one passed in.
                int numSlotGroups = currentLVTTower.getNumSlotGroups();
                for (int j = 0; j < numSlotGroups; j++) {
                    SlotGroup lvtSlotGroup = currentLVTTower.getSlotGroup(j);

                    String lvtSlotGroupName = lvtSlotGroup.getName();

                    // Cut off the letter if one really needs to be done to make
                    // sure an internal match occurs.
                    if (lvtProps_.trimSlotName(lvtSlotGroupName).equals(supportedLVTName)) {
                        // The system resolves matching groups to I-layer slots, and media slots of
                        // restricted towers are filtered as above.
                        List<Slot> slots = system.resolveILayerSlots(currentLVTTower, lvtSlotGroupName,
                                unit);
                        for (int k = 0; k < slots.size(); k++) {
                            Slot currentSlot = slots.get(k);

                            // Media slots of restricted towers are left out.
                            if (!retVal.contains(currentSlot)
                                    && (!restrictMediaSlots || (restrictMediaSlots && !isMediaSlot(currentLVTTower.getName(), currentSlot)))) {
                                retVal.add(currentSlot);
                            }
                        }
                    }
                }
            }
        }

        return retVal;
    }

    /**
     * Passes on the system tower name, the system unit group's LVT name as the initial expansion
     * tower, and the processor feature code.
     */
    private TowerBase resolveTower(P4System p4System, UnitGroup xSystemUnitGroup, ProcessorFeature feature,
            Map<String, TowerBase> towers) throws ConfigException {
        return resolveTower(p4System.toString(), xSystemUnitGroup.getLVTName(), feature.getFeature(), towers);
    }

    /**
     * Builds and customizes an LVT tower for a system tower, an initial expansion tower and a
     * processor feature. With a cache map the key is system/initial/feature, for example A/B/C,
     * and a hit returns the same shared instance, so changes made to it are seen by later lookups.
     * A null map caches nothing. The key uses the name as given, before 9194 is replaced with
     * 8294.
     */
    private static TowerBase resolveTower(String systemTower, String initialExpTower, String processorFeature,
            Map<String, TowerBase> towersResolved) throws ConfigException {
        String towerKey = null;
        if (towersResolved != null) {
            towerKey = systemTower + "/" + initialExpTower + "/" + processorFeature;
            TowerBase towerValue = towersResolved.get(towerKey);
            if (towerValue != null) {
                return towerValue;
            }
        }

        String workingSystemTower = systemTower;
        if (workingSystemTower.equals("9194")) {
            workingSystemTower = "8294";
        }

        // Build the tower for the system and customize it with the feature and initial
        // expansion tower that are passed in.
        TowerBase towerBase = TowerFactory.buildTower(workingSystemTower);
        String[] requisites = towerBase.getBuildTowerRequisiteList();

        // Every requisite the tower asks for is given the system tower name, the processor feature
        // code or the initial expansion tower, and N/A for any other requisite. A requisite whose
        // value is null, such as a missing initial expansion tower, is left out of the map.
        HashMap<String, String> values = new HashMap<String, String>();
        for (int j = 0; j < requisites.length; j++) {
            String currentValue = "N/A";
            String requisite = requisites[j];

            if (requisite.equals("SYSTEM_TOWER_NAME")) {
                currentValue = workingSystemTower;
            } else if (requisite.equals("PROCESSOR_PACKAGE")) {
                currentValue = processorFeature;
            } else if (requisite.equals("INITIAL_EXP_TOWER")) {
                currentValue = initialExpTower;
            }

            if (currentValue != null) {
                values.put(requisites[j], currentValue);
            }
        }
        towerBase.customSystemTower(values);

        // The tower is cached only after customizing, so a cache hit always returns a customized
        // tower.
        if (towersResolved != null) {
            towersResolved.put(towerKey, towerBase);
        }

        return towerBase;
    }

    public List<String> getSystemGroups() {
        return lvtProps_.getP4SystemGroups();
    }

    public String getSystemGroupDescription(String systemGroup) {
        return lvtProps_.getSystemGroupDescription(systemGroup);
    }

    /**
     * Builds a system for each keyword the catalog lists for the group, split at the first
     * underscore as in getSystem. There is no legacy-tower check and no 9406 rewrite, so 820 gives
     * type 820 with an empty model. A null list from stringToVector gives an empty result.
     */
    public List<P4System> getSystemsForGroup(String systemGroup) {
        List<P4System> returnValue = new ArrayList<P4System>();
        String systemUnitList = lvtProps_.getSystemUnitListForGroup(systemGroup);

        List<String> list = lvtProps_.stringToVector(systemUnitList, " ");
        for (int index = 0; list != null && index < list.size(); index++) {
            String keyword = list.get(index);

            String lvtModelType;
            String lvtModelModel;
            int underscore = keyword.indexOf("_");
            if (underscore >= 0) {
                lvtModelType = keyword.substring(0, underscore);
            } else {
                lvtModelType = keyword;
            }

            if (underscore >= 0) {
                lvtModelModel = keyword.substring(underscore + 1);
            } else {
                lvtModelModel = "";
            }

            String description = lvtProps_.getDescription(keyword);
            P4System newP4System = new P4System(Platform.ISERIES_LEGACY, this, lvtModelType, lvtModelModel, description);

            if (newP4System != null) {
                returnValue.add(newP4System);
            }
        }

        return returnValue;
    }

    public String getSystemGroupForSystem(P4System system) {
        return getSystemGroupDescription("SYSTEMI");
    }
}
