/*
 * Declares the string-argument entry points for system-level edits replayed from a macro. These
 * cover naming, adding, copying and removing systems, setting attributes and defaults, validation
 * modes, shared processor pools and hypervisor memory mirroring. Every argument, numeric ones
 * included, is a String. Each check* method returns an InquiryResult and declares
 * InquiryFailedException, while every other method returns an ActionResult and declares
 * ActionFailedException, all alongside InsulationConversionException. The interface is
 * package-private, so only types in this package can use it.
 */
package com.ibm.spt.insulation.macro;

import com.ibm.spt.insulation.InsulationConversionException;

interface SystemPlayback {

    ActionResult setName(String system, String name) throws InsulationConversionException, ActionFailedException;

    ActionResult setLabel(String system, String label) throws InsulationConversionException, ActionFailedException;

    /**
     * addSystem takes only a system type string and no existing system argument.
     */
    ActionResult addSystem(String systemType) throws InsulationConversionException, ActionFailedException;

    ActionResult copySystem(String system) throws ActionFailedException, InsulationConversionException;

    InquiryResult checkRemoveSystem(String system) throws InsulationConversionException, InquiryFailedException;

    ActionResult removeSystem(String system) throws InsulationConversionException, ActionFailedException;

    /**
     * checkSetSystemAttributes and setSystemAttributes take the same five attribute strings in the
     * same order, so a check can be replayed with exactly the arguments of the set that follows
     * it.
     */
    InquiryResult checkSetSystemAttributes(String system, String maxLPARs, String memoryGranularity,
        String processingUnitGranularity, String maxJobsPerProcessor, String processorFrequency)
        throws InquiryFailedException, InsulationConversionException;

    ActionResult setSystemAttributes(String system, String maxLPARs, String memoryGranularity,
        String processingUnitGranularity, String maxJobsPerProcessor, String processorFrequency)
        throws ActionFailedException, InsulationConversionException;

    ActionResult setSystemUnitGroup(String system, String unitGroup) throws ActionFailedException,
        InsulationConversionException;

    ActionResult setServicePartition(String system, String servicePartition) throws InsulationConversionException,
        ActionFailedException;

    ActionResult setAdditionalFeatures(String system, String smtSetting, String hyperThreadingSetting,
        String pcmmSetting, String simultaneousMultithreadingSetting) throws InsulationConversionException,
        ActionFailedException;

    ActionResult setMemoryRegionSize(String system, String memoryRegionSize) throws InsulationConversionException,
        ActionFailedException;

    ActionResult applyPartitionDefaults(String system) throws InsulationConversionException, ActionFailedException;

    ActionResult createDefaultParts(String system) throws InsulationConversionException, ActionFailedException;

    ActionResult createDefaultsForExpressConfiguration(String system) throws InsulationConversionException,
        ActionFailedException;

    ActionResult createDefaultVirtualSlots(String system) throws InsulationConversionException, ActionFailedException;

    ActionResult distributeProcessorsToPartitions(String system) throws InsulationConversionException,
        ActionFailedException;

    /**
     * The HMC validation mode has only a setter here, while the SDMC and IVM modes each pair a
     * check method with their setter.
     */
    ActionResult setValidationModeHMC(String system, String validationMode) throws InsulationConversionException,
        ActionFailedException;

    InquiryResult checkSetValidationModeSDMC(String system, String validationMode) throws InsulationConversionException,
        InquiryFailedException;

    ActionResult setValidationModeSDMC(String system, String validationMode) throws InsulationConversionException,
        ActionFailedException;

    InquiryResult checkSetValidationModeIVM(String system, String validationMode) throws InsulationConversionException,
        InquiryFailedException;

    ActionResult setValidationModeIVM(String system, String validationMode) throws InsulationConversionException,
        ActionFailedException;

    /**
     * Shared processor pools are addressed by a p5System string plus a pool name. Removal has a
     * check counterpart; adding does not.
     */
    ActionResult addSharedProcessorPool(String p5System, String poolName) throws InsulationConversionException,
        ActionFailedException;

    InquiryResult checkRemoveSharedProcessorPool(String p5System, String poolName)
        throws InsulationConversionException, InquiryFailedException;

    ActionResult removeSharedProcessorPool(String p5System, String poolName) throws InsulationConversionException,
        ActionFailedException;

    ActionResult setHypervisorMemoryMirroring(String p5System, String mode) throws InsulationConversionException,
        ActionFailedException;

}
