/*
 * Declares operations on a whole system in a plan: naming and labelling it; adding, removing and
 * copying it; setting its processor and unit-group attributes, service partition and extra
 * features; applying partition defaults; setting validation modes; managing shared processor
 * pools; and hypervisor memory mirroring. Most take a P5System, while setName and setLabel take
 * the more general insulation System type. Several actions come with a check method that returns
 * an InquiryResult.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.SystemPlan;
import com.ibm.spt.insulation.p5.P5System;
import com.ibm.spt.insulation.p5.Part;
import com.ibm.spt.insulation.p5.Partition;
import com.ibm.spt.insulation.p5.ProcessorFeature;
import com.ibm.spt.insulation.p5.UnitGroup;

import java.util.List;

/**
 * SystemActions specifies methods which define or change attributes for a System object.
 */
public interface SystemActions extends MacroActions {

    /**
     * The type is written fully qualified because an unqualified System would refer to
     * java.lang.System, which every Java file imports implicitly.
     */
    ActionResult setName(com.ibm.spt.insulation.System system, String newName) throws ActionFailedException;

    ActionResult setLabel(com.ibm.spt.insulation.System system, String newLabel) throws ActionFailedException;

    ActionResult addSystem(P5System system ) throws ActionFailedException;

    InquiryResult checkRemoveSystem(P5System p5TargetSystem) throws InquiryFailedException;
    ActionResult removeSystem(P5System p5TargetSystem) throws ActionFailedException;

    /**
     * The check and the action take the same six arguments, so one set of values can be inquired
     * about and then applied.
     */
    InquiryResult checkSetSystemAttributes(P5System system, ProcessorFeature procFeature, UnitGroup unitGroup, Integer numProcs, Double procQuantity, String machineType) throws InquiryFailedException;
    ActionResult setSystemAttributes(P5System system, ProcessorFeature procFeature, UnitGroup unitGroup, Integer numProcs, Double procQuantity, String machineType) throws ActionFailedException;

    ActionResult setSystemUnitGroup(P5System system, UnitGroup unitGroup) throws ActionFailedException;

    ActionResult setServicePartition(P5System system, Partition partition) throws ActionFailedException;

    /**
     * One form takes a target SystemPlan; the other takes only the system.
     */
    ActionResult copySystem(P5System system,SystemPlan targetPlan) throws ActionFailedException;
    ActionResult copySystem(P5System system) throws ActionFailedException;

    /**
     * Takes the new feature parts together with three separate lists of slot IDs.
     */
    ActionResult setAdditionalFeatures(P5System system,List<Part> newFeatures, List<Integer> serverSlotIds,List<Integer> vioSlotIds, List<Integer> fallbackSlotIds) throws ActionFailedException;

    /**
     * Targets a ProcessorFeature rather than a system.
     */
    ActionResult setMemoryRegionSize(ProcessorFeature procFeat, Integer regionSize) throws ActionFailedException;

    ActionResult applyPartitionDefaults(P5System system) throws ActionFailedException;
    ActionResult createDefaultParts(P5System system) throws ActionFailedException;
    ActionResult createDefaultsForExpressConfiguration(P5System system) throws ActionFailedException;
    ActionResult createDefaultVirtualSlots(P5System system) throws ActionFailedException;
    ActionResult distributeProcessorsToPartitions(P5System system) throws ActionFailedException;

    /**
     * HMC mode has no check method here, while IVM and SDMC modes each have one.
     */
    ActionResult setValidationModeHMC(P5System system, Boolean validationModeHMC) throws ActionFailedException;
    ActionResult setValidationModeSDMC(P5System system, Boolean validationModeSDMC) throws ActionFailedException;
    InquiryResult checkSetValidationModeIVM(P5System system, Boolean validationModeIVM) throws InquiryFailedException;
    InquiryResult checkSetValidationModeSDMC(P5System system, Boolean validationModeSDMC) throws InquiryFailedException;
    ActionResult setValidationModeIVM(P5System system, Boolean validationModeIVM) throws ActionFailedException;
    
    /**
     * Pools are addressed by system and Integer ID; in SharedProcessorPoolActionsImpl, the pool
     * with ID 0 cannot be renamed or have its capacities changed.
     */
    ActionResult addSharedProcessorPool(P5System system, Integer id) throws ActionFailedException;
    InquiryResult checkRemoveSharedProcessorPool(P5System system, Integer id) throws InquiryFailedException;
    ActionResult removeSharedProcessorPool(P5System system, Integer id) throws ActionFailedException;
    
    ActionResult setHypervisorMemoryMirroring(P5System system, Boolean enabled) throws ActionFailedException;
}
