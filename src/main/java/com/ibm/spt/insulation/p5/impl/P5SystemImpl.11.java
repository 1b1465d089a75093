package com.ibm.spt.insulation.p5.impl;
import com.ibm.as400.itsc.lparvalidater.lparconfig.ConfigException;
import com.ibm.as400.itsc.lparvalidater.lparconfig.Tower;
import com.ibm.as400.itsc.lparvalidater.properties.LPARConfigProperties;
import com.ibm.as400.itsc.lparvalidater.validaters.partitionvalidaters.Validater_Partition_Alternate_Restart_Device;
import com.ibm.spt.insulation.OperatingSystem;
import com.ibm.spt.insulation.TestReassignPartitionOSResult;
import com.ibm.spt.insulation.TestResult;
import com.ibm.spt.insulation.ValidationMessage;
import com.ibm.spt.insulation.ValidationMessageUtils;
import com.ibm.spt.insulation.impl.AbstractInsulationObject;
import com.ibm.spt.insulation.impl.AbstractSystem;
import com.ibm.spt.insulation.impl.Property;
import com.ibm.spt.insulation.p5.AlternateRestartDevice;
import com.ibm.spt.insulation.p5.Backplane;
import com.ibm.spt.insulation.p5.Console;
import com.ibm.spt.insulation.p5.DataSource;
import com.ibm.spt.insulation.p5.ForceCableUtilities;
import com.ibm.spt.insulation.p5.IOPLessIOAUtilities;
import com.ibm.spt.insulation.p5.InstallSource;
import com.ibm.spt.insulation.p5.InstallTarget;
import com.ibm.spt.insulation.p5.InsulationToLVTConverter;
import com.ibm.spt.insulation.p5.LoadSource;
import com.ibm.spt.insulation.p5.P5SystemSetter;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.PartSetter;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.PartitionSetter;
import com.ibm.spt.insulation.p5.Slot;
import com.ibm.spt.insulation.p5.SlotSetter;
import com.ibm.spt.insulation.p5.SystemUnit;
import com.ibm.spt.insulation.p5.Unit;
import com.ibm.spt.insulation.p5.UnitGroup;
import com.ibm.spt.insulation.p5.UnitSetter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class P5SystemImpl extends AbstractSystem implements P5SystemSetter {
    private static final List<Property> ignoreLabels_;
    private DataSource       data_;
    private IOPLessIOAUtilities iopless_;

    /**
     * Only parts of type "GX" or "HSL/RIO" may be force-added. A null type is refused.
     */
    private boolean okayToForceAdd(Part part) {
        String calledBy = part.getType();
        if (calledBy == null) return false;
        if ("GX".equals(calledBy)) return true;
        if ("HSL/RIO".equals(calledBy)) return true;
        return false;
    }

    /**
     * This static method finds the new physical slot pointed to by <i>slotSpec</i> on
     * this <code>matchingUnit</code>.  The slot spec implies both the backplane name and slot
     * name.<br>
     * The returned slot is the new slot corresponding to the old version of the slot that the
     * calling methood is dealing with.
     *
     * @param matchingUnit The logical unit that we are testing.
     * @param slotSpec     Contains the backplane name and slot name of the slot we are testing.
     * @return the found slot.
     */
    private static Slot findNewSlot(Unit matchingUnit, String slotSpec) {
        Slot newSlot = null;
        // find index of the separator
        int indexOfPoundKey = slotSpec.indexOf('-');
        if (indexOfPoundKey >= 1) {
            // find the new slot
            String newBackplaneName = slotSpec.substring(0, indexOfPoundKey);
            String newSlotName      = slotSpec.substring(indexOfPoundKey + 1);
            newSlot = matchingUnit.getSlot(newBackplaneName, newSlotName);
        } else {
            // Best we can do to simply loop through all the slots to find the one with the
            // right name.
            List backplanes = matchingUnit.getBackplanes();
            // The first slot whose name equals the spec wins, in backplane then slot order. If no
            // slot matches, the result is null.
            for (int i = 0; (newSlot == null && i < backplanes.size()); i++) {
                Backplane newBackplane = (Backplane) backplanes.get(i);
                List      slots        = newBackplane.getSlots();
                for (int j = 0; (newSlot == null && j < slots.size()); j++) {
                    Slot checkSlot = (Slot) slots.get(j);
                    if (checkSlot.getName().equals(slotSpec)) {
                        newSlot = checkSlot;
                    }
                }
            }
        }
        return newSlot;
    }

    private static void addFailureMessage(List<ValidationMessage> validationMessages, ConfigException x, Object source) {
        List messages = ValidationMessageUtils.createFailedOperationMessages(x, source);
        for (int i = 0; i < messages.size(); i++) {
            ValidationMessage vm = (ValidationMessage) messages.get(i);
            // Deduplication uses ValidationMessage.equals, so a message already in the list is not
            // added twice.
            if (!validationMessages.contains(vm)) {
                validationMessages.add(vm);
            }
        }
    }

    private static void addFailureMessage(List<ValidationMessage> validationMessages, String text, Object source) {
        validationMessages.add(new ValidationMessage("ERROR", text, "FAILED_OPERATION", source));
    }

    private static void addFailureMessage(List<ValidationMessage> validationMessages, ConfigException x, Part part, Object source) {
        List messages = ValidationMessageUtils.createFailedOperationMessages(x, source);
        for (int i = 0; i < messages.size(); i++) {
            ValidationMessage vm = (ValidationMessage) messages.get(i);
            // This one message is reworded to name the part's feature. Severity, source and phase
            // are kept, and deduplication runs on the reworded message.
            if ("You must add an IOP before adding this part.".equals(vm.getText())) { //$NON-NLS-1$
                String text = "Part " + part.getFeature() + " requires an IOP.";
                ValidationMessage originalVm = vm;
                vm = new ValidationMessage(originalVm.getSeverity(), text, "FAILED_OPERATION", originalVm.getSource());
                vm.setPhase(originalVm.getPhase());
            }
            if (!validationMessages.contains(vm)) {
                validationMessages.add(vm);
            }
        }
    }

    /**
     * @param part              The part whose operating system is resolved.
     * @param alternateSlotName Slot name used in the error message.
     * @param alternateTower    Tower used in the error message.
     * @return The operating system type associated with this <code>part</code>
     */
    public static String resolveOS(Part part, String alternateSlotName, Tower alternateTower) {
        // the parts must be in a paired relation ship, so grab the A side.
        if (part.isBSideOfPairedRelationship()) {
            // grab the A side part.
            return resolveOS(part.getPairedPart(), alternateSlotName, alternateTower);
        }
        String    partFeature = part.getFeature();
        Partition partition   = part.getPartition();
        OperatingSystem offOS = null;
        String    os = null;
        if (partition != null && partition != PartitionImpl.UNASSIGNED_PARTITION) {
            offOS = partition.getOperatingSystem();
            os = offOS.getType();
        } else {
            Part origin = part;
            if(origin.getOriginOS() == null) {
                os = "Unknown";
            }
            else {
                offOS = origin.getOriginOS();
                os = offOS.getType();
            }
        }
        if(os == "i5/OS") {
            os = "OS400";
        }
        String controllerOperatingSystem = null;
        Slot controller = part.getController();
        if (controller != null) {
            Part controllerPart = controller.getPart();
            if (controllerPart != null) {
                Partition controllerPartition = controllerPart.getPartition();
                // Only a null partition skips this check. A part in UNASSIGNED_PARTITION under a
                // controller in a real partition is a mismatch and throws.
                if (controllerPartition != null && partition != null && !controllerPartition.equals(partition)) {
                    throw new IllegalStateException("Part's partition does not match part's controller's partition for part " + part);
                }
                if (controllerPartition != null && controllerPartition != PartitionImpl.UNASSIGNED_PARTITION) {
                    OperatingSystem controllerOffOs = controllerPartition.getOperatingSystem();
                    controllerOperatingSystem = controllerOffOs.getType();
                } else {
                    OperatingSystem controllerOffOs = controllerPart.getOriginOS();
                    if(controllerOffOs != null) {
                        controllerOperatingSystem = controllerOffOs.getType();
                    }
                }
                if(controllerOperatingSystem == "i5/OS") {
                    controllerOperatingSystem = "OS400";
                }
            }
        }
        // This happens only when an OS object reported a null type. With no controller OS to fall
        // back on, the part cannot be validated, so it throws.
        if (os == null) {
            if (controllerOperatingSystem == null) {
                throw new IllegalStateException("No OS found for part " + partFeature + " in slot " + alternateSlotName + " on tower " + (alternateTower == null ? "null" : alternateTower.getUserDefinedName()));
            }
            os = controllerOperatingSystem;
        }
        // If controllerOs != null we want to use the controllerOs to do the validations.
        if (controllerOperatingSystem != null && !os.equals(controllerOperatingSystem)) {
            os = controllerOperatingSystem;
        }
        return os;
    }

    @Override
    public Unit findMatchingUnit(AbstractUnit matchingUnit) {
        Unit unit = null;
        if (matchingUnit != null) {
            List systemUnits = getSystemUnits();
            if (systemUnits != null) {
                if (!systemUnits.isEmpty()) {
                    matchesSearch: for (int i = 0; i < systemUnits.size(); i++) {
                        SystemUnit sysUnitCheck = (SystemUnit) systemUnits.get(i);
                        // Labels in ignoreLabels_ are left out of the comparison.
                        if (((AbstractInsulationObject) sysUnitCheck).matches((AbstractInsulationObject) matchingUnit, ignoreLabels_)) {
                            // A system unit must also sit at the same position in its group as the
                            // given unit does in its own group. Two identical system units are
                            // therefore told apart by order, not by content.
                            if (matchingUnit.getUnitGroup().getUnits().indexOf(matchingUnit) == i) {
                                unit = sysUnitCheck;
                                break matchesSearch;
                            }
                        }
                    }
                }
            }
            if (unit == null) {
                List expansionGroups = getExpansionUnitGroups();
                if (expansionGroups != null) {
                    if (!expansionGroups.isEmpty()) {
                        // The break below leaves only the inner loop. A match in a later expansion
                        // group therefore replaces one found in an earlier group, and the last
                        // matching group wins.
                        for (int j = 0; j < expansionGroups.size(); j++) {
                            UnitGroup expansionGroupCheck = (UnitGroup) expansionGroups.get(j);
                            List      expUnitList         = expansionGroupCheck.getUnits();
                            if (expUnitList != null) {
                                if (!expUnitList.isEmpty()) {
                                    for (int k = 0; k < expUnitList.size(); k++) {
                                        Unit expUnitCheck = (Unit) expUnitList.get(k);
                                        if (((AbstractInsulationObject) expUnitCheck).matches((AbstractInsulationObject) matchingUnit, ignoreLabels_)) {
                                            unit = expUnitCheck;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return unit;
    }

    /**
     * This returns the first partition of this system that matches, or null for a null argument or
     * when none match.
     */
    private Partition findMatchingPartition(Partition partition) {
        Partition matchedPartition = null;
        if (partition != null) {
            List partitions = getPartitions();
            if (partitions != null) {
                if (!partitions.isEmpty()) {
                        for (int i = 0; i < partitions.size(); i++) {
                            Partition partitionCheck = (Partition) partitions.get(i);
                            if (partitionCheck.matches(partition)) {
                                matchedPartition = partitionCheck;
                                break;
                            }
                        }
                }
            }
        }
        return matchedPartition;
    }

    private List<ValidationMessage> extractFailedOperationValidationMessages(List<ValidationMessage> allValidationMessages) {
        List<ValidationMessage> failedValidationMessages = new LinkedList<>();
        if (allValidationMessages != null) {
            for (int i = 0; i < allValidationMessages.size(); i++) {
                ValidationMessage vm = allValidationMessages.get(i);
                // Duplicates are judged by text against messages already kept. A message with null
                // text is never a duplicate, and every FAILED_OPERATION message keeps its original
                // order.
                boolean duplicate = false;
                for (int j = 0; j < failedValidationMessages.size() && !duplicate; j++) {
                    ValidationMessage existingVm = (ValidationMessage) failedValidationMessages.get(j);
                    String text1 = vm.getText();
                    String text2 = existingVm.getText();
                    duplicate = (text1 != null ? text1.equals(text2) : false);
                }
                if (vm.getCategory() != null && "FAILED_OPERATION".equals(vm.getCategory())) {
                    if (!duplicate) {
                        failedValidationMessages.add(vm);
                    }
                }
            }
        }
        return failedValidationMessages;
    }

    @Override
    public boolean isModelType(String model) {
        // The model is compared with toString(). For example, type "9406" with model "520" gives
        // "9406_520", and an empty model gives the type alone.
        return toString().equals(model);
    }

    @Override
    public String getPlusFeature() {
        String modelString = getFeature();
        // "_PLUS" is added only for 9406_520 or 9405_520 plus models. For example, "9406_520"
        // becomes "9406_520_PLUS", and every other feature is returned unchanged.
        if ("9406_520".equals(modelString) || "9405_520".equals(modelString)) {
            if (!isPlusModel()) {
                // leave as is
            }
            else {
                modelString = modelString + "_PLUS";
            }
        }
        return modelString;
    }

    @Override
    public String toString() {
        String model = getModel();
        String type  = getType();
        String modelString;
        if (model == null || model.length() == 0) {
            modelString = type;
        } else {
            modelString = type + "_" + model;
        }
        return modelString;
    }

    @Deprecated
    @Override
    public TestReassignPartitionOSResult testReassignPartitionOS(Partition partition, OperatingSystem targetOperatingSystem) {

        TestReassignPartitionOSResult result = new TestReassignPartitionOSResult();

        // A null partition or target OS gives an empty result, and no clone is made.
        if (partition == null || targetOperatingSystem == null) {
            return result;
        }

        // Construct a clone of this system
        P5SystemImpl cloningSystem = (P5SystemImpl) copy();

        // Build the LVT model of the clone
        cloningSystem.buildLVTModel(false);

        // Match partition
        PartitionSetter matchingPartition = (PartitionSetter) cloningSystem.findMatchingPartition(partition);

        if (matchingPartition != null) {
            // Index 0 holds the virtual slot change flag, and index 1 holds the memory change
            // flag.
            boolean partitionChanges[] = cloningSystem.reassignPartitionOS(matchingPartition, targetOperatingSystem);
            result.setVirtualSlotsChanged(partitionChanges[0]);
            result.setMemoryChanged(partitionChanges[1]);
        }

        LPARConfigProperties properties = LPARConfigProperties.getProperties();

        LoadSource origLoadSource         = partition.getLoadSource();
        AlternateRestartDevice origAltRestart   = partition.getAlternateRestartDevice();
        Console origPrimaryConsole = partition.getPrimaryConsole();
        Console origAltConsole     = partition.getAlternateConsole();
        InstallSource origInstallSource     = partition.getInstallSource();
        InstallTarget origInstallTarget     = partition.getInstallTarget();
        // A partition without an OS returns here after the clone has been reassigned. The result
        // then carries only the virtual slot and memory flags, with no device checks and no
        // validation messages.
        if(partition.getOperatingSystem() == null) return result;
        String newVersion = targetOperatingSystem.getVersion();
        String newVersionPlus = targetOperatingSystem.getLVTName();
        String processorFeature = getProcessorFeature().toString();

        if (origLoadSource != null && origLoadSource.getSlot() != null) {
            Slot loadsourceSlot = origLoadSource.getSlot();
            if (loadsourceSlot.getPart() != null) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtP = InsulationToLVTConverter.resolvePartition(matchingPartition);
                com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = InsulationToLVTConverter.resolvePart(loadsourceSlot.getPart());
                if (!cloningSystem.getLPARConfig().isValidLoadSource(lvtP, part)) {
                    result.setLoadSourceChangeNeeded(true);
                }
            } else {
                result.setLoadSourceChangeNeeded(true);
            }
        }

        if (origAltRestart != null && origAltRestart.getSlot() != null) {
            Slot altRestartDevSlot = origAltRestart.getSlot();
            if (altRestartDevSlot.getPart() != null) {
                com.ibm.as400.itsc.lparvalidater.lparconfig.Partition lvtP = InsulationToLVTConverter.resolvePartition(matchingPartition);
                com.ibm.as400.itsc.lparvalidater.lparconfig.Part part = InsulationToLVTConverter.resolvePart(altRestartDevSlot.getPart());
                if (!Validater_Partition_Alternate_Restart_Device.isPartValidAltRestartDevice(part, lvtP)) {
                    result.setAlternateRestartDeviceChangeNeeded(true);
                }
            } else {
                result.setAlternateRestartDeviceChangeNeeded(true);
            }
        }

        // The primary console is checked only when it is slot type.
        if (origPrimaryConsole != null && origPrimaryConsole.isSlotType()) {
            // The System Console may need to change.
            Slot consoleSlot = origPrimaryConsole.getSlot();
            if (consoleSlot.getPart() != null) {
                String feature = consoleSlot.getPart().getFeature();
                if (!properties.isPartValidConsoleForReleaseProcessorTowerSlot(newVersion, processorFeature, consoleSlot.getBackplane().getUnit().getLVTName(), consoleSlot.getLvtName(), feature, getLPARConfig().getSystemTowerName())) {
                    result.setPrimaryConsoleChangedNeeded(true);
                }
            } else {
                result.setPrimaryConsoleChangedNeeded(true);
            }
        }

        if (origAltConsole != null) {
            // The Alternative Console may need to change.
            Slot alternateConsoleSlot = origAltConsole.getSlot();
            if (alternateConsoleSlot.getPart() != null) {
                String alernateConsoleFeature = alternateConsoleSlot.getPart().getFeature();
                if (!properties.isPartValidConsoleForReleaseProcessorTowerSlot(newVersion, processorFeature, alternateConsoleSlot.getBackplane().getUnit().getLVTName(), alternateConsoleSlot.getLvtName(), alernateConsoleFeature, getLPARConfig().getSystemTowerName())) {
                    result.setAlternateConsoleChangeNeeded(true);
                }
            } else {
                result.setAlternateConsoleChangeNeeded(true);
            }
        }

        if (origInstallSource != null && (origInstallSource.isHEALogicalPortType() || origInstallSource.isPortType())) {
            // The Install Source may need to change.
            String installSourceFeature = null;
            if (origInstallSource.isHEALogicalPortType()) {
                installSourceFeature = origInstallSource.getHEALogicalPort().getHEAPart().getFeature();
            } else if (origInstallSource.isPortType()) {
                installSourceFeature = origInstallSource.getPort().getPart().getFeature();
            }

            // An install source whose feature cannot be found counts as needing a change.
            if (installSourceFeature == null || !properties.isReleaseSupportedForPart(installSourceFeature, newVersionPlus)) {
                result.setInstallSourceChangeNeeded(true);
            }
        }

        // Only disk drive install targets are checked against the new release.
        if (origInstallTarget != null && origInstallTarget.isDiskDriveType()) {
            // The Install Target may need to change.
            String driveFeature = origInstallTarget.getDiskDrive().getFeature();
            if (!properties.isReleaseSupportedForPart(driveFeature, newVersionPlus)) {
                result.setInstallTargetChangeNeeded(true);
            }
        }

        // Retrieve other failures as reported by validation
        result.setValidationMessageList(cloningSystem.extractFailedOperationValidationMessages(cloningSystem.validate()));

        return result;
    }

    @Deprecated
    @Override
    public com.ibm.spt.insulation.TestResult testRemoveExpansionUnitGroup(List<UnitGroup> unitGroupsToRemove) {
        TestResult result = new TestResult();
        List<Integer> unitGroupIndexesToRemove = new ArrayList<>();
        List<UnitGroup> expansionUnitGroups = getExpansionUnitGroups();
        for (UnitGroup unitGroup : unitGroupsToRemove) {
            unitGroupIndexesToRemove.add(expansionUnitGroups.indexOf(unitGroup));
        }

        if (!unitGroupIndexesToRemove.isEmpty()) {
            // Make the clone and remove the expansion unit group from it
            P5SystemImpl cloningSystem = (P5SystemImpl) copy();
            // Remove the groups
            List<UnitGroup> aliveAndWellExpansionUnitGroups = cloningSystem.getExpansionUnitGroups();
            Iterator<Integer> indexIterator = unitGroupIndexesToRemove.iterator();
            List<UnitGroup> unitGroupsToRemove2 = new ArrayList<>();
            // The clone holds its own group objects, so groups are found again by position. Index
            // i in this system's list is taken to be the same group in the copy's list.
            while (indexIterator.hasNext()) {
                 unitGroupsToRemove2.add(aliveAndWellExpansionUnitGroups.get(indexIterator.next().intValue()));
            }
              cloningSystem.removeExpansionUnitGroup2(unitGroupsToRemove2);

            // Now validate the model and store the validation messages
            List failureMessages = cloningSystem.extractFailedOperationValidationMessages(cloningSystem.validate());
            // When a 5074 or 5094 group is removed, replace the message asking for such a tower
            for (UnitGroup ug : unitGroupsToRemove2) {
                String udefOverrideType = ug.getFeature();
                if (!failureMessages.isEmpty() && udefOverrideType != null) {
                    if ("5074".equals(udefOverrideType) || "5094".equals(udefOverrideType)) {
                        for (int i = 0; i < failureMessages.size(); i++) {
                             ValidationMessage vm = (ValidationMessage) failureMessages.get(i);
                             String constraintProblem = "Add a 5074 or 5094 expansion tower first.";
                             if (constraintProblem.equals(vm.getText())) {
                                 ValidationMessage replacementMessage = new ValidationMessage(vm.getSeverity(), "Remove a 5088 tower first.", vm.getCategory(), vm.getSource());
                                 replacementMessage.setPhase(vm.getPhase());
                                   failureMessages.remove(i);
                                   failureMessages.add(i, (ValidationMessage) replacementMessage);
                             }
                        }
                    }
                }
            }
            result.setValidationMessageList(failureMessages);
        }

        return result;
    }

    @Deprecated
    @Override
    public com.ibm.spt.insulation.TestResult testRemoveExpansionUnitGroup(UnitGroup unitGroupToRemove) {
        List<UnitGroup> unitGroupsToRemove = new ArrayList<>();
        unitGroupsToRemove.add(unitGroupToRemove);
        return testRemoveExpansionUnitGroup(unitGroupsToRemove);
    }

    @Deprecated
    @Override
    public void addPart(Part newPart, Slot slot, Slot controllerSlot, boolean buildModelAfterUpdates) {
        if (newPart == null) return;
        if (slot == null) return;

        // The LVT model is built before the part is placed when buildModelAfterUpdates is false,
        // and after the per-type updates when it is true. Controller reassignment, blocked slots
        // and enabled flags always run against the built model.
        if (!buildModelAfterUpdates) {
            buildLVTModel(false);
        }
        ((PartSetter) newPart).setController(controllerSlot);
        ((SlotSetter) slot).setPart(newPart);
        if (newPart.isHEA()) {
            InsulationToLVTConverter.copyHEASettingsToLVT(this);
        }
        addPartUpdateForIOPlessIOA(slot, controllerSlot);
        addPartUpdateForLucid(slot, newPart, controllerSlot);
        addPartUpdateForBalcones(slot, newPart, controllerSlot);
        addPartUpdateForEvertWOB(slot, newPart, controllerSlot);
        addPartUpdateForESMs(slot, newPart, controllerSlot);
        addPartUpdateFor570DVD(slot, newPart);
        addPartUpdateForSSDModuleController(slot, newPart, controllerSlot);
        addPartUpdateForPCIRiserCard(slot, newPart, controllerSlot);
        addPartUpdateForCharlotte(slot, newPart, controllerSlot);
        if (buildModelAfterUpdates) {
            buildLVTModel(false);
        }
        addPartReassignControllers(slot, controllerSlot);
        addPartUpdateBlockedSlots(slot);
        InsulationToLVTConverter.updateSlotEnabledFlags(slot.getContainingUnit());
        // Cable enablers are associated only when a controller slot was given.
        if (controllerSlot != null) {
            ForceCableUtilities.associateEnablers(this, controllerSlot);
        }
    }

    private void addPartUpdateForCharlotte(Slot slot, Part newPart, Slot controllerSlot) {
        // UNATTACHED_CONTROLLER leaves the controllers in the drawer as they are.
        if (controllerSlot == Slot.UNATTACHED_CONTROLLER) return;

        LPARConfigProperties props = data_.getProperties();
        Unit containingUnit = slot.getContainingUnit();
        // In a Charlotte drawer, every part in the unit gets the new part's controller, so the
        // drawer shares a single controller.
        if (props.isCharlotteDrawer(containingUnit.getLVTName())) {
            for (Slot containingUnitSlot : containingUnit.getSlots()) {
                Part partInCpuDrawer = containingUnitSlot.getPart();
                if(partInCpuDrawer != null)
                {
                    Slot containingUnitSlotController = partInCpuDrawer.getController();
                    if (containingUnitSlotController != controllerSlot) {
                        ((PartSetter) partInCpuDrawer).setController(controllerSlot);
                    }
                }
            }
        }
    }

    /**
     * This runs only when no controller was given. The embedded slots of the unit are checked
     * first, and only then are their controllers cleared.
     */
    private void addPartReassignControllers(Slot slot, Slot controllerSlot) {
        if (controllerSlot == null) {
            Unit slotToReassignUnit = slot.getContainingUnit();
            List<Slot> affectedSlots = slotToReassignUnit.getEmbeddedSlots();
            iopless_.checkForReassignController(affectedSlots);
            ((UnitSetter) slotToReassignUnit).reassignControllerOfSlots(affectedSlots, null);
        }
    }

    /**
     * Blocking relations must be current before parts are cleared from newly blocked slots.
     * Otherwise the removal would use stale blocks.
     */
    private void addPartUpdateBlockedSlots(Slot slot) {
        //Update blocked slot relations on the Unit in which this Slot resides
        updateBlockedSlots(slot.getUnit());
        //Remove any item existing in a slot that is now blocked off
        removePartsFromSlotsBlockedBy(slot);
    }

    private void addPartUpdateForLucid(Slot slot, Part newPart, Slot controllerSlot) {
        Unit containingUnit = slot.getContainingUnit();
        String containingUnitType = containingUnit.getLVTName();
        // This applies only to lucid cables or replacements in 9117_MMA or 8234_EMA units. Only
        // occupied slots on backplane P3 change controller.
        if (("9117_MMA".equals(containingUnitType) || "8234_EMA".equals(containingUnitType)) && (newPart.isLucidCable() || newPart.isLucidReplacement())) {
            // 3650 moves D4 to D6 to the requested controller, while 3651 moves D1 to D6.
            if ("3650".equals(newPart.getFeature())) {
                List<Slot> tempSlots = containingUnit.getSlots();
                for (int i = 0; i < tempSlots.size(); i++) {
                    Slot sl = tempSlots.get(i);
                    Backplane backplane = sl.getBackplane();
                    String backplaneName = backplane.getName();
                    String slotName = sl.getName();
                    if ("P3".equals(backplaneName)) {
                        if(("D4".equals(slotName) || "D5".equals(slotName) || "D6".equals(slotName)) && !sl.isEmpty()) {
                            ((PartSetter) sl.getPart()).setController(controllerSlot);
                        }
                    }
                }
            } else if ("3651".equals(newPart.getFeature())) {
                List<Slot> tempSlots = containingUnit.getSlots();
                for (int i = 0; i < tempSlots.size(); i++) {
                    Slot sl = tempSlots.get(i);
                    Backplane backplane = sl.getBackplane();
                    String backplaneName = backplane.getName();
                    String slotName = sl.getName();
                    if ("P3".equals(backplaneName)) {
                        if(("D1".equals(slotName) || "D2".equals(slotName) || "D3".equals(slotName) || "D4".equals(slotName) || "D5".equals(slotName) || "D6".equals(slotName)) && !sl.isEmpty()) {
                            ((PartSetter) sl.getPart()).setController(controllerSlot);
                        }
                    }
                }
            } else if ("5909".equals(newPart.getFeature()) || "5911".equals(newPart.getFeature())) {
                List<Slot> tempSlots = containingUnit.getSlots();
                for (int i = 0; i < tempSlots.size(); i++) {
                    Slot sl = tempSlots.get(i);
                    Backplane backplane = sl.getBackplane();
                    String backplaneName = backplane.getName();
                    String slotName = sl.getName();
                    if ("P3".equals(backplaneName)) {
                        if(("D4".equals(slotName) || "D5".equals(slotName) || "D6".equals(slotName)) && !sl.isEmpty()) {
                            ((PartSetter) sl.getPart()).setController(slot);
                        }
                    }
                }
            }
        }
        // In 9117_MMB and 9179_MHB units, only lucid cables rewire the occupied slots on backplane
        // P2-C9.
        if (("9117_MMB".equals(containingUnitType)||"9179_MHB".equals(containingUnitType)) && (newPart.isLucidCable())) {
            // For 1815, the occupied slots are split among three controllers: D1 and D4 go to
            // P2-C9 T1, D2 and D5 go to P2-C9 T2, and D3 and D6 go to the requested controller.
            Slot controllingCard0 = containingUnit.getSlot("P2-C9", "T1");
            Slot controllingCard1 = containingUnit.getSlot("P2-C9", "T2");
            if ("1815".equals(newPart.getFeature())) {
                List<Slot> tempSlots = containingUnit.getSlots();
                for (int i = 0; i < tempSlots.size(); i++) {
                    Slot sl = tempSlots.get(i);
                    Backplane backplane = sl.getBackplane();
                    String slotName = sl.getName();
                    String backplaneName = backplane.getName();
                    if ("P2-C9".equals(backplaneName)) {
                        if(("D1".equals(slotName) || "D4".equals(slotName)) && !sl.isEmpty()) {
                            ((PartSetter) sl.getPart()).setController(controllingCard0);
                        } else if(("D2".equals(slotName) || "D5".equals(slotName)) && !sl.isEmpty()) {
                            ((PartSetter) sl.getPart()).setController(controllingCard1);
                        } else if(("D3".equals(slotName) || "D6".equals(slotName)) && !sl.isEmpty()) {
                            ((PartSetter) sl.getPart()).setController(controllerSlot);
                        }
                    }
                }
            }
        }
    }
}
